/*
 * Holds one stamp card definition that Jackson fills from a JSON object, and nothing else.
 * Multi-word fields are bound to snake_case keys through @JsonProperty, while id, name, term and
 * created bind under their own names through the matching getters and setters. The class only
 * stores values: none are checked, converted or related to each other. Because the int and boolean
 * fields are primitives, a key missing from the JSON leaves 0 or false rather than null, so
 * callers cannot tell an absent value from a real zero.
 */
package me.velterio.xxx.domain.models.Response.stamp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Keys the class has no property for are skipped instead of failing the whole deserialization, so
 * the server can add fields without breaking parsing here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Stamp implements Serializable {

  private int id;
  private String name;
  /**
   * Bound to the complete_count key; if the key is absent the count stays 0.
   */
  @JsonProperty("complete_count")
  private int completeCount;
  @JsonProperty("when_to_get_description")
  private String whenToGetDescription;
  @JsonProperty("complete_prize")
  private String completePrize;
  private String term;
  @JsonProperty("column_count")
  private int columnCount;
  @JsonProperty("show_date_flag")
  private boolean showDateFlag;
  @JsonProperty("stamp_image")
  private String stampImage;
  /**
   * The annotation renames the lifeTime property to the lowercase key lifetime; the getter and
   * setter keep the camel-case spelling, so rename both together with the field.
   */
  @JsonProperty("lifetime")
  private int lifeTime;
  /**
   * The unit is kept as the raw string sent by the server and is never interpreted alongside
   * lifeTime here.
   */
  @JsonProperty("lifetime_unit")
  private String lifetimeUnit;
  @JsonProperty("lifetime_notice_flag")
  private boolean lifetimeNoticeFlag;
  /**
   * Pairs with prizeExpireUnit the same way lifeTime pairs with lifetimeUnit: a bare number whose
   * meaning depends on the separate unit string.
   */
  @JsonProperty("prize_expire")
  private int prizeExpire;
  @JsonProperty("prize_expire_unit")
  private String prizeExpireUnit;
  @JsonProperty("prize_expire_notice_flag")
  private boolean prizeExpireNoticeFlag;
  /**
   * Kept as the raw string from the JSON, with no date parsing, so any format the server sends is
   * accepted as is.
   */
  private String created;

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setCompleteCount(int completeCount) {
    this.completeCount = completeCount;
  }

  public int getCompleteCount() {
    return completeCount;
  }

  public String getWhenToGetDescription() {
    return whenToGetDescription;
  }

  public void setWhenToGetDescription(String whenToGetDescription) {
    this.whenToGetDescription = whenToGetDescription;
  }

  public String getCompletePrize() {
    return completePrize;
  }

  public void setCompletePrize(String completePrize) {
    this.completePrize = completePrize;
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

  public boolean isShowDateFlag() {
    return showDateFlag;
  }

  public void setShowDateFlag(boolean showDateFlag) {
    this.showDateFlag = showDateFlag;
  }

  public String getStampImage() {
    return stampImage;
  }

  public void setStampImage(String stampImage) {
    this.stampImage = stampImage;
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
