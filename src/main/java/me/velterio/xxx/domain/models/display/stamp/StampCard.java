/*
 * Plain counterpart of the Realm StampCard with the same fields and types, except that stamp is
 * the display Stamp and the two collections are java.util.List instead of RealmList. Building one
 * therefore means converting the nested stamp, goals and marks as well.
 */
package me.velterio.xxx.domain.models.display.stamp;

import java.io.Serializable;
import java.util.List;

/**
 * Display copy of a stamp card with its stamp, goals and marks, built by LocalRepositoryImpl.
 */
public class StampCard implements Serializable {

    /**
     * The card id is a String, matching the String primary key of the Realm StampCard, while Stamp
     * ids are int.
     */
    private String id;
    private String status;
    private String created;
    private int cardCount;
    private String expired;
    private String prizeExpired;
    private String used;
    private Stamp stamp;
    private List<StampCardGoal> stampCardGoals;
    private List<StampMark> stampMarks;

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public void setPrizeExpired(String prizeExpired) {
        this.prizeExpired = prizeExpired;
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

    public List<StampCardGoal> getStampCardGoals() {
        return stampCardGoals;
    }

    /**
     * The setter stores the list reference it is given, so later changes to that list show through
     * this card.
     */
    public void setStampCardGoals(List<StampCardGoal> stampCardGoals) {
        this.stampCardGoals = stampCardGoals;
    }

    public List<StampMark> getStampMarks() {
        return stampMarks;
    }

    public void setStampMarks(List<StampMark> stampMarks) {
        this.stampMarks = stampMarks;
    }
}
