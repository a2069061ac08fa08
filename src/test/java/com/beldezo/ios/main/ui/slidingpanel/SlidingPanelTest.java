package com.beldezo.ios.main.ui.slidingpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.R;
import com.beldezo.ios.main.LockService;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {
    private Application app;
    private View root;
    private CameraManager cameras;

    /** Puts the lock screen up through the real lock service, with a camera that has a torch. */
    @Before
    public void lock() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        ((ShadowCameraManager) Shadow.extract(cameras)).addCamera("0", Shadow.newInstanceOf(CameraCharacteristics.class));
        cameras.setTorchMode("0", false);
        SettingsStore.setPinEnabled(app, true);
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        root = views.get(views.size() - 1);
    }

    private View view(int id) {
        return root.findViewById(id);
    }

    private void touch(View v, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private void swipe(int id) {
        touch(view(id), 0, -500);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private int system(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    /** J27: each toggle changes its state and shows it; the bars set brightness and volume. */
    @Test
    public void controlCentreChangesTheDeviceStates() {
        swipe(R.id.panel_swipe_view);
        shadowOf(Looper.getMainLooper()).idle();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        view(R.id.vWifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());

        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        view(R.id.vBluetooth).performClick();
        assertEquals(!bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());

        view(R.id.vAutobrightness).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));

        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        view(R.id.vScreenRotation).performClick();
        assertEquals(0, system(Settings.System.ACCELEROMETER_ROTATION));
        assertTrue(view(R.id.vScreenRotation).isActivated());
        assertFalse(view(R.id.vDnd).isActivated());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        view(R.id.vDnd).performClick();
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
        assertTrue(view(R.id.vDnd).isActivated());

        view(R.id.vFlashlight).performClick();
        assertTrue(((ShadowCameraManager) Shadow.extract(cameras)).getTorchMode("0"));
        assertTrue(view(R.id.vFlashlight).isActivated());

        View brightness = view(R.id.sbBrightness);
        touch(brightness, brightness.getWidth() / 2f, 0);
        assertEquals(127, system(Settings.System.SCREEN_BRIGHTNESS));
        View volume = view(R.id.sbVolume);
        touch(volume, volume.getWidth(), 0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** J27: the shortcuts unlock into their apps; the panel lets go of what it registered. */
    @Test
    public void appShortcutsUnlockIntoTheirApps() {
        view(R.id.vFirstApp).performClick();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, started().getAction());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).isEmpty());

        view(R.id.vSecondtApp).performClick();
        assertEquals(AlarmClock.ACTION_SET_TIMER, started().getAction());
        int[] ids = {R.id.vThirdApp, R.id.vFifthtApp, R.id.vSixtApp, R.id.vSeventhApp};
        String[] categories = {Intent.CATEGORY_APP_CALCULATOR, Intent.CATEGORY_APP_CALENDAR,
                Intent.CATEGORY_APP_CONTACTS, Intent.CATEGORY_APP_MUSIC};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            assertTrue(started().getSelector().hasCategory(categories[i]));
        }
        view(R.id.vFourthApp).performClick();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started().getAction());
        view(R.id.llAppsPanel).performClick();
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
    }

    /** What the app may not change opens its settings screen. */
    @Test
    public void statesTheAppMayNotChangeOpenTheirSettings() {
        view(R.id.vAirplaneMode).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started().getAction());
        view(R.id.vDnd).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, started().getAction());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        int mode = system(Settings.System.SCREEN_BRIGHTNESS_MODE);
        view(R.id.vAutobrightness).performClick();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
        assertEquals(mode, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    /** J28: the panel swipe shows the control centre; the torch swipe turns the torch on and off. */
    @Test
    public void swipesOpenThePanelAndSwitchTheTorch() {
        swipe(R.id.panel_swipe_view);
        assertEquals(View.VISIBLE, view(R.id.slidingPanelView).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        swipe(R.id.torch_swipe_view);
        assertTrue(((ShadowCameraManager) Shadow.extract(cameras)).getTorchMode("0"));
        assertTrue(view(R.id.vFlashlight).isActivated());
        swipe(R.id.torch_swipe_view);
        assertFalse(((ShadowCameraManager) Shadow.extract(cameras)).getTorchMode("0"));
    }

    @Test
    public void torchStaysOffWithoutCameraPermission() {
        swipe(R.id.torch_swipe_view);
        assertFalse(((ShadowCameraManager) Shadow.extract(cameras)).getTorchMode("0"));
    }
}
