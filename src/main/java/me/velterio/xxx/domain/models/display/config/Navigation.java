package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;
import java.util.List;

/**
 * Toolbar settings copied from the server config in AppConfigs.setFromServerConfig. Stored
 * through Gson inside AppConfigs, so MenuItem is a static nested Serializable class.
 */
public class Navigation implements Serializable {

  private String backgroundColor;
  private String color;
  private boolean enable;
  private List<MenuItem> items;

  public String getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public List<MenuItem> getItems() {
    return items;
  }

  public void setItems(List<MenuItem> items) {
    this.items = items;
  }

  /**
   * One toolbar action. imageIcon may hold the text "null" when the item has no icon.
   */
  public static class MenuItem implements Serializable {

    private String id;
    private String title;
    private String click;
    private String imageIcon;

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

    public void setClick(String click) {
      this.click = click;
    }

    public String getImageIcon() {
      return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
      this.imageIcon = imageIcon;
    }
  }
}
