/*
 * Decodes one reached goal: the used and status strings, the prize expiry from goal_prize_expired,
 * and the nested StampGoal from stamp_goal.
 */
package me.velterio.xxx.domain.models.Response.stamp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A goal reached on a stamp card, with the goal it refers to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StampCardGoal implements Serializable {

    private String used;
    private String status;
    @JsonProperty("goal_prize_expired")
    private String goalPrizeExpired;
    /**
     * stampGoal is null when stamp_goal is absent.
     */
    @JsonProperty("stamp_goal")
    private StampGoal stampGoal;

    public String getUsed() {
        return used;
    }

    public String getStatus() {
        return status;
    }

    public String getGoalPrizeExpired() {
        return goalPrizeExpired;
    }

    public StampGoal getStampGoal() {
        return stampGoal;
    }
}
