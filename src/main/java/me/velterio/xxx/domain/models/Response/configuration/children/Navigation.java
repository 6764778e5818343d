/*
 * Decodes the server's navigation bar block: the two colours, an enable flag and the bar's
 * MenuItem list. The display config Navigation has the same fields, and its MenuItem has the same
 * four strings.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Navigation bar settings. The colour key is dashed, like PagesObject's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Navigation implements Serializable {

    /**
     * A dash cannot appear in a Java field name, so this key is mapped explicitly. color, enable
     * and items match their JSON names as written.
     */
    @JsonProperty("background-color")
    private String backgroundColor;
    private String color;
    /**
     * enable reads as false when the key is absent.
     */
    private boolean enable;
    private List<MenuItem> items;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getColor() {
        return color;
    }

    public boolean isEnable() {
        return enable;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    /**
     * Static, so Jackson can create items without an enclosing Navigation.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MenuItem implements Serializable {

        private String id;
        private String title;
        private String click;
        private String imageIcon;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getClick() {
            return click;
        }

        public String getImageIcon() {
            return imageIcon;
        }
    }
}
