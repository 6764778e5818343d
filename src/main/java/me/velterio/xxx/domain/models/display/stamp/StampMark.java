package me.velterio.xxx.domain.models.display.stamp;

import java.io.Serializable;

/**
 * Display copy of a collected stamp; created is a date String.
 */
public class StampMark implements Serializable {

    private String created;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }
}
