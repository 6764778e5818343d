/*
 * Realm model with the same columns as News minus status: an int id as primary key, appId, and
 * date, title, description, image and click as Strings.
 */
package me.velterio.xxx.domain.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * Fields, types and primary key as in the "Notification" schema of the migration in
 * NorenApplication.
 */
public class Notification extends RealmObject implements Serializable {

    /**
     * id is unique per Realm. A field change here has to be mirrored in the migration's
     * Notification schema, or Realm asks for a migration when the file opens.
     */
    @PrimaryKey
    private int id;
    private int appId;
    private String date;
    private String title;
    private String description;
    private String image;
    /**
     * click is a String with no format check here; it stays null when its setter is never called.
     */
    private String click;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
