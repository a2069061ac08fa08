package com.beldezo.ios.main.ui.settings.tutorial.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.ViewFlipper;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.DotIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The manual set-up tutorial: six pages, each advanced once its permission is granted. */
@RunWith(RobolectricTestRunner.class)
public class ManualConfigurationTest {
    private final ManualConfigurationActivity tutorial = Robolectric.buildActivity(ManualConfigurationActivity.class).setup().get();

    private void tap(int id) {
        tutorial.findViewById(id).performClick();
    }

    private void assertPage(int page) {
        assertEquals(page, ((DotIndicator) tutorial.findViewById(R.id.dot_indicator)).getPage());
        assertEquals(page, ((ViewFlipper) tutorial.findViewById(R.id.flipper)).getDisplayedChild());
    }

    private void answer(int code, String permission, int result) {
        tutorial.onRequestPermissionsResult(code, new String[]{permission}, new int[]{result});
    }

    /** Sets the notification listeners; NotificationManagerCompat keeps the last value read across tests. */
    private void listeners(String value) {
        Settings.Secure.putString(tutorial.getContentResolver(), "enabled_notification_listeners", value);
    }

    @After
    public void forgetNotificationAccess() {
        listeners("");
        NotificationManagerCompat.getEnabledListenerPackages(tutorial);
    }

    @Test
    public void eachStepAdvancesOnceGranted() {
        listeners("");
        tap(R.id.tv_next_0);
        ShadowActivity.IntentForResult overlay = shadowOf(tutorial).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertPage(0);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(tutorial).receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertPage(1);
        tap(R.id.tv_enable_popup);
        assertPage(2);
        tap(R.id.tv_grant_permission_write_settings);
        assertEquals(7652, shadowOf(tutorial).getLastRequestedPermission().requestCode);
        answer(7652, Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
        assertPage(3);
        tap(R.id.tv_enable_access);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(tutorial).getNextStartedActivity().getAction());
        assertPage(3);
        listeners(tutorial.getPackageName() + "/com.hexati.lockscreentemplate.service.NotificationService");
        tap(R.id.tv_enable_access);
        assertPage(4);
        tap(R.id.tv_enable_camera);
        answer(7651, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertPage(5);
        tap(R.id.tv_finish);
        assertEquals(SettingsActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void deniedOrEmptyAnswersKeepThePage() {
        ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.tv_next_0);
        tap(R.id.tv_enable_popup);
        assertPage(2);
        answer(7652, Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);
        answer(7651, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED);
        tutorial.onRequestPermissionsResult(7651, new String[0], new int[0]);
        assertPage(2);
    }

    @Test
    public void failedAutomaticConfigurationShowsTheError() {
        Robolectric.buildActivity(ManualConfigurationActivity.class, new Intent("AUTOMATIC_CONFIGURATION_FAILED")).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
