package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;

/**
 * Display settings of one page, kept in Permanence.pageDataMap by page id. Built from the
 * server's pagesObject in AppConfigs.setFromServerConfig, or in code for local pages. badge is 1
 * when the page changed since it was last viewed, else 0.
 */
public class Pages implements Serializable {

  private String id;
  private String title;
  private int externalBrowser;
  private int externalLink;
  private long lastUpdate;
  private boolean login;
  private String source;
  private String view;
  private int badge;
  private int templateId;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public int getExternalBrowser() {
    return externalBrowser;
  }

  public void setExternalBrowser(int externalBrowser) {
    this.externalBrowser = externalBrowser;
  }

  public void setExternalLink(int externalLink) {
    this.externalLink = externalLink;
  }

  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public boolean isLogin() {
    return login;
  }

  public void setLogin(boolean login) {
    this.login = login;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getView() {
    return view;
  }

  public void setView(String view) {
    this.view = view;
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
