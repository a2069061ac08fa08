/*
 * Runs the app under Robolectric with native graphics and takes one of two paths chosen by system
 * properties. The lock path enables the PIN, stores a PIN if one is given, creates and starts
 * LockService, sends screen-off and captures the first window the shadowed window manager holds.
 * The activity path starts the named activity, the splash by default, and follows any chain of
 * activities that finish at once, then captures the decor view. Both paths call settle before
 * write, which renders the root at 480x800 into a PNG and dumps an indented view tree.
 */
package com.beldezo.ios.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here, and writes what shows to target/screenshot.png
 * and its view tree to target/screenshot.txt. Not a test: surefire runs it only when asked, e.g.
 * mvn -q test -Dtest=Launcher [-Dactivity=com.beldezo.ios.main.ui.settings.SettingsActivity]
 * With -Dlock=true [-Dpin=1234] it turns the lock on, starts the lock service, sends a screen-off
 * broadcast and writes the lock window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        // Boolean.getBoolean is true only when the system property "lock" equals "true".
        if (Boolean.getBoolean("lock")) {
            Application app = RuntimeEnvironment.getApplication();
            SettingsStore.setPinEnabled(app, true);
            if (System.getProperty("pin") != null) {
                SettingsStore.setSecurityInfo(app, SecurityInfo.createForPin(System.getProperty("pin"), PinStyleType.IOS_STYLE));
            }
            // The service needs both onCreate and a start command before the screen-off broadcast
            // reaches it.
            Robolectric.buildService(LockService.class).create().startCommand(0, 1);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            settle();
            // The lock window is taken as the first view added to the shadowed window manager;
            // get(0) throws if the service added none.
            write(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0));
            return;
        }
        Class<? extends Activity> start = Class.forName(System.getProperty("activity",
                "com.beldezo.ios.main.ui.settings.SplashActivity")).asSubclass(Activity.class);
        // setup runs create, start and resume, so an activity that calls finish while starting is
        // already finishing here.
        Activity activity = Robolectric.buildActivity(start).setup().get();
        // An activity that hands on at once (the splash after the first run) is followed.
        Intent next;
        // Stops at the first activity that is not finishing or started nothing; each next activity
        // is built with the intent it was started with, so its extras arrive.
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        settle();
        write(activity.getWindow().getDecorView());
    }

    /** Lets real time pass too: Picasso loads images on its own threads. */
    private static void settle() throws InterruptedException {
        // Ten rounds of 100 ms real sleep and 300 ms of main-looper time: about one real second
        // and three seconds of looper time.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    static void write(View root) throws Exception {
        // Exact specs fix the root at 480x800 whatever the emulated display, matching the bitmap
        // it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Both files are written relative to the working directory and overwritten on each run.
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter tree = new PrintWriter(new File("target/screenshot.txt"))) {
            dump(root, "", tree);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        String id = "";
        try {
            // Ids without a resource entry, such as ones assigned at runtime, throw
            // NotFoundException and leave the id part empty.
            id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException ignored) {
        }
        // One line per view: class, then "#entry" if it has a named id, "(hidden)" for INVISIBLE
        // or GONE, and the quoted text for TextViews. Only the view's own visibility counts, not
        // its ancestors'.
        out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        // Recurses depth-first, adding two spaces of indent per level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
