/*
 * Robolectric tests drive the app as the seeded member hanako and check her stamp cards, visit
 * history and memos, the QR page and push handling against the data that ShopServer serves.
 * hanako() logs her in through APIUsecase and waits until the API key is stored, and
 * historyDetail() builds on it to reach the newest visit's detail page. The small helpers read
 * texts, tap the toolbar's QR item, gather the texts of showing dialogs and act out a
 * pull-to-refresh. Some tests edit ShopServer's shared JSON nodes and put them back in finally
 * blocks, so the change ends with the test.
 */
package me.velterio.xxx;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.velterio.xxx.activity.BaseActivity;
import me.velterio.xxx.activity.adapter.FeeAdapter;
import me.velterio.xxx.activity.adapter.StampAdapter;
import me.velterio.xxx.activity.adapter.VisitHistoryListAdapter;
import me.velterio.xxx.activity.firebase.MyFirebaseMessagingService;
import me.velterio.xxx.activity.fragment.VisitHistoryDetailFragment;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.activity.view.BottomNavigation;
import me.velterio.xxx.domain.models.Response.LoginResponse;
import me.velterio.xxx.domain.models.display.Fee;
import me.velterio.xxx.domain.models.display.History;
import me.velterio.xxx.domain.models.display.stamp.Stamp;
import me.velterio.xxx.domain.models.display.stamp.StampCard;
import me.velterio.xxx.domain.models.display.stamp.StampMark;
import me.velterio.xxx.domain.usecase.APIUsecase;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.server.ShopServer;

import static me.velterio.xxx.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member's stamp cards, visit history and QR code (as seed member hanako), and push. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MemberTest {

    /** Starts the app and logs hanako in with LoginFragment's calls. */
    static Activity hanako() throws Exception {
        // The login below must use this activity, because its preferences hold the device token
        // and receive the stored results.
        Activity main = AppHost.launch(null);
        // onFailure does nothing, so a failed login shows up only as the wait below timing out.
        APIUsecase.login(PreferenceUseCase.getDeviceToken(main), "09012345678", "hanako123", new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Stores the key, the user id and the device id from the answer, which the later
                // API calls and the tests read back.
                PreferenceUseCase.setApiKey(main, response.body().getApiKey());
                PreferenceUseCase.setUserID(main, response.body().getUser().getId());
                PreferenceUseCase.setDeviceId(main, response.body().getDeviceId());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
            }
        });
        // Polls until the callback has stored a non-empty key, and fails the test if that has not
        // happened within the limit.
        assertTrue(AppHost.idleUntil(() -> !PreferenceUseCase.getApiKey(main).isEmpty(), 5000));
        return main;
    }

    private static String text(Activity activity, int id) {
        // Gives null when the id is not in the current layout, so a test can check a missing view
        // without a NullPointerException; a view that is not a TextView throws ClassCastException.
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Taps the toolbar's «QRを開く». */
    private static void tapQr(Activity main) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The QR entry must be the toolbar item with id 0; checking its title first makes a
        // changed menu fail here instead of tapping some other item.
        assertEquals("QRを開く", menu.findItem(0).getTitle());
        menu.performIdentifierAction(0, 0);
    }

    /** The texts of all dialogs on screen. */
    private static String dialogs(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Fragments that are not DialogFragments, and dialogs that are not showing, add nothing.
        // The texts are joined with no separator, so callers test them only with contains.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            out.append(dialog != null && dialog.isShowing() ? AppHost.texts(dialog.getWindow().getDecorView()) : "");
        }
        return out.toString();
    }

    /** Logs hanako in, opens her visit history as the drawer's entry does, and taps the newest visit. */
    private static Activity historyDetail() throws Exception {
        Activity main = hanako();
        ((BaseActivity) main).startActivityByPageId("MEMBER_HISTORY");
        // next(main) gives the activity that the page id started, which hosts the history list and
        // then the detail.
        Activity sub = next(main);
        // The newest visit's header must show its date, staff, menus and total before it can be
        // tapped; the wait covers the list's network load.
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(sub.findViewById(R.id.recycle_view))
                .contains("2026/12/10 ご来店\n鈴木 一郎\nカット/トリートメント\n¥6,600"), 5000));
        // Tapping the header opens the detail, and the memo field shows up only when that page is
        // in place.
        sub.findViewById(R.id.header_body).performClick();
        assertTrue(AppHost.idleUntil(() -> sub.findViewById(R.id.ed_memo) != null, 3000));
        return sub;
    }

    private static void memo(Activity sub, String text) throws Exception {
        TextView memo = sub.findViewById(R.id.ed_memo);
        // The field gets focus before the text is set, as it would when the user types into it.
        memo.requestFocus();
        memo.setText(text);
        sub.findViewById(R.id.txt_save_memo).performClick();
        // Gives the save time to finish before the caller checks the memo or the toast.
        AppHost.idle(200);
    }

    /** Pulls the page down from its top, as a user does to reload it. */
    private static void pull(SwipeRefreshLayout page) throws Exception {
        // Goes down at y 0, moves in steps of 100 to 700 and lifts at 800, far enough for the
        // layout to start refreshing, which the assertion checks.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 100; y < 800; y += 100) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(page.isRefreshing());
        // the layout tells its listener when the spinner's animation ends as the screen draws,
        // which Robolectric's legacy graphics never does: told here instead
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page)).onRefresh();
        // Gives the reload time to run, or to give up while offline, before the caller checks the
        // page.
        AppHost.idle(500);
    }

    private static int color(View view) {
        // The background must be a GradientDrawable, and the default color of its fill
        // ColorStateList is the slot's fill color.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void stampCardsFromServerAreStoredAndShown() throws Exception {
        Activity main = hanako();
        // the open card started 60 days ago, a stamp every 10 days
        LocalDateTime created = LocalDateTime.now().minusDays(60);
        // Index 1 of the first member's stamp cards is the open card that the page shows first.
        ObjectNode card = (ObjectNode) ShopServer.members.get(0).get("stampCards").get(1);
        card.put("created", created.format(ShopServer.DATE));
        ArrayNode marks = card.putArray("marks");
        // Six marks, 10 days apart: on day 0, 10, 20, 30, 40 and 50 after the card was made, so
        // the last one falls 10 days ago.
        for (int i = 0; i < 6; i++) {
            marks.add(created.plusDays(10 * i).format(ShopServer.DATE));
        }
        ((BottomNavigation) main.findViewById(R.id.bottom_navigation)).getMenu(2).performClick();
        // the answer is only stored: Realm's change listener redraws the page
        assertTrue(AppHost.idleUntil(() -> "2冊目".equals(text(main, R.id.txt_card_number)), 5000));
        // Both of the member's cards have been stored locally.
        assertEquals(2, LocalUseCase.getStamps().size());
        // The open card is drawn without the cover that marks a used card.
        assertEquals(View.GONE, main.findViewById(R.id.cover_view).getVisibility());
        RecyclerView grid = main.findViewById(R.id.recycler_view_stamp);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("M/d");
        // Each slot shows its number and its mark's date in M/d form; for a card made on 3/1 the
        // text starts "1\n3/1\n2\n3/11\n".
        assertTrue(AppHost.texts(grid).startsWith("1\n" + created.format(day) + "\n2\n" + created.plusDays(10).format(day) + "\n"));
        // a plain slot stays white while the reached goal's slot is highlighted
        assertEquals(Color.WHITE, color(grid.getChildAt(0)));
        // Child 4 is the fifth slot, where the card's goal lies.
        assertTrue(Color.WHITE != color(grid.getChildAt(4)));
        // The back arrow steps to the older card, which is drawn under the used cover.
        main.findViewById(R.id.linear_back).performClick();
        assertEquals("1冊目", text(main, R.id.txt_card_number));
        assertEquals("使用済み", text(main, R.id.cover_text));
        // a write to the store redraws the newest card under its own number
        Realm.getDefaultInstance().executeTransaction(realm -> { });
        AppHost.idle(100);
        assertEquals("2冊目", text(main, R.id.txt_card_number));
        // a reload while offline keeps the older card shown, and next goes on from it
        main.findViewById(R.id.linear_back).performClick();
        // With no active network reported, the pull cannot reach the server, and the page keeps
        // the card it had.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pull(Permanence.pageMap.get("STAMP").getView().findViewById(R.id.swipe_refresh));
        assertEquals("1冊目", text(main, R.id.txt_card_number));
        // The next arrow steps from the kept card to the newest one.
        main.findViewById(R.id.linear_next).performClick();
        assertEquals("2冊目", text(main, R.id.txt_card_number));
        // a card and goals stored without a status are drawn as well
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(me.velterio.xxx.domain.models.realm.stamp.StampCard.class)
                .findAll().forEach(c -> {
                    c.setStatus(null);
                    c.getStampCardGoals().forEach(g -> g.setStatus(null));
                }));
        AppHost.idle(100);
        assertEquals("2冊目", text(main, R.id.txt_card_number));
    }

    private static Fee fee(String name, String price) {
        Fee fee = new Fee();
        fee.setName(name);
        fee.setPrice(price);
        return fee;
    }

    /** A recycled stamp cell, fee row or visit header shows its own item's label and price only. */
    @Test
    public void recycledRowsShowOnlyTheirOwnItem() throws Exception {
        Activity main = AppHost.launch(null);
        // a cell that showed a reached milestone's label, rebound to a slot not yet stamped
        Stamp stamp = new Stamp();
        // A 10-slot card with 3 marks, and a milestone at 2 whose status is complete.
        stamp.setCompleteCount(10);
        stamp.setStampImage("stamp");
        StampCard card = new StampCard();
        card.setStamp(stamp);
        card.setStampMarks(List.of(new StampMark(), new StampMark(), new StampMark()));
        StampAdapter stamps = new StampAdapter(main);
        stamps.setMidTerm(new int[] {2});
        stamps.setMidTermStatus(new String[] {"complete"});
        stamps.setMidTermUsedDate(new String[] {"なし"});
        stamps.setStampCard(card, "open");
        // Position 1 is the milestone's slot, so its label shows; the same holder bound to
        // position 5, a slot past the three marks, must hide it again.
        RecyclerView.ViewHolder cell = AppHost.bind(stamps, null, 1);
        assertEquals(View.VISIBLE, cell.itemView.findViewById(R.id.txt_complete).getVisibility());
        AppHost.bind(stamps, cell, 5);
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.txt_complete).getVisibility());
        // a fee row that showed a price, rebound to a fee without one
        FeeAdapter fees = new FeeAdapter();
        fees.setData(List.of(fee("カット", "4400"), fee("合計", null)));
        // Row 0's holder, which has shown the 4400 price, is bound again for the total row, whose
        // price is null; the old price must be cleared.
        RecyclerView.ViewHolder row = AppHost.bind(fees, AppHost.bind(fees, null, 0), 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.fee)).getText().toString());
        // the visit header after a refresh, for a visit with no menus
        VisitHistoryListAdapter visits = new VisitHistoryListAdapter(main, null);
        History priced = new History();
        priced.setFees(List.of(fee("カット", "4400")));
        visits.setData(new ArrayList<>(List.of(priced)));
        // The header is first bound for a visit with a fee, then bound again after the data is
        // swapped for a visit with no fees, as a refresh does, and the price must be hidden.
        RecyclerView.ViewHolder header = AppHost.bind(visits, null, 0);
        visits.setData(new ArrayList<>(List.of(new History())));
        AppHost.bind(visits, header, 0);
        assertEquals(View.GONE, header.itemView.findViewById(R.id.price).getVisibility());
    }

    @Test
    public void qrPageAsksForLoginEvenWhenConfiguredWithout() throws Exception {
        // Serves the stub data before the app launches, so the app reads the edited config.
        AppHost.serve();
        ObjectNode qrPage = null;
        // Keeps the last page whose id is QR.
        for (JsonNode page : ShopServer.data.get("config").get("pagesObject")) {
            qrPage = page.get("id").asText().equals("QR") ? (ObjectNode) page : qrPage;
        }
        try {
            qrPage.put("login", false);
            Activity main = AppHost.launch(null);
            tapQr(main);
            AppHost.idle(300);
            // No activity starts, and the login prompt shows instead, because no one is logged in
            // even though the page is set not to need it.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertTrue(dialogs(main).contains(main.getString(R.string.dialog_login_confirm)));
        } finally {
            // Puts the config back so that later tests get the page as served.
            qrPage.put("login", true);
        }
    }

    @Test
    public void visitHistoryListDetailAndMemo() throws Exception {
        Activity sub = historyDetail();
        // The detail lists each menu with its price, then the total and the staff.
        assertTrue(AppHost.texts(sub.findViewById(R.id.history_detail_layout)).contains("トリートメント\n¥2,200\n合計\n¥6,600\n鈴木 一郎"));
        memo(sub, "次回は短めに");
        assertEquals("次回は短めに", text(sub, R.id.txt_old_memo));
        // the detail opened again reads the stored memo back
        sub.onBackPressed();
        AppHost.idle(300);
        sub.findViewById(R.id.header_body).performClick();
        AppHost.idle(300);
        assertEquals("次回は短めに", text(sub, R.id.txt_old_memo));
        // another visit's detail over it, and back: its rebuilt view keeps its own visit
        Fragment detail = Permanence.pageMap.get("VISIT_HISTORY_DETAIL");
        FragmentManager pages = ((FragmentActivity) sub).getSupportFragmentManager();
        // Another visit's detail replaces it on the back stack; popping it rebuilds the first
        // fragment's view, which must still show its own visit's total and staff.
        pages.beginTransaction().replace(R.id.fragment_container, VisitHistoryDetailFragment.newInstance(12, 0))
                .addToBackStack(null).commit();
        AppHost.idle(300);
        pages.popBackStack();
        AppHost.idle(300);
        assertTrue(AppHost.texts(detail.getView()).contains("合計\n¥6,600\n鈴木 一郎"));
    }

    @Test
    public void visitPhotoThatCannotLoadIsNotShared() throws Exception {
        AppHost.serve();
        // the newest visit's first photo is gone from the server
        ArrayNode photos = (ArrayNode) ShopServer.members.get(0).get("histories").get(0).get("images");
        // The first photo's address is taken out and put back with "11-1" changed to "11-gone", so
        // the detail's load of it fails.
        JsonNode gone = photos.remove(0);
        photos.insert(0, gone.asText().replace("11-1", "11-gone"));
        try {
            Activity sub = historyDetail();
            // The permission is granted so that sharing is not held up by a permission request.
            shadowOf(sub.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            View detail = Permanence.pageMap.get("VISIT_HISTORY_DETAIL").getView();
            // the spinner stops when the load has failed
            assertTrue(AppHost.idleUntil(() -> !((SwipeRefreshLayout) detail.findViewById(R.id.swipe_refresh)).isRefreshing(), 5000));
            // The main photo opens a dialog whose share button must start nothing, because there
            // is no loaded image to share.
            detail.findViewById(R.id.cut_main_image).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
            assertNull(shadowOf(sub).getNextStartedActivity());
        } finally {
            // Puts the original address back so that later tests load the photo.
            photos.set(0, gone);
        }
    }

    @Test
    public void visitHistoryRefusedByTheServerStopsItsSpinner() throws Exception {
        Activity main = hanako();
        // the server no longer knows the member's key and answers with an error status
        PreferenceUseCase.setApiKey(main, "expired");
        ((BaseActivity) main).startActivityByPageId("MEMBER_HISTORY");
        Activity sub = next(main);
        // The spinner must stop once the refusal has come back, and not keep turning.
        assertTrue(AppHost.idleUntil(() -> !((SwipeRefreshLayout) sub.findViewById(R.id.swipe_refresh)).isRefreshing(), 3000));
    }

    @Test
    public void memoEmptiedWhileEditingIsDeleted() throws Exception {
        Activity sub = historyDetail();
        // After a first save, a second tap on save with the text unchanged must leave the saved
        // memo in the field.
        memo(sub, "カラー相談");
        sub.findViewById(R.id.txt_save_memo).performClick();
        assertEquals("カラー相談", text(sub, R.id.ed_memo));
        // A memo that is only blanks counts as empty: it is deleted with a toast, its stored
        // content becomes "", and the save button is hidden.
        memo(sub, " ");
        assertEquals("メモを削除しました", ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalUseCase.getHistoryMemoById(11).getContent());
        assertEquals(View.GONE, sub.findViewById(R.id.txt_save_memo).getVisibility());
    }

    @Test
    public void qrPageShowsTheMembersId() throws Exception {
        Activity main = hanako();
        tapQr(main);
        // next(main) is the QR page, started by the toolbar tap.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) next(main).findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The ARGB pixels are fed through ZXing's luminance source and binarizer to decode the
        // code the page drew.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // hanako's user id
        assertEquals("1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());
    }

    @Test
    public void pushShowsANotificationThatRoutesItsAction() throws Exception {
        Activity main = AppHost.launch(null);
        // The message's key is "7", and the notification is looked up under id 7; its action runs
        // goto(QR) and then tab(1).
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", "7",
                Map.of("message", "新着のお知らせがあります", "action", "goto(QR);tab(1)")));
        Notification notification = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("新着のお知らせがあります", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // tapped: the actions run in order, the one for a login page skipped while logged out
        Activity routed = AppHost.launch(shadowOf(notification.contentIntent).getSavedIntent());
        // tab(1) selected the second tab, while goto(QR) was skipped because the QR page needs a
        // login: no activity starts and no login prompt shows.
        assertEquals(1, ((BottomNavigation) routed.findViewById(R.id.bottom_navigation)).getSelectedPosition());
        assertEquals("お知らせ", ((Toolbar) routed.findViewById(R.id.toolbar)).getTitle());
        assertNull(shadowOf(routed).getNextStartedActivity());
        assertFalse(dialogs(routed).contains(routed.getString(R.string.dialog_login_confirm)));
        // a second message with the same collapse key replaces the first one's action too
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("sender", "7",
                Map.of("message", "スタンプ2倍", "action", "tab(2)")));
        // The second message with the same key replaces the notification under id 7, together with
        // its action.
        notification = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("tab(2)", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("action"));
        // a new token replaces the registered device's token
        String deviceId = PreferenceUseCase.getDeviceId(main);
        // The new token is stored once the app has sent it, and the device id must stay the same,
        // so the device already registered is updated and not registered anew.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-new");
        assertTrue(AppHost.idleUntil(() -> "token-new".equals(PreferenceUseCase.getDeviceToken(main)), 5000));
        assertEquals(deviceId, PreferenceUseCase.getDeviceId(main));
    }
}
