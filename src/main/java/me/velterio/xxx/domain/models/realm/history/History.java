/*
 * Realm model of one visit record that links to other stored objects: a list of Fee rows, a list
 * of RealmString rows that each wrap one image URL, and a single PersonInCharge. Reading fees,
 * images or personInCharge on a managed History follows those links in the database.
 */
package me.velterio.xxx.domain.models.realm.history;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "History" schema of the migration in
 * NorenApplication.
 */
public class History extends RealmObject implements Serializable {

    @PrimaryKey
    private int id;
    /**
     * date is a long, unlike the String dates of News, Notification and Popup; this class does not
     * fix its unit.
     */
    private long date;
    private String memo;
    private String message;
    private String status;
    private RealmList<Fee> fees;
    /**
     * Images are stored as RealmString objects rather than as a String list, so adding a URL means
     * creating a RealmString and calling setVal on it.
     */
    private RealmList<RealmString> images;
    private PersonInCharge personInCharge;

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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public RealmList<Fee> getFees() {
        return fees;
    }

    public void setFees(RealmList<Fee> fees) {
        this.fees = fees;
    }

    public RealmList<RealmString> getImages() {
        return images;
    }

    public void setImages(RealmList<RealmString> images) {
        this.images = images;
    }

    public PersonInCharge getPersonInCharge() {
        return personInCharge;
    }

    public void setPersonInCharge(PersonInCharge personInCharge) {
        this.personInCharge = personInCharge;
    }
}
