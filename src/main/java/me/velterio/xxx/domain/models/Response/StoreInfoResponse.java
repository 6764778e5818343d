package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Store version lookup on an outside host; only the published version string is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreInfoResponse implements Serializable {

    private String version;

    public String getVersion() {
        return version;
    }
}
