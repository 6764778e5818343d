/*
 * Holds four URL strings that AppConfigs copies from the server's support section. Each value is
 * stored exactly as received, without any checking, and stays null until set.
 */
package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;

public class Support implements Serializable {

  private String privacyUrl;
  /**
   * Filled from the response property of the same spelling, so the name must stay matched with the
   * AppConfigs copy line.
   */
  private String ascreedPrivacyUrl;
  private String supportUrl;
  private String serviceUrl;

  public String getPrivacyUrl() {
    return privacyUrl;
  }

  public void setPrivacyUrl(String privacyUrl) {
    this.privacyUrl = privacyUrl;
  }

  public String getAscreedPrivacyUrl() {
    return ascreedPrivacyUrl;
  }

  public void setAscreedPrivacyUrl(String ascreedPrivacyUrl) {
    this.ascreedPrivacyUrl = ascreedPrivacyUrl;
  }

  public String getSupportUrl() {
    return supportUrl;
  }

  public void setSupportUrl(String supportUrl) {
    this.supportUrl = supportUrl;
  }

  public String getServiceUrl() {
    return serviceUrl;
  }

  public void setServiceUrl(String serviceUrl) {
    this.serviceUrl = serviceUrl;
  }
}
