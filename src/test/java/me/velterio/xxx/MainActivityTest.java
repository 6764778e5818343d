/*
 * Runs MainActivity under Robolectric against the stub shop server and checks the main user flows.
 * These are: the first start and an offline restart, a popup shown once on resume, navigation
 * through tabs, toolbar actions, the drawer and deep links, a forced update when the store version
 * is newer, and the no-connection notice driven by connectivity broadcasts. Started activities are
 * not run automatically here, so each test takes the intent from the shadow and builds the
 * SubActivity itself. Tests that change ShopServer.data put the original values back in finally
 * blocks, because the other tests read the same data.
 */
package me.velterio.xxx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Instant;

import me.velterio.xxx.activity.MainActivity;
import me.velterio.xxx.activity.SubActivity;
import me.velterio.xxx.activity.fragment.component.LoadingDialogFragment;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;
import stubs.server.ShopServer;

import static me.velterio.xxx.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, popup on resume, navigation, forced update, connectivity notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * The bottom navigation text as AppHost.texts returns it, with each tab label followed by a
     * newline.
     */
    private static final String TABS = "ホーム\nお知らせ\nスタンプ\nクリップ\nメニュー\n";
    private final Context app = RuntimeEnvironment.getApplication();

    /** The loading indicator posted through setMessage. */
    @Test
    public void startLoadsFromTheServerThenFromTheCacheOffline() throws Exception {
        // The assertion below expects this key to be blank after start, so a key left over from an
        // earlier session does not survive startup.
        PreferenceUseCase.setApiKey(app, "stale");
        MainActivity a = AppHost.start(MainActivity.class, null).get();
        // The loading dialog must appear while the start request is running, and later it must be
        // gone.
        assertTrue(AppHost.idleUntil(() -> AppHost.dialog(a) instanceof LoadingDialogFragment, 3000));
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(a.findViewById(R.id.fragment_container)).contains("冬のおすすめヘアスタイル"), 3000));
        assertEquals("", PreferenceUseCase.getApiKey(a));
        // Startup creates a device id when none exists.
        assertFalse(PreferenceUseCase.getDeviceId(a).isEmpty());
        assertEquals("ホーム", a.getSupportActionBar().getTitle());
        assertEquals(TABS, AppHost.texts(a.findViewById(R.id.bottom_navigation)));
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(100);
        StringBuilder menu = new StringBuilder();
        // The expected drawer is built from the stub's first menu group, so the assertion follows
        // the data instead of a copied list of titles.
        ShopServer.data.at("/config/menu/0/items").forEach(item -> menu.append(item.get("title").asText()).append('\n'));
        assertEquals(menu.toString(), AppHost.texts(a.findViewById(R.id.drawer_view)));
        assertFalse(AppHost.dialog(a) instanceof LoadingDialogFragment);

        // With no active network the app is offline. The second launch still shows the tabs, which
        // must therefore come from the configuration stored by the first start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity b = AppHost.launch(null);
        assertEquals(TABS, AppHost.texts(b.findViewById(R.id.bottom_navigation)));
        assertTrue(AppHost.texts(b.findViewById(R.id.notification_bar)).startsWith("インターネットに接続されていません"));
    }

    /** A popup published while away shows on resume, once (the app reports the last login). */
    @Test
    public void popupShowsOnResumeOnceAndReadsMore() throws Exception {
        ActivityController<MainActivity> c = AppHost.start(MainActivity.class, null);
        MainActivity a = c.get();
        // Lets startup finish, then closes whatever dialog it opened, so the popup checked below
        // is the only dialog.
        AppHost.idle(1500);
        if (AppHost.dialog(a) != null) {
            AppHost.dialog(a).dismiss();
        }
        Thread.sleep(1000); // the server keeps last logins in whole seconds: publish a popup after the last one
        ObjectNode popup = (ObjectNode) ShopServer.data.get("popup");
        long date = popup.get("date").asLong();
        try {
            // Dated now, so the popup is newer than the last login the server recorded at start.
            // The original date is put back in finally.
            popup.put("date", Instant.now().getEpochSecond());
            // The popup check runs when the activity resumes.
            c.pause().resume();
            assertTrue(AppHost.idleUntil(() -> AppHost.dialog(a) != null, 3000));
            View dialog = AppHost.dialog(a).getDialog().getWindow().getDecorView();
            assertTrue(AppHost.texts(dialog).contains("冬のキャンペーン\n12月中のご来店でスタンプが2倍になります。\n"));
            TextView more = dialog.findViewById(R.id.read_more);
            // The read-more button's background colour must differ from its text colour, or the
            // label would not be visible.
            assertTrue(((ColorDrawable) more.getBackground()).getColor() != more.getCurrentTextColor());
            // No member is logged in, so reading more first asks for a login.
            more.performClick();
            idle(500);
            assertEquals("ログインが必要です。ログインしますか？", message(a));
            AppHost.dialog(a).dismiss();
            // A second resume with nothing newly published must not show the popup again.
            c.pause().resume();
            idle(1500);
            assertNull(AppHost.dialog(a));
        } finally {
            popup.put("date", date);
        }
    }

    /** SubActivity started as the app starts it. */
    @Test
    public void drawerTabsToolbarItemsBadgesAndDeepLinksNavigate() throws Exception {
        // Both view times are set earlier than the stub topics, so some topics count as unread.
        // The count is expected to be 2 below.
        PreferenceUseCase.setTopicViewTime(app, 1796500000L);
        PreferenceUseCase.setPageViewTime(app, "TOPIC", 1796500000L);
        MainActivity a = (MainActivity) AppHost.launch(null);
        if (AppHost.dialog(a) != null) {
            AppHost.dialog(a).dismiss();
        }
        a.invalidateOptionsMenu(); // the unread count, counted during start, is read when the menu is built
        idle(100);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        View notice = toolbar.getMenu().findItem(R.id.actionbar_item).getActionView();
        TextView unread = notice.findViewById(R.id.txt_badge_notice);
        assertEquals("2", unread.getText().toString());
        ViewGroup tabs = a.findViewById(R.id.bottom_navigation);
        // Tab index 1 is the news tab, and its badge has to be visible before the tab is opened.
        View tabBadge = tabs.getChildAt(1).findViewById(R.id.txt_badge_notice);
        assertEquals(View.VISIBLE, tabBadge.getVisibility());

        tabs.getChildAt(1).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(a.findViewById(R.id.fragment_container)).contains("年末年始の営業について"), 3000));
        assertEquals("お知らせ", a.getSupportActionBar().getTitle());
        // Opening the news tab hides its badge.
        assertEquals(View.GONE, tabBadge.getVisibility());
        assertFalse(AppHost.texts(a.findViewById(R.id.fragment_container)).contains("冬のおすすめヘアスタイル"));

        // The toolbar notice hides its count and starts SubActivity with pageId TOPIC instead of
        // switching tabs.
        notice.performClick();
        assertEquals(View.GONE, unread.getVisibility());
        Intent topics = shadowOf(a).getNextStartedActivity();
        assertEquals("TOPIC", topics.getStringExtra("pageId"));
        // Robolectric only records started activities, so the SubActivity is built from the
        // recorded intent to check that it loads.
        ActivityController<SubActivity> opened = Robolectric.buildActivity(SubActivity.class, topics).setup();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(opened.get().findViewById(R.id.fragment_container)).contains("年末年始の営業について"), 3000));
        opened.pause().stop().destroy();
        // Leaving the tab and coming back must load the news list again.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(a.findViewById(R.id.fragment_container)).contains("年末年始の営業について"), 3000));

        assertEquals("QRを開く", toolbar.getMenu().findItem(0).getTitle());
        // Item id 0 is the QR action. It needs login, so it opens the login prompt, and the
        // positive button starts LOGIN with QR as the page to go to afterwards.
        toolbar.getMenu().performIdentifierAction(0, 0);
        idle(300);
        press(a);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals("LOGIN", login.getStringExtra("pageId"));
        assertEquals("QR", login.getStringExtra("afterPageId"));

        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(100);
        ViewGroup drawer = a.findViewById(R.id.drawer_view);
        // Finds the drawer row showing the terms of use entry by its text. The row's menu view is
        // sent only an ACTION_UP, which is enough to open the page.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (AppHost.texts(drawer.getChildAt(i)).equals("利用規約\n")) {
                drawer.getChildAt(i).findViewById(R.id.menu).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        // The page id is spelled the way the app uses it.
        assertEquals("USER_POLYCY", shadowOf(a).getNextStartedActivity().getStringExtra("pageId"));
        // a page the app has no screen for asks for an update
        a.showPage("GALLERY", "ギャラリー", false);
        // Gives the update prompt time to show before its message is read.
        idle(300);
        assertEquals("新しいバージョンがあります。\nアップデートしてください。", message(a));

        // The deep link resolves to an entry activity that forwards to SubActivity. That intent is
        // then run to check that the news page opens with its title.
        Activity deep = AppHost.launch(link("st.noren.lite://topic"));
        Intent topic = shadowOf(deep).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), topic.getComponent().getClassName());
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, topic).setup().get();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(sub.findViewById(R.id.fragment_container)).contains("年末年始の営業について"), 3000));
        assertEquals("お知らせ", sub.getSupportActionBar().getTitle());

        deep = AppHost.launch(link("st.noren.lite://login"));
        // The login link is started for a result, so it is read from the for-result queue rather
        // than the plain one.
        assertEquals("LOGIN", shadowOf(deep).getNextStartedActivityForResult().intent.getStringExtra("pageId"));
    }

    @Test
    public void newerStoreVersionForcesAnUpdate() throws Exception {
        // Starts the stub server before its store version is changed.
        AppHost.serve();
        ObjectNode store = (ObjectNode) ShopServer.data.get("storeVersion");
        try {
            store.put("version", "3.2.0");
            Activity a = AppHost.launch(null);
            assertEquals("新しいバージョンがあります。\nアップデートしてください。", message(a));
            // When an update is required, no configuration is stored.
            assertNull(PreferenceUseCase.getAppConfigs(a));
            press(a);
            // The positive button opens the app's store page and finishes the activity.
            assertEquals(Uri.parse("market://details?id=me.velterio.xxx"), shadowOf(a).getNextStartedActivity().getData());
            assertTrue(a.isFinishing());
            // the parts compare as numbers: 3.10.0 is newer than 3.9.0
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.9.0";
            // Split on dots, 3.10.0 gives 3, 10, 0 and 3.9.0 gives 3, 9, 0. The first parts tie
            // and 10 > 9, whereas comparing the strings as text would put 3.10.0 first.
            store.put("version", "3.10.0");
            assertEquals("新しいバージョンがあります。\nアップデートしてください。", message(AppHost.launch(null)));
        } finally {
            // Puts back the version the stub normally serves, so the other tests are not forced to
            // update.
            store.put("version", "3.1.0");
        }
    }

    @Test
    public void connectivityBroadcastsShowAndHideTheNotice() throws Exception {
        Activity a = AppHost.launch(null);
        View bar = a.findViewById(R.id.notification_bar);
        assertEquals(View.GONE, bar.getVisibility());
        // A broadcast that carries EXTRA_NO_CONNECTIVITY true shows the bar with its message and a
        // check button.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle(100);
        assertEquals("インターネットに接続されていません\n確認する\n", AppHost.texts(bar));
        // Without that extra, the flag reads as false, so the same action hides the bar again.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** The deep link intent as Android resolves it against the manifest. */
    private Intent link(String uri) {
        // Restricting the intent to this package means only the app's own manifest is searched for
        // a handler.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        // The intent is made explicit with the class that resolves it, because Robolectric needs a
        // named activity to launch.
        return intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    private static String message(Activity a) {
        // Reads the standard message view of whichever dialog is open, so a dialog must be showing
        // when this is called.
        return ((TextView) AppHost.dialog(a).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Activity a) throws InterruptedException {
        ((AlertDialog) AppHost.dialog(a).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's effects, such as a started activity or a dismissal, take place before
        // the caller checks them.
        idle(100);
    }

}
