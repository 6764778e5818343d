/*
 * Wraps the stamp_cards array of a response on top of whatever BaseResponse carries, and ignores
 * unknown keys. The list is null when the key is absent and empty when the array is empty.
 */
package me.velterio.xxx.domain.models.Response.stamp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import me.velterio.xxx.domain.models.Response.BaseResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StampResponse extends BaseResponse implements Serializable {

  @JsonProperty("stamp_cards")
  private List<StampCard> stampCards;

  public List<StampCard> getStampCards() {
    return stampCards;
  }

  public void setStampCards(List<StampCard> stampCards) {
    this.stampCards = stampCards;
  }

}
