package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One page of topics (news, popups and pushes). nextPage is 0 when there is no further page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicResponse extends BaseResponse implements Serializable {

    private List<Item> result;
    private long nextPage;

    public List<Item> getResult() {
        return result;
    }

    public long getNextPage() {
        return nextPage;
    }

    /**
     * type is "NEWS", "POPUP" or "PUSH". date is a string of epoch seconds; read is "true" or
     * "false".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Item implements Serializable {

        private String type;
        private int id;
        private String title;
        @JsonProperty("tagDescription")
        private String tagDescription;
        private String image;
        private String date;
        private String click;
        private int status;
        private String read;

        public String getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTagDescription() {
            return tagDescription;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getClick() {
            return click;
        }

        public int getStatus() {
            return status;
        }

        public String getRead() {
            return read;
        }
    }
}
