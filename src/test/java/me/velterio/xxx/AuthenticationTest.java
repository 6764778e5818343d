/*
 * Drives the account flows end to end under Robolectric. Each test launches the launcher activity
 * through AppHost, reaches a page by a drawer entry or a button, fills its fields and taps, then
 * checks the dialogs, toasts, stored preferences and local member, and sometimes ShopServer's own
 * data. Pages opened from another page are picked up with AppHost.next and their results handed
 * back with back, in the order Android uses. ShopServer.data and ShopServer.members are static and
 * shared by every test in the run, so a test that changes them puts them back in a finally block.
 */
package me.velterio.xxx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import me.velterio.xxx.activity.AuthenticationActivity;
import me.velterio.xxx.activity.localdata.Permanence;
import me.velterio.xxx.domain.models.display.Member;
import me.velterio.xxx.domain.usecase.LocalUseCase;
import me.velterio.xxx.domain.usecase.PreferenceUseCase;
import stubs.server.ShopServer;

import static me.velterio.xxx.AppHost.drawer;
import static me.velterio.xxx.AppHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite-code gate, login, register and account edit, each as a user
 * reaches it from the launcher activity, with the shop's server stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuthenticationTest {

    /** Waits for a dialog showing text and returns it, or null. */
    private static AlertDialog dialog(Activity a, String text) throws Exception {
        // Polls for up to 3 s. AppHost.dialog is asked again on each poll because it returns the
        // last showing dialog fragment, which can change between polls. On time-out the result is
        // null, so a caller chaining getButton on it stops there.
        return AppHost.idleUntil(() -> AppHost.dialog(a) != null
                && AppHost.texts(AppHost.dialog(a).getDialog().getWindow().getDecorView()).contains(text), 3000)
                ? (AlertDialog) AppHost.dialog(a).getDialog() : null;
    }

    /** Waits for a dialog showing the string res, and closes it. */
    private static boolean shows(Activity a, int res) throws Exception {
        // Resolves the resource through the activity, so the text is matched in the locale the
        // test runs in.
        return shows(a, a.getString(res));
    }

    /** Waits for a dialog showing text, and closes it. */
    private static boolean shows(Activity a, String text) throws Exception {
        AlertDialog shown = dialog(a, text);
        // Dismissing the match keeps it from being found again by the next wait.
        if (shown != null) {
            shown.dismiss();
        }
        return shown != null;
    }

    /** The local member, or null when none is stored. */
    private static Member member(int id) {
        // A NullPointerException from the look-up is turned into null, so polling loops can call
        // this before any member is stored.
        try {
            return LocalUseCase.getMember(id);
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Hands the result of sub back to from, as Android does when sub finishes. */
    private static void back(Activity from, Activity sub) throws Exception {
        // The sub-activity's own start intent serves as the request, with its result code and
        // data; the idle lets main handle the result and anything it starts from it.
        shadowOf(from).receiveResult(sub.getIntent(), shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        AppHost.idle(1000);
    }

    /**
     * Each performClick runs the click listener at once, in the order the ids are given.
     */
    private static void tap(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteCode() throws Exception {
        // Starts the server before its data is edited; launch calls serve again, which only resets
        // the system properties because the port is already set.
        AppHost.serve();
        ObjectNode invite = (ObjectNode) ShopServer.data.get("config").get("invite");
        invite.put("isInvite", true);
        try {
            Activity main = AppHost.launch(null);
            // While the gate is pending, the bottom navigation shows no labels yet.
            assertEquals("", AppHost.texts(main.findViewById(R.id.bottom_navigation)));
            Activity gate = next(main);
            // Digits 1, 2, 4, 5 give 1245 and delete leaves 124; the cursor then goes after the
            // second character, so the next 3 lands between 2 and 4, giving 1234.
            tap(gate, R.id.txt1, R.id.txt2, R.id.txt4, R.id.txt5, R.id.delete);
            ((EditText) gate.findViewById(R.id.output)).setSelection(2);
            tap(gate, R.id.txt3);
            assertEquals("1234", text(gate, R.id.output));
            // Confirming stores the code in the preferences and finishes the gate.
            tap(gate, R.id.confirm);
            assertEquals("1234", PreferenceUseCase.getInviteCode(gate));
            assertTrue(gate.isFinishing());
            back(main, gate);
            assertTrue(AppHost.idleUntil(() -> AppHost.texts(main.findViewById(R.id.bottom_navigation)).contains("ホーム"), 5000));
            // After the gate, main starts no further activity.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Put back even when the test fails; the data is static and any later test would
            // otherwise start at the gate.
            invite.put("isInvite", false);
        }
    }

    @Test
    public void inviteGateRefusesWrongCodeAndBackClosesApp() throws Exception {
        AppHost.serve();
        ObjectNode invite = (ObjectNode) ShopServer.data.get("config").get("invite");
        invite.put("isInvite", true);
        try {
            Activity main = AppHost.launch(null);
            Activity gate = next(main);
            // Confirming an empty output leaves the gate open.
            tap(gate, R.id.confirm);
            assertFalse(gate.isFinishing());
            // clear empties the whole output, so 91 becomes empty rather than 9.
            tap(gate, R.id.txt9, R.id.txt1, R.id.clear);
            assertEquals("", text(gate, R.id.output));
            // a held digit repeats until the press ends, also when a scroll takes the gesture over
            TextView output = gate.findViewById(R.id.output);
            gate.findViewById(R.id.txt9).performLongClick();
            assertTrue(AppHost.idleUntil(() -> output.getText().toString().startsWith("99"), 3000));
            gate.findViewById(R.id.txt9).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            // The text right after the cancel is the baseline; another 9 within the next 500 ms
            // would mean the repeat had kept going.
            String held = output.getText().toString();
            AppHost.idle(500);
            assertEquals(held, output.getText().toString());
            tap(gate, R.id.clear);
            // A single 9 is not accepted: the gate finishes, and once its result is back main
            // starts the gate again, which the INVITE page id confirms.
            tap(gate, R.id.txt9, R.id.confirm);
            back(main, gate);
            gate = next(main);
            assertEquals("INVITE", gate.getIntent().getStringExtra("pageId"));
            // Pressing back on the gate ends in main finishing too, which closes the app.
            gate.onBackPressed();
            back(main, gate);
            assertTrue(main.isFinishing());
        } finally {
            invite.put("isInvite", false);
        }
    }

    @Test
    public void login() throws Exception {
        Activity main = AppHost.launch(null);
        drawer(main, "ログイン");
        Activity page = next(main);
        type(page, R.id.login_id, "ken@example.jp");
        // A wrong password shows login_missing_body and stores no api key.
        type(page, R.id.password, "wrong");
        tap(page, R.id.login_btn);
        assertTrue(shows(page, R.string.login_missing_body));
        assertEquals("", PreferenceUseCase.getApiKey(page));

        // the server takes the new key back before the account is read: the log-in is undone, not
        // reported to the host
        Field field = ShopServer.class.getDeclaredField("apiKeys");
        field.setAccessible(true);
        Map<?, ?> keys = (Map<?, ?>) field.get(null);
        // The key count before the second attempt lets the loop below tell when the server has
        // issued the new key; the loop gives up after 5 s.
        int before = keys.size();
        type(page, R.id.password, "ken12345");
        tap(page, R.id.login_btn);
        for (long end = System.currentTimeMillis() + 5000; keys.size() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the main looper is not run: the answer waits there, the read is not yet sent
        }
        // Emptying the map withdraws every key, the one just issued included, so the app's
        // following account read goes out with a key the server no longer knows.
        keys.clear();
        assertTrue(shows(page, "ログインしてください"));
        assertEquals("", PreferenceUseCase.getApiKey(page));
        assertFalse(page.isFinishing());

        // With the map free to fill again, this attempt stores a key, user id 2, a device id and
        // the member, and finishes the page with RESULT_OK.
        tap(page, R.id.login_btn);
        assertTrue(AppHost.idleUntil(() -> member(2) != null, 5000));
        assertFalse(PreferenceUseCase.getApiKey(page).isEmpty());
        assertEquals(2, PreferenceUseCase.getUserID(page));
        assertFalse(PreferenceUseCase.getDeviceId(page).isEmpty());
        assertEquals("08098765432", member(2).getTel());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void register() throws Exception {
        // Builds an 11-digit number: nanoTime modulo 100000000 has at most 8 digits and is
        // zero-padded after 070, so 123456 gives 07000123456; a fresh number keeps repeated runs
        // from hitting one the static member list already holds.
        String tel = String.format("070%08d", System.nanoTime() % 100000000L);
        Activity main = AppHost.launch(null);
        drawer(main, "ログイン");
        Activity login = next(main);
        tap(login, R.id.login_register_btn);
        Activity page = next(login);
        type(page, R.id.register_edit_tel, tel);
        type(page, R.id.register_edit_email, tel + "@example.jp");
        type(page, R.id.register_edit_last_name, "試験");
        type(page, R.id.register_edit_password, "pass1234");
        type(page, R.id.register_edit_password_confirm, "pass1234");
        tap(page, R.id.register_btn);
        // Success finishes the register page, shows register_complete as a toast and fills the
        // login page's id with the number.
        assertTrue(AppHost.idleUntil(page::isFinishing, 5000));
        assertEquals(page.getString(R.string.register_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(tel, text(login, R.id.login_id));

        tap(login, R.id.login_btn);
        // The new member's id is not known beforehand, so each poll reads it from the preferences.
        assertTrue(AppHost.idleUntil(() -> member(PreferenceUseCase.getUserID(login)) != null, 5000));
        assertFalse(PreferenceUseCase.getApiKey(login).isEmpty());
        Member m = member(PreferenceUseCase.getUserID(login));
        assertEquals(tel + "@example.jp", m.getEmail());
        assertEquals("試験", m.getLastName());

        // registered without a birthday, the member saves the account, whose page then opens again
        back(main, login);
        // Only the last-name kana changes; the empty birthday has to stay empty through the save
        // and show empty when the page opens again.
        drawer(main, "アカウント");
        Activity edit = next(main);
        type(edit, R.id.register_edit_last_name_kana, "シケン");
        tap(edit, R.id.btn_save);
        assertTrue(AppHost.idleUntil(() -> "".equals(member(m.getId()).getBirthdateTimestamp()), 5000));
        drawer(main, "アカウント");
        assertEquals("", text(next(main), R.id.register_edit_birthday));
    }

    @Test
    public void accountEdit() throws Exception {
        Activity main = AppHost.launch(null);
        drawer(main, "アカウント");
        // Logged out, the account entry first asks to log in; its positive button starts the login
        // page.
        dialog(main, main.getString(R.string.dialog_login_confirm)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = next(main);
        type(login, R.id.login_id, "08098765432");
        type(login, R.id.password, "ken12345");
        tap(login, R.id.login_btn);
        // Waits for both the finished login page and the stored member 2 before the result goes
        // back to main.
        assertTrue(AppHost.idleUntil(() -> login.isFinishing() && member(2) != null, 5000));
        back(main, login);
        Activity page = next(main);

        // Saving with nothing changed shows nothing_change.
        tap(page, R.id.btn_save);
        assertTrue(shows(page, R.string.nothing_change));
        // A suffix from nanoTime modulo 1000 (0 to 999) makes the kana differ from what earlier
        // runs left on the static server, so the checks below see this run's save.
        String kana = "ケン" + System.nanoTime() % 1000;
        type(page, R.id.register_edit_first_name_kana, kana);
        // A one-letter password is refused with input_missing; clearing the field again lets the
        // save go through without a password part.
        type(page, R.id.register_edit_password, "x");
        tap(page, R.id.btn_save);
        assertTrue(shows(page, R.string.input_missing));
        type(page, R.id.register_edit_password, "");
        tap(page, R.id.btn_save);
        assertTrue(AppHost.idleUntil(() -> kana.equals(member(2).getFirstNameKana()), 5000));
        assertEquals(page.getString(R.string.edit_complete), ShadowToast.getTextOfLatestToast());
        // Reads the account straight from ShopServer over HTTP with the stored key, so the check
        // covers the server's copy and not only the local one.
        HttpURLConnection read = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.port + "/app/android/155/api/v1/customer/user/read").openConnection();
        read.setRequestProperty("apikey", PreferenceUseCase.getApiKey(page));
        assertTrue(new String(read.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"firstNameKana\":\"" + kana + "\""));

        // the page is left before the save is answered: the stored member follows all the same
        type(page, R.id.register_edit_first_name_kana, kana + "ン");
        tap(page, R.id.btn_save);
        // leave removes the ACCOUNT fragment with commitNow, so the answer to the save arrives
        // after the page is gone.
        AppHost.leave("ACCOUNT");
        assertTrue(AppHost.idleUntil(() -> (kana + "ン").equals(member(2).getFirstNameKana()), 5000));
    }

    @Test
    public void passwordReminderFillsTheLoginPage() throws Exception {
        Activity main = AppHost.launch(null);
        drawer(main, "ログイン");
        Activity login = next(main);
        tap(login, R.id.password_remainder);
        Activity page = next(login);
        // An empty form shows forgot_check_missing.
        tap(page, R.id.forgot_btn);
        assertTrue(shows(page, R.string.forgot_check_missing));
        type(page, R.id.forgot_tel, "08098765432");
        type(page, R.id.forgot_last_name, "佐藤");
        type(page, R.id.forgot_first_name, "建");
        ((TextView) page.findViewById(R.id.forgot_birthday)).setText("1985/11/23");
        tap(page, R.id.forgot_btn);
        // With 建 as the first name no member matches and a dialog containing 見つかりません appears; with
        // 健 the change page opens.
        assertTrue(shows(page, "見つかりません"));
        type(page, R.id.forgot_first_name, "健");
        tap(page, R.id.forgot_btn);
        assertTrue(AppHost.idleUntil(() -> page.findViewById(R.id.forgot_change_btn) != null, 5000));
        // the change page is added on top of the reminder page and covers it
        View change = (View) page.findViewById(R.id.forgot_password).getParent().getParent();
        assertEquals(255, Color.alpha(((ColorDrawable) change.getBackground()).getColor()));
        type(page, R.id.forgot_password, "ken-new1");
        tap(page, R.id.forgot_change_btn);
        // With only one password field filled input_missing appears; with two different entries
        // input_missing_password does.
        assertTrue(shows(page, R.string.input_missing));
        type(page, R.id.forgot_password_repeat, "ken-new2");
        tap(page, R.id.forgot_change_btn);
        assertTrue(shows(page, R.string.input_missing_password));
        type(page, R.id.forgot_password_repeat, "ken-new1");
        // The finally puts back the member's old password, because ShopServer.members is static
        // and other tests log in with it.
        try {
            // the page is left before the change is answered: the password is changed all the same
            tap(page, R.id.forgot_change_btn);
            // popBackStackImmediate removes the change page straight after the tap, before any
            // answer.
            Permanence.pageMap.get("PASSWORD_CHANGE").requireFragmentManager().popBackStackImmediate();
            assertTrue(AppHost.idleUntil(() -> ShopServer.members.get(1).get("password").asText().equals("ken-new1"), 5000));
            // A second round with the page kept open: finishing it hands the number and the new
            // password to the login page.
            tap(page, R.id.forgot_btn);
            assertTrue(AppHost.idleUntil(() -> page.findViewById(R.id.forgot_change_btn) != null, 5000));
            type(page, R.id.forgot_password, "ken-new1");
            type(page, R.id.forgot_password_repeat, "ken-new1");
            tap(page, R.id.forgot_change_btn);
            assertTrue(AppHost.idleUntil(page::isFinishing, 5000));
            back(login, page);
            assertEquals("08098765432", text(login, R.id.login_id));
            assertEquals("ken-new1", text(login, R.id.password));
            // The old password is now refused and the new one logs in.
            type(login, R.id.password, "ken12345");
            tap(login, R.id.login_btn);
            assertTrue(shows(login, R.string.login_missing_body));
            type(login, R.id.password, "ken-new1");
            tap(login, R.id.login_btn);
            assertTrue(AppHost.idleUntil(() -> !PreferenceUseCase.getApiKey(login).isEmpty(), 5000));
        } finally {
            ShopServer.members.get(1).put("password", "ken12345");
        }
    }

    @Test
    public void longPressOnToolbarLogsOut() throws Exception {
        Activity main = MemberTest.hanako();
        // The popup is closed first so that the dialog waits below find the logout question and
        // nothing else.
        if (AppHost.dialog(main) != null) {
            AppHost.dialog(main).dismiss(); // the shop's popup, shown when this device has not logged in since it
        }
        View toolbar = main.findViewById(R.id.toolbar);
        toolbar.performLongClick();
        // The negative button keeps the api key; the positive one below clears it.
        dialog(main, "ログアウトしますか？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle(300);
        assertFalse(PreferenceUseCase.getApiKey(main).isEmpty());
        toolbar.performLongClick();
        dialog(main, "ログアウトしますか？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(1000);
        assertEquals("", PreferenceUseCase.getApiKey(main));
        // Logged out, the account entry asks to log in again.
        drawer(main, "アカウント");
        assertTrue(shows(main, R.string.dialog_login_confirm));
        // Once logged out, a long press on the toolbar shows no dialog at all.
        toolbar.performLongClick();
        AppHost.idle(300);
        assertNull(AppHost.dialog(main));
    }

    /** Back from a page stacked over two others shows the title of the page now on top. */
    @Test
    public void backRestoresTheTitleOfThePageUnderneath() throws Exception {
        Activity main = AppHost.launch(null);
        // Starts the authentication activity straight on the LOGIN page; the two showPage calls
        // with true then stack two pages, giving a back stack of two entries.
        AuthenticationActivity gate = AppHost.start(AuthenticationActivity.class, new Intent(main, AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.KEY_PAGE_ID, "LOGIN").putExtra(AuthenticationActivity.KEY_PAGE_TITLE, "ログイン")).get();
        AppHost.idle(300);
        gate.showPage("REGISTER", "新規登録", true);
        gate.showPage("PASSWORD_REMAINDER", "パスワード再設定", true);
        assertTrue(AppHost.idleUntil(() -> gate.getSupportFragmentManager().getBackStackEntryCount() == 2, 3000));
        // Back pops the top page, so the title has to come from the register page now on top, not
        // from the login page.
        gate.onBackPressed();
        assertEquals("新規登録", gate.getSupportActionBar().getTitle());
    }

    @Test
    public void loginAndRegisterRefuseBadInput() throws Exception {
        Activity main = AppHost.launch(null);
        drawer(main, "ログイン");
        Activity login = next(main);
        // An id of a single space counts as missing and shows login_required_body.
        type(login, R.id.login_id, " ");
        type(login, R.id.password, "ken12345");
        tap(login, R.id.login_btn);
        assertTrue(shows(login, R.string.login_required_body));

        tap(login, R.id.login_register_btn);
        Activity page = next(login);
        type(page, R.id.register_edit_tel, "09012345678");
        type(page, R.id.register_edit_password, "pass1234");
        tap(page, R.id.register_btn);
        // Number and password without the confirmation show register_empty.
        assertTrue(shows(page, R.string.register_empty));
        type(page, R.id.register_edit_password_confirm, "pass1235");
        tap(page, R.id.register_btn);
        assertTrue(shows(page, R.string.input_missing_password));
        type(page, R.id.register_edit_password_confirm, "pass1234");
        tap(page, R.id.register_btn);
        // This number is already registered on the server, so the dialog contains 登録済み and the
        // page stays open.
        assertTrue(shows(page, "登録済み"));
        assertFalse(page.isFinishing());

        // the page is left before the sign-up is answered: the member is registered all the same
        String tel = String.format("070%08d", System.nanoTime() % 100000000L);
        type(page, R.id.register_edit_tel, tel);
        tap(page, R.id.register_btn);
        AppHost.leave("REGISTER");
        // path and textValue give null for a member without a tel, so such members simply do not
        // match.
        assertTrue(AppHost.idleUntil(() -> ShopServer.members.stream().anyMatch(m -> tel.equals(m.path("tel").textValue())), 5000));
        // The extra idle lets the late answer be handled before the test ends.
        AppHost.idle(300);
    }
}
