package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.SplashActivity;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The automatic set-up: its tutorial, the service that drives it, the progress overlay and the two permission screens. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void splashOpensTutorialWhoseReopenedDialogAlternatesAndOpensAccessibility() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_automatic).performClick();
        TutorialAutomaticActivity tutorial = Robolectric.buildActivity(TutorialAutomaticActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        tutorial.findViewById(R.id.button_allow).performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(0);
        tutorial.findViewById(R.id.button_allow).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ImageView step = dialog.findViewById(R.id.imageview_step);
        idle(2500);
        assertEquals(R.drawable.anim_step1_2, shadowOf(step.getDrawable()).getCreatedFromResId());
        idle(2500);
        assertEquals(R.drawable.anim_step1_1, shadowOf(step.getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.button_turn_on).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(tutorial).getNextStartedActivity().getAction());
        // Closed, the dialog's images stop alternating.
        ShadowDialog.getLatestDialog().dismiss();
        idle(2500);
        assertEquals(R.drawable.anim_step1_1, shadowOf(step.getDrawable()).getCreatedFromResId());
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

    private final AppOpsManager ops = app.getSystemService(AppOpsManager.class);
    private final boolean[] off = {false};
    private AutomaticSetupService service;

    /** The system turns the service on: it binds it and hands it its connection. */
    private void connect() throws Exception {
        service = Robolectric.buildService(AutomaticSetupService.class).create().get();
        IAccessibilityServiceClient.Stub.asInterface(service.onBind(null)).init(new IAccessibilityServiceConnection.Default() {
            @Override
            public void disableSelf() {
                off[0] = true;
            }
        }, 1, null);
        idle(0);
    }

    private void event() {
        service.onAccessibilityEvent(new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        idle(0);
    }

    /** The screen opened shows an entry in a row whose tap grants the access; the next event sees it granted. */
    private void grant(String text, Runnable access) {
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain(), entry = AccessibilityNodeInfo.obtain();
        entry.setText(text);
        entry.setCheckable(text == null);
        row.setClickable(true);
        shadowOf(row).addChild(entry);
        shadowOf(row).setOnPerformActionListener((action, arguments) -> {
            access.run();
            return true;
        });
        shadowOf(service).setRootInActiveWindow(row);
        event();
        event();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void writeSettings(int mode) {
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private void listeners(String value) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", value);
    }

    @Test
    public void serviceGrantsEachStepUnderTheOverlayThenTurnsOff() throws Exception {
        writeSettings(AppOpsManager.MODE_ERRORED);
        connect();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());
        grant(null, () -> ShadowSettings.setCanDrawOverlays(true));
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        startOverlay();
        TextView percent = overlays().get(0).findViewById(R.id.tv_percent_calculated);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
        grant(null, () -> writeSettings(AppOpsManager.MODE_ALLOWED));
        assertEquals("20%", percent.getText().toString());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
        grant("Lock Screen", () -> listeners(app.getPackageName() + "/com.hexati.lockscreentemplate.service.NotificationService"));
        assertEquals("71%", percent.getText().toString());
        assertEquals(LocationRequestActivity.class.getName(), started().getComponent().getClassName());
        grant("Allow", () -> shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertEquals("84%", percent.getText().toString());
        assertEquals(CameraRequestActivity.class.getName(), started().getComponent().getClassName());
        grant("OK", () -> shadowOf(app).grantPermissions(Manifest.permission.CAMERA));
        assertEquals("92%", percent.getText().toString());
        assertEquals("[SYSTEM_SETTINGS, NOTIFICATIONS, MUSIC, LOCATION, CAMERA, DISABLE]",
                shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).toList().toString());
        assertEquals(SettingsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(overlays().isEmpty());
        assertEquals(5, shadowOf(service).getGlobalActionsPerformed().size());
        assertTrue(off[0]);
        // NotificationManagerCompat keeps the last listener list it read until it reads another.
        listeners("");
        NotificationManagerCompat.getEnabledListenerPackages(app);
    }

    @Test
    public void grantedStepIsSkippedAndAScreenWithNothingToTapFails() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        connect();
        startOverlay();
        assertEquals(AutomaticStep.SYSTEM_SETTINGS.name(), shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", started().getAction());
        shadowOf(service).setRootInActiveWindow(AccessibilityNodeInfo.obtain());
        for (int i = 0; i < 10; i++) event();
        assertTrue(overlays().isEmpty());
        Robolectric.buildActivity(ManualConfigurationActivity.class, started()).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(off[0]);
    }
}
