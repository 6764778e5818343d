/*
 * Decodes one page of the top feed. items holds the entries in server order, and nextPage tells
 * the caller which page to ask for next. Each TopItem nests a Category and a Staff, so one item
 * object in the JSON yields up to three Java objects.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One page of top items. nextPage is 0 when there is no further page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopResponse extends BaseResponse implements Serializable {

    /**
     * items is null, not an empty list, when the key is absent, so check it before iterating.
     */
    private List<TopItem> items;
    /**
     * nextPage is a primitive long, so an absent key also reads as 0, the same value that means no
     * further page.
     */
    private long nextPage;

    public List<TopItem> getItems() {
        return items;
    }

    public long getNextPage() {
        return nextPage;
    }

    /**
     * date is in epoch seconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TopItem implements Serializable {

        private int id;
        private String itemType;
        private String title;
        private long date;
        private String description;
        private String photo1;
        /**
         * clip is the only field of a decoded item that can change afterwards, through setClip. An
         * absent key decodes as false.
         */
        private boolean clip;
        /**
         * category and staff are null when their keys are absent, so check them before reading a
         * name or colour.
         */
        private Category category;
        private Staff staff;

        public int getId() {
            return id;
        }

        public String getItemType() {
            return itemType;
        }

        public String getTitle() {
            return title;
        }

        public long getDate() {
            return date;
        }

        public String getDescription() {
            return description;
        }

        public String getPhoto1() {
            return photo1;
        }

        public boolean isClip() {
            return clip;
        }

        public void setClip(boolean clip) {
            this.clip = clip;
        }

        public Category getCategory() {
            return category;
        }

        public Staff getStaff() {
            return staff;
        }
    }

    /**
     * color is a colour string for Color.parseColor, e.g. "#ff0000".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Category implements Serializable {

        private String name;
        private String color;

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }
    }
}
