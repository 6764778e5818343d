/*
 * Decodes one stamp card: its dates and status as server strings, a count, the Stamp it belongs
 * to, the goals reached and the marks pressed. The nested objects come from StampCardGoal and
 * StampMark in this package.
 */
package me.velterio.xxx.domain.models.Response.stamp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One stamp card of the member. Keys are snake_case like Stamp's. The goal and mark lists stay
 * null when their keys are absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StampCard implements Serializable {

    private String id;
    private String created;
    private String status;
    @JsonProperty("card_count")
    private int cardCount;
    /**
     * expired, prizeExpired and used stay as strings, and nothing here parses them.
     */
    private String expired;
    @JsonProperty("prize_expired")
    private String prizeExpired;
    private String used;
    /**
     * stamp is null when the key is absent.
     */
    private Stamp stamp;
    @JsonProperty("stamp_card_goals")
    private List<StampCardGoal> stampCardGoals;
    @JsonProperty("stamp_marks")
    private List<StampMark> stampMarks;

    public String getId() {
        return id;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public int getCardCount() {
        return cardCount;
    }

    public String getExpired() {
        return expired;
    }

    public String getPrizeExpired() {
        return prizeExpired;
    }

    public String getUsed() {
        return used;
    }

    public Stamp getStamp() {
        return stamp;
    }

    public List<StampCardGoal> getStampCardGoals() {
        return stampCardGoals;
    }

    public List<StampMark> getStampMarks() {
        return stampMarks;
    }
}
