/*
 * Realm model of one stamp card. It links to its Stamp design and holds two lists: the StampMark
 * rows and the StampCardGoal rows with per-goal state. status, used, created, expired and
 * prizeExpired are Strings.
 */
package me.velterio.xxx.domain.models.realm.stamp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "StampCard" schema of the migration in
 * NorenApplication. The id is a String.
 */
public class StampCard extends RealmObject implements Serializable {

    /**
     * The String id is the primary key, so a Realm stores at most one card per id, and Realm does
     * not allow changing it once the card is stored.
     */
    @PrimaryKey
    private String id;
    private String status;
    private String used;
    private Stamp stamp;
    /**
     * stampMarks and stampCardGoals are RealmLists. On a managed card they are live lists backed
     * by the database, so adding or removing items must happen inside a write transaction.
     */
    private RealmList<StampMark> stampMarks;
    private String created;
    private String expired;
    /**
     * cardCount is an int that reads 0 when never set.
     */
    private int cardCount;
    private String prizeExpired;
    private RealmList<StampCardGoal> stampCardGoals;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public Stamp getStamp() {
        return stamp;
    }

    public void setStamp(Stamp stamp) {
        this.stamp = stamp;
    }

    public RealmList<StampMark> getStampMarks() {
        return stampMarks;
    }

    public void setStampMarks(RealmList<StampMark> stampMarks) {
        this.stampMarks = stampMarks;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public String getPrizeExpired() {
        return prizeExpired;
    }

    public void setPrizeExpired(String prizeExpired) {
        this.prizeExpired = prizeExpired;
    }

    public RealmList<StampCardGoal> getStampCardGoals() {
        return stampCardGoals;
    }

    public void setStampCardGoals(RealmList<StampCardGoal> stampCardGoals) {
        this.stampCardGoals = stampCardGoals;
    }
}
