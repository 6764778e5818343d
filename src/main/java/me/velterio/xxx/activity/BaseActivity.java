/*
 * Base activity that builds a shared template layout, then sets up the toolbar, side drawer,
 * options menu and bottom tab bar from the app config (PreferenceUseCase.getAppConfigs) and the
 * page table in Permanence.pageDataMap. Navigation requests arrive by page ID from the drawer,
 * menu, tabs and hosted fragments (through OnFragmentInteractionListener and callFunction). Each
 * request is checked against its login requirement and then becomes one of: a fragment shown here,
 * a SubActivity, a browser, dialer or mail intent, or a login confirmation. Fragment changes,
 * dialogs and the loading indicator are never applied directly; they are wrapped in a
 * FragmentHandler.InteractionModel and posted through setMessage to the State fragment added in
 * onCreate. setContentViewByTemplate must run before setToolBar, setBottomNavigation, the
 * notification bar or the clip animations, because it looks up the views they use.
 */
package me.velterio.xxx.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.Utils.CustomTabsHelper;
import me.velterio.xxx.activity.Utils.FragmentHandler;
import me.velterio.xxx.activity.Utils.State;
import me.velterio.xxx.activity.Utils.TypefaceUtil;
import me.velterio.xxx.activity.adapter.DrawerMenuAdapter;
import me.velterio.xxx.activity.fragment.AccountEditFragment;
import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.activity.fragment.ClipFragment;
import me.velterio.xxx.activity.fragment.InviteFragment;
import me.velterio.xxx.activity.fragment.LoginFragment;
import me.velterio.xxx.activity.fragment.PasswordRemainderFragment;
import me.velterio.xxx.activity.fragment.QRFragment;
import me.velterio.xxx.activity.fragment.RegisterFragment;
import me.velterio.xxx.activity.fragment.StampFragment;
import me.velterio.xxx.activity.fragment.TopFragment;
import me.velterio.xxx.activity.fragment.TopicFragment;
import me.velterio.xxx.activity.fragment.VisitHistoryFragment;
import me.velterio.xxx.activity.fragment.WebFragment;
import me.velterio.xxx.activity.fragment.component.LoadingDialogFragment;
import me.velterio.xxx.activity.fragment.component.ManagedDialogFragment;
import me.velterio.xxx.activity.fragment.listener.OnFragmentInteractionListener;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.activity.receiver.ConnectivityReceiver;
import me.velterio.xxx.activity.view.BottomNavigation;
import me.velterio.xxx.activity.view.DividerItemDecoration;
import me.velterio.xxx.activity.view.NotificationBar;
import me.velterio.xxx.domain.models.Response.BaseResponse;
import me.velterio.xxx.domain.models.Response.PopupResponse;
import me.velterio.xxx.domain.models.Response.TopicResponse;
import me.velterio.xxx.domain.models.display.config.AuthRequired;
import me.velterio.xxx.domain.models.display.config.DrawerMenu;
import me.velterio.xxx.domain.models.display.config.Invite;
import me.velterio.xxx.domain.models.display.config.Navigation;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.models.display.config.TabBar;
import me.velterio.xxx.domain.models.requestparameter.TopicParams;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragments reach the activity through OnFragmentInteractionListener to navigate, show dialogs or
 * finish with a result. The View.OnTouchListener role records touches on the clip overlay.
 * ConnectivityReceiver.Callback shows or hides the offline bar.
 */
public class BaseActivity extends AppCompatActivity implements OnFragmentInteractionListener, View.OnTouchListener, ConnectivityReceiver.Callback {

    /**
     * Extras put on the login SubActivity intent when a page needs login. They record which page
     * was requested (type, ID, title, URL, detail ID, request code, back-stack flag) so the
     * interrupted navigation is described to the login screen.
     */
    public static final String INTENT_KEY_AFTER_PAGE_TYPE = "afterPageType";
    public static final String INTENT_KEY_AFTER_PAGE_DETAIL_ID = "afterPageDetailID";
    public static final String INTENT_KEY_AFTER_REQUEST_CODE = "afterRequestCode";
    public static final String INTENT_KEY_AFTER_PAGE_BACKSTACK = "afterPageBackStack";
    public static final String INTENT_KEY_AFTER_PAGE_ID = "afterPageId";
    public static final String INTENT_KEY_AFTER_PAGE_TITLE = "afterPageTitle";
    public static final String INTENT_KEY_AFTER_PAGE_URL = "afterPageURL";
    /**
     * Values for INTENT_KEY_AFTER_PAGE_TYPE. Each names the call that was interrupted by the login
     * prompt: startActivityByPageIdAndDetail, startActivityByPageIdForResult or changeFragment.
     */
    protected static final String AFTER_PAGE_TYPE_START_ACTIVITY = "startActivity";
    protected static final String AFTER_PAGE_TYPE_START_ACTIVITY_FOR_RESULT = "startActivityForResult";
    protected static final String AFTER_PAGE_TYPE_CHANGE_FRAGMENT = "changeFragment";
    /**
     * Page IDs are the keys of Permanence.pageDataMap and Permanence.pageMap. They are compared
     * with the ids of drawer, navigation-bar and tab items. getFragment builds a native fragment
     * only for the IDs in its switch; other non-WEB IDs give no fragment.
     */
    protected static final String PAGE_ID_TOP = "TOP";
    protected static final String PAGE_ID_INIT = "INIT";
    public static final String PAGE_ID_LOGIN = "LOGIN";
    protected static final String PAGE_ID_GALLERY = "GALLERY";
    protected static final String PAGE_ID_NEWS = "NEWS";
    protected static final String PAGE_ID_STAFF = "STAFF";
    protected static final String PAGE_ID_SHOP = "SHOP";
    protected static final String PAGE_ID_INVITE = "INVITE";
    protected static final String PAGE_ID_COUPON = "COUPON";
    protected static final String PAGE_ID_REGISTER = "REGISTER";
    protected static final String PAGE_ID_MENU = "MENU";
    protected static final String PAGE_ID_QR = "QR";
    protected static final String PAGE_ID_STAMP = "STAMP";
    protected static final String PAGE_ID_USER_POLYCY = "USER_POLYCY";
    protected static final String PAGE_ID_PRIVACY_POLYCY = "PRIVACY_POLYCY";
    protected static final String PAGE_ID_ENQUIRE = "ENQUIRE";
    protected static final String PAGE_ID_ASCREED_SHOP_PAGE = "SHOP_PAGE";
    protected static final String PAGE_ID_ASCREED_PRIVACY_POLYCY = "ASCREED_PRIVACY_POLYCY";
    protected static final String PAGE_ID_ACCOUNT = "ACCOUNT";
    public static final String PAGE_ID_PASSWORD_CHANGE = "PASSWORD_CHANGE";
    protected static final String PAGE_ID_PASSWORD_REMAINDER = "PASSWORD_REMAINDER";
    protected static final String PAGE_ID_MEMBER_HISTORY = "MEMBER_HISTORY";
    protected static final String PAGE_ID_CLIP = "CLIP";
    protected static final String PAGE_ID_TOPIC = "TOPIC";
    protected static final String PAGE_ID_BLOG = "BLOG";
    protected static final String PAGE_ID_WEB_DETAIL = "WEB_DETAIL";

    /**
     * Request code of every login SubActivity started from showLoginPage, and of LOGIN items
     * tapped in the drawer or tab bar.
     */
    public static final int REQUEST_CODE_LOGIN = 100;

    /**
     * The only two arguments funcAnimation acts on when callFunction receives "animation"; any
     * other value is ignored.
     */
    public static final String ANIMATION_TYPE_CLIP = "clip";
    public static final String ANIMATION_TYPE_UNCLIP = "unclip";

    /**
     * Tag under which onCreate adds the State fragment and under which setMessage looks it up;
     * both must use the same tag.
     */
    static final String STATE_TAG = "State";

    /**
     * Static, so the value is shared by every instance of this class and its subclasses. Drawer
     * taps, LOGIN tabs and URL-based goto skip a page whose ID equals it. getFragment passes
     * whether a page equals it to WebFragment.newInstance. This class only reads it.
     */
    protected static String TOP_PAGE_ID = PAGE_ID_INIT;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    protected ConnectivityReceiver mReceiver;
    /**
     * Count of topics newer than the last topic view time. getTopicData fills it,
     * onCreateOptionsMenu shows it on the topic badge, and tapping the badge resets it to 0.
     */
    protected int unreadTopicCount;
    protected DrawerLayout drawerLayout;
    protected AppBarLayout appBarLayout;
    protected FrameLayout layoutContainer;
    protected FrameLayout layoutNotice;
    protected ActionBarDrawerToggle drawerToggle;
    protected DrawerMenuAdapter drawerMenuAdapter;
    /**
     * Badge on the toolbar's drawer icon. It is visible while the summed page badges of the drawer
     * menu items are above zero.
     */
    protected TextView drawerBadge;
    private NotificationBar notificationBar;

    private GoogleApiClient client;

    protected TextView txtTopicBadge;
    /**
     * Set by setToolBar. When true, onOptionsItemSelected treats the home button as back instead
     * of a drawer toggle.
     */
    protected boolean backFlg;
    protected BottomNavigation bottomNavi;
    protected Realm mRealm;
    /**
     * Page ID to title for each WebFragment that changeFragment has already reloaded. A web page
     * is therefore reloaded at most once per activity instance, on its first visit while online.
     */
    private Map<String, String> reloadedFragments;

    /**
     * スプラッシュのViewを取得
     */
    protected View splash;
    /**
     * isSplash and isLoading both keep hideSplash from removing the splash view. isSplash also
     * stops showLoading from posting a loading dialog.
     */
    protected boolean isSplash = false;
    protected boolean isLoading = false;
    protected boolean onBackFlg = false;

    protected LoadingDialogFragment progress;

    /**
     * Overlay that hosts the clip image. Its background colour is animated between transparent and
     * clip_background.
     */
    protected FrameLayout clipView;
    protected AnimatorSet animatorSet;
    protected AnimatorSet animatorEndSet;
    /**
     * True from the start of an open animation until its close animation ends or either is
     * cancelled. While true, both open methods ignore new requests and onTouch consumes touches on
     * clipView.
     */
    protected boolean isPlayAnimation = false;
    /**
     * Last touch position inside clipView, in clipView coordinates. The open animations use it to
     * start the image at the touched spot.
     */
    protected float pointX = 0;
    protected float pointY = 0;

    /**
     * Custom Tabs state. mConnection exists only if a supporting browser package was found.
     * mClient and mCustomTabsSession are set when the service connects. mCustomTabsSession may
     * still be null when funcBrowser builds its intent.
     */
    private CustomTabsServiceConnection mConnection;
    private CustomTabsClient mClient;
    private CustomTabsSession mCustomTabsSession;

    /**
     * Builds the App Indexing view action for this screen. onStart and onStop both call it so the
     * started and ended actions describe the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Base Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // client is built in onCreate, which always runs before onStart. It is connected before
        // the indexing action starts.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The action is ended before disconnecting so the end call still has a connected client.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // State is added only on a fresh start; after recreation the fragment manager restores it,
        // and adding it again would put two fragments under STATE_TAG. The synchronous commit makes it
        // findable by setMessage as soon as this returns.
        if (savedInstanceState == null && !isFinishing()) {
            State state = new State();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(state, STATE_TAG);
            transaction.commitNowAllowingStateLoss();

        }
        // Connectivity broadcasts drive onConnect and onDisconnect. The receiver must be
        // unregistered in onDestroy or the activity would leak.
        final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mReceiver = new ConnectivityReceiver(this);
        registerReceiver(mReceiver, filter);

        reloadedFragments = new HashMap<>();
        // Realm instance held for the activity's lifetime and closed in onDestroy.
        mRealm = Realm.getDefaultInstance();
        // The Custom Tabs service is bound once per creation so a session can be ready before the
        // first browser launch.
        bindCustomTabsService();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // Empty sets ensure animatorSet and animatorEndSet are never null. The cancel listener of
        // clipOpenAnimation calls end on both, even before any close animation has been created.
        animatorSet = new AnimatorSet();
        animatorEndSet = new AnimatorSet();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * スプラッシュを表示する
     */
    protected void showSplash() {
        // Only schedules the timeout; it neither shows the view nor sets isSplash. After 3000 ms
        // it clears isSplash and calls hideSplash, which still keeps the splash if loading is in
        // progress. new Handler() binds to the calling thread's looper, so this must be called on
        // the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isSplash = false;
                hideSplash();
            }
        }, 3000);
    }

    /**
     * スプラッシュを消す
     */
    protected void hideSplash() {
        // The splash stays while a loading dialog is active or the splash period has not ended.
        // splash must already be set by setContentViewByTemplate.
        if (isLoading) {
            return;
        }
        if(isSplash) {
            return;
        }
        splash.setVisibility(View.GONE);
    }


    /**
     * コンテンツ部をlayoutリソースファイルIDにセットする
     *
     * @param layoutResID リソースファイルID
     */
    protected void setContentViewByTemplate(int layoutResID) {

        // The template is inflated without a parent, and the caller's layout goes inside
        // layout_container. appBarLayout and layoutContainer are kept for setToolBar, which
        // changes their visibility and scrolling behaviour.
        View view = getLayoutInflater()
                .inflate(R.layout.template_main_layout, null);
        appBarLayout = view.findViewById(R.id.appbar_layout);
        layoutContainer = view.findViewById(R.id.layout_container);
        layoutContainer.addView(getLayoutInflater().inflate(layoutResID, null));
        setContentView(view);

        /**
         * スプラッシュのViewを取得
         */
        splash = findViewById(R.id.splash_view);
        notificationBar = findViewById(R.id.notification_bar);
        clipView = findViewById(R.id.clip_view);
        // Touches on the overlay are recorded by onTouch so the clip animation can start from the
        // touched point.
        clipView.setOnTouchListener(this);


        bottomNavi = findViewById(R.id.bottom_navigation);

        // The font asset is loaded once into a static field and reused by later activities.
        // setFont is then applied to the drawer_layout view tree.
        if (TypefaceUtil.futogo_tf == null) {
            TypefaceUtil.futogo_tf = Typeface.createFromAsset(getAssets(), "fonts/a_otf_futo_go_b101pro_bold.otf");
        }
        TypefaceUtil.setFont(findViewById(R.id.drawer_layout));

    }

    /**
     * ActionBarレイアウトを設定
     *
     * @param menus     ドロワーメニュー null=>非表示
     * @param isBackMode true=>戻るボタン表示
     */
    public void setToolBar(List<DrawerMenu> menus, boolean isBackMode) {
        // The app bar stays visible whenever the navigation config enables it.
        setToolBar(menus, isBackMode, true);
    }

    /**
     * isBackMode is stored in backFlg; when true, the home button acts as back. The navigation
     * config must be present, and Color.parseColor throws IllegalArgumentException on a malformed
     * color string.
     */
    public void setToolBar(List<DrawerMenu> menus, boolean isBackMode, boolean isShow) {
        backFlg = isBackMode;

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitleEnabled(false);
        Toolbar toolbar = collapsingToolbarLayout.findViewById(R.id.toolbar);

        // The navigation config is read again for each colour. Both strings must be valid colour
        // strings or Color.parseColor throws.
        toolbar.setTitleTextColor(Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor()));
        toolbar.setBackgroundColor(Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getBackgroundColor()));

        drawerBadge = collapsingToolbarLayout.findViewById(R.id.txt_badge_notice);
        drawerBadge.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        // Both home flags are cleared first. Each branch below then turns the up button back on
        // only where it applies.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        Drawable homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_drawer_menu);
        // Three layouts: back mode shows a back arrow and locks the drawer closed. A non-empty
        // menu list builds the drawer and shows its badge when the badge total is positive. No
        // menus hide the home button and lock the drawer.
        if (isBackMode) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setDrawerLayout(toolbar, null);
            homeIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_previous_item);
        } else if (menus != null && menus.size() > 0) {

            if (getDrawerBadgeTotal(menus) > 0) {//ドロワーメニューのバッチ
                drawerBadge.setVisibility(View.VISIBLE);
            }
            setDrawerLayout(toolbar, menus);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            setDrawerLayout(toolbar, null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        // The chosen icon, drawer or back arrow, is tinted with the navigation text colour before
        // it is set as the up indicator.
        if (homeIcon != null) {
            homeIcon.setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor()), PorterDuff.Mode.SRC_IN);
        }
        getSupportActionBar().setHomeAsUpIndicator(homeIcon);

        // The scrolling behaviour is attached only while the app bar is shown, so content is laid
        // out below a visible bar and fills the screen when the bar is gone.
        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) layoutContainer.getLayoutParams();
        if (PreferenceUseCase.getAppConfigs(this).getNavigation().isEnable() && isShow) {
            appBarLayout.setVisibility(View.VISIBLE);
            param.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        } else {
            appBarLayout.setVisibility(View.GONE);
            param.setBehavior(null);
        }

        // Needed because changing a CoordinatorLayout behaviour does not relayout the container by
        // itself.
        layoutContainer.requestLayout();
    }
    //ドロワーメニューのバッチ
    private int getDrawerBadgeTotal(List<DrawerMenu> menus) {
        int total = 0;
        for (DrawerMenu menu : menus) {
            Pages page = Permanence.pageDataMap.get(menu.getId());
            if (page != null) {
                total = total + page.getBadge();
            }

        }
        return total;
    }

    /**
     * set drawerlayout
     *
     * @param menus menu items, null=> hide menu
     */
    private void setDrawerLayout(Toolbar toolbar, List<DrawerMenu> menus) {
        // With menus, a new ActionBarDrawerToggle is attached to the toolbar and added as a drawer
        // listener, and the menu list is filled. Without menus, the drawer is locked closed so it
        // cannot be swiped open.
        drawerLayout = findViewById(R.id.drawer_layout);

        if (menus != null) {

            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }

            };
            drawerLayout.addDrawerListener(drawerToggle);

            setDrawerMenu(menus);

        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }

    /**
     * A tap acts only on ACTION_UP. LOGIN opens the login screen for a result. Other IDs open a
     * SubActivity if getFragment can build the page, otherwise they show the update dialog. An
     * item equal to TOP_PAGE_ID opens nothing but still closes the drawer and clears its badge.
     * Every drawer item ID must be in Permanence.pageDataMap, because its badge is reset
     * unconditionally.
     */
    private void setDrawerMenu(final List<DrawerMenu> drawerMenu) {
        RecyclerView recyclerView = drawerLayout.findViewById(R.id.drawer_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        drawerMenuAdapter = new DrawerMenuAdapter(this, drawerMenu, new DrawerMenuAdapter.OnItemClickCallback() {
            @Override
            public void onItemTouch(View view, MotionEvent event, int position) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DrawerMenu drawermenu = drawerMenuAdapter.getItem(position);
                    switch (drawermenu.getId()) {
                        case PAGE_ID_LOGIN:
                            if (!TOP_PAGE_ID.equals(drawermenu.getId())) {
                                startActivityByPageIdForResult(drawermenu.getId(), REQUEST_CODE_LOGIN);
                            }
                            break;
                        default:
                            if (!TOP_PAGE_ID.equals(drawermenu.getId())) {
                                // getFragment is used here only as a check that the page can be
                                // built. It also caches the built fragment in Permanence.pageMap.
                                if (getFragment(drawermenu.getId()) != null) {
                                    startActivityByPageId(drawermenu.getId());
                                } else {
                                    showUpdateDialog();
                                }
                            }
                            break;
                    }
                    drawerLayout.closeDrawers();
                    // The view time is stored in seconds. The tapped page's badge is cleared
                    // before the toolbar badge total is recomputed, so opening the last badged
                    // page hides that badge.
                    PreferenceUseCase.setPageViewTime(BaseActivity.this, drawermenu.getId(), System.currentTimeMillis() / 1000);
                    Permanence.pageDataMap.get(drawermenu.getId()).setBadge(0);
                    drawerMenuAdapter.notifyDataSetChanged();
                    //ドロワーメニューのバッチ
                    if (getDrawerBadgeTotal(drawerMenu) > 0) {
                        drawerBadge.setVisibility(View.VISIBLE);
                    } else {
                        drawerBadge.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.setAdapter(drawerMenuAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The topic badge item is hidden until a TOPIC entry appears in the navigation items. If
        // the config, navigation or item list is missing or empty, the menu ends with only that
        // hidden item.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem noticeitem = menu.findItem(R.id.actionbar_item);
        MenuItemCompat.setActionView(noticeitem, R.layout.icon_topic_badge_);
        layoutNotice = (FrameLayout) MenuItemCompat.getActionView(noticeitem);
        txtTopicBadge = layoutNotice.findViewById(R.id.txt_badge_notice);
        noticeitem.setVisible(false);
        // Tapping the topic icon zeroes the unread count, stores the current time in seconds as
        // the topic view time and opens the TOPIC page.
        layoutNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    unreadTopicCount = 0;
                    txtTopicBadge.setVisibility(View.GONE);
                    PreferenceUseCase.setTopicViewTime(BaseActivity.this.getApplicationContext(), System.currentTimeMillis() / 1000);
                    startActivityByPageId(PAGE_ID_TOPIC);

                }
            }
        });
        final FrameLayout layout = layoutNotice.findViewById(R.id.btn_notice);

        if (PreferenceUseCase.getAppConfigs(this) == null) {
            return super.onCreateOptionsMenu(menu);
        }

        if (PreferenceUseCase.getAppConfigs(this).getNavigation() == null) {
            return super.onCreateOptionsMenu(menu);
        }

        if (PreferenceUseCase.getAppConfigs(this).getNavigation().getItems() == null) {
            return super.onCreateOptionsMenu(menu);
        }

        if (PreferenceUseCase.getAppConfigs(this).getNavigation().getItems().size() <= 0) {
            return super.onCreateOptionsMenu(menu);
        }
        // Each navigation item gets its position in the item list as its menu item ID, and
        // onOptionsItemSelected maps the ID back the same way. Example: items [QR, TOPIC, SHOP]
        // add QR as ID 0, reuse the badge view for TOPIC (no ID 1 item), and add SHOP as ID 2,
        // which resolves to getItems().get(2).
        int index = 0;
        for (final Navigation.MenuItem item : PreferenceUseCase.getAppConfigs(this).getNavigation().getItems()) {
            switch (item.getId()) {
                case PAGE_ID_QR:
                    Drawable qrBackground;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        qrBackground = getResources().getDrawable(R.drawable.qrcode_icon, null);
                    } else {
                        qrBackground = getResources().getDrawable(R.drawable.qrcode_icon);
                    }

                    qrBackground.setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor()), PorterDuff.Mode.SRC_IN);
                    menu.add(0, index, 0, "QRを開く").setIcon(qrBackground).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    break;
                case PAGE_ID_TOPIC:
                    noticeitem.setVisible(true);
                    Drawable background;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        background = getResources().getDrawable(R.drawable.news_line_dark, null);
                    } else {
                        background = getResources().getDrawable(R.drawable.news_line_dark);
                    }
                    background.setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor()), PorterDuff.Mode.SRC_IN);
                    layout.setBackgroundDrawable(background);
                    if (unreadTopicCount > 0) {
                        txtTopicBadge.setVisibility(View.VISIBLE);
                        txtTopicBadge.setText("" + unreadTopicCount);
                    } else {
                        txtTopicBadge.setVisibility(View.GONE);
                    }
                    // Below Lollipop, the badge view gets an explicit selection background to show
                    // press feedback.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        layoutNotice.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_selected_item));
                    }
                    break;
                default:
                    final ImageView iconView = new ImageView(this);
                    // The literal text "null" in the config means no icon, so the item is added
                    // with its title only.
                    if (item.getImageIcon().equals("null")) {
                        menu.add(0, index, 0, item.getTitle()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    } else {
                        final int idNumber = index;
                        // The icon is loaded asynchronously and the item is added only in
                        // onSuccess. A failed load leaves the item out. The findItem check keeps
                        // the same ID from being added twice to the captured menu.
                        Picasso.get().load("http://cdn.example/" + item.getImageIcon()).into(iconView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                if (menu.findItem(idNumber) == null) {
                                    iconView.getDrawable().setColorFilter(Color.parseColor(PreferenceUseCase.getAppConfigs(BaseActivity.this).getNavigation().getColor()), PorterDuff.Mode.SRC_IN);
                                    menu.add(0, idNumber, 0, item.getTitle()).setIcon(iconView.getDrawable()).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                    break;
            }
            index++;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state restored after onCreate.
        if (null != drawerToggle) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator after a configuration change.
        if (null != drawerToggle) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            if (backFlg) {
                onBackPressed();
            } else {
                if (null != drawerToggle) {
                    drawerToggle.onOptionsItemSelected(item);
                }
            }
        } else {
            // Only IDs below the navigation item count are navigation items. Resource IDs such as
            // the inflated actionbar_item are far larger and fail this check.
            if (item.getItemId() < PreferenceUseCase.getAppConfigs(this).getNavigation().getItems().size()) {
                startActivityByPageId(PreferenceUseCase.getAppConfigs(this).getNavigation().getItems().get(item.getItemId()).getId());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ! BottomNavigationのレイアウトを設定
     * \param tabBar タブバー
     */
    protected void setBottomNavigation(final TabBar tabBar) {
        // Old tabs are cleared first so repeated calls don't pile up tabs. A missing or empty item
        // list hides the bar.
        bottomNavi.clearMenus();
        if (tabBar == null || tabBar.getItems() == null || tabBar.getItems().size() <= 0) {
            bottomNavi.setVisibility(View.GONE);
            return;
        }

        // タブバーの高さを取得する
        float density = getResources().getDisplayMetrics().density;
        // Converts the configured height from dp to px, rounded by adding 0.5 before truncation.
        // Example: height 50 at density 2.0 gives 100.5, so the bar is 100 px. The same value
        // becomes the container's bottom margin so content is not covered by the bar.
        final float barHeight = tabBar.getHeight() * density + 0.5f;

        int screenWidth = AppUtils.getScreenWidth(this);
        bottomNavi.showBorder(true);

        bottomNavi.setWidth(screenWidth);
        bottomNavi.setHeight((int) barHeight);

        CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) findViewById(R.id.layout_container).getLayoutParams();
        param.bottomMargin = (int) (tabBar.getHeight() * density + 0.5f);

        // 背景画像を設定する
        if (tabBar.getBackgroundImage() != null) {
            final ImageView imageBackground = new ImageView(this);
            Picasso.get().load("http://cdn.example/" + tabBar.getBackgroundImage())
                    .into(imageBackground, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Drawable drawable = imageBackground.getDrawable();
                            if (tabBar.getBackgroundColor() != null) {
                                drawable.setColorFilter(Color.parseColor(tabBar.getBackgroundColor()), PorterDuff.Mode.DARKEN);
                            }
                            bottomNavi.setBackground(drawable);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        } else {
            // 背景色を設定する
            if (tabBar.getBackgroundColor() != null) {
                bottomNavi.setBackgroundColor(Color.parseColor(tabBar.getBackgroundColor()));
            }
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        int index = 0;
        for (final TabBar.MenuItem item : tabBar.getItems()) {
            FrameLayout bottomLayout = (FrameLayout) inflater.inflate(R.layout.bottom_navigation_item, null);

            ImageView icon = bottomLayout.findViewById(R.id.bnavi_icon);

            // Icons are square at 30% of the bar height. Example: 100.5 px gives 30 px.
            int iconBaseSize = (int) (barHeight * 0.30);
            icon.setLayoutParams(new LinearLayout.LayoutParams(iconBaseSize, iconBaseSize));
            final int idNumber = index;
            // 画像なければ非表示にする
            Picasso.get().load("http://cdn.example/" + item.getImage())
                    .resize(iconBaseSize, iconBaseSize)
                    .centerCrop()
                    .into(icon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    // At build time the first tab is coloured with the selected colour and all
                    // others with the normal colour; the text colour below follows the same rule.
                    if (idNumber > 0) {
                        icon.getDrawable().setColorFilter(Color.parseColor(tabBar.getColor()), PorterDuff.Mode.SRC_IN);
                    } else {
                        icon.getDrawable().setColorFilter(Color.parseColor(tabBar.getSelected()), PorterDuff.Mode.SRC_IN);
                    }

                }

                @Override
                public void onError(Exception e) {
                    // A tab whose icon fails to load shows only its title.
                    icon.setVisibility(View.GONE);
                }
            });
            TextView title = bottomLayout.findViewById(R.id.bnavi_name);
            title.setText(item.getTitle());
            if (index > 0) {
                title.setTextColor(Color.parseColor(tabBar.getColor()));
            } else {
                title.setTextColor(Color.parseColor(tabBar.getSelected()));
            }
            TextView txtBadge = bottomLayout.findViewById(R.id.txt_badge_notice);

            // Every tab ID must have an entry in Permanence.pageDataMap. The badge dot shows when
            // that page's badge is positive.
            if (Permanence.pageDataMap.get(item.getId()).getBadge() > 0) {
                txtBadge.setVisibility(View.VISIBLE);
            }
            // Menu views and page IDs are added in item order, so a tab position indexes
            // tabBar.getItems(), bottomNavi.getMenu and bottomNavi.getPageID alike.
            bottomNavi.addMenu(bottomLayout);
            bottomNavi.addPageID(item.getId());
            index++;
        }
        // Replaces the previous click listener so one rebuilt bar has one listener. A tab whose
        // page cannot be built shows the update dialog instead of switching.
        bottomNavi.removeOnMenuClickListener();
        bottomNavi.addOnMenuClickListener(new BottomNavigation.OnMenuClickListener() {
            @Override
            public void onClicked(int position) {
                if (getFragment(tabBar.getItems().get(position).getId()) != null) {
                    changePageByBottomNavigation(tabBar, position);
                } else {
                    showUpdateDialog();
                }
            }
        });
        bottomNavi.setVisibility(View.VISIBLE);
    }

    /**
     * ! BottomNavigation(タブバー)のタッチイベントに対するページ切換え
     *
     * \param tabBar タブバー
     * \param position BottomNavigationの位置
     */
    protected void changePageByBottomNavigation(final TabBar tabBar, int position) {
        // A detail ID of 0 means no detail.
        changePageByBottomNavigation(tabBar, position, 0);
    }

    /**
     * ! BottomNavigation(タブバー)のタッチイベントに対するページ切換え
     *
     * \param tabBar タブバー
     * \param position BottomNavigationの位置
     */
    protected void changePageByBottomNavigation(final TabBar tabBar, final int position, int detailId) {

        // The branches run in order: unknown page, do nothing; LOGIN, start login unless it is the
        // top page; an http source ending in "pdf", open an external viewer; tel or mailto, hand
        // off; external-browser pages, open funcBrowser. Only pages that pass all of these change
        // the selected tab and the fragment. The page source must be non-null for the PDF test.
        final TabBar.MenuItem item = tabBar.getItems().get(position);
        final String colorOrigin = tabBar.getColor();
        final String colorSelected = tabBar.getSelected();
        Pages pages = Permanence.pageDataMap.get(item.getId());
        if (pages == null) {
            return;
        }
        // View time and badge are cleared before the target is chosen, so even tabs that open
        // outside this activity lose their badge.
        PreferenceUseCase.setPageViewTime(BaseActivity.this, item.getId(), System.currentTimeMillis() / 1000);

        pages.setBadge(0);
        View txtBadge = bottomNavi.getMenu(position).findViewById(R.id.txt_badge_notice);
        if (txtBadge != null) {
            txtBadge.setVisibility(View.GONE);
        }
        if (item.getId().equals(PAGE_ID_LOGIN)) {
            if (!TOP_PAGE_ID.equals(item.getId())) {
                startActivityByPageIdForResult(item.getId(), REQUEST_CODE_LOGIN);
            }
            return;
        } else if (pages.getSource().startsWith("http") && pages.getSource().endsWith("pdf")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(pages.getSource()));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // アプリが無い場合
                Toast.makeText(this, R.string.toast_not_fount_apps, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            return;
        } else if (isCallOrMail(pages.getSource())) {
            try {
                startActivity(Intent.parseUri(pages.getSource(), Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return;
        }
        if (pages.getExternalBrowser() == 1) {
            funcBrowser(pages.getSource());
            return;
        }
        // Selection is set only for pages shown inside this activity. Tabs that open another app
        // leave the previous tab selected.
        bottomNavi.setSelectedPosition(position);

        // 全アイテムの色変更
        int iconIdx = 0;
        // Every tab is reset to the normal colour. An icon with no drawable yet (load still
        // running or failed) is reloaded from the tab config at the same index and tinted on
        // success. iconIdx matches tabBar.getItems() because setBottomNavigation added the views
        // in that order.
        for (View view : bottomNavi.getMenus()) {

            final ImageView icon = view.findViewById(R.id.bnavi_icon);
            Drawable drawable = icon.getDrawable();
            if (drawable != null) {
                drawable.setColorFilter(Color.parseColor(colorOrigin), PorterDuff.Mode.SRC_IN);
            } else {

                Picasso.get().load("http://cdn.example/" + tabBar.getItems().get(iconIdx).getImage())
                        .into(icon, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                icon.getDrawable().setColorFilter(Color.parseColor(colorOrigin), PorterDuff.Mode.SRC_IN);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
            }
            TextView title = view.findViewById(R.id.bnavi_name);
            title.setTextColor(Color.parseColor(colorOrigin));

            iconIdx++;
        }

        // 選択アイテムの色変更
        View view = bottomNavi.getMenu(position);
        final ImageView icon = view.findViewById(R.id.bnavi_icon);
        Drawable drawable = icon.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(Color.parseColor(colorSelected), PorterDuff.Mode.SRC_IN);
        } else {
            Picasso.get().load("http://cdn.example/" + tabBar.getItems().get(position).getImage())
                    .into(icon, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            icon.getDrawable().setColorFilter(Color.parseColor(colorSelected), PorterDuff.Mode.SRC_IN);
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }

        TextView title = view.findViewById(R.id.bnavi_name);
        title.setTextColor(Color.parseColor(colorSelected));
        // ページ切り替え
        changeFragment(bottomNavi.getPageID(position), pages.getTitle(), detailId, false);
    }

    /**
     * 全てのFragmentを非表示にする
     *
     */
    protected void hideFragments() {
        // Posted through setMessage, so it takes effect after the delay, in order with messages
        // sent after it.
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_HIDE_ALL_FRAGMENT);
        setMessage(model);
    }

    /**
     * ! FragmentのChangeを行う
     *
     * \param pageID Fragmentの識別ID
     * \param title Fragmentのタイトル
     * \param isBack Backstackに入れるかフラグ
     */
    protected void changeFragment(String pageID, String title, boolean isBack) {
        // A detail ID of 0 means no detail ID is applied.
        changeFragment(pageID, title, 0, isBack);
    }

    /**
     * ! FragmentのChangeを行う
     *
     * \param pageID Fragmentの識別ID
     * \param title Fragmentのタイトル
     * \param isBack Backstackに入れるかフラグ
     */
    protected void changeFragment(String pageID, String title, int detailId, boolean isBack) {
        // ログイン
        Pages pages = Permanence.pageDataMap.get(pageID);
        if (!isAuth(pages.isLogin())) {

            Pages loginPages = Permanence.pageDataMap.get(PAGE_ID_LOGIN);
            Intent intent = new Intent(BaseActivity.this, SubActivity.class);
            intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, loginPages.getView());
            intent.putExtra(SubActivity.KEY_PAGE_ID, PAGE_ID_LOGIN);
            intent.putExtra(SubActivity.KEY_PAGE_TITLE, loginPages.getTitle());

            intent.putExtra(INTENT_KEY_AFTER_PAGE_TYPE, AFTER_PAGE_TYPE_CHANGE_FRAGMENT);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_ID, pageID);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_TITLE, title);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_BACKSTACK, isBack);

            showLoginPage(intent);

            return;
        } else {
            // 前のFragmentを非表示にする
            hideFragments();

            if (isCallOrMail(pages.getSource())) {
                try {
                    startActivity(Intent.parseUri(pages.getSource(), Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                BaseFragment fragment = getFragment(pageID);
                if (fragment != null) {
                    if (fragment instanceof WebFragment) {
                        WebFragment webFragment = (WebFragment) fragment;
                        // The reload needs a created WebView, no earlier reload in this activity
                        // and a live network. It marks the page so later switches show the loaded
                        // content without reloading.
                        if (webFragment.getWebView() != null && reloadedFragments.get(pageID) == null && isNetworkConnected()) {
                            webFragment.getWebView().reload();
                            reloadedFragments.put(pageID, title);
                        }
                    }
                    // Only the member-history page takes a detail ID here, and only a non-zero
                    // one.
                    if (pageID.equals(PAGE_ID_MEMBER_HISTORY) && detailId != 0) {
                        fragment.setDetailID(detailId);
                    }
                    FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
                    model.setType(FragmentHandler.TYPE_ADD_FRAGMENT);
                    FragmentHandler.InteractionModel.FragmentData fragmentData = new FragmentHandler.InteractionModel.FragmentData();
                    fragmentData.setPageID(pageID);
                    fragmentData.setBackStack(isBack);
                    fragmentData.setFragment(fragment);
                    model.setFragmentData(fragmentData);
                    setMessage(model);

                    // The action bar title comes from the fragment, which getFragment set from the
                    // page config, not from the title argument.
                    getSupportActionBar().setTitle(fragment.getTitle());
                } else {
                    showUpdateDialog();
                }
            }
        }
    }

    /**
     * ! ActivityのChangeを行う
     *
     * \param pageId PageID
     * \param requestCode RequestCode
     */
    @Override
    public boolean startActivityByPageIdForResult(String pageId, int requestCode) {
        // ログイン
        Pages pages = Permanence.pageDataMap.get(pageId);
        if (pages == null) {
            return false;
        }
        if (!isAuth(pages.isLogin())) {
            Pages loginPages = Permanence.pageDataMap.get(PAGE_ID_LOGIN);
            Intent intent = new Intent(BaseActivity.this, SubActivity.class);
            intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, loginPages.getView());
            intent.putExtra(SubActivity.KEY_PAGE_ID, PAGE_ID_LOGIN);
            intent.putExtra(SubActivity.KEY_PAGE_TITLE, loginPages.getTitle());

            intent.putExtra(INTENT_KEY_AFTER_PAGE_TYPE, AFTER_PAGE_TYPE_START_ACTIVITY_FOR_RESULT);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_ID, pageId);
            intent.putExtra(INTENT_KEY_AFTER_REQUEST_CODE, requestCode);

            showLoginPage(intent);
        } else {
            Intent intent = new Intent(BaseActivity.this, SubActivity.class);
            intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, pages.getView());
            intent.putExtra(SubActivity.KEY_PAGE_ID, pageId);
            intent.putExtra(SubActivity.KEY_PAGE_TITLE, pages.getTitle());
            startActivityForResult(intent, requestCode);
        }

        return true;
    }

    /**
     * ! ActivityのChangeを行う
     *
     * \param pageId PageID
     */
    @Override
    public void startActivityByPageId(String pageId) {
        // An empty URL means no detail, so the page's own source is used.
        startActivityByPageIdAndDetail(pageId, "");
    }

    /**
     * ! ActivityのChangeを行う
     *
     * \param pageId PageID
     * \param url DetailURL
     */
    @Override
    public boolean startActivityByPageIdAndDetail(String pageId, String url) {
        // Checks run in order: an unknown page returns false; a null source shows a 404 toast and
        // returns false; a login-required page without login shows the confirmation; otherwise the
        // page is dialled or mailed, opened as a PDF, sent to the external browser, or opened in
        // SubActivity with the detail URL. url must be non-null because isEmpty is called on it.
        Pages pages = Permanence.pageDataMap.get(pageId);
        if (pages == null) {
            return false;
        }

        if (pages.getSource() == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_404), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!isAuth(pages.isLogin())) {
            Pages loginPages = Permanence.pageDataMap.get(PAGE_ID_LOGIN);
            Intent intent = new Intent(BaseActivity.this, SubActivity.class);
            intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, loginPages.getView());
            intent.putExtra(SubActivity.KEY_PAGE_ID, PAGE_ID_LOGIN);
            intent.putExtra(SubActivity.KEY_PAGE_TITLE, loginPages.getTitle());

            intent.putExtra(INTENT_KEY_AFTER_PAGE_TYPE, AFTER_PAGE_TYPE_START_ACTIVITY);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_ID, pageId);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_URL, url);

            showLoginPage(intent);
        } else {
            if (isCallOrMail(pages.getSource())) {
                try {
                    startActivity(Intent.parseUri(pages.getSource(), Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                if (!url.isEmpty()) {
                    String tmp = pageId + AppUtils.getDetailIDByURL(url);
                }
                // A PDF source goes straight to the system viewer. The detail URL is not used in
                // this branch.
                if (pages.getSource().startsWith("http") && pages.getSource().endsWith("pdf")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pages.getSource())));
                } else {
                    if (pages.getExternalBrowser() == 1) {
                        //外部ブラウザーを開く
                        if (url.isEmpty()) {
                            funcBrowser(pages.getSource());
                        } else {
                            funcBrowser(url);
                        }
                    } else {
                        Intent intent = new Intent(BaseActivity.this, SubActivity.class);
                        intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, pages.getView());
                        intent.putExtra(SubActivity.KEY_PAGE_ID, pageId);
                        intent.putExtra(SubActivity.KEY_PAGE_TITLE, pages.getTitle());
                        intent.putExtra(SubActivity.KEY_DETAIL_URL, url);
                        startActivity(intent);
                    }

                }
            }
        }
        return true;
    }

    @Override
    public boolean startActivityByPageIdAndDetail(String pageId, int detailId) {
        // Same order of checks as the URL overload, except there is no PDF or external-browser
        // branch. Every other page opens in SubActivity with the detail ID.
        Pages pages = Permanence.pageDataMap.get(pageId);
        if (pages == null) {
            return false;
        }

        if (pages.getSource() == null) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_404), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!isAuth(pages.isLogin())) {
            Pages loginPages = Permanence.pageDataMap.get(PAGE_ID_LOGIN);
            Intent intent = new Intent(BaseActivity.this, SubActivity.class);
            intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, loginPages.getView());
            intent.putExtra(SubActivity.KEY_PAGE_ID, PAGE_ID_LOGIN);
            intent.putExtra(SubActivity.KEY_PAGE_TITLE, loginPages.getTitle());

            intent.putExtra(INTENT_KEY_AFTER_PAGE_TYPE, AFTER_PAGE_TYPE_START_ACTIVITY);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_ID, pageId);
            intent.putExtra(INTENT_KEY_AFTER_PAGE_DETAIL_ID, detailId);

            showLoginPage(intent);
        } else {
            if (isCallOrMail(pages.getSource())) {
                try {
                    startActivity(Intent.parseUri(pages.getSource(), Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent = new Intent(BaseActivity.this, SubActivity.class);
                intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, pages.getView());
                intent.putExtra(SubActivity.KEY_PAGE_ID, pageId);
                intent.putExtra(SubActivity.KEY_PAGE_TITLE, pages.getTitle());
                intent.putExtra(SubActivity.KEY_DETAIL_ID, detailId);
                startActivity(intent);
            }
        }
        return true;
    }

    public void startAuthentication(String pageId, int requestCode, boolean actionBarVisible) {
        // Starts AuthenticationActivity without checking the login requirement. The result returns
        // through onActivityResult with requestCode.
        Pages pages = Permanence.pageDataMap.get(pageId);
        // pageId must be in pageDataMap.
        Intent intent = new Intent(BaseActivity.this, AuthenticationActivity.class);
        intent.putExtra(AuthenticationActivity.KEY_PAGE_ID, pageId);
        intent.putExtra(AuthenticationActivity.KEY_PAGE_TITLE, pages.getTitle());
        intent.putExtra(AuthenticationActivity.KEY_ACTION_BAR_VISIBLE, actionBarVisible);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posts a yes/no confirmation. Only the positive button starts the login intent, with
     * REQUEST_CODE_LOGIN. No or cancel do nothing, so the requested navigation is dropped.
     */
    private void showLoginPage(final Intent intent) {
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_SHOW_DIALOG_NOTIFY_CONFIRM);
        model.setMessage(getString(R.string.dialog_login_confirm));
        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setPositive(getString(R.string.yes));
        dialogData.setNegative(getString(R.string.no));
        dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
            @Override
            public void onPositiveClicked() {
                startActivityForResult(intent, REQUEST_CODE_LOGIN);
            }

            @Override
            public void onNegativeClicked() {
            }

            @Override
            public void onCanceled() {
            }
        });
        model.setDialogData(dialogData);
        setMessage(model);
    }

    /**
     * ! Fragmentを表示
     *
     * \param pageID Fragmentの識別ID
     * \param isBack Backstackに入れるかフラグ
     */
    @Override
    public boolean showPage(String pageID, String title, boolean isBack) {
        // A detail ID of 0 leaves any detail ID already on the fragment unchanged.
        return showPage(pageID, title, isBack, 0);
    }

    @Override
    public boolean showPage(String pageID, String title, boolean isBack, int detailId) {
        // A null ID returns false. A page that cannot be built shows the update dialog and returns
        // false. title must be non-null. A title equal to "TOPIC" is replaced with a fixed
        // Japanese heading before it is shown and stored on the fragment.
        if (pageID == null) {
            return false;
        }
        BaseFragment fragment = getFragment(pageID);
        if (fragment == null) {
            showUpdateDialog();
            return false;
        }
        if (detailId != 0) {
            fragment.setDetailID(detailId);
        }

        // While the tab bar is visible, the shown page is pushed onto the selected tab's history
        // and is never put on the back stack. changePageByBottomNavigation reads the history's
        // last ID, so tapping the tab again reopens this page rather than the tab's configured
        // one.
        if (bottomNavi.getVisibility() == View.VISIBLE) {
            bottomNavi.pushPageID(bottomNavi.getSelectedPosition(), pageID);
            isBack = false;
        }
        if (title.equals(PAGE_ID_TOPIC)) {
            title = "お知らせ";
        }
        getSupportActionBar().setTitle(title);
        fragment.setTitle(title);

        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_ADD_FRAGMENT);
        FragmentHandler.InteractionModel.FragmentData fragmentData = new FragmentHandler.InteractionModel.FragmentData();
        fragmentData.setPageID(pageID);
        fragmentData.setFragment(fragment);
        fragmentData.setBackStack(isBack);
        model.setFragmentData(fragmentData);
        setMessage(model);

        return true;
    }

    /**
     * ! 指定のポジションのFragmentを表示
     *
     * \param pageID Fragmentの識別ID
     * \param fragment 表示するFragment
     * \param isBack Backstackに入れるかフラグ
     */
    @Override
    public boolean showPage(String pageID, final BaseFragment fragment, boolean isBack) {
        // Shows the given fragment by TYPE_SHOW_FRAGMENT rather than adding one by page ID. pageID
        // is not used, and the tab history is not updated. The title comes from the fragment.
        if (fragment == null) {
            return false;
        }
        getSupportActionBar().setTitle(fragment.getTitle());
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_SHOW_FRAGMENT);
        FragmentHandler.InteractionModel.FragmentData fragmentData = new FragmentHandler.InteractionModel.FragmentData();
        fragmentData.setFragment(fragment);
        fragmentData.setBackStack(isBack);
        model.setFragmentData(fragmentData);
        setMessage(model);

        return true;
    }
    /**
     * ! APIキーをチェック
     *
     */
    public boolean isAuth(boolean isLoginRequired) {
        // True when the page needs no login, or when the stored API key is not empty. Example: a
        // login-required page with no stored key returns false, so callers show the login
        // confirmation. getApiKey must not return null.
        return !isLoginRequired || !PreferenceUseCase.getApiKey(this).isEmpty();
    }

    @Override
    public boolean isApproval(Invite invite) {
        // Approved when there is no invite config, when invites are not required, or when the
        // invite check succeeded. Only a required invite with a failed result returns false.
        if(invite == null)  return true;
        if (invite != null) {
            if(!invite.isInvite()) {
                return true;
            } else {
                if(invite.isAuthResult()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isApproval(AuthRequired authRequired)  {
        // Same rule as the Invite overload: only a required auth with a failed result returns
        // false.
        if(authRequired == null)  return true;
        if (authRequired != null) {
            if(!authRequired.isAuthrequired()) {
                return true;
            } else {
                if(authRequired != null && authRequired.isAuthrequiredResult()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ! 指定のURLをWebViewFragmentに表示
     *
     * \param url 表示するURL
     * \param isBack Backstackに入れるかフラグ
     */
    @Override
    public void showDetail(String url, boolean isBack) {
        // Builds a synthetic WEB page for the URL, with no login, and stores it under WEB_DETAIL.
        // Each call overwrites the previous entry. getFragment builds a new WebFragment for this
        // ID every time, so only the latest URL is shown.
        Pages pages = new Pages();
        pages.setId(PAGE_ID_WEB_DETAIL);
        pages.setView("WEB");
        pages.setLogin(false);
        pages.setTitle("詳細");
        pages.setSource(url);
        Permanence.pageDataMap.put(PAGE_ID_WEB_DETAIL, pages);
        showPage(PAGE_ID_WEB_DETAIL, pages.getTitle(), isBack);
    }

    /**
     * ! Bottom Navigationの表示を切り替える
     *  \param visibility View.VISIBLE等
     */
    public void setBottomNavigationVisible(int visibility) {
        bottomNavi.setVisibility(visibility);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The popup is requested on every resume, but only when config exists and both the invite
        // and auth-required checks pass.
        if (PreferenceUseCase.getAppConfigs(this) != null && isApproval(PreferenceUseCase.getAppConfigs(this).getInvite()) && isApproval(PreferenceUseCase.getAppConfigs(this).getAuthRequired())) {
            getPopup();
        }
    }

    protected void getPopup() {
        // On HTTP 200 with a popup in the body, the last login is reported and the popup is shown.
        // Any other status and network failures are ignored. The body is assumed non-null on 200.
        APIUsecase.getPopup(PreferenceUseCase.getDeviceToken(this), new Callback<PopupResponse>() {
            @Override
            public void onResponse(Call<PopupResponse> call, Response<PopupResponse> response) {
                if (response.code() == 200) {
                    if(response.body().getPopup() != null) {
                        setLastLogin();
                        showPopup(response.body().getPopup());
                    }
                }
            }

            @Override
            public void onFailure(Call<PopupResponse> call, Throwable t) {
            }
        });
    }

    private void setLastLogin() {
        // Sends the last-login report; both the response and any failure are ignored.
        APIUsecase.lastLogin(PreferenceUseCase.getDeviceToken(this), new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Posted like every other dialog, so it appears after the setMessage delay.
     */
    protected void showPopup(PopupResponse.Popup popup) {
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();

        model.setType(FragmentHandler.TYPE_SHOW_DIALOG_POPUP);
        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setPopupData(popup);
        model.setDialogData(dialogData);
        setMessage(model);
    }

    /**
     * Forwards a result to each non-null fragment in the support fragment manager, the State
     * fragment included.
     */
    protected void dispatchResultToFragments(int requestCode, int resultCode, Intent data) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void setResultOnFragment(int resultCode) {
        // A fragment ends the whole activity by setting its result; the caller gets it through
        // onActivityResult.
        setResult(resultCode);
        finish();
    }

    @Override
    public void setResultOnFragment(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void reloadConfig(Intent intent) {
        getConfigs(intent);
    }

    @Override
    public void callFunction(String name, String[] param, boolean isFragment) {
        // The name is first mapped to an action code, then dispatched. Unknown names do nothing.
        // Every action except login reads param[0]. Example: "tab" with ["2", " 15"] opens tab 2
        // with detail 15; with ["2", "x"] the detail stays 0. A non-numeric tab index throws
        // NumberFormatException, which is not caught.
        int actionType;
        switch (name) {
            case "tab":
                actionType = 1;
                break;
            case "goto":
                actionType = 0;
                break;
            case "browser":
                actionType = 3;
                break;
            case "safari":
                actionType = 2;
                break;
            case "animation":
                actionType = 4;
                break;
            case "login":
                actionType = 5;
                break;
            default:
                actionType = -1;
        }
        switch (actionType) {
            case 0:
                //goto
                funcGoto(param, isFragment);
                break;
            case 1:
                //tab
                final int tabIndex = Integer.valueOf(param[0]);
                int detailId = 0;
                if (param.length > 1) {
                    try {
                        detailId = Integer.parseInt(param[1].trim());
                    } catch (NumberFormatException nfe) {
                    }
                }

                changePageByBottomNavigation(PreferenceUseCase.getAppConfigs(this).getTabBar(), tabIndex, detailId);
                break;
            // "safari" has no separate branch and falls through, so it and "browser" both open
            // funcBrowser.
            case 2:
                // safari
                //safari browser - > custom tabs
            case 3:
                //browser 通常のブラウザー
                funcBrowser(param[0]);

                break;
            case 4:
                //animation
                funcAnimation(param[0]);
                break;
            case 5:
                //login
                Pages pages = Permanence.pageDataMap.get(PAGE_ID_LOGIN);
                Intent intent = new Intent(this, SubActivity.class);
                intent.putExtra(SubActivity.KEY_PAGE_VIEW_TYPE, pages.getView());
                intent.putExtra(SubActivity.KEY_PAGE_ID, PAGE_ID_LOGIN);
                intent.putExtra(SubActivity.KEY_PAGE_TITLE, pages.getTitle());
                showLoginPage(intent);
                break;
            default:
                //do nothing
                break;
        }
    }

    private void funcGoto(String[] param, boolean isFragment) {
        // In fragment mode, a buildable page is shown in place and anything else is treated as a
        // URL for the detail page. In activity mode, a known page ID opens its activity. Otherwise
        // the URL is mapped to a page ID and opened with that URL as detail, unless it is the top
        // page. A URL that maps to nothing opens the detail page here.
        if (isFragment) {
            BaseFragment fragment = getFragment(param[0]);
            if (fragment != null) {
                try {
                    // A param[1] that is missing or not an integer falls back to the overload that
                    // passes the fragment itself, so no detail ID is set.
                    int detailId = Integer.parseInt(param.length > 1 ? param[1].trim() : "");
                    showPage(param[0], fragment.getTitle(), false, detailId);
                } catch (NumberFormatException nfe) {
                    showPage(param[0], fragment, false);
                }
            } else {
                showDetail(param[0], true);
            }
        } else {//activity
            Pages pages = Permanence.pageDataMap.get(param[0]);
            if (pages != null) {
                startActivityByPageId(param[0]);
            } else {//check map is exist url
                String pageId = AppUtils.getPageIDByURL(param[0]);
                Pages tmpPages = Permanence.pageDataMap.get(pageId);
                if (tmpPages != null) {
                    if (!TOP_PAGE_ID.equals(pageId)) {
                        startActivityByPageIdAndDetail(pageId, param[0]);
                    }
                } else {//show detail page
                    showDetail(param[0], true);
                }
            }
        }
    }

    /**
     * A param starting with "{" is reduced by extractMatchString, and its "url:" prefix is
     * removed. The result is URL-decoded as UTF-8, so "%2F" becomes "/" and "+" becomes a space. A
     * malformed "%" escape throws IllegalArgumentException, which is not caught.
     */
    private void funcBrowser(String param) {
        try {
            String url = param;
            if (url.startsWith("{")) {
                url = AppUtils.extractMatchString(param);
                url = url.replace("url:", "");
            }
            url = URLDecoder.decode(url, "utf-8");
            // For the app scheme tested here, the installed app is checked first. If it is
            // present, a fixed message URI is opened in it; otherwise a toast says the app is not
            // installed.
            if (url.contains("line://")) {
                try {
                    getPackageManager().getApplicationInfo("jp.naver.line.android", PackageManager.GET_META_DATA);
                    url = "line://msg/text/" + URLEncoder.encode("lite...");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(BaseActivity.this, "アプリがインストールされていません。", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A value without "://" is treated as relative and prefixed with the fixed base
                // URL.
                if (!url.contains("://")) {
                    url = "http://cdn.example/" + url;
                }
                // Opens in a Custom Tab coloured with the navigation background colour. The
                // session may be null if the service has not connected.
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(mCustomTabsSession);
                builder.setToolbarColor(Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getBackgroundColor()))
                        .setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(this, Uri.parse(url));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void funcAnimation(String animationType) {
        // A null or unknown type is ignored.
        if (animationType == null) {
            return;
        }
        switch (animationType) {
            case ANIMATION_TYPE_CLIP:
                clipOpenAnimation();
                break;
            case ANIMATION_TYPE_UNCLIP:
                unClipOpenAnimation();
                break;
            default:
                break;
        }
    }

    private void bindCustomTabsService() {
        // Does nothing if a client is already connected or no Custom Tabs package is available. On
        // connection it stores the client and opens a session that only logs navigation events. A
        // disconnect clears the client but keeps the session.
        if (mClient != null) return;
        String packageName = CustomTabsHelper.getPackageNameToUse(this);
        if (packageName == null) return;
        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                mClient = client;
                mCustomTabsSession = mClient.newSession(new CustomTabsCallback() {
                    @Override
                    public void onNavigationEvent(int navigationEvent, Bundle extras) {
                        Log.w(getClass().getSimpleName(), "onNavigationEvent: Code = " + navigationEvent);
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mClient = null;
            }
        };
        CustomTabsClient.bindCustomTabsService(this, packageName, mConnection);
    }

    private void unbindCustomTabsService() {
        // Unbinds only if a connection object was created, then clears client and session.
        if (mConnection == null) return;
        unbindService(mConnection);
        mClient = null;
        mCustomTabsSession = null;
    }

    @Override
    public void setDetailTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showLoading() {
        // An empty message is replaced with the default text in showLoading(String).
        showLoading("");
    }

    @Override
    public void showLoading(String message) {
        // message must be non-null. While the splash is up, no dialog is posted and isLoading
        // stays false, so hideSplash is not held back.
        if (message.isEmpty()) {
            message = "通信中です";
        }

        if (!isSplash) {
            // スプラッシュ表示以外の場合のみ表示
            FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
            model.setType(FragmentHandler.TYPE_SHOW_LOADING);
            model.setMessage(message);
            setMessage(model);
            isLoading = true;
        }
    }

    @Override
    public void hideLoading() {
        // No message is posted once the activity is finishing, but isLoading is always cleared so
        // the splash can be hidden.
        if (!isFinishing()) {
            FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
            model.setType(FragmentHandler.TYPE_HIDE_LOADING);
            setMessage(model);
        }
        isLoading = false;
    }

    @Override
    public void showConfirmDialog(String message) {
        //single choose
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_SHOW_DIALOG_NOTIFY_CONFIRM);
        model.setMessage(message);
        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setPositive(getString(R.string.ok));
        dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
            @Override
            public void onPositiveClicked() {
            }

            @Override
            public void onNegativeClicked() {
                finish();
            }

            @Override
            public void onCanceled() {
                finish();
            }
        });

        model.setDialogData(dialogData);
        setMessage(model);
    }


    @Override
    public void showErrorDialog(String message) {
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_SHOW_DIALOG_ERROR);
        model.setMessage(message);
        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
            @Override
            public void onPositiveClicked() {
                finish();
            }

            @Override
            public void onNegativeClicked() {
                finish();
            }

            @Override
            public void onCanceled() {
                finish();
            }
        });
        model.setDialogData(dialogData);
        setMessage(model);
    }

    @Override
    public void showSingleSelectorDialog(FragmentHandler.InteractionModel model) {
        setMessage(model);
    }


    /**
     * The positive button opens the store page for this package and then finishes. Negative and
     * cancel also finish, so the user cannot continue without updating.
     */
    protected void showForceUpdateDialog(String currentVersion, String appStoreVersion) {
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_SHOW_DIALOG_NOTIFY_CONFIRM);
        model.setMessage(getString(R.string.dialog_version_up_message, currentVersion, appStoreVersion));
        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setPositive("ストアへ");
        dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
            @Override
            public void onPositiveClicked() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
                finish();
            }

            @Override
            public void onNegativeClicked() {
                finish();
            }

            @Override
            public void onCanceled() {
                finish();
            }
        });
        model.setDialogData(dialogData);
        setMessage(model);
    }


    /**
     * Shown when a requested page has config but no fragment can be built. Only a close button is
     * set, and closing or cancelling does nothing.
     */
    private void showUpdateDialog() {
        FragmentHandler.InteractionModel model = new FragmentHandler.InteractionModel();
        model.setType(FragmentHandler.TYPE_SHOW_DIALOG_NOTIFY_CONFIRM);
        model.setMessage(getString(R.string.dialog_version_up_message));
        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setNegative("閉じる");
        dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
            @Override
            public void onPositiveClicked() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Log.e("check", "checkURL : market://details?id=YOUR_APP_PACKAGE");
                intent.setData(Uri.parse("market://details?id=YOUR_APP_PACKAGE"));
                startActivity(intent);
            }

            @Override
            public void onNegativeClicked() {
            }

            @Override
            public void onCanceled() {
            }
        });
        model.setDialogData(dialogData);
        setMessage(model);
    }


    public LoadingDialogFragment getProgress() {
        return progress;
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired (Custom Tabs binding, connectivity receiver, Realm)
        // before the superclass teardown.
        unbindCustomTabsService();
        unregisterReceiver(mReceiver);
        mRealm.close();

        super.onDestroy();
    }

    protected void setMessage(FragmentHandler.InteractionModel model) {
        // Every dialog, loading and fragment change is posted to the State fragment's handler with
        // a 100 ms delay, so it takes effect after the caller returns. Calls made in a row keep
        // their order, because each later message gets an equal or later time. If State is not
        // found under STATE_TAG the model is dropped without notice. The model must be Serializable to
        // go into the Bundle.
        State state = (State) getSupportFragmentManager().findFragmentByTag(STATE_TAG);
        if (state != null) {

            Message msg = new Message();

            Bundle bundle = new Bundle();
            bundle.putSerializable(FragmentHandler.KEY_MODEL, model);
            msg.setData(bundle);
            state.handler.sendMessageDelayed(msg, FragmentHandler.DELAY);
        }
    }

    /**
     * LOGIN always gets a new LoginFragment, which replaces the cached one. WEB_DETAIL always gets
     * a new WebFragment, which is not cached. Other IDs reuse a cached fragment, or are built from
     * the page config and cached. An ID missing from Permanence.pageDataMap returns null.
     */
    public BaseFragment getFragment(String pageId) {

        if (pageId == null) return null;
        if (pageId.equals(PAGE_ID_LOGIN)) {
            LoginFragment loginFragment = LoginFragment.newInstance();
            Permanence.pageMap.put(pageId, loginFragment);
            return loginFragment;
        }
        if (pageId.equals(PAGE_ID_WEB_DETAIL)) {
            Pages pages = Permanence.pageDataMap.get(pageId);
            BaseFragment webFragment = null;
            if (pages != null) {
                webFragment = WebFragment.newInstance(pages.getId(), TOP_PAGE_ID.equals(pages.getId()), Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor()));
                webFragment.setTitle(pages.getTitle());
                return webFragment;
            }
        }
        BaseFragment baseFragment = Permanence.pageMap.get(pageId);
        // A fragment added to another activity can't be shown here; the page is built anew.
        if (baseFragment != null && (baseFragment.getActivity() == null || baseFragment.getActivity() == this)) {
            return baseFragment;
        }

        Pages pages = Permanence.pageDataMap.get(pageId);
        if (pages != null) {
            // A page whose view is "WEB" becomes a WebFragment whatever its ID. View must be
            // non-null. Native IDs not listed in the switch give no fragment.
            if (pages.getView().equals("WEB")) {
                baseFragment = WebFragment.newInstance(pages.getId(), TOP_PAGE_ID.equals(pages.getId()), Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor()));
            } else {
                switch (pageId) {
                    case PAGE_ID_TOP:
                        baseFragment = TopFragment.newInstance();
                        Bundle bdl = new Bundle();
                        // The top page receives its template ID and the has-clip flag as
                        // arguments. This requires a TOP entry in Permanence.pageDataMap.
                        bdl.putInt("template_id", Permanence.pageDataMap.get(PAGE_ID_TOP).getTemplateId());
                        bdl.putBoolean("has_clip", PreferenceUseCase.getAppConfigs(this).isHasClip());
                        baseFragment.setArguments(bdl);
                        break;
                    case PAGE_ID_INVITE:
                        baseFragment = InviteFragment.newInstance();
                        break;
                    case PAGE_ID_REGISTER:
                        baseFragment = RegisterFragment.newInstance();
                        break;
                    case PAGE_ID_LOGIN:
                        baseFragment = LoginFragment.newInstance();
                        break;
                    case PAGE_ID_PASSWORD_REMAINDER:
                        baseFragment = PasswordRemainderFragment.newInstance();
                        break;
                    case PAGE_ID_ACCOUNT:
                        baseFragment = AccountEditFragment.newInstance();
                        break;
                    case PAGE_ID_MEMBER_HISTORY:
                        baseFragment = VisitHistoryFragment.newInstance();
                        break;
                    case PAGE_ID_QR:
                        baseFragment = QRFragment.newInstance();
                        break;
                    case PAGE_ID_STAMP:
                        baseFragment = StampFragment.newInstance();
                        break;
                    case PAGE_ID_TOPIC:
                        baseFragment = TopicFragment.newInstance();
                        break;
                    case PAGE_ID_CLIP:
                        baseFragment = ClipFragment.newInstance();
                        break;
                    default:
                        break;
                }
            }
            if (baseFragment != null) {
                baseFragment.setTitle(pages.getTitle());
            }
            // Cached for later lookups. Because the same object is returned again, any detail ID
            // or title set on it stays until it is overwritten.
            Permanence.pageMap.put(pageId, baseFragment);
            return baseFragment;
        } else {
            return null;
        }

    }

    /**
     * A case-sensitive prefix test. Example: "mailto:someone" is true, while "Tel:" or null is
     * false.
     */
    public boolean isCallOrMail(String url) {
        if(url == null) {
            return false;
        }
        return url.startsWith("tel:") || url.startsWith("mailto:");
    }

    /**
     * Starts a fresh count from page 0 with the largest limit. getTopicData adds to the count as
     * pages arrive.
     */
    public void loadUnreadTopicCount() {
        unreadTopicCount = 0;
        TopicParams params = new TopicParams();
        params.setKeyword("");
        params.setLimit(Integer.MAX_VALUE);
        params.setPage(0);
        params.setType("");
        getTopicData(params);
    }

    public void getTopicData(final TopicParams params) {
        // On status 0, topics are saved locally, then each topic date (seconds, as text) is
        // compared with the topic view time. The first topic that is not newer ends the method, so
        // no further page is fetched. Example: view time 1000 and dates 1500, 1200, 900 count 2
        // and stop. A date that cannot be parsed counts as 0 and also stops the count.
        APIUsecase.getTopics(PreferenceUseCase.getDeviceToken(this), params, new Callback<TopicResponse>() {
            @Override
            public void onResponse(Call<TopicResponse> call, Response<TopicResponse> response) {
                if (response.code() == 200) {
                    if (response.body().getStatus() == 0) {

                        LocalUseCase.updateTopics(response.body());

                        for (int i = 0; i < response.body().getResult().size(); i++) {
                            long tmpDate = 0;
                            try {
                                tmpDate = Integer.valueOf(response.body().getResult().get(i).getDate());
                            } catch (NumberFormatException nfe) {
                                nfe.printStackTrace();
                            }

                            if (tmpDate > PreferenceUseCase.getTopicViewTime(getApplicationContext())) {
                                unreadTopicCount++;
                            } else {
                                return;
                            }
                        }

                        //2回目以降
                        if (response.body().getResult() != null && response.body().getNextPage() > 0) {
                            final TopicParams params2 = new TopicParams();
                            params2.setKeyword("");
                            params2.setLimit(Integer.MAX_VALUE);
                            params2.setPage(response.body().getNextPage());
                            params2.setType("");
                            getTopicData(params2);
                        }

                    } else {
                        // A non-zero status or a non-200 response shows the message in a confirm
                        // dialog, and cancelling that dialog finishes the activity.
                        showConfirmDialog(response.body().getMessage());
                    }
                } else {
                    showConfirmDialog(response.message());
                }
            }

            @Override
            public void onFailure(Call<TopicResponse> call, Throwable t) {
                showConfirmDialog(getString(R.string.dialog_error_app));
            }
        });
    }


    @Override
    public boolean isNetworkConnected() {
        // True only when an active network exists and reports itself connected.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onConnect() {
        hideNotificationBar();
    }

    @Override
    public void onDisconnect() {
        showDisConnectNetwork();
    }

    protected void showDisConnectNetwork() {
        // The notification bar's action opens the system settings screen so the user can restore
        // the connection.
        notificationBar.setMessage(getString(R.string.no_connection))
                .setAction("確認する", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .show();
    }

    protected void hideNotificationBar() {
        notificationBar.hide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v.getId() == R.id.clip_view) {
            pointX = motionEvent.getX();
            pointY = motionEvent.getY();
        }
        if (isPlayAnimation) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs only when no clip animation is active. The overlay background fades in over 100 ms on
     * its own animator. Meanwhile the image moves from an offset of touch point minus half the
     * display to its laid-out position, scales from 0 to 0.3 and rotates to 45° in 300 ms. When
     * done, it switches to the red image and starts clipCloseAnimation.
     */
    public void clipOpenAnimation() {
        if (!isPlayAnimation) {
            isPlayAnimation = true;
            final ImageView clipImage = new ImageView(this);
            clipImage.setImageResource(R.drawable.clip);
            clipView.addView(clipImage);

            List<Animator> animatorList = new ArrayList<>();

            Integer colorFrom = ContextCompat.getColor(this, android.R.color.transparent);
            Integer colorTo = ContextCompat.getColor(this, R.color.clip_background);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    clipView.setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.setDuration(100);
            colorAnimation.start();

            Point point = AppUtils.getDisplaySize(this);
            // Example: a 1080×1920 display touched at (900, 300) gives tx = 360 and ty = −660, so
            // the image starts 360 px right and 660 px up from its final spot. point.x / 2 is
            // integer division.
            float tx = pointX - point.x / 2;
            float ty = pointY - point.y / 2;

            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
            PropertyValuesHolder pvhTranlateX = PropertyValuesHolder.ofFloat("translationX", tx, 0f);
            PropertyValuesHolder pvhTranlateY = PropertyValuesHolder.ofFloat("translationY", ty, 0f);
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 0.3f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 0.3f);
            PropertyValuesHolder rotate = PropertyValuesHolder.ofFloat("rotation", 0, 45f);
            ObjectAnimator objAnimOpen = ObjectAnimator.ofPropertyValuesHolder(clipImage, pvhAlpha, pvhTranlateX, pvhTranlateY, pvhScaleX, pvhScaleY, rotate).setDuration(300);
            animatorList.add(objAnimOpen);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animatorList);
            animatorSet.removeAllListeners();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clipImage.setImageResource(R.drawable.clip_red);
                    clipCloseAnimation(clipImage);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    clipView.removeView(clipImage);
                    clipView.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, android.R.color.transparent));

                    // A cancel ends both sets and clears the flag, so a new animation can start.
                    animatorSet.end();
                    animatorEndSet.end();
                    isPlayAnimation = false;

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();

        }
    }

    /**
     * Plays four steps in sequence, 800 ms in total: a 200 ms hold, a rotation back from 45° to
     * 0°, a shrink-and-fade to nothing, and a fade of the background to transparent. The image is
     * removed and the flag cleared only when the whole set ends or is cancelled.
     */
    public void clipCloseAnimation(ImageView clipImage) {
        List<Animator> animatorList = new ArrayList<>();
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(clipImage, pvh).setDuration(200);
        animatorList.add(objAnim);

        ObjectAnimator objAnimRotate = ObjectAnimator.ofPropertyValuesHolder(clipImage, PropertyValuesHolder.ofFloat("rotation", 45f, 0f)).setDuration(200);
        animatorList.add(objAnimRotate);

        ObjectAnimator objAnimShrink = ObjectAnimator.ofPropertyValuesHolder(clipImage,
                PropertyValuesHolder.ofFloat("scaleX", 0.3f, 0),
                PropertyValuesHolder.ofFloat("scaleY", 0.3f, 0),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0)).setDuration(200);
        animatorList.add(objAnimShrink);

        Integer colorFrom = ContextCompat.getColor(this, android.R.color.transparent);
        Integer colorTo = ContextCompat.getColor(this, R.color.clip_background);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                clipView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(200);
        animatorList.add(colorAnimation);

        animatorEndSet = new AnimatorSet();
        animatorEndSet.playSequentially(animatorList);
        animatorEndSet.removeAllListeners();
        animatorEndSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                clipView.removeView(clipImage);
                isPlayAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                clipView.removeView(clipImage);
                clipView.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, android.R.color.transparent));

                isPlayAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorEndSet.start();
    }

    /**
     * Same flight as clipOpenAnimation but starts with the red image and does not rotate. When
     * done, it switches to the normal image and hands off to unClipCloseAnimation.
     */
    public void unClipOpenAnimation() {
        if (!isPlayAnimation) {
            isPlayAnimation = true;
            final ImageView clipImage = new ImageView(this);
            clipImage.setImageResource(R.drawable.clip_red);
            clipView.addView(clipImage);

            List<Animator> animatorList = new ArrayList<>();

            Integer colorFrom = ContextCompat.getColor(this, android.R.color.transparent);
            Integer colorTo = ContextCompat.getColor(this, R.color.clip_background);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    clipView.setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.setDuration(100);
            colorAnimation.start();

            Point point = AppUtils.getDisplaySize(this);
            float tx = pointX - point.x / 2;
            float ty = pointY - point.y / 2;

            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
            PropertyValuesHolder pvhTranlateX = PropertyValuesHolder.ofFloat("translationX", tx, 0f);
            PropertyValuesHolder pvhTranlateY = PropertyValuesHolder.ofFloat("translationY", ty, 0f);
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 0.3f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 0.3f);
            ObjectAnimator objAnimOpen = ObjectAnimator.ofPropertyValuesHolder(clipImage, pvhAlpha, pvhTranlateX, pvhTranlateY, pvhScaleX, pvhScaleY).setDuration(300);
            animatorList.add(objAnimOpen);

            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animatorList);
            animatorSet.removeAllListeners();
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    clipImage.setImageResource(R.drawable.clip);
                    unClipCloseAnimation(clipImage);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    clipView.removeView(clipImage);
                    clipView.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, android.R.color.transparent));
                    isPlayAnimation = false;

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Like clipCloseAnimation, but it rotates from 0° to 45° and shrinks from 0.5 to nothing
     * before the background fades. The image is removed and the flag cleared when the set ends or
     * is cancelled.
     */
    public void unClipCloseAnimation(ImageView clipImage) {
        List<Animator> animatorList = new ArrayList<>();
        PropertyValuesHolder pvh = PropertyValuesHolder.ofFloat("alpha", 1f, 1f);
        ObjectAnimator objAnim = ObjectAnimator.ofPropertyValuesHolder(clipImage, pvh).setDuration(200);
        animatorList.add(objAnim);

        ObjectAnimator objAnimRotate = ObjectAnimator.ofPropertyValuesHolder(clipImage, PropertyValuesHolder.ofFloat("rotation", 0f, 45f)).setDuration(200);
        animatorList.add(objAnimRotate);

        ObjectAnimator objAnimShrink = ObjectAnimator.ofPropertyValuesHolder(clipImage,
                PropertyValuesHolder.ofFloat("scaleX", 0.5f, 0),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f, 0),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0)).setDuration(200);
        animatorList.add(objAnimShrink);

        Integer colorFrom = ContextCompat.getColor(this, android.R.color.transparent);
        Integer colorTo = ContextCompat.getColor(this, R.color.clip_background);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                clipView.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.setDuration(200);
        animatorList.add(colorAnimation);

        animatorEndSet = new AnimatorSet();
        animatorEndSet.playSequentially(animatorList);
        animatorEndSet.removeAllListeners();
        animatorEndSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                clipView.removeView(clipImage);
                isPlayAnimation = false;

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                clipView.removeView(clipImage);
                clipView.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, android.R.color.transparent));

                isPlayAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorEndSet.start();
    }
    /**
     * Called by reloadConfig; it does nothing in this class.
     */
    public void getConfigs(Intent intent){

    }
}
