/*
 * Builds the app's display configuration from a server AppConfigResponse. setFromServerConfig
 * copies each section into local model objects and flattens nested item lists. It also derives
 * page update badges from stored view times, overrides settings for certain page ids and picks a
 * highlight color. Until that method has run, every object field read through the getters is null.
 * Each call replaces all sections with fresh objects rather than merging into the old ones.
 */
package me.velterio.xxx.domain.models.display.config;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.domain.models.Response.configuration.AppConfigResponse;
import me.velterio.xxx.domain.models.Response.configuration.children.PagesObject;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

public class AppConfigs implements Serializable {

  private List<DrawerMenu> menu;
  private Navigation navigation;
  private Support support;
  private TabBar tabBar;
  private Invite invite;
  private AuthRequired authRequired;
  private String shopPage;
  private String highlightColor;
  private boolean hasClip;
  private List<Pages> pagesObject;

  public List<DrawerMenu> getMenu() {
    return menu;
  }

  public void setMenu(List<DrawerMenu> menu) {
    this.menu = menu;
  }

  public Navigation getNavigation() {
    return navigation;
  }

  public void setNavigation(Navigation navigation) {
    this.navigation = navigation;
  }

  public Support getSupport() {
    return support;
  }

  public void setSupport(Support support) {
    this.support = support;
  }

  public TabBar getTabBar() {
    return tabBar;
  }

  public void setTabBar(TabBar tabBar) {
    this.tabBar = tabBar;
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

  public void setHighlightColor(String highlightColor) {
    // The stored value is the result of AppUtils.changeColorCharFrom3To6, not the raw argument, so
    // getHighlightColor can return a different string from the one passed in.
    this.highlightColor = AppUtils.changeColorCharFrom3To6(highlightColor);
  }

  public List<Pages> getPagesObject() {
    return pagesObject;
  }

  public void setPagesObject(List<Pages> pagesObject) {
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

  /*
  サーバで持っているconfigをセットする
   */
  public void setFromServerConfig(Context context, AppConfigResponse response) {
    //サイドメニューの取得(本来ならAPIのレスポンスがリスト配列で返ってくるはずだが、配下にアイテムとしてさらに配列を持っているため
    //一度ローカルにリスト配列を作成してからセットする)
    List<DrawerMenu> menuList = new ArrayList<DrawerMenu>();
    // Only the first element of the response menu is read, and its items become the drawer
    // entries. An empty response menu gives an empty list, never null. A null menu or null items
    // list throws NullPointerException.
    if (response.getMenu().size() > 0) {
      List<me.velterio.xxx.domain.models.Response.configuration.children.DrawerMenu.MenuItem> items =
          response.getMenu().get(0).getItems();
      for (me.velterio.xxx.domain.models.Response.configuration.children.DrawerMenu.MenuItem item : items) {
        DrawerMenu drawerMenu = new DrawerMenu();
        drawerMenu.setId(item.getId());
        drawerMenu.setClick(item.getClick());
        drawerMenu.setTitle(item.getTitle());
        drawerMenu.setImageIcon(item.getImageIcon());
        menuList.add(drawerMenu);
      }
    }
    // Always called, so after this method getMenu returns a list even when the server sent no
    // menu.
    setMenu(menuList);

    //Navigation情報の作成
    Navigation nav = new Navigation();
    // The navigation section is read without a null check, unlike the tab bar below, so a response
    // without navigation throws here.
    nav.setBackgroundColor(response.getNavigation().getBackgroundColor());
    nav.setColor(response.getNavigation().getColor());
    nav.setEnable(response.getNavigation().isEnable());
    //サイドメニュー同様、取得したnavigationでList<MenuItem>となっているため、一度ローカルにセットしてから
    //改めてNavigationに加える
    List<Navigation.MenuItem> navMenuList = new ArrayList<Navigation.MenuItem>();
    // Each server item is copied field by field into a new Navigation.MenuItem, keeping the
    // server's order.
    for (me.velterio.xxx.domain.models.Response.configuration.children.Navigation.MenuItem item : response.getNavigation().getItems()) {
      Navigation.MenuItem navItem = new Navigation.MenuItem();
      navItem.setId(item.getId());
      navItem.setTitle(item.getTitle());
      navItem.setClick(item.getClick());
      navItem.setImageIcon(item.getImageIcon());
      navMenuList.add(navItem);
    }
    nav.setItems(navMenuList);
    //アプリコンフィグ設定
    setNavigation(nav);

    //pagesObject(各ページの設定情報で
    //リストの中に配列が入っている状態だったのでこちらも個々のを使用しやすいような配列になるように
    //ループでまわして取得
    List<Pages> pages = new ArrayList<Pages>();

    for (PagesObject pageObj : response.getPagesObject()) {
      Pages page = new Pages();

      page.setId(pageObj.getId());
      page.setTitle(pageObj.getTitle());
      page.setExternalBrowser(pageObj.getExternalBrowser());
      page.setExternalLink(pageObj.getExternalLink());
      page.setLastUpdate(pageObj.getLastUpdate());
      page.setLogin(pageObj.isLogin());
      page.setSource(pageObj.getSource());
      page.setView(pageObj.getView());

      // Set a badge of 1 only when both times are positive and the page's lastUpdate is later than
      // the view time stored for its id. For example, lastUpdate 1500 with view time 1200 gives 1.
      // A stored view time of 0, or lastUpdate 1000 against view time 1200, leaves 0.
      long lastTime = pageObj.getLastUpdate();
      long viewTime = PreferenceUseCase.getPageViewTime(context, pageObj.getId());
      //デフォルトは更新なし(0)
      page.setBadge(0);
      //処理的には既読時間と最新時間が0以上の場合にしかアップデートバッジの判断をさせない
      //故に新着マークはこの時点ではないものから始まる
      //既読時間より新しいとアップデート
      if (viewTime > 0 && lastTime > 0 && lastTime > viewTime) {
        //更新あり(1)
        page.setBadge(1);
      }
      page.setTemplateId(pageObj.getTemplateId());
      // These overrides come after the copy from the server, so they win over it: QR always
      // requires login, LOGIN never does, and TOP is shown as NATIVE. A null page id throws here.
      if (pageObj.getId().equals("QR")) {
        page.setLogin(true);
      } else if (pageObj.getId().equals("LOGIN")) {
        page.setLogin(false);
      } else if (page.getId().equals("TOP")) {
        //トップは常にNATIVE表示
        page.setView("NATIVE");
      }
      pages.add(page);
    }
    // The whole page list is replaced, so badges are recomputed from the preference store on every
    // call.
    setPagesObject(pages);

    //Support情報の取得
    Support support = new Support();
    // The support section has no null check either, and its four URLs are copied unchanged.
    support.setAscreedPrivacyUrl(response.getSupport().getAscreedPrivacyUrl());
    support.setPrivacyUrl(response.getSupport().getPrivacyUrl());
    support.setServiceUrl(response.getSupport().getServiceUrl());
    support.setSupportUrl(response.getSupport().getSupportUrl());
    //アプリコンフィグ設定
    setSupport(support);

    //TabBar情報の取得
    TabBar tabBar = new TabBar();
    // When the server sends no tab bar, an empty TabBar is still stored, so getTabBar is non-null
    // afterwards, with its fields at their defaults and no items list.
    if (response.getTabBar() != null) {
      tabBar.setBackgroundColor(response.getTabBar().getBackgroundColor());
      tabBar.setBackgroundImage(response.getTabBar().getBackgroundImage());
      tabBar.setColor(response.getTabBar().getColor());
      tabBar.setHeight(response.getTabBar().getHeight());
      tabBar.setSelected(response.getTabBar().getSelected());
      List<TabBar.MenuItem> tabItems = new ArrayList<TabBar.MenuItem>();
      //やはりここでもTabBarの設定情報でリストの中にリストが生成されているシチュエーションなので
      //以下のように一旦リストを生成してからセットする
      for (me.velterio.xxx.domain.models.Response.configuration.children.TabBar.MenuItem item : response.getTabBar().getItems()) {
        TabBar.MenuItem menuItem = new TabBar.MenuItem();
        menuItem.setId(item.getId());
        menuItem.setClick(item.getClick());
        menuItem.setImage(item.getImage());
        menuItem.setTitle(item.getTitle());
        tabItems.add(menuItem);
      }
      tabBar.setItems(tabItems);
    }
    //アプリコンフィグ設定
    setTabBar(tabBar);

    //おともだち紹介情報の取得
    Invite invite = new Invite();
    // The invite and auth-required sections below are dereferenced directly, so both must be
    // present in the response.
    invite.setAuthResult(response.getInvite().isAuthResult());
    invite.setIsInvite(response.getInvite().isInvite());
    //アプリコンフィグ設定
    setInvite(invite);

    AuthRequired authRequired = new AuthRequired();
    authRequired.setAuthrequiredResult(response.getAuthRequired().isAuthrequiredResult());
    authRequired.setIsAuthrequired(response.getAuthRequired().isAuthrequired());
    //アプリコンフィグ設定
    setAuthRequired(authRequired);

    //設定色設定
    //ナビゲーション背景色が標準色の場合は標準のハイライトカラーを設定
    if (response.getNavigation().getBackgroundColor().equals(context.getResources().getString(R.string.def_navigation_background_color))) {
      // When the navigation background equals the def_navigation_background_color resource string,
      // the def_highlight_color resource is used instead of the navigation color. The comparison
      // is an exact string match, so a differently cased value takes the else branch.
      setHighlightColor(context.getResources().getString(R.string.def_highlight_color));
    } else {
      // Otherwise the navigation background doubles as the highlight color. Both paths go through
      // setHighlightColor, so both are converted.
      setHighlightColor(response.getNavigation().getBackgroundColor());
    }

    //アプリコンフィグ設定
    setShopPage(response.getShopPage());
    // The clip flag is copied last, and no other setting in this method depends on it.
    setHasClip(response.isHasClip());
  }

  public boolean isHasClip() {
    return hasClip;
  }

  public void setHasClip(boolean hasClip) {
    this.hasClip = hasClip;
  }
}
