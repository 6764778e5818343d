/*
 * Mutable holder for one topic row, filled field by field through setters. Unlike the Response
 * Item, read is a boolean here, and the text field is named description.
 */
package me.velterio.xxx.domain.models.display;

import java.io.Serializable;

/**
 * One news, popup or notification row as the topic list shows it. It is Serializable because
 * TopicDetailFragment passes it in a Bundle.
 */
public class Topic implements Serializable {

    /**
     * type is a plain String such as "NEWS", so compare it with equals, not ==.
     */
    private String type;
    private int id;
    private int status;
    /**
     * date stays a String, as in the Response Item, where it holds epoch seconds. For example,
     * "1600000000" needs Long.parseLong before any date maths.
     */
    private String date;
    private String title;
    private String description;
    private String image;
    /**
     * Converting a "true" or "false" string with Boolean.parseBoolean gives false for any other
     * text, including null.
     */
    private boolean read;
    private String click;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }
}
