/*
 * Decodes one page of visit histories. Each VisitHistory carries its date, memo, message and
 * status texts, a list of the top-level Fee class, the nested PersonInCharge and a list of image
 * strings. Nothing can be set after decoding. The display History class has a field for each of
 * these.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * One page of visit histories. nextPage is 0 when there is no further page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisitHistoryResponse extends BaseResponse implements Serializable {

    /**
     * histories is null, not empty, when the key is absent.
     */
    private List<VisitHistory> histories;
    private long nextPage;

    public List<VisitHistory> getHistories() {
        return histories;
    }

    public long getNextPage() {
        return nextPage;
    }

    /**
     * One visit. date is in epoch seconds; status is a string, so this is not a BaseResponse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VisitHistory implements Serializable {

        private int id;
        /**
         * date is in epoch seconds, so multiply by 1000 for millisecond APIs, e.g. 1600000000
         * becomes 1600000000000.
         */
        private long date;
        private String memo;
        private String message;
        private String status;
        /**
         * fees and images are null when their keys are absent. An empty JSON array gives an empty
         * list.
         */
        private List<Fee> fees;
        private PersonInCharge personInCharge;
        private List<String> images;

        public int getId() {
            return id;
        }

        public long getDate() {
            return date;
        }

        public String getMemo() {
            return memo;
        }

        public String getMessage() {
            return message;
        }

        public String getStatus() {
            return status;
        }

        public List<Fee> getFees() {
            return fees;
        }

        public PersonInCharge getPersonInCharge() {
            return personInCharge;
        }

        public List<String> getImages() {
            return images;
        }
    }

    /**
     * Static, so Jackson can build it without an enclosing instance. An absent id reads as 0, and
     * absent strings read as null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PersonInCharge implements Serializable {

        private int id;
        private String name;
        private String photo;
        private String position;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPosition() {
            return position;
        }
    }
}
