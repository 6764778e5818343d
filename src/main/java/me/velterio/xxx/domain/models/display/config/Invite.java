/*
 * Keeps the invite flag and its authResult flag, both copied by AppConfigs from the server's
 * invite section. Both default to false.
 */
package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;

public class Invite implements Serializable {

  private boolean isInvite;
  private boolean authResult;

  public boolean isInvite() {
    return isInvite;
  }

  public void setIsInvite(boolean isInvite) {
    this.isInvite = isInvite;
  }

  public boolean isAuthResult() {
    return authResult;
  }

  public void setAuthResult(boolean authResult) {
    this.authResult = authResult;
  }
}
