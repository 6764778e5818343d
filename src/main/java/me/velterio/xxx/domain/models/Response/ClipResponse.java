/*
 * Jackson fills it from an API answer, skipping unknown fields. The list of Clip entries sits
 * beside the inherited status and message.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The user's clipped contents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClipResponse extends BaseResponse implements Serializable {

    /**
     * Stays null when the answer has no clips field.
     */
    private List<Clip> clips;

    public List<Clip> getClips() {
        return clips;
    }

    /**
     * One clipped content. Also the whole answer of a clip/unclip request, hence the status and
     * message. date is in epoch seconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Clip extends BaseResponse implements Serializable {

        private int id;
        private String itemType;
        private String title;
        /**
         * In seconds, so multiply by 1000 before passing it to anything that takes milliseconds,
         * such as java.util.Date.
         */
        private long date;
        private String description;
        private String photo1;
        private boolean clip;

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

        /**
         * The only setter, so the clipped flag can be changed in place on an entry already in the
         * list.
         */
        public void setClip(boolean clip) {
            this.clip = clip;
        }
    }
}
