/*
 * Plain, non-Realm counterpart of the Realm Stamp model. It carries the same sixteen fields with
 * the same names and types, so a converter can copy each value across with one setter call per
 * field. Being an ordinary Serializable object rather than a RealmObject, it has no tie to an open
 * Realm or thread.
 */
package me.velterio.xxx.domain.models.display.stamp;

import java.io.Serializable;

/**
 * Display copy of a stamp design, built by LocalRepositoryImpl.
 */
public class Stamp implements Serializable {

    private int id;
    private int columnCount;
    private int completeCount;
    private String completePrize;
    /**
     * lifeTime is a bare number whose unit is the String in lifetimeUnit, so the two only mean
     * something when read together; prizeExpire and prizeExpireUnit pair up the same way.
     */
    private int lifeTime;
    private boolean lifetimeNoticeFlag;
    private String lifetimeUnit;
    private String name;
    private int prizeExpire;
    private boolean prizeExpireNoticeFlag;
    private String prizeExpireUnit;
    /**
     * Boolean fields default to false, so a Stamp built without their setters reads as
     * showDateFlag false and both notice flags false.
     */
    private boolean showDateFlag;
    /**
     * created stays a String here, so no date parsing or formatting happens in this class.
     */
    private String created;
    private String stampImage;
    private String term;
    private String whenToGetDescription;

    public void setId(int id) {
        this.id = id;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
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

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public void setLifetimeNoticeFlag(boolean lifetimeNoticeFlag) {
        this.lifetimeNoticeFlag = lifetimeNoticeFlag;
    }

    public void setLifetimeUnit(String lifetimeUnit) {
        this.lifetimeUnit = lifetimeUnit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrizeExpire(int prizeExpire) {
        this.prizeExpire = prizeExpire;
    }

    public void setPrizeExpireNoticeFlag(boolean prizeExpireNoticeFlag) {
        this.prizeExpireNoticeFlag = prizeExpireNoticeFlag;
    }

    public void setPrizeExpireUnit(String prizeExpireUnit) {
        this.prizeExpireUnit = prizeExpireUnit;
    }

    public boolean isShowDateFlag() {
        return showDateFlag;
    }

    public void setShowDateFlag(boolean showDateFlag) {
        this.showDateFlag = showDateFlag;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStampImage() {
        return stampImage;
    }

    public void setStampImage(String stampImage) {
        this.stampImage = stampImage;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getWhenToGetDescription() {
        return whenToGetDescription;
    }

    public void setWhenToGetDescription(String whenToGetDescription) {
        this.whenToGetDescription = whenToGetDescription;
    }
}
