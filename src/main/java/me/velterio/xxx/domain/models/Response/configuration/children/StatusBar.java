package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The config's "status-bar" block. The app reads none of its keys, so all are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatusBar implements Serializable {

}
