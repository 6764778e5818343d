/*
 * Holds a goal count and goal prize read from the goal_count and goal_prize keys. Unlike Stamp, it
 * does not ignore unknown keys, so under Jackson's default settings an extra key fails parsing.
 */
package me.velterio.xxx.domain.models.Response.stamp;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * スタンプのゴール獲得
 */

public class StampGoal implements Serializable {

  @JsonProperty("goal_count")
  private int goalCount;
  @JsonProperty("goal_prize")
  private String goalPrize;

  public void setGoalCount(int goalCount) {
    this.goalCount = goalCount;
  }

  public int getGoalCount() {
    return goalCount;
  }

  public void setGoalPrize(String goalPrize) {
    this.goalPrize = goalPrize;
  }

  public String getGoalPrize() {
    return goalPrize;
  }

}
