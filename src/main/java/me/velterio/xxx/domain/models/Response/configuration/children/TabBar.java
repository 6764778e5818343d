/*
 * Decodes the server's tab bar block: the colours, an optional background image, the bar height,
 * the selected tab and the tab MenuItem list. Unknown keys are dropped, and nothing can be set
 * after decoding.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Tab bar settings. height is in dp. The colour key is dashed, like PagesObject's.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TabBar implements Serializable {

    /**
     * The dashed key is not a valid Java field name, so it is mapped explicitly.
     */
    @JsonProperty("background-color")
    private String backgroundColor;
    private String backgroundImage;
    private String color;
    /**
     * An absent height reads as 0.
     */
    private int height;
    /**
     * selected is kept as the server's string. Nothing here checks it against the items' ids.
     */
    private String selected;
    private List<MenuItem> items;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public String getSelected() {
        return selected;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MenuItem implements Serializable {

        private String id;
        private String click;
        /**
         * Tab items use the key image, while the navigation and drawer items use imageIcon, so the
         * JSON key differs between the MenuItem classes.
         */
        private String image;
        private String title;

        public String getId() {
            return id;
        }

        public String getClick() {
            return click;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }
    }
}
