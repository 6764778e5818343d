/*
 * Plain counterpart of the Realm StampCardGoal with the same four fields. used and
 * goalPrizeExpired stay Strings, and stampGoal links the display StampGoal that holds the count
 * and prize.
 */
package me.velterio.xxx.domain.models.display.stamp;

import java.io.Serializable;

/**
 * Display copy of a card's goal state, built by LocalRepositoryImpl.
 */
public class StampCardGoal implements Serializable {

    private String used;
    private String status;
    private String goalPrizeExpired;
    /**
     * stampGoal is null until set, so a caller reading its goal count has to check for null first.
     */
    private StampGoal stampGoal;

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGoalPrizeExpired() {
        return goalPrizeExpired;
    }

    public void setGoalPrizeExpired(String goalPrizeExpired) {
        this.goalPrizeExpired = goalPrizeExpired;
    }

    public StampGoal getStampGoal() {
        return stampGoal;
    }

    public void setStampGoal(StampGoal stampGoal) {
        this.stampGoal = stampGoal;
    }
}
