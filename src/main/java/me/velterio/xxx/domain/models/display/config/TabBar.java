package me.velterio.xxx.domain.models.display.config;

import java.io.Serializable;
import java.util.List;

/**
 * Bottom tab bar settings copied from the server config in AppConfigs.setFromServerConfig. The
 * height is in dp. Without a server tab bar all fields stay empty and items is null.
 */
public class TabBar implements Serializable {

  private String backgroundColor;
  private String backgroundImage;
  private String color;
  private int height;
  private String selected;
  private List<MenuItem> items;

  public String getBackgroundColor() {
    return backgroundColor;
  }

  public void setBackgroundColor(String backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  public String getBackgroundImage() {
    return backgroundImage;
  }

  public void setBackgroundImage(String backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public String getSelected() {
    return selected;
  }

  public void setSelected(String selected) {
    this.selected = selected;
  }

  public List<MenuItem> getItems() {
    return items;
  }

  public void setItems(List<MenuItem> items) {
    this.items = items;
  }

  /**
   * One tab; id is the page id the tab opens.
   */
  public static class MenuItem implements Serializable {

    private String id;
    private String click;
    private String image;
    private String title;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public void setClick(String click) {
      this.click = click;
    }

    public String getImage() {
      return image;
    }

    public void setImage(String image) {
      this.image = image;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }
  }
}
