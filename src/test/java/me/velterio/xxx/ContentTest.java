/*
 * Exercises the content pages reached from the launcher activity: the top grid and list with
 * paging and clips, topics with their unread badge and details, the clip list, list adapters on
 * empty and recycled rows, and the WebView pages with their links, errors and script bridge. Pages
 * are found by page id in Permanence.pageMap, lists by their recycle_view, and the server's state
 * through ShopServer.data or a plain HTTP read with the stored api key. Waits go through await,
 * which fails the test after 5 s, and data changed on the static server is put back in finally
 * blocks.
 */
package me.velterio.xxx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.velterio.xxx.activity.SubActivity;
import me.velterio.xxx.activity.adapter.ClipListAdapter;
import me.velterio.xxx.activity.adapter.TopGridAdapter;
import me.velterio.xxx.activity.adapter.TopListAdapter;
import me.velterio.xxx.activity.adapter.TopicListAdapter;
import me.velterio.xxx.activity.fragment.TopicDetailFragment;
import me.velterio.xxx.activity.fragment.WebFragment;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.activity.view.BottomNavigation;
import me.velterio.xxx.domain.models.Response.ClipResponse;
import me.velterio.xxx.domain.models.Response.TopResponse;
import me.velterio.xxx.domain.models.display.Topic;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;
import stubs.server.ShopServer;

import static me.velterio.xxx.AppHost.bind;
import static me.velterio.xxx.AppHost.dialog;
import static me.velterio.xxx.AppHost.drawer;
import static me.velterio.xxx.AppHost.idle;
import static me.velterio.xxx.AppHost.launch;
import static me.velterio.xxx.AppHost.next;
import static me.velterio.xxx.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ContentTest {
    /**
     * The base the menu and terms pages load from; WebView URLs are compared against it.
     */
    static final String SHOP = "http://shop.example/";

    @Test
    public void topPageGridPagingListAndClip() throws Exception {
        Activity main = launch(null);
        RecyclerView grid = list("TOP");
        // template 28: a two-column grid, where page 2 follows at once
        await(() -> grid.getAdapter().getItemCount() == 6);
        // The adapter type and the two spans are checked too, so the later switch to a list layout
        // can be seen.
        assertTrue(grid.getAdapter() instanceof TopGridAdapter && ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() == 2);
        // the shop turns to a list; a clip logged out asks for login, which reloads the configuration
        ObjectNode top = (ObjectNode) ShopServer.data.get("config").get("pagesObject").get(0);
        top.put("template_id", 16);
        try {
            // A clip tapped while logged out brings up the login question, which login(main, true)
            // answers before logging in.
            row(grid, 1).findViewById(R.id.clip).performClick();
            login(main, true);
            await(() -> list("TOP") != null && list("TOP").getAdapter() instanceof TopListAdapter
                    && list("TOP").getAdapter().getItemCount() > 0);
        } finally {
            // Put back even on failure, since ShopServer.data is static.
            top.put("template_id", 28);
        }
        RecyclerView rows = list("TOP");
        idle(300);
        // a row is taller than the screen: page 2 waits for the scroll to the end
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.scrollToPosition(3);
        await(() -> rows.getAdapter().getItemCount() == 6);
        rows.scrollToPosition(0);
        idle(200);
        // clip_button clips row 0, shown by the red icon and by the server's clip list;
        // clip_button_under on the same row undoes both.
        row(rows, 0).findViewById(R.id.clip_button).performClick();
        await(() -> red(row(rows, 0), R.id.clip_image));
        assertTrue(clips(main).contains("冬のおすすめ"));
        row(rows, 0).findViewById(R.id.clip_button_under).performClick();
        await(() -> !red(row(rows, 0), R.id.clip_image));
        assertFalse(clips(main).contains("冬のおすすめ"));
    }

    @Test
    public void topicsUnreadBadgeListAndDetail() throws Exception {
        // topics seen up to 2026-12-05: those of 12-10 and 12-15 are new
        PreferenceUseCase.setTopicViewTime(RuntimeEnvironment.getApplication(), 1796500000L);
        Activity main = launch(null);
        View toolbar = main.findViewById(R.id.toolbar);
        // texts puts each text on its own line, so this means the home title followed directly by
        // a badge of 2.
        await(() -> texts(toolbar).contains("ホーム\n2\n"));
        TextView badge = toolbar.findViewById(R.id.txt_badge_notice);
        ((View) badge.getParent()).performClick();
        assertFalse(badge.isShown());
        assertTrue(PreferenceUseCase.getTopicViewTime(main) > 1797325200L);
        Activity sub = next(main);
        RecyclerView topics = sub.findViewById(R.id.recycle_view);
        // (?s) lets .* cross the line breaks, so the two titles only need to appear in this order.
        assertTrue(texts(topics).matches("(?s).*年末年始.*スタンプ2倍.*"));
        // Row 3's body opens TOPIC_DETAIL, whose view and the toolbar then show that topic's title
        // and text.
        row(topics, 3).findViewById(R.id.topic_body).performClick();
        idle(300);
        assertTrue(texts(Permanence.pageMap.get("TOPIC_DETAIL").getView())
                .contains("アプリ会員限定クーポン\nカット500円引きクーポン"));
        // the detail covers the list it is shown over
        assertNotNull(Permanence.pageMap.get("TOPIC_DETAIL").getView().getBackground());
        assertTrue(texts(sub.findViewById(R.id.toolbar)).contains("アプリ会員限定クーポン"));
        // another topic's detail over it, and back: the first one's rebuilt view keeps its topic
        Fragment first = Permanence.pageMap.get("TOPIC_DETAIL");
        FragmentManager pages = ((FragmentActivity) sub).getSupportFragmentManager();
        pages.beginTransaction().replace(R.id.fragment_container, TopicDetailFragment.newInstance(LocalUseCase.getTopics().get(0)))
                .addToBackStack(null).commit();
        idle(300);
        pages.popBackStack();
        idle(300);
        assertTrue(texts(first.getView()).contains("アプリ会員限定クーポン\nカット500円引きクーポン"));
    }

    /** A topic whose action names only the page opens that page. */
    @Test
    public void topicGotoWithThePageAlone() throws Exception {
        AppHost.serve();
        // The third topic's click action is cut to one argument; the finally restores the
        // two-argument form.
        ObjectNode topic = (ObjectNode) ShopServer.data.get("topics").get(2);
        topic.put("click", "goto('MENU')");
        try {
            Activity main = launch(null);
            // Tab 1 holds the topic list.
            tab(main, 1);
            await(() -> list("TOPIC") != null && texts(list("TOPIC")).contains("冬季限定トリートメント"));
            row(list("TOPIC"), 2).findViewById(R.id.topic_body).performClick();
            idle(300);
            assertEquals("メニュー", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        } finally {
            topic.put("click", "goto('MENU','')");
        }
    }

    @Test
    public void clipsList() throws Exception {
        Activity main = launch(null);
        drawer(main, "ログイン");
        // With false, no login question is expected: the drawer's login entry starts the login
        // page itself.
        login(main, false);
        await(() -> list("TOP") != null && list("TOP").getAdapter().getItemCount() == 6);
        // Clipping row 1 shows up in the server's clip list.
        row(list("TOP"), 1).findViewById(R.id.clip).performClick();
        await(() -> clips(main).contains("500円引き"));
        tab(main, 3);
        await(() -> list("CLIP") != null && texts(list("CLIP")).contains("500円引き\n"));
        // Tab 3 is the clip list, where a clipped item shows the red icon; tapping it removes the
        // clip on the server and in the icon.
        assertTrue(red(row(list("CLIP"), 0), R.id.clip));
        row(list("CLIP"), 0).findViewById(R.id.clip).performClick();
        await(() -> !clips(main).contains("500円引き"));
        await(() -> !red(row(list("CLIP"), 0), R.id.clip));
        // the page is left before the answer comes: the clip is made all the same
        row(list("CLIP"), 0).findViewById(R.id.clip).performClick();
        AppHost.leave("CLIP");
        await(() -> clips(main).contains("500円引き"));
        idle(300);
    }

    /** Rows for no items, and rows recycled from another item, in the top, topic and clip lists. */
    @Test
    public void listRowsForNoItemsAndForRecycledRows() throws Exception {
        Activity main = launch(null);
        ObjectMapper json = new ObjectMapper();
        // a page with no posts shows no rows, in the grid on screen as in a list
        RecyclerView grid = list("TOP");
        ((TopGridAdapter) grid.getAdapter()).setData(new ArrayList<>());
        idle(200);
        assertEquals(0, grid.getChildCount());
        // Built outside any list; AppHost.bind creates and binds its rows by hand.
        TopListAdapter top = new TopListAdapter(main, true, null);
        top.setData(new ArrayList<>());
        assertEquals(0, top.getItemCount());
        // a topic added to an empty list replaces its no-data row
        TopicListAdapter topics = new TopicListAdapter(main, null);
        topics.setData(new ArrayList<>());
        Topic topic = new Topic();
        topics.add(topic);
        // One item, and item 0 is the topic itself, so the no-data row is not counted alongside
        // it.
        assertEquals(1, topics.getItemCount());
        assertSame(topic, topics.getItem(0));
        // a row recycled for an item without staff shows none
        ObjectNode noStaff = ShopServer.data.get("topItems").get(1).deepCopy();
        noStaff.remove("staff");
        top.setData(new ArrayList<>(List.of(json.treeToValue(ShopServer.data.get("topItems").get(0), TopResponse.TopItem.class),
                json.treeToValue(noStaff, TopResponse.TopItem.class))));
        // A row made for item 0, which has staff, is bound again to item 1, which has none, as a
        // recycled row would be; both staff texts must end up empty.
        TopListAdapter.ViewHolder topRow = bind(top, bind(top, null, 0), 1);
        assertEquals("", topRow.staffPosition.getText().toString() + topRow.staffName.getText());
        // a clip row recycled while its photo loads, for a clip without photo, keeps the placeholder
        ObjectNode noPhoto = ShopServer.data.get("topItems").get(1).deepCopy();
        noPhoto.remove("photo1");
        ClipListAdapter clips = new ClipListAdapter(main, null);
        clips.setData(new ArrayList<>(List.of(json.treeToValue(ShopServer.data.get("topItems").get(2), ClipResponse.Clip.class),
                json.treeToValue(noPhoto, ClipResponse.Clip.class))));
        // Measured at an exact width of 701 px and laid out before binding, so the row has a real
        // size when its photo is loaded.
        RecyclerView.ViewHolder clipRow = clips.createViewHolder(new FrameLayout(main), clips.getItemViewType(0));
        clipRow.itemView.measure(View.MeasureSpec.makeMeasureSpec(701, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        clipRow.itemView.layout(0, 0, 701, clipRow.itemView.getMeasuredHeight());
        // Bound to clip 0, which has a photo, then at once to clip 1 without photo1; 1.5 s later
        // the image still has to be the no_image_photo placeholder.
        bind(clips, bind(clips, clipRow, 0), 1);
        idle(1500);
        assertEquals(R.drawable.no_image_photo, shadowOf(((ImageView) clipRow.itemView.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void webPagesAndBackNavigation() throws Exception {
        Activity main = launch(null);
        tab(main, 4);
        idle(300);
        // The MENU fragment's WebView, shown at SHOP plus menu.
        WebView menu = ((WebFragment) Permanence.pageMap.get("MENU")).getWebView();
        assertTrue(menu.isShown() && menu.getUrl().equals(SHOP + "menu"));
        follow(menu, SHOP + "menu/cut");
        // With history in the WebView, back steps back within it and main stays open.
        main.onBackPressed();
        assertTrue(page(menu).equals(SHOP + "menu") && !main.isFinishing());
        drawer(main, "利用規約");
        Activity sub = next(main);
        WebView terms = ((WebFragment) Permanence.pageMap.get("USER_POLYCY")).getWebView();
        assertTrue(texts(sub.findViewById(R.id.toolbar)).contains("利用規約") && terms.getUrl().equals(SHOP + "terms"));
        follow(terms, SHOP + "terms/2");
        // Up steps back through the WebView history first and finishes the sub-activity only when
        // no earlier page is left.
        shadowOf(sub).clickMenuItem(android.R.id.home);
        assertTrue(page(terms).equals(SHOP + "terms") && !sub.isFinishing());
        shadowOf(sub).clickMenuItem(android.R.id.home);
        assertTrue(sub.isFinishing());
    }

    /** Links to other sites, files and phone numbers leave the WebView for other apps. */
    @Test
    public void webLinksLeavingTheApp() throws Exception {
        Activity main = launch(null);
        tab(main, 4);
        idle(300);
        WebView menu = ((WebFragment) Permanence.pageMap.get("MENU")).getWebView();
        // Sets the WebView's hit test result to an anchor, as a tap on a link gives.
        shadowOf(menu).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        // Another site, a PDF on the shop and a phone number each leave as ACTION_VIEW with that
        // URI; action and data are joined into one string for the comparison.
        for (String link : new String[] {"http://other.example/a", SHOP + "a.pdf", "tel:0312345678"}) {
            follow(menu, link);
            Intent out = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW + link, out.getAction() + out.getDataString());
        }
        // an app link opens as a browser would open it
        follow(menu, "intent://scan/#Intent;scheme=zxing;package=com.example.reader;end");
        Intent app = shadowOf(main).getNextStartedActivity();
        assertTrue("zxing://scan/".equals(app.getDataString()) && app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(SHOP + "menu", menu.getUrl());
    }

    /** A failed image keeps the page, a bad certificate stops it; only the shop's own pages call the app. */
    @Test
    public void webPageErrorsAndCallsIntoTheApp() throws Exception {
        Activity main = launch(null);
        tab(main, 4);
        idle(300);
        WebView menu = ((WebFragment) Permanence.pageMap.get("MENU")).getWebView();
        WebViewClient client = shadowOf(menu).getWebViewClient();
        client.onPageStarted(menu, SHOP + "menu", null);
        // The proxy's getUrl gives an image URL and every other call gets false, so isForMainFrame
        // reads as false and the error concerns an image, not the page.
        client.onReceivedError(menu, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(SHOP + "img/logo.png") : false), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_FILE_NOT_FOUND;
            }

            public CharSequence getDescription() {
                return "not found";
            }
        });
        client.onPageFinished(menu, SHOP + "menu");
        assertTrue(menu.isShown());
        boolean[] cancelled = {false};
        // cancel only records that it was called; the client has to cancel on a certificate error,
        // and mixed content must be never allowed.
        client.onReceivedSslError(menu, new SslErrorHandler() {
            public void cancel() {
                cancelled[0] = true;
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://shop.example/menu"));
        assertTrue(cancelled[0] && menu.getSettings().getMixedContentMode() == WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        BottomNavigation tabs = main.findViewById(R.id.bottom_navigation);
        // A tab(1) call from the shop's page selects tab 1.
        call(menu, "tab(1)");
        await(() -> tabs.getSelectedPosition() == 1);
        tab(main, 4);
        // After a link to another site, the same kind of call is ignored and tab 4 stays selected.
        follow(menu, "http://other.example/b");
        call(menu, "tab(2)");
        idle(300);
        assertEquals(4, tabs.getSelectedPosition());
    }

    /** The page's script calling the app through its bridge. */
    static void call(WebView web, String function) throws Exception {
        // getJavascriptInterface returns the object added under the name Android; setAccessible
        // lets the reflective call through even if its class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method set = bridge.getClass().getMethod("setFunction", String.class);
        set.setAccessible(true);
        set.invoke(bridge, function);
    }

    static Activity sub(Intent intent) throws Exception {
        // Builds SubActivity straight from the intent and gives it 300 ms to start.
        Activity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle(300);
        return sub;
    }

    static void await(BooleanSupplier condition) throws Exception {
        assertTrue(AppHost.idleUntil(condition, 5000));
    }

    /** A tap on a link in the page, and the WebView's history as its engine keeps it. */
    static void follow(WebView web, String url) {
        String from = web.getUrl();
        // Only when the client does not take over the URL does the engine's history grow: the
        // current page first if the list is empty, then the new URL, so following menu/cut from an
        // empty list gives menu then menu/cut.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            if (web.copyBackForwardList().getSize() == 0) {
                shadowOf(web).pushEntryToHistory(from);
            }
            shadowOf(web).pushEntryToHistory(url);
        }
    }

    static String page(WebView web) {
        // The current entry of the back-forward list, which moves with back steps.
        return web.copyBackForwardList().getCurrentItem().getUrl();
    }

    /**
     * Taps the bottom navigation's entry at position as a user would.
     */
    static void tab(Activity main, int position) {
        ((BottomNavigation) main.findViewById(R.id.bottom_navigation)).getMenu(position).performClick();
    }

    /** Whether the row's clip icon is the red, clipped one. */
    static boolean red(View row, int icon) {
        // Compares the resource id the drawable was created from.
        return shadowOf(((ImageView) row.findViewById(icon)).getDrawable()).getCreatedFromResId() == R.drawable.clip_red;
    }

    static RecyclerView list(String pageId) {
        // Null while the page's fragment has no view, as during a configuration reload, so callers
        // poll until a list appears.
        View page = Permanence.pageMap.get(pageId).getView();
        return page == null ? null : page.findViewById(R.id.recycle_view);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for rows not laid out, so callers scroll to
        // the position first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The member's clips as the server has them. */
    static String clips(Activity activity) {
        try {
            // Uses the api.base set by AppHost.serve and the member's key, and returns the raw
            // body, so callers check it with contains.
            URLConnection c = new URL(System.getProperty("api.base") + "api/v1/clip/read").openConnection();
            c.setRequestProperty("apikey", PreferenceUseCase.getApiKey(activity));
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (IOException e) {
            // Unchecked, so this can be called inside BooleanSupplier lambdas, which cannot throw
            // checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    /** Logs in as ken on the login page (after a yes to the login question if asked). */
    static void login(Activity main, boolean asked) throws Exception {
        if (asked) {
            await(() -> dialog(main) != null && texts(dialog(main)
                    .getDialog().getWindow().getDecorView()).contains("ログインしますか"));
            ((AlertDialog) dialog(main).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
        }
        // The login page was started for a result; it is taken off the shadow and built by hand as
        // SubActivity.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        Activity sub = sub(next.intent);
        ((EditText) sub.findViewById(R.id.login_id)).setText("08098765432");
        ((EditText) sub.findViewById(R.id.password)).setText("ken12345");
        sub.findViewById(R.id.login_btn).performClick();
        await(sub::isFinishing);
        // The current map object is kept so the wait below can see it replaced by a different one.
        Object pages = Permanence.pageMap;
        shadowOf(main).receiveResult(next.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        await(() -> Permanence.pageMap != pages); // the configuration reloads
    }
}
