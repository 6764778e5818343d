/*
 * Read-only holder for a staff member's name, position and one photo string, decoded from a top
 * item's JSON. Absent keys read as null and unknown keys are dropped.
 */
package me.velterio.xxx.domain.models.Response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The staff member shown with a top item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Staff implements Serializable {

    private String name;
    private String position;
    private String photo1;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getPhoto1() {
        return photo1;
    }
}
