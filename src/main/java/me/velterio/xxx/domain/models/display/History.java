/*
 * Mutable holder for one visit, filled through its setters and then read back. It nests the
 * display Fee and PersonInCharge types rather than the Response ones.
 */
package me.velterio.xxx.domain.models.display;

import java.io.Serializable;
import java.util.List;

/**
 * Display copy of a stored visit history, built by LocalRepositoryImpl. The date is in epoch
 * seconds, and fees is a plain mutable list.
 */
public class History implements Serializable {

    private int id;
    /**
     * date is in epoch seconds, e.g. 1600000000, and stays 0 until setDate runs.
     */
    private long date;
    private String message;
    private String status;
    private String memo;
    /**
     * setFees stores the caller's list reference itself, so later changes to that list show up
     * here.
     */
    private List<Fee> fees;
    private PersonInCharge personInCharge;
    /**
     * images likewise keeps the list it is passed. Both lists are null until set.
     */
    private List<String> images;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<Fee> getFees() {
        return fees;
    }

    public void setFees(List<Fee> fees) {
        this.fees = fees;
    }

    public PersonInCharge getPersonInCharge() {
        return personInCharge;
    }

    public void setPersonInCharge(PersonInCharge personInCharge) {
        this.personInCharge = personInCharge;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
