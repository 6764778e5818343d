/*
 * Holds the app configuration that Jackson parses from JSON, extending BaseResponse with plain
 * values and nested objects from the children package such as the status bar, tab bar, menu, page
 * list and support entries. Jackson fills each field through its setter when the field's JSON key
 * appears. Hyphenated or lowercase keys are mapped by JsonProperty, the rest by field name, and
 * unknown keys are dropped. The highlight color is the exception: Jackson ignores it, so it holds
 * a value only after code calls setHighlightColor, which passes the input through AppUtils before
 * storing it.
 */
package me.velterio.xxx.domain.models.Response.configuration;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.domain.models.Response.BaseResponse;
import me.velterio.xxx.domain.models.Response.configuration.children.AuthRequired;
import me.velterio.xxx.domain.models.Response.configuration.children.DrawerMenu;
import me.velterio.xxx.domain.models.Response.configuration.children.ImageData;
import me.velterio.xxx.domain.models.Response.configuration.children.Invite;
import me.velterio.xxx.domain.models.Response.configuration.children.Loading;
import me.velterio.xxx.domain.models.Response.configuration.children.Navigation;
import me.velterio.xxx.domain.models.Response.configuration.children.PagesObject;
import me.velterio.xxx.domain.models.Response.configuration.children.StatusBar;
import me.velterio.xxx.domain.models.Response.configuration.children.Support;
import me.velterio.xxx.domain.models.Response.configuration.children.TabBar;
import me.velterio.xxx.domain.models.Response.configuration.children.UserData;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse extends BaseResponse implements Serializable {

    /**
     * Jackson pairs this renamed field with getDefaultPage and setDefaultPage, so the key read and
     * written is default-page, not defaultPage; the same pairing holds for every JsonProperty
     * field below.
     */
    @JsonProperty("default-page")
    private String defaultPage;
    @JsonProperty("status-bar")
    private StatusBar statusBar;
    /**
     * Fields without JsonProperty use their own name as the JSON key, so renaming one of them or
     * its accessors changes the key the parser looks for.
     */
    private String action;
    private List<DrawerMenu> menu;
    private String transition;
    private Navigation navigation;
    private ImageData data;
    private Support support;
    private String version;
    @JsonProperty("versionup")
    private String versionUp;
    /**
     * Primitive long, so a missing update key leaves it at 0 rather than null; callers cannot tell
     * an absent key from a zero.
     */
    private long update;
    private Loading loading;
    @JsonProperty("tabbar")
    private TabBar tabBar;
    @JsonProperty("init-page")
    private String initPage;
    @JsonProperty("userdata")
    private UserData userData;
    private Invite invite;
    /**
     * JsonIgnore on the field makes Jackson skip the whole property, setHighlightColor included,
     * so JSON never fills it and it stays null until code sets it.
     */
    @JsonIgnore
    private String highlightColor;
    /**
     * There is no rename here, so the list is read from the camel-case key pagesObject; each
     * element is a PagesObject, and the list is null when the key is absent.
     */
    private List<PagesObject> pagesObject;
    @JsonProperty("authrequired")
    private AuthRequired authRequired;
    @JsonProperty("shop-page")
    private String shopPage;
    /**
     * Jackson derives the name hasClip from isHasClip, which matches this field, so reading and
     * writing both use has_clip; a missing key leaves it false.
     */
    @JsonProperty("has_clip")
    private boolean hasClip;

    public String getDefaultPage() {
        return defaultPage;
    }

    public void setDefaultPage(String defaultPage) {
        this.defaultPage = defaultPage;
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public void setStatusBar(StatusBar statusBar) {
        this.statusBar = statusBar;
    }

    public Loading getLoading() {
        return loading;
    }

    public void setLoading(Loading loading) {
        this.loading = loading;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<DrawerMenu> getMenu() {
        return menu;
    }

    public void setMenu(List<DrawerMenu> menu) {
        this.menu = menu;
    }

    public String getTransition() {
        return transition;
    }

    public void setTransition(String transition) {
        this.transition = transition;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation navigation) {
        this.navigation = navigation;
    }

    public ImageData getData() {
        return data;
    }

    public void setData(ImageData data) {
        this.data = data;
    }

    public Support getSupport() {
        return support;
    }

    public void setSupport(Support support) {
        this.support = support;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionUp() {
        return versionUp;
    }

    public void setVersionUp(String versionUp) {
        this.versionUp = versionUp;
    }

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public TabBar getTabBar() {
        return tabBar;
    }

    public void setTabBar(TabBar tabBar) {
        this.tabBar = tabBar;
    }

    public String getInitPage() {
        return initPage;
    }

    public void setInitPage(String initPage) {
        this.initPage = initPage;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public Invite getInvite() {
        return invite;
    }

    public void setInvite(Invite invite) {
        this.invite = invite;
    }

    public String getHighlightColor() {
        return highlightColor;
    }

    /**
     * Stores what AppUtils.changeColorCharFrom3To6 returns for the input, not the raw string, so
     * getHighlightColor can return something other than what was passed in.
     */
    public void setHighlightColor(String color) {
        this.highlightColor = AppUtils.changeColorCharFrom3To6(color);
    }

    public List<PagesObject> getPagesObject() {
        return pagesObject;
    }

    public void setPagesObject(List<PagesObject> pagesObject) {
        this.pagesObject = pagesObject;
    }

    public AuthRequired getAuthRequired() {
        return authRequired;
    }

    public void setAuthRequired(AuthRequired authRequired) {
        this.authRequired = authRequired;
    }

    public void setShopPage(String shopPage) {
        this.shopPage = shopPage;
    }

    public String getShopPage() {
        return shopPage;
    }

    public boolean isHasClip() {
        return hasClip;
    }

    public void setHasClip(boolean hasClip) {
        this.hasClip = hasClip;
    }
}
