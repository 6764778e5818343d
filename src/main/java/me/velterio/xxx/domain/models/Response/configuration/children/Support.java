/*
 * Four strings from the config's support object, each read from a JSON key that differs from its
 * field name; absent keys leave the field null.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Support implements Serializable {

    /**
     * The keys are service, privacy, ascreed_privacy and support; Jackson ties each renamed field
     * to its matching getter and setter, so those accessor names must stay in step with the
     * fields.
     */
    @JsonProperty("service")
    private String serviceUrl;
    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    @JsonProperty("privacy")
    private String privacyUrl;
    public String getPrivacyUrl() {
        return privacyUrl;
    }
    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    @JsonProperty("ascreed_privacy")
    private String ascreedPrivacyUrl;
    public String getAscreedPrivacyUrl() {
        return ascreedPrivacyUrl;
    }
    public void setAscreedPrivacyUrl(String ascreedPrivacyUrl) {
        this.ascreedPrivacyUrl = ascreedPrivacyUrl;
    }

    @JsonProperty("support")
    private String supportUrl;
    public String getSupportUrl() {
        return supportUrl;
    }
    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}
