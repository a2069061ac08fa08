/*
 * Checks the splash screen: its background image loads, its title shows, and the manual button
 * opens ManualConfigurationActivity. awaitPicasso also serves StyleSettingsTest when a wait
 * depends on a Picasso load.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The first run's splash: its background image (the pinned id), title and manual button. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** Picasso delivers from its own thread: real time passes while the main looper idles. */
    static void awaitPicasso(BooleanSupplier done) throws InterruptedException {
        // Polls at most 50 times. Each round sleeps 100 ms of real time, then idles 300 ms of
        // looper time, so it gives up after about 5 s of wall time. It returns without failing,
        // which leaves the caller's assert to catch a load that never finished.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void splashShowsItsImageAndTitle() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView background = splash.findViewById(R.id.imageViewTop);
        awaitPicasso(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
        // The loading title must be on screen along with the image.
        assertTrue(splash.findViewById(R.id.tv_loading).isShown());
    }

    @Test
    public void manualButtonOpensTheManualSetup() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // In a fresh app state the splash stays open instead of forwarding to SettingsActivity.
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.tv_manual).performClick();
        assertEquals(ManualConfigurationActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
