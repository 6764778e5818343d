/*
 * Describes one page's display settings as Jackson parses them: view, title, source, scrolling and
 * reload flags, a login flag, external link and browser values, and a background color. Jackson
 * sets the fields through setters and drops unknown keys, and primitive fields default to false or
 * 0 when their key is absent. The background color passes through AppUtils on the way in.
 * PagesObject carries the same fields plus identity and update data, but the two classes share no
 * code, so a change to one field list is not reflected in the other.
 */
package me.velterio.xxx.domain.models.Response.configuration.children;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import me.velterio.xxx.activity.Utils.AppUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageData implements Serializable {

    private String view;
    private String title;
    private String source;
    private boolean scroll;
    private String scrollBounce;
    private boolean mustReload;
    private boolean login;
    /**
     * Stored as an int rather than a flag, as is externalBrowser; both read as 0 when the key is
     * absent.
     */
    private int externalLink;
    private int externalBrowser;
    @JsonProperty("background-color")
    private String backgroundColor;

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
     * Saves AppUtils.changeColorCharFrom3To6(color) instead of color itself, so the
     * background-color value from JSON is transformed before it is stored.
     */
    public void setBackgroundColor(String color) {
        this.backgroundColor = AppUtils.changeColorCharFrom3To6(color);
    }
}
