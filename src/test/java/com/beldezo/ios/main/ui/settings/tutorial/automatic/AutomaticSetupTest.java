package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The automatic set-up: its tutorial, the progress overlay and the two permission screens. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tutorialDialogAlternatesStepsAndOpensAccessibility() {
        TutorialAutomaticActivity tutorial = Robolectric.buildActivity(TutorialAutomaticActivity.class).setup().get();
        tutorial.findViewById(R.id.button_allow).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ImageView step = dialog.findViewById(R.id.imageview_step);
        idle(2500);
        assertEquals(R.drawable.anim_step1_2, shadowOf(step.getDrawable()).getCreatedFromResId());
        idle(2500);
        assertEquals(R.drawable.anim_step1_1, shadowOf(step.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.button_turn_on).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private OverlayService startOverlay() {
        ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        idle(0);
        assertEquals(1, overlays().size());
        return controller.get();
    }

    private void step(AutomaticStep step) {
        app.sendBroadcast(new Intent(step.name()));
        idle(0);
    }

    @Test
    public void overlayShowsStepPercentagesUntilUnknown() {
        OverlayService service = startOverlay();
        step(AutomaticStep.LOCATION);
        assertEquals("84%", ((TextView) overlays().get(0).findViewById(R.id.tv_percent_calculated)).getText().toString());
        step(AutomaticStep.UNKNOWN);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void overlayDisableOpensSettingsAndStops() {
        OverlayService service = startOverlay();
        step(AutomaticStep.DISABLE);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void requestScreensAskForTheirPermission() {
        assertEquals(Manifest.permission.CAMERA, shadowOf(Robolectric.buildActivity(CameraRequestActivity.class).setup().get())
                .getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(Robolectric.buildActivity(LocationRequestActivity.class).setup().get())
                .getLastRequestedPermission().requestedPermissions[0]);
    }
}
