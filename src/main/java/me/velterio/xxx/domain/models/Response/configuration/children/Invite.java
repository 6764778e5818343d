/*
 * Two booleans carried in the config's invite object; because the fields are primitive, absent
 * keys read as false.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Invite implements Serializable {

    /**
     * Incoming JSON reaches this field through setIsInvite, so keep that setter name when
     * refactoring.
     */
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
