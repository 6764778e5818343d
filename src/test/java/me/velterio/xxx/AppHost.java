package me.velterio.xxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.velterio.xxx.activity.localdata.Permanence;
import stubs.server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app under Robolectric, shared by the launcher and the tests:
 * the shop's server stand-in on a free local port, the app pointed at it, and the steps Android
 * itself takes (the manifest's content providers, the launcher intent, the main looper).
 */
public final class AppHost {
    public static int port;

    private AppHost() {
    }

    /** Starts the server stand-in once and points the app's settings at it. */
    public static void serve() throws Exception {
        if (port == 0) {
            port = ShopServer.start(0);
        }
        System.setProperty("api.base", "http://127.0.0.1:" + port + "/app/android/155/");
        // the store-version look-up goes to an absolute plain-http URL: route it to the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // as on a device, so that Retrofit answers on the main looper
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Launches the launcher activity from the manifest, as Android does, and lets start-up run. */
    public static Activity launch(Intent intent) throws Exception {
        if (intent == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = start(main, intent).get();
        idle(1500);
        return activity;
    }

    /** Starts an activity with the server stand-in and the manifest's content providers set up. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) throws Exception {
        serve();
        Robolectric.setupContentProvider(PicassoProvider.class, "me.velterio.xxx.com.squareup.picasso");
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Starts the activity that from asked for, as Android does. */
    public static Activity next(Activity from) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 3000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle(1000);
        return next;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // the main looper's clock is Robolectric's: move it on with the real one
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean() || System.currentTimeMillis() > end) {
                return condition.getAsBoolean();
            }
            Thread.sleep(20);
        }
    }

    public static void idle(long millis) throws InterruptedException {
        idleUntil(() -> false, millis);
    }

    /** Binds the adapter's item at position to row as a list does; a null row is made of its kind. */
    public static <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, H row, int position) {
        if (row == null) {
            row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        }
        adapter.bindViewHolder(row, position);
        return row;
    }

    /** Opens the drawer and taps its entry titled title. */
    public static void drawer(Activity main, String title) throws InterruptedException {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle(100);
        ViewGroup menu = main.findViewById(R.id.drawer_view);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(title)) {
                menu.getChildAt(i).findViewById(R.id.menu).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        idle(300);
    }

    /** Takes the fragment of the page pageId off its activity at once, as leaving the page does. */
    public static void leave(String pageId) {
        Fragment page = Permanence.pageMap.get(pageId);
        page.requireFragmentManager().beginTransaction().remove(page).commitNow();
    }

    /** The dialog fragment shown on top, or null. */
    public static DialogFragment dialog(Activity activity) {
        DialogFragment shown = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        return shown;
    }

    /** The texts of the visible TextViews below view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
