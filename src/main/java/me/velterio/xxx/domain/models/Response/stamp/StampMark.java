package me.velterio.xxx.domain.models.Response.stamp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One stamp pressed on a card; created is kept as the server's string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StampMark implements Serializable {

    private String created;

    public String getCreated() {
        return created;
    }
}
