package me.velterio.xxx.domain.models.realm.history;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Fields and types match the "RealmString" schema in NorenApplication's migration; no primary
 * key. It wraps one image URL of a History.
 */
public class RealmString extends RealmObject implements Serializable {

    private String val;

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
