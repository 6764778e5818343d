package me.velterio.xxx.domain.models.realm.history;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * The user's own memo on a visit history, keyed by the history id. The migration in
 * NorenApplication does not create this class.
 */
public class HistoryMemo extends RealmObject implements Serializable {

    @PrimaryKey
    private int id;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
