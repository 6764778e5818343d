/*
 * Realm model of the stamp design that a StampCard links to. It has the same sixteen fields, names
 * and types as the display Stamp, so conversion is a field-by-field copy, and every field here has
 * a getter. Because it extends RealmObject, accessors on a managed instance go to the database,
 * and setters need a write transaction.
 */
package me.velterio.xxx.domain.models.realm.stamp;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "Stamp" schema of the migration in
 * NorenApplication.
 */
public class Stamp extends RealmObject implements Serializable {

    /**
     * id is the primary key, so several StampCards can link to one stored Stamp with that id.
     */
    @PrimaryKey
    private int id;
    private String name;
    /**
     * completeCount, columnCount, lifeTime and prizeExpire are ints that read 0 on a fresh object,
     * and no setter rejects negative or zero values.
     */
    private int completeCount;
    private String completePrize;
    private String whenToGetDescription;
    private String term;
    private int columnCount;
    private String stampImage;
    private boolean showDateFlag;
    /**
     * lifeTime carries no unit of its own. A lifeTime of 3 means nothing until it is read together
     * with the String in lifetimeUnit, and the same pairing holds for prizeExpire and
     * prizeExpireUnit.
     */
    private int lifeTime;
    private String lifetimeUnit;
    /**
     * The two notice flags and showDateFlag are booleans that read false when never set.
     */
    private boolean lifetimeNoticeFlag;
    private int prizeExpire;
    private String prizeExpireUnit;
    private boolean prizeExpireNoticeFlag;
    /**
     * created is a String, so no date conversion happens in this class.
     */
    private String created;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public String getCompletePrize() {
        return completePrize;
    }

    public void setCompletePrize(String completePrize) {
        this.completePrize = completePrize;
    }

    public String getWhenToGetDescription() {
        return whenToGetDescription;
    }

    public void setWhenToGetDescription(String whenToGetDescription) {
        this.whenToGetDescription = whenToGetDescription;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public String getStampImage() {
        return stampImage;
    }

    public void setStampImage(String stampImage) {
        this.stampImage = stampImage;
    }

    public boolean isShowDateFlag() {
        return showDateFlag;
    }

    public void setShowDateFlag(boolean showDateFlag) {
        this.showDateFlag = showDateFlag;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public String getLifetimeUnit() {
        return lifetimeUnit;
    }

    public void setLifetimeUnit(String lifetimeUnit) {
        this.lifetimeUnit = lifetimeUnit;
    }

    public boolean isLifetimeNoticeFlag() {
        return lifetimeNoticeFlag;
    }

    public void setLifetimeNoticeFlag(boolean lifetimeNoticeFlag) {
        this.lifetimeNoticeFlag = lifetimeNoticeFlag;
    }

    public int getPrizeExpire() {
        return prizeExpire;
    }

    public void setPrizeExpire(int prizeExpire) {
        this.prizeExpire = prizeExpire;
    }

    public String getPrizeExpireUnit() {
        return prizeExpireUnit;
    }

    public void setPrizeExpireUnit(String prizeExpireUnit) {
        this.prizeExpireUnit = prizeExpireUnit;
    }

    public boolean isPrizeExpireNoticeFlag() {
        return prizeExpireNoticeFlag;
    }

    public void setPrizeExpireNoticeFlag(boolean prizeExpireNoticeFlag) {
        this.prizeExpireNoticeFlag = prizeExpireNoticeFlag;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
