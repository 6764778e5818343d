/*
 * Starts the whole app under Robolectric with native graphics and prints what a user would see:
 * the toolbar title, the bottom tab labels, all text on the screen, any open dialog, and the side
 * drawer's entries. It also tries to save a PNG of the window to target/screenshot.png. Its single
 * test asserts nothing, so it is meant to be read by a person.
 */
package me.velterio.xxx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, the app's host here, and prints what the screen shows.
 * Not a *Test, so `mvn test` skips it; RunApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Launches with no intent, the same way a normal app start happens.
        Activity activity = AppHost.launch(null);
        View root = activity.getWindow().getDecorView();
        System.out.println("toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        System.out.println("tabs:\n" + AppHost.texts(activity.findViewById(R.id.bottom_navigation)));
        System.out.println("screen:\n" + AppHost.texts(root));
        // Null when no dialog is open, such as the startup popup; the dialog text is printed only
        // when one is present.
        DialogFragment dialog = AppHost.dialog(activity);
        if (dialog != null) {
            System.out.println("dialog:\n" + AppHost.texts(dialog.getDialog().getWindow().getDecorView()));
        }
        // Drawing can fail in this environment, for example with a zero-sized root, because
        // Bitmap.createBitmap rejects a width or height of 0. That failure is printed rather than
        // failing the run.
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screenshot.png");
        } catch (Throwable e) {
            System.out.println("no screenshot here: " + e);
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Gives the drawer time to lay out its entries before their text is read.
        AppHost.idle(100);
        System.out.println("drawer:\n" + AppHost.texts(activity.findViewById(R.id.drawer_view)));
    }
}
