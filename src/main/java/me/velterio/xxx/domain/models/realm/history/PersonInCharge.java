/*
 * Realm model of the staff member linked from History.personInCharge, keyed by an int id; name,
 * photo and position are Strings stored as given.
 */
package me.velterio.xxx.domain.models.realm.history;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "PersonInCharge" schema of the migration in
 * NorenApplication.
 */
public class PersonInCharge extends RealmObject implements Serializable {

    /**
     * With id as the primary key, histories that share a person id can link to one stored
     * PersonInCharge row instead of to duplicates.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String photo;
    private String position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
