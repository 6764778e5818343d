/*
 * Models one entry of the config's page list. It mirrors PageData's display fields and adds an id,
 * a lastUpdate value, a badge value and a template_id. Jackson fills fields through setters under
 * their field names, except for background-color and template_id, and drops unknown keys. The
 * badge is excluded from JSON, so it holds only what code sets later. The background color goes
 * through AppUtils before it is stored.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import me.velterio.xxx.activity.Utils.AppUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PagesObject implements Serializable {

    private String view;
    private String title;
    private String source;
    private boolean scroll;
    private String scrollBounce;
    private boolean mustReload;
    private boolean login;
    private int externalLink;
    private int externalBrowser;
    @JsonProperty("background-color")
    private String backgroundColor;
    private String id;
    /**
     * A long that reads as 0 when the key is missing, so a zero and an absent key look the same.
     */
    private long lastUpdate;
    /**
     * JsonIgnore removes badge from both parsing and output, so a badge key in the JSON has no
     * effect and the value starts at 0.
     */
    @JsonIgnore
    private int badge;
    /**
     * Read from the snake-case key template_id; because it is an int, an absent key yields 0.
     */
    @JsonProperty("template_id")
    private int templateId;

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public String getScrollBounce() {
        return scrollBounce;
    }

    public void setScrollBounce(String scrollBounce) {
        this.scrollBounce = scrollBounce;
    }

    public boolean isMustReload() {
        return mustReload;
    }

    public void setMustReload(boolean mustReload) {
        this.mustReload = mustReload;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(int externalLink) {
        this.externalLink = externalLink;
    }

    public int getExternalBrowser() {
        return externalBrowser;
    }

    public void setExternalBrowser(int externalBrowser) {
        this.externalBrowser = externalBrowser;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Stores the result of AppUtils.changeColorCharFrom3To6 rather than the raw string, the same
     * way PageData does.
     */
    public void setBackgroundColor(String color) {
        this.backgroundColor = AppUtils.changeColorCharFrom3To6(color);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
