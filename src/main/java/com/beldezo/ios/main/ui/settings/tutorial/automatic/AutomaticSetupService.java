package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.remotecontroller.MusicService;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.hexati.lockscreentemplate.util.PermissionChecker;

/**
 * The automatic set-up, run once the user turns this accessibility service on: it does the manual
 * tutorial's steps for the user, in AutomaticStep's order, after the draw-over-apps access that
 * OverlayService needs. For each step not yet granted it opens the screen that grants it and taps,
 * in the active window, this app's entry, else a switch that is off or an allow/OK button. Each
 * granted step is broadcast to the overlay. Ten events of a step with nothing to tap (its screen
 * offers nothing, or the user left it) end the set-up in the manual tutorial's error.
 */
public class AutomaticSetupService extends AccessibilityService {

    /** The step under way: -1 is draw-over-apps, then the index of AutomaticStep; DISABLE's once ended. */
    private int step = -1;
    private int eventsWithoutTap;

    @Override
    protected void onServiceConnected() {
        goOn();
    }

    /**
     * Announces the step under way and those after it that are already granted, then opens the
     * screen of the next one, or ends the set-up after CAMERA.
     */
    private void goOn() {
        for (; step < AutomaticStep.DISABLE.ordinal() && granted(); step++) {
            if (step < 0) startService(new Intent(this, OverlayService.class));
            else sendBroadcast(new Intent(AutomaticStep.values()[step].name()));
        }
        if (step == AutomaticStep.DISABLE.ordinal()) {
            end(AutomaticStep.DISABLE);
            return;
        }
        eventsWithoutTap = 0;
        startActivity(screen().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Whether the step's access is granted, checked as the manual tutorial checks it. */
    private boolean granted() {
        if (step < 0) return PermissionChecker.canDrawOverlays(this);
        switch (AutomaticStep.values()[step]) {
            case SYSTEM_SETTINGS: return PermissionChecker.canWriteSettings(this);
            case NOTIFICATIONS: return NotificationService.isNotificationAccessEnabled(this);
            case MUSIC: return MusicService.isAccessGranted(this);
            case LOCATION: return hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            default: return hasPermission(Manifest.permission.CAMERA);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The screen that grants the step's access. */
    private Intent screen() {
        Uri app = Uri.parse("package:" + getPackageName());
        if (step < 0) return new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", app);
        switch (AutomaticStep.values()[step]) {
            case SYSTEM_SETTINGS: return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, app);
            case LOCATION: return new Intent(this, LocationRequestActivity.class);
            case CAMERA: return new Intent(this, CameraRequestActivity.class);
            default: return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (step == AutomaticStep.DISABLE.ordinal()) return;
        if (granted()) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            goOn();
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (!tap(root, true) && !tap(root, false) && ++eventsWithoutTap == 10) {
            end(AutomaticStep.UNKNOWN);
            startActivity(new Intent(this, ManualConfigurationActivity.class).setAction("AUTOMATIC_CONFIGURATION_FAILED")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Taps the first node under this one that is this app's entry (entry true), or else a switch
     * that is off or an allow/OK button, through the node or its nearest clickable parent.
     */
    private boolean tap(AccessibilityNodeInfo node, boolean entry) {
        if (node == null) return false;
        String text = String.valueOf(node.getText());
        boolean wanted = entry ? text.equals(getString(R.string.app_name))
                : node.isCheckable() && !node.isChecked() || text.equalsIgnoreCase("allow") || text.equalsIgnoreCase("ok");
        if (wanted && click(node)) return true;
        for (int i = 0; i < node.getChildCount(); i++)
            if (tap(node.getChild(i), entry)) return true;
        return false;
    }

    private static boolean click(AccessibilityNodeInfo node) {
        return node != null && (node.isClickable() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK) || click(node.getParent()));
    }

    /** Ends the set-up: the overlay follows the last broadcast, and this service turns itself off. */
    private void end(AutomaticStep last) {
        step = AutomaticStep.DISABLE.ordinal();
        sendBroadcast(new Intent(last.name()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) disableSelf();
    }

    @Override
    public void onInterrupt() {
    }
}
