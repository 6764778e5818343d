package me.velterio.xxx.domain.models.realm.stamp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Fields and types match the "StampGoal" schema in NorenApplication's migration; no primary
 * key.
 */
public class StampGoal extends RealmObject implements Serializable {

    private int goalCount;
    private String goalPrize;

    public int getGoalCount() {
        return goalCount;
    }

    public void setGoalCount(int goalCount) {
        this.goalCount = goalCount;
    }

    public String getGoalPrize() {
        return goalPrize;
    }

    public void setGoalPrize(String goalPrize) {
        this.goalPrize = goalPrize;
    }
}
