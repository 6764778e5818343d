/*
 * Two booleans from the config's authrequired object, both false when their keys are missing.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthRequired implements Serializable {

    /**
     * Jackson reads this flag through setIsAuthrequired, so the setter's name decides the incoming
     * key; renaming the setter changes what is parsed.
     */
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

    public void setAuthrequiredResult(boolean authrequiredResult) {
        this.authrequiredResult = authrequiredResult;
    }
}
