/*
 * Plain holder for the path values of a clip request; it is neither Serializable nor a Realm
 * model, and it keeps the values exactly as set, without checks.
 */
package me.velterio.xxx.domain.models.requestparameter;

/**
 * Path values of a clip/unclip request; action is "clip" or "unclip".
 */
public class ChangeClipStatusParams {
    private String contentType;
    /**
     * contentId is an int, so an unset value reads as 0.
     */
    private int contentId;
    private String action;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
