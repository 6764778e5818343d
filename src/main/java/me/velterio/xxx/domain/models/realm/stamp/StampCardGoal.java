/*
 * Realm model of one goal's state on a card, reached through StampCard.stampCardGoals. used,
 * status and goalPrizeExpired are Strings, and stampGoal links a StampGoal.
 */
package me.velterio.xxx.domain.models.realm.stamp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Fields and types match the "StampCardGoal" schema in NorenApplication's migration; no
 * primary key.
 */
public class StampCardGoal extends RealmObject implements Serializable {

    private String status;
    private String used;
    private String goalPrizeExpired;
    /**
     * stampGoal is null until set. Because neither this class nor StampGoal has a primary key,
     * Realm cannot match a goal row to a stored one by key.
     */
    private StampGoal stampGoal;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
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
