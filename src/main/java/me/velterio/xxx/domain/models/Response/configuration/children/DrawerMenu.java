/*
 * Decodes one entry of the server config's menu. Each MenuItem carries an id, a click action
 * string, a title and an icon string, and unknown keys are dropped.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the config's menu array; the drawer items are nested in it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrawerMenu implements Serializable {

    /**
     * items is null when the entry has no items key.
     */
    private List<MenuItem> items;

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * Static, so Jackson can create each item without an outer DrawerMenu instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MenuItem implements Serializable {

        private String id;
        private String click;
        private String title;
        private String imageIcon;

        public String getId() {
            return id;
        }

        public String getClick() {
            return click;
        }

        public String getTitle() {
            return title;
        }

        public String getImageIcon() {
            return imageIcon;
        }
    }
}
