package me.velterio.xxx.domain.models.display.stamp;

import java.io.Serializable;

/**
 * Display copy of a goal: the stamp count and the prize given at it.
 */
public class StampGoal implements Serializable {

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
