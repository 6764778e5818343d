/*
 * Mutable holder for a visit's staff id, name, photo and position. Each String stays null, and id
 * stays 0, until its setter runs.
 */
package me.velterio.xxx.domain.models.display;

import java.io.Serializable;

/**
 * Display copy of the staff member of a visit, built by LocalRepositoryImpl.
 */
public class PersonInCharge implements Serializable {

    private int id;
    private String name;
    /**
     * photo stays the exact string the caller sets. Nothing here loads or checks it.
     */
    private String photo;
    private String position;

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

    public void setPosition(String position) {
        this.position = position;
    }
}
