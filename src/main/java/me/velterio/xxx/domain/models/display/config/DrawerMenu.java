/*
 * Mutable holder for one side-menu entry, with its id, click action, title and icon strings set
 * one by one.
 */
package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;

/**
 * One side-menu entry, copied from the first server menu's items in
 * AppConfigs.setFromServerConfig.
 */
public class DrawerMenu implements Serializable {

  /**
   * All four fields are null until their setters run, and nothing here checks that an id was
   * given.
   */
  private String id;
  private String click;
  private String title;
  private String imageIcon;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setClick(String click) {
    this.click = click;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getImageIcon() {
    return imageIcon;
  }

  public void setImageIcon(String imageIcon) {
    this.imageIcon = imageIcon;
  }
}
