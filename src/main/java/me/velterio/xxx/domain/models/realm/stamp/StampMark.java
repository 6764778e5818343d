/*
 * Realm-stored, serializable record holding a single created value as a String, read and written
 * through plain accessors.
 */
package me.velterio.xxx.domain.models.realm.stamp;

import io.realm.RealmObject;

import java.io.Serializable;

public class StampMark extends RealmObject implements Serializable {
    private String created;

    public String getCreated() {
        return created;
    }
    public void setCreated(String created) {
        this.created = created;
    }
}
