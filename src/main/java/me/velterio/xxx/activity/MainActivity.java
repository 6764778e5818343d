/*
 * Runs the app's main screen start-up. It first asks a store-information service for the latest
 * published version, and if that version is newer than the installed one it shows a forced-update
 * dialog instead of continuing. Otherwise setup() initialises analytics and a toolbar logout
 * gesture, then either goes online (device token, unread topic badge, user verification, remote
 * configuration) or falls back to configuration cached in preferences. doSetConfigs() is where
 * both paths meet: it rebuilds the static page tables in Permanence, sends the user to an invite
 * or login screen when the configuration requires it, and otherwise builds tabs, menu and the
 * first fragment through setView(). Results from those screens re-enter getConfigs through
 * onActivityResult, and onBackPressed steps through drawer, back stack, per-tab history and
 * WebView history before finishing.
 */
package me.velterio.xxx.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.velterio.xxx.R;
import me.velterio.xxx.activity.Utils.AppUtils;
import me.velterio.xxx.activity.Utils.FabricUtils;
import me.velterio.xxx.activity.Utils.FragmentHandler;
import me.velterio.xxx.activity.fragment.BaseFragment;
import me.velterio.xxx.activity.fragment.WebFragment;
import me.velterio.xxx.activity.fragment.component.ManagedDialogFragment;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.Response.StoreInfoResponse;
import me.velterio.xxx.domain.models.Response.UserResponse;
import me.velterio.xxx.domain.models.Response.UserVerifyResponse;
import me.velterio.xxx.domain.models.Response.configuration.AppConfigResponse;
import me.velterio.xxx.domain.models.display.config.AppConfigs;
import me.velterio.xxx.domain.models.display.config.Pages;
import me.velterio.xxx.domain.models.display.config.TabBar;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on inherited fields and helpers not declared here, among them splash, bottomNavi,
 * drawerLayout, onBackFlg, TOP_PAGE_ID, the PAGE_ID and INTENT_KEY constants, changeFragment,
 * getFragment and setMessage.
 */
public class MainActivity extends BaseActivity {
    //Google Analytics
    public static GoogleAnalytics analytics;
    /**
     * Both analytics handles are public static and are assigned in setAnalyticsTools(), so they
     * stay null until setup() has run, including on the forced-update path where setup() never
     * runs.
     */
    public static Tracker tracker;

    // REQUEST_CODE
    protected static final int REQUEST_CODE_AUTHENTICATION = 1001;

    /**
     * The version check is asynchronous, and nothing else is initialised until one of its three
     * callbacks fires; the update path never calls setup(), so the activity stays on the update
     * dialog.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setSplash(), which works on the splash view.
        setContentViewByTemplate(R.layout.activity_main);

        // ***画面を出してから画面更新する
        // 画面を表示する
        setSplash();

        // The installed version name is read once and used both for the comparison and as the old
        // version passed to the update dialog.
        final String oldVersion = AppUtils.getAppVersionName(this);

        updateApps(oldVersion, new VersionCheckCallback() {
            @Override
            public void isNecessary(String newVersion) {
                // setup() is skipped on this path, so the loading indicator has to be cleared
                // here.
                hideLoading();
                showForceUpdateDialog(oldVersion, newVersion);
            }

            @Override
            public void isUnnecessary() {
                setup();
            }

            // When both store lookups fail, start-up proceeds as if no update were needed, so an
            // unreachable store does not block the app.
            @Override
            public void onFailure() {
                setup();
            }
        });
    }

    /**
     * Hides the splash view right away and clears isSplash, so the main layout is visible while
     * the version check is still running.
     */
    private void setSplash() {
        splash.setVisibility(View.GONE);
        isSplash = false;
    }

    /**
     * Runs once the version check has settled. With a connection it starts the online chain in
     * processingWithNetwork(). Offline, it reuses cached AppConfigs if they exist and otherwise
     * shows the app error. In both offline cases it still shows the disconnected-network notice.
     */
    private void setup() {
        // setWebContentsDebuggingEnabled exists from API 19; remote WebView debugging is enabled
        // only when the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // These three steps run whether or not the device is online, before any configuration is
        // applied.
        setAnalyticsTools();
        debugModeSetting();
        // フラグメント切り替え
        setFragmentChanged();

        // Connectivity is checked once here; doSetConfigs checks it again before each of its own
        // network steps.
        if (isNetworkConnected()) {
            processingWithNetwork();
        } else {
            //check local data
            AppConfigs appConfigs = PreferenceUseCase.getAppConfigs(getApplicationContext());
            if (appConfigs != null) {
                // A null intent means no follow-up routing once the cached configuration is
                // applied.
                doSetConfigs(null);
            } else {
                //error
                showErrorDialog(getString(R.string.dialog_error_app));
            }
            //show error
            showDisConnectNetwork();
        }
    }

    /**
     * 外部ツール実装
     */
    private void setAnalyticsTools() {
        // Fabric
        FabricUtils.fabricInitialize(this);

        // ** GoogleAnalytics設定 **
        analytics = GoogleAnalytics.getInstance(this);
        // The dispatch period is in seconds, so queued hits are sent every 1800 seconds, that is,
        // every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);

        // The tracker ID comes from a string resource. Exception reporting, advertising-ID
        // collection and automatic activity tracking are all turned on for this tracker.
        tracker = analytics.newTracker(getString(R.string.analytics_tracker_id));
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        // A single screen view is sent at start-up with fixed values: custom dimension 1 carries
        // the string, and custom metric 1 carries the level 4.0.
        String screenName = "noren.st-155";
        String custom = "155";
        float level = 4.0f;
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, custom).setCustomMetric(1, level).build());
    }

    /**
     * Long-pressing the toolbar offers a logout confirmation, but only while an API key is stored.
     * Confirming clears the key and reloads configuration through deleteApiKey().
     */
    private void debugModeSetting() {
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setLongClickable(true);
        toolbar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (!PreferenceUseCase.getApiKey(MainActivity.this).isEmpty()) {
                    FragmentHandler.InteractionModel interactionModel = new FragmentHandler.InteractionModel();
                    interactionModel.setType(FragmentHandler.TYPE_SHOW_DIALOG_NOTIFY_CONFIRM);
                    interactionModel.setMessage("ログアウトしますか？");

                    FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
                    dialogData.setPositive("はい");
                    dialogData.setNegative("いいえ");
                    dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
                        @Override
                        public void onPositiveClicked() {
                            deleteApiKey();
                        }

                        @Override
                        public void onNegativeClicked() {
                            // Declining and cancelling both leave the stored key untouched.
                            return;
                        }

                        @Override
                        public void onCanceled() {

                        }
                    });
                    interactionModel.setDialogData(dialogData);
                    // The dialog is raised through setMessage with the same InteractionModel and
                    // DialogData pattern that showGetConfigError uses.
                    setMessage(interactionModel);
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Token registration finishes asynchronously and does not hold back the user verification that
     * follows. userVerify() drives the chain that ends in doSetConfigs().
     */
    private boolean processingWithNetwork() {
        //check device token
        if (!checkDeviceToken()) {
            showErrorDialog(getString(R.string.dialog_error_traffic));
            return false;
        }
        //check topic badge
        checkTopicBadge();
        //check user verify
        userVerify();

        return true;
    }

    // デバイストークンの登録
    private boolean checkDeviceToken() {
        //check existing device token
        if (PreferenceUseCase.getDeviceToken(this).isEmpty()) {
            //set nil, then, must refresh token
            PreferenceUseCase.setDeviceToken(this, null);
        }

        // An empty stored token has already been reset above. The instance-ID request completes
        // later on its listener, so this method returns true before any token arrives.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(
                        task -> {
                            if (task.isSuccessful()) {
                                String deviceToken = task.getResult().getToken();
                                Log.e("DevTag", "FCMToken received");
                                if (deviceToken != null && deviceToken.equals("BLACKLISTED")) {
                                    deviceToken = null;
                                }

                                // Gets both the stored token and the one just received. It also
                                // runs when the received token is null (or blacklisted), and
                                // then registers nothing.
                                AppUtils.registerDeviceToken(this,
                                        PreferenceUseCase.getDeviceToken(this), deviceToken);
                            } else {
                                // On failure nothing is stored or retried, and start-up continues
                                // with whatever token was already saved.
                                Log.w("State", "getInstanceId failed", task.getException());
                                // デバイストークンが取得できない場合エラー出たほうがいいかな？
                            }

                        });

        return true;
    }

    /**
     * A stored view time above zero means a baseline exists, so unread topics are counted against
     * it. Otherwise the counter starts at 0 and the current time becomes the baseline for later
     * starts.
     */
    private void checkTopicBadge() {
        //check flag topic
        if (PreferenceUseCase.getTopicViewTime(this) > 0) {
            //try to get unreaded topic counts
            loadUnreadTopicCount();
        } else {
            unreadTopicCount = 0;
            // The baseline is stored in seconds, not milliseconds; for example, 12345 ms divided
            // by 1000 is stored as 12.
            PreferenceUseCase.setTopicViewTime(getApplicationContext(), (System.currentTimeMillis() / 1000));
        }
    }

    /**
     * FragmentManager.OnBackStackChangeListener.
     * backされたタイミングで切り替わるので、このタイミングでタイトル変更する
     */
    private void setFragmentChanged() {
        // The title is refreshed only for pops that onBackPressed started, which it signals
        // through onBackFlg. The flag is cleared at once, so back stack changes from other code do
        // not touch the title.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                                                                      @Override
                                                                      public void onBackStackChanged() {
                                                                          if (onBackFlg) {
                                                                              onBackFlg = false;
                                                                              int fragmentCount = 0;
                                                                              List<Fragment> fragmentlist = getSupportFragmentManager().getFragments();
                                                                              // Each non-null fragment sets the title in turn, so
                                                                              // the last one in the manager's list wins. Each must
                                                                              // be a BaseFragment, or the cast throws
                                                                              // ClassCastException.
                                                                              for (Fragment fragment : fragmentlist) {
                                                                                  if (fragment != null) {
                                                                                      //setTitle
                                                                                      getSupportActionBar().setTitle(((BaseFragment) fragment).getTitle());
                                                                                      fragmentCount++;
                                                                                  }
                                                                              }

                                                                              //popされなかったときTabのタイトルを表示
                                                                              if (fragmentCount <= bottomNavi.size()) {
                                                                                  // When there are no more fragments than tabs, no
                                                                                  // extra page is left on the stack, so the selected
                                                                                  // tab's title is shown. The index is the selected
                                                                                  // position plus one; for example, position 2 reads
                                                                                  // the fragment at index 3.
                                                                                  Fragment f = getSupportFragmentManager().getFragments().get(bottomNavi.getSelectedPosition() + 1);
                                                                                  getSupportActionBar().setTitle(((BaseFragment) f).getTitle());
                                                                              }
                                                                          }
                                                                      }
                                                                  }
        );
    }

    // ユーザ認証チェック
    private void userVerify() {
        // The loading indicator stays up until the getConfigs callbacks hide it or verification
        // fails. Configuration is fetched whether or not a key was stored.
        showLoading();

        if (!PreferenceUseCase.getApiKey(this).isEmpty()) {
            APIUsecase.userVerify(PreferenceUseCase.getDeviceToken(this),
                    PreferenceUseCase.getApiKey(this),
                    new Callback<UserVerifyResponse>() {
                        @Override
                        public void onResponse(Call<UserVerifyResponse> call,
                                Response<UserVerifyResponse> response) {
                            // A non-200 reply clears the stored API key, so the rest of start-up
                            // runs as logged out.
                            if (response.code() != 200) {
                                //set nil
                                PreferenceUseCase.setApiKey(MainActivity.this, "");
                            } else {
                                // A 200 reply with a non-zero status also counts as an invalid key
                                // and clears it.
                                if (response.body().getStatus() != 0) {
                                    //set nil
                                    PreferenceUseCase.setApiKey(MainActivity.this, "");
                                }
                            }

                            //get configs
                            getConfigs();
                        }

                        @Override
                        public void onFailure(Call<UserVerifyResponse> call, Throwable t) {
                            // A transport failure ends the chain here; getConfigs is not called,
                            // so no configuration is applied.
                            hideLoading();
                            showErrorDialog(getString(R.string.dialog_error_app));
                        }
                    });
        } else {
            PreferenceUseCase.setApiKey(this, "");
            //get configs
            getConfigs();
        }
    }

    /**
     * Overload with no follow-up routing after the configuration is applied.
     */
    public void getConfigs() {
        getConfigs(null);
    }

    /**
     * Requests configuration using the current token, invite code and API key. A 200 reply is
     * converted, cached and applied. Any other reply or a transport failure falls back to the
     * cached copy, and only when no copy exists is the retry dialog shown. The intent is passed
     * through so doSetConfigs can route afterwards.
     */
    @Override
    public void getConfigs(final Intent intent) {
        APIUsecase.getConfigs(PreferenceUseCase.getDeviceToken(this),
                PreferenceUseCase.getInviteCode(this),
                PreferenceUseCase.getApiKey(this),
                new Callback<AppConfigResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AppConfigResponse> call, @NonNull Response<AppConfigResponse> response) {
                        if (response.code() != 200) {
                            //check local data
                            AppConfigs appConfigs = PreferenceUseCase.getAppConfigs(getApplicationContext());
                            if (appConfigs != null) {
                                doSetConfigs(intent);
                            } else {
                                // Passing true makes the retry button call getConfigs again rather
                                // than userVerify.
                                showGetConfigError(intent, response.message(), true);
                            }
                        } else {
                            AppConfigs appConfigs = new AppConfigs();
                            // The new configs are saved before doSetConfigs runs, because
                            // doSetConfigs reads them back from preferences instead of taking them
                            // as an argument.
                            appConfigs.setFromServerConfig(getApplicationContext(), response.body());
                            PreferenceUseCase.setAppConfigs(getApplicationContext(), appConfigs);
                            doSetConfigs(intent);
                        }
                        // The loading indicator and splash are hidden on every outcome, after
                        // doSetConfigs has begun building the views.
                        hideLoading();
                        hideSplash();
                    }

                    @Override
                    public void onFailure(@NonNull Call<AppConfigResponse> call, @NonNull Throwable t) {
                        //check local data
                        AppConfigs appConfigs = PreferenceUseCase.getAppConfigs(getApplicationContext());
                        if (appConfigs != null) {
                            doSetConfigs(intent);
                        } else {
                            showGetConfigError(intent, t.getMessage(), true);
                        }
                        hideLoading();
                        hideSplash();
                    }
                });
    }

    /**
     * Always reads configuration from preferences, so a caller must have stored it first.
     * initPages() fills the page tables before the invite and login gates are checked. A failing
     * gate returns early and opens an authentication screen whose result comes back through
     * onActivityResult. Only when both gates pass is the popup fetched and the UI built by
     * setView().
     */
    private void doSetConfigs(Intent intent) {
        if (isNetworkConnected()) {
            // User details load in the background; the steps below do not wait for them.
            getUserAccount();
        }
        // webview利用規約リスト構築
        initPages();
        //invite retry
        if (!isApproval(PreferenceUseCase.getAppConfigs(this).getInvite())) {
            //try to edit invite number
            Toast.makeText(getApplicationContext(), "受け取った招待コードを入力してください", Toast.LENGTH_SHORT).show();
            // The invite gate is checked first, so a user who lacks both invite approval and login
            // sees the invite screen first; its action bar is hidden.
            showAuthentication(PAGE_ID_INVITE, false);
            return;
        }
        //auth retry
        if (!isApproval(PreferenceUseCase.getAppConfigs(this).getAuthRequired())) {
            //try to edit user
            Toast.makeText(getApplicationContext(), "ログインしていただくか、新規に登録をお願いします", Toast.LENGTH_SHORT).show();
            // The login screen keeps its action bar. Both gates use REQUEST_CODE_AUTHENTICATION,
            // so cancelling either one finishes this activity.
            showAuthentication(PAGE_ID_LOGIN, true);
            return;
        }

        if (isNetworkConnected()) {
            //need popup process
            getPopup();
        }

        //set current configs
        setView(PreferenceUseCase.getAppConfigs(this));

        //routing
        if (intent == null) {
            // A null intent is the normal case on start-up and after an authentication result,
            // since getConfigs() passes null.
            return;
        }

        String afterPageType = intent.getStringExtra(INTENT_KEY_AFTER_PAGE_TYPE);
        if (afterPageType == null) {
            return;
        }

        // Switching on a null String would throw NullPointerException, hence the check above.
        // Unknown types match no case and do nothing.
        switch (afterPageType) {
            case AFTER_PAGE_TYPE_CHANGE_FRAGMENT:
                //change bottom item
                changeFragment(intent.getStringExtra(INTENT_KEY_AFTER_PAGE_ID), intent.getStringExtra(INTENT_KEY_AFTER_PAGE_TITLE), intent.getBooleanExtra(INTENT_KEY_AFTER_PAGE_BACKSTACK, false));
                break;
            case AFTER_PAGE_TYPE_START_ACTIVITY:
                // Requests to open the top page are skipped, because setView has just shown it.
                if (!TOP_PAGE_ID.equals(intent.getStringExtra(INTENT_KEY_AFTER_PAGE_ID))) {
                    startActivityByPageIdAndDetail(intent.getStringExtra(INTENT_KEY_AFTER_PAGE_ID), intent.getStringExtra(INTENT_KEY_AFTER_PAGE_URL));
                }
                break;
            case AFTER_PAGE_TYPE_START_ACTIVITY_FOR_RESULT:
                //request code
                if (!TOP_PAGE_ID.equals(intent.getStringExtra(INTENT_KEY_AFTER_PAGE_ID))) {
                    // A missing request code extra becomes 0.
                    startActivityByPageIdForResult(intent.getStringExtra(INTENT_KEY_AFTER_PAGE_ID), intent.getIntExtra(INTENT_KEY_AFTER_REQUEST_CODE, 0));
                }
                break;
        }

    }

    /**
     * Only a 200 reply with status 0 stores the member ID and hands the member record to
     * LocalUseCase. Any other reply is ignored without a message, while a transport failure hides
     * loading and shows the generic error.
     */
    private void getUserAccount() {
        APIUsecase.userRead(PreferenceUseCase.getDeviceToken(this),
                PreferenceUseCase.getApiKey(this),
                new Callback<UserResponse>() {
                    @Override
                    public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                        if (response.code() == 200) {
                            UserResponse uRes = response.body();
                            if (uRes.getStatus() == 0) {
                                //save user account
                                PreferenceUseCase.setUserID(MainActivity.this, uRes.getMember().getId());
                                LocalUseCase.updateMember(uRes.getMember());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserResponse> call, Throwable t) {
                        //hide loading dialog
                        hideLoading();
                        showErrorDialog(getString(R.string.dialog_error_app));
                    }
                });
    }

    /**
     * Offers a retry or quitting the app. With isRetryConfig true, retry repeats getConfigs with
     * the same intent; with false, it restarts from userVerify(). Cancelling the dialog counts as
     * quitting.
     */
    private void showGetConfigError(final Intent intent, String message, final boolean isRetryConfig) {
        FragmentHandler.InteractionModel interactionModel = new FragmentHandler.InteractionModel();
        interactionModel.setType(FragmentHandler.TYPE_SHOW_DIALOG_NOTIFY_CONFIRM);
        interactionModel.setMessage(message);

        FragmentHandler.InteractionModel.DialogData dialogData = new FragmentHandler.InteractionModel.DialogData();
        dialogData.setPositive("リトライ");
        dialogData.setNegative("アプリを終了する");
        dialogData.setListener(new ManagedDialogFragment.OnDialogInteractionListener() {
            @Override
            public void onPositiveClicked() {
                // The loading indicator is shown again because the failed attempt's callbacks had
                // already hidden it.
                showLoading();
                if (isRetryConfig) {
                    getConfigs(intent);
                } else {
                    userVerify();
                }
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
        interactionModel.setDialogData(dialogData);
        setMessage(interactionModel);
    }

    /**
     * Replaces both static maps each time configuration is applied, so entries from an earlier
     * configuration are dropped; setPages later adds the server pages to the same pageDataMap.
     * Native pages get no URL. Web pages take their URLs from the cached configuration, so cached
     * AppConfigs with support and navigation data are required. Color.parseColor throws
     * IllegalArgumentException if the navigation colour cannot be parsed.
     */
    private void initPages() {
        // Within this class, pageMap is only ever replaced with an empty map.
        Permanence.pageMap = new HashMap<>();
        Permanence.pageDataMap = new HashMap<>();
        //Webview pageList
        String pageName = PAGE_ID_INVITE;
        Pages invite = createPageData(pageName, "NATIVE", "招待コード入力", false);
        //put
        Permanence.pageDataMap.put(pageName, invite);

        //add simple fragment factory, this is not web fragment
        pageName = PAGE_ID_LOGIN;
        //create
        Pages login = createPageData(pageName, "NATIVE", "ログイン", false);
        //put
        Permanence.pageDataMap.put(pageName, login);

        //add simple fragment factory, this is not web fragment
        pageName = PAGE_ID_REGISTER;
        //create
        Pages register = createPageData(pageName, "NATIVE", "新規登録", false);
        //put
        Permanence.pageDataMap.put(pageName, register);

        pageName = PAGE_ID_PASSWORD_REMAINDER;
        Pages passwordRemainder = createPageData(pageName, "NATIVE", "パスワード再設定", false);
        Permanence.pageDataMap.put(pageName, passwordRemainder);

        // Each web page follows the same steps: create the entry, set its source URL from
        // configuration, register it, then build a WebFragment coloured with the navigation colour
        // and titled with the page title.
        pageName = PAGE_ID_ENQUIRE;
        //create
        Pages enquire = createPageData(pageName, "WEB", "お問い合わせ", false);
        //set url
        enquire.setSource(PreferenceUseCase.getAppConfigs(this).getSupport().getSupportUrl());
        //put
        Permanence.pageDataMap.put(pageName, enquire);
        //add web fragment
        WebFragment.newInstance(pageName, false, Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor())).setTitle(enquire.getTitle());

        pageName = PAGE_ID_USER_POLYCY;
        //create
        Pages userPolycy = createPageData(pageName, "WEB", "利用規約", false);
        //set url
        userPolycy.setSource(PreferenceUseCase.getAppConfigs(this).getSupport().getServiceUrl());
        //put
        Permanence.pageDataMap.put(pageName, userPolycy);
        //Web fragment
        WebFragment.newInstance(pageName, false, Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor())).setTitle(userPolycy.getTitle());

        pageName = PAGE_ID_PRIVACY_POLYCY;
        //create
        Pages privacyPolycy = createPageData(pageName, "WEB", "プライバシーポリシー", false);
        //set url
        privacyPolycy.setSource(PreferenceUseCase.getAppConfigs(this).getSupport().getPrivacyUrl());
        //put
        Permanence.pageDataMap.put(pageName, privacyPolycy);
        //Web fragment
        WebFragment.newInstance(pageName, false, Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor())).setTitle(privacyPolycy.getTitle());

        // This entry reuses the previous entry's title but has its own ID and URL.
        pageName = PAGE_ID_ASCREED_PRIVACY_POLYCY;
        //create
        Pages ascreedPrivacyPolycy = createPageData(pageName, "WEB", "プライバシーポリシー", false);
        //set url
        ascreedPrivacyPolycy.setSource(PreferenceUseCase.getAppConfigs(this).getSupport().getAscreedPrivacyUrl());
        //put
        Permanence.pageDataMap.put(pageName, ascreedPrivacyPolycy);
        //Web fragment
        WebFragment.newInstance(pageName, false, Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor())).setTitle(ascreedPrivacyPolycy.getTitle());

        pageName = PAGE_ID_ASCREED_SHOP_PAGE;
        //create
        Pages shopPage = createPageData(pageName, "WEB", "ショップ", false);
        //set url
        shopPage.setSource(PreferenceUseCase.getAppConfigs(this).getShopPage());
        //put
        Permanence.pageDataMap.put(pageName, shopPage);
        //Web fragment
        WebFragment.newInstance(pageName, false, Color.parseColor(PreferenceUseCase.getAppConfigs(this).getNavigation().getColor())).setTitle(shopPage.getTitle());
    }

    // ** View設定 ** //
    private void setView(AppConfigs appConfigs) {
        // Skipped when the activity is finishing, since a network callback can still arrive after
        // finish().
        if (isFinishing()) {
            return;
        }

        //set configs
        // ** TOPページIDを設定する ** //
        if (appConfigs.getTabBar() != null && appConfigs.getTabBar().getItems() != null) {
            // The top page is the first tab item, else the first menu entry, else PAGE_ID_INIT. An
            // empty item or menu list would make get(0) throw.
            TOP_PAGE_ID = appConfigs.getTabBar().getItems().get(0).getId();
        } else if (appConfigs.getMenu() != null) {
            TOP_PAGE_ID = appConfigs.getMenu().get(0).getId();
        } else {
            TOP_PAGE_ID = PAGE_ID_INIT;
        }

        // ** 各表示系 ** //
        // データSet 閲覧ブラウザ選択用
        setPages(appConfigs.getPagesObject());

        // ** title toolbarに設定する ** //
        String title = Permanence.pageDataMap.get(TOP_PAGE_ID).getTitle();
        // ** tab bar Set ** //
        if (appConfigs.getTabBar() != null && appConfigs.getTabBar().getItems() != null) {
            // The fragment for each tab ID is requested through getFragment before the bottom
            // navigation is built.
            addTabMenuPages(appConfigs.getTabBar().getItems());
        }
        //navigationdata
        setToolBar(appConfigs.getMenu(), false);
        setBottomNavigation(appConfigs.getTabBar());
        //change fragment
        hideFragments();
        // Opens the top page with the title read from pageDataMap above. That lookup needs an
        // entry for TOP_PAGE_ID, from initPages or setPages; without one, getTitle() throws.
        changeFragment(TOP_PAGE_ID, title, false);

        // 起動URIがあればそのページを開く
        Uri uri = getIntent().getData();
        // A launch URI takes precedence; push actions in the intent extras are handled only when
        // the activity was started without data.
        if (uri != null) {
            // Deep links use the scheme "st.noren.lite", and the host names the page, uppercased,
            // so "login" becomes "LOGIN". LOGIN is opened only when no API key is stored, and its
            // result under REQUEST_CODE_LOGIN is routed back through getConfigs(data).
            if (uri.getScheme().equals("st.noren.lite") && uri.getHost() != null) {
                String pageId = uri.getHost().toUpperCase();
                if (pageId.equals(PAGE_ID_LOGIN)) {
                    //apikeyがあるか確認
                    if (PreferenceUseCase.getApiKey(this).isEmpty()) {
                        //start activity event
                        startActivityByPageIdForResult(pageId, REQUEST_CODE_LOGIN);
                    }
                } else {
                    //start activity
                    startActivityByPageId(pageId);
                }
            }
        } else {
            // push通知アクション
            String pushActions = getIntent().getStringExtra("action");
            // The action extra is a semicolon-separated list handed to pushAction; its boolean
            // result is not used here.
            if (pushActions != null && !pushActions.isEmpty()) {
                pushAction(pushActions);
            }
        }
    }

    /**
     * Each semicolon-separated action is parsed by AppUtils.getArgument into a map. Only the first
     * key its iterator yields is used as the event name, with that key's values as arguments, and
     * value[0] is looked up as a page ID. A registered page whose login flag fails isAuth is
     * skipped, while unknown page IDs pass through. For example, with two actions of which only
     * the second passes, the result is true.
     */
    private boolean pushAction(String actionList) {
        //sequencial
        String[] actions = actionList.split(";");
        boolean auth = false;

        for (String action : actions) {
            Map<String, String[]> events = AppUtils.getArgument(action);
            if (events != null && events.keySet().iterator().hasNext()) {
                String key = events.keySet().iterator().next();

                if (key != null && !key.equals("")) {
                    boolean isTabEvent = key.equals("tab");
                    //startActivity
                    final String[] value = events.get(key);

                    // The value array must hold at least one element; an empty array throws here.
                    Pages page = Permanence.pageDataMap.get(value[0]);
                    if (page != null) {
                        if (!isAuth(page.isLogin())) {
                            continue;
                        }
                    }
                    // auth records that at least one action was dispatched, not that the user is
                    // authenticated.
                    auth = true;

                    // isTabEvent tells callFunction that the key was exactly "tab".
                    callFunction(key, value, isTabEvent);
                }
            }
        }

        return auth;
    }

    /**
     * Server pages are put after the initPages entries, so they overwrite entries with the same
     * ID. A page registered as PAGE_ID_TOP is also put under PAGE_ID_INIT, so the fallback top
     * page ID resolves to the same object.
     */
    private void setPages(List<Pages> pages) {
        for (Pages page : pages) {
            Permanence.pageDataMap.put(page.getId(), page);
        }
        if (Permanence.pageDataMap.get(PAGE_ID_TOP) != null) {
            Permanence.pageDataMap.put(PAGE_ID_INIT, Permanence.pageDataMap.get(PAGE_ID_TOP));
        }
    }

    /**
     * The loginRequired argument is stored as the page's login flag. The source starts empty, and both
     * external flags start at 0.
     */
    private Pages createPageData(String pageId, String view, String title, boolean loginRequired) {
        Pages data = new Pages();
        data.setId(pageId);
        data.setView(view);
        data.setTitle(title);
        data.setSource("");
        data.setLogin(loginRequired);
        data.setExternalLink(0);
        data.setExternalBrowser(0);
        return data;
    }

    /**
     * Only calls getFragment for each tab ID; the returned fragments are not kept here.
     */
    private void addTabMenuPages(List<TabBar.MenuItem> tabBarItems) {
        for (TabBar.MenuItem item : tabBarItems) {
            getFragment(item.getId());
        }
    }

    /**
     * An OK result for REQUEST_CODE_AUTHENTICATION reloads configuration without routing, so
     * doSetConfigs checks the invite and login gates again; any other result, including back,
     * finishes the activity. An OK login result reloads with the returned intent, so its
     * after-page extras route the user, and a cancelled login changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_AUTHENTICATION:
                //そもそもcodeで返ってくるので”OK”の判断
                if (resultCode == RESULT_OK) {
                    getConfigs();
                } else {
                    finish();
                }
                break;
            // LOGIN, opened by the deep link in setView(), the drawer, a tab or the login prompt.
            case REQUEST_CODE_LOGIN:
                if (resultCode == RESULT_OK) {
                    //webview request
                    getConfigs(data);
                }
                break;
        }
    }

    /**
     * startAuthentication is inherited; the flag decides whether the opened screen shows its
     * action bar.
     */
    private void showAuthentication(String id, boolean actionBarVisible) {
        startAuthentication(id, REQUEST_CODE_AUTHENTICATION, actionBarVisible);
    }

    /**
     * The key is cleared before getConfigs, so the configuration request is sent without it and
     * doSetConfigs applies the logged-out configuration, including the login gate.
     */
    public void deleteApiKey() {
        PreferenceUseCase.setApiKey(this, "");
        //get configs
        getConfigs();
    }

    // 端末の戻るボタンを制する library　fragmentをチェックする
    @Override
    public void onBackPressed() {
        //cancel occured event
        APIUsecase.cancelRequest();

        // Pending API requests are cancelled first. After that: an open drawer is only closed;
        // otherwise a back stack entry is popped; otherwise the selected tab's page history steps
        // back; otherwise a WEB page's WebView goes back in its own history. Only when none of
        // these applies does the activity finish with RESULT_CANCELED.
        if (drawerLayout != null
                && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // メニューを閉じるだけ
            drawerLayout.closeDrawers();
        } else {
            // drawer menuがないメニューの場合
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The flag must be set before popBackStack, so the listener added in
                // setFragmentChanged updates the title when the pop is applied.
                onBackFlg = true;

                getSupportFragmentManager().popBackStack();
            } else {
                //backHerarchy
                List<String> beforePageIDs = bottomNavi.getPageIDs(bottomNavi.getSelectedPosition());
                // A null list means the selected tab keeps no history, so the top page's WebView
                // is checked instead.
                if (beforePageIDs != null) {
                    // With more than one page ID on the tab, one is removed through removePageID,
                    // and the tab's current page ID is shown again with an empty title.
                    if (beforePageIDs.size() > 1) {
                        bottomNavi.removePageID(bottomNavi.getSelectedPosition());
                        changeFragment(bottomNavi.getPageID(bottomNavi.getSelectedPosition()), "", false);
                        return;
                    } else {
                        //WebView -> any page of before page
                        if (Permanence.pageDataMap != null) {
                            String beforePageID = bottomNavi.getPageID(bottomNavi.getSelectedPosition());
                            Pages beforePageData = Permanence.pageDataMap.get(beforePageID);
                            if (beforePageData != null) {
                                // Only WEB pages are cast to WebFragment, so the view check guards
                                // the cast.
                                if (beforePageData.getView().equals("WEB")) {
                                    WebFragment webFragment = (WebFragment) getFragment(beforePageID);
                                    WebView webView = webFragment.getWebView();
                                    if (webView != null) {
                                        if (webView.canGoBack()) {
                                            webView.goBack();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (Permanence.pageDataMap != null) {
                        Pages beforePageData = Permanence.pageDataMap.get(TOP_PAGE_ID);
                        if (beforePageData != null) {
                            if (beforePageData.getView().equals("WEB")) {
                                WebFragment webFragment = (WebFragment) getFragment(TOP_PAGE_ID);
                                WebView webView = webFragment.getWebView();
                                if (webView != null && webView.canGoBack()) {
                                    webView.goBack();
                                    return;
                                }
                            }
                        }
                    }
                }
                // Reached when nothing above consumed the press, including a WEB page whose
                // history has no earlier entry.
                this.setResult(RESULT_CANCELED);
                finish();
            }
        }
    }


    /**
     * Entry point of the version check: checkCarreto's lookup runs first, and checkAndroidQuery's
     * lookup only runs as its fallback.
     */
    private void updateApps(String oldVersion, final VersionCheckCallback callback) {
        //check
        checkCarreto(oldVersion, callback);
    }

    /**
     * A non-200 reply or a transport failure falls back to the second lookup. A 200 reply decides
     * on its own, and the second service is not consulted.
     */
    private void checkCarreto(String oldVersion, final VersionCheckCallback callback) {
        APIUsecase.getStoreInfoFromCarreto(getPackageName(), new Callback<StoreInfoResponse>() {
            @Override
            public void onResponse(Call<StoreInfoResponse> call, Response<StoreInfoResponse> response) {
                if (response.code() != 200) {
                    //try other service
                    checkAndroidQuery(oldVersion, callback);
                } else {
                    StoreInfoResponse storeInfo = response.body();
                    String newVersion = storeInfo.getVersion();

                    if (newVersion != null) {
                        // Versions are compared part by part as numbers, so "1.10" against "1.9"
                        // asks for an update. A missing store version counts as no update.
                        if (compareVersions(newVersion, oldVersion) > 0) {
                            //need update
                            callback.isNecessary(newVersion);
                        } else {
                            callback.isUnnecessary();
                        }
                    } else {
                        callback.isUnnecessary();
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreInfoResponse> call, Throwable t) {
                //try other service
                checkAndroidQuery(oldVersion, callback);
            }
        });
    }

    /**
     * The last lookup. A non-200 reply or a failure here ends in callback.onFailure, which
     * onCreate treats the same as no update.
     */
    private void checkAndroidQuery(String oldVersion, final VersionCheckCallback callback) {
        APIUsecase.getStoreInfoFromAndroidQuery(getPackageName(), new Callback<StoreInfoResponse>() {
            @Override
            public void onResponse(Call<StoreInfoResponse> call, Response<StoreInfoResponse> response) {
                if (response.code() != 200) {
                    callback.onFailure();
                } else {
                    StoreInfoResponse storeInfo = response.body();
                    String newVersion = storeInfo.getVersion();

                    if (newVersion != null) {
                        // Only a strictly newer store version triggers isNecessary. Equal versions
                        // such as "2.0" and "2.0.0" compare as 0 and lead to isUnnecessary.
                        if (compareVersions(newVersion, oldVersion) > 0) {
                            //need update
                            callback.isNecessary(newVersion);
                        } else {
                            callback.isUnnecessary();
                        }
                    } else {
                        callback.isUnnecessary();
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreInfoResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /** Compares dotted versions part by part by their leading digits; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        // Splits on a literal dot. The loop runs to the longer length, so extra parts are compared
        // against 0; for example, "1.2.1" against "1.2" gives 1=1, 2=2, then 1>0, a positive
        // result.
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // The first part that differs decides the sign of the result; later parts are not
            // looked at.
            int c = Long.compare(versionPart(as, i), versionPart(bs, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // replaceFirst drops everything from the first non-digit on, so "3-beta" yields 3. A part
        // that starts with a letter, such as "rc1", yields an empty string, and an index past the
        // end also gives an empty string.
        String digits = i < parts.length ? parts[i].replaceFirst("\\D.*", "") : "";
        // Empty strings count as 0. Only digits reach parseLong, so it can only fail on a number
        // too large for a long.
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * Exactly one method is called per version check: isNecessary with the newer store version;
     * isUnnecessary when the store version is not newer or is absent; onFailure when both lookups
     * fail.
     */
    interface VersionCheckCallback {
        void isNecessary(String newVersion);

        void isUnnecessary();

        void onFailure();
    }
}
