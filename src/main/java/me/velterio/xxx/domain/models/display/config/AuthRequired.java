/*
 * Keeps two booleans, isAuthrequired and authrequiredResult, which AppConfigs copies from the
 * server's auth-required section. Both default to false.
 */
package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;

public class AuthRequired implements Serializable {

  private boolean isAuthrequired;
  private boolean authrequiredResult;

  public boolean isAuthrequired() {
    return isAuthrequired;
  }

  public void setIsAuthrequired(boolean isAuthrequired) {
    this.isAuthrequired = isAuthrequired;
  }

  public boolean isAuthrequiredResult() {
    return authrequiredResult;
  }

  public void setAuthrequiredResult(boolean result) {
    this.authrequiredResult = result;
  }
}
