/*
 * Connects the control-centre panel view to the device. The constructor takes the system services
 * and registers for Wi-Fi, Bluetooth and airplane-mode broadcasts; on M and later it also
 * registers for do-not-disturb broadcasts and torch changes. It then becomes the view's action and
 * apps listener and runs a first readStates. readStates pushes every toggle's state to the view;
 * each toggle handler changes its setting and reads again, and the broadcasts refresh states that
 * settle later. Screens and apps open only through SlidingPanelListener, which must be set before
 * any handler launches something; destroy undoes both registrations.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;

import com.beldezo.ios.main.ui.view.NewSlidingPanelView;

/**
 * The control centre: reads the device's states into the panel view and changes them. What no app
 * may change (airplane mode, do-not-disturb without policy access, system settings without the
 * write permission) opens its settings screen; the app shortcuts open their apps. Both go through
 * the listener, which unlocks first.
 */
public class SlidingPanel implements NewSlidingPanelView.SlidingPanelActionListener, NewSlidingPanelView.SlidingPanelAppsListener {
    /**
     * Android 6.0: torch control, do-not-disturb and the runtime write-settings check are used
     * only from this level; below it those paths are skipped or report off.
     */
    private static final boolean M = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private Context context;
    private NewSlidingPanelView view;
    private SlidingPanelListener listener;
    private ContentResolver resolver;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private AudioManager audioManager;
    private NotificationManager notificationManager;
    private CameraManager cameraManager;
    /**
     * The only record of the torch state here, kept up to date by the torch callback;
     * onFlashLightClicked asks for its opposite.
     */
    private boolean flashLightOn;

    // Wi-Fi and Bluetooth turn on and off some time after the call; these tell when.
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the registered broadcasts refreshes every state, not only the one that
            // changed.
            readStates();
        }
    };

    private CameraManager.TorchCallback torchCallback;

    public SlidingPanel(Context context, NewSlidingPanelView view) {
        this.context = context;
        this.view = view;
        resolver = context.getContentResolver();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null on a device with no Bluetooth; every use checks for that.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        if (M) {
            filter.addAction(NotificationManager.ACTION_INTERRUPTION_FILTER_CHANGED);
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            torchCallback = new CameraManager.TorchCallback() {
                @Override
                public void onTorchModeChanged(String cameraId, boolean enabled) {
                    flashLightOn = enabled;
                    SlidingPanel.this.view.setFlashLightStatus(enabled);
                }
            };
            // A Handler made here posts to the current thread's looper, so the constructor must
            // run on a thread that has one, such as the main thread.
            cameraManager.registerTorchCallback(torchCallback, new Handler());
        }
        context.registerReceiver(stateReceiver, filter);

        view.setSlidingPanelActionListener(this);
        view.setSlidingPanelAppsListener(this);
        // Sets the toggles once now; later changes arrive through the receiver or the handlers.
        readStates();
    }

    private SlidingPanel() {
    }

    public static SlidingPanel newInstance() {
        return new SlidingPanel();
    }

    public void setListener(SlidingPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Call once when the panel is gone: until then the receiver and torch callback keep this
     * object registered, and unregisterReceiver throws if the receiver is no longer registered.
     */
    public void destroy() {
        context.unregisterReceiver(stateReceiver);
        if (M) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
    }

    private void readStates() {
        view.setWifiState(wifiManager.isWifiEnabled());
        view.setBluetoothState(bluetoothAdapter != null && bluetoothAdapter.isEnabled());
        // Airplane mode is only read here; it is changed through its settings screen.
        view.setAirplaneModeState(Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
        view.setAutoBrightessState(isAutoBrightness());
        view.setScreenRotationState(isRotationLocked());
        view.setDndStatus(isDndOn());
    }

    private boolean isAutoBrightness() {
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** Rotation is locked while the accelerometer does not rotate the screen. */
    private boolean isRotationLocked() {
        return Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
    }

    private boolean isDndOn() {
        // Any filter stronger than ALL (priority, alarms or none) counts as on; before M it always
        // reads off.
        return M && notificationManager.getCurrentInterruptionFilter() > NotificationManager.INTERRUPTION_FILTER_ALL;
    }

    private void launch(Intent intent) {
        // listener must be set; the intent is passed on as is, with no flags added here.
        listener.onLaunchIntent(intent);
    }

    /**
     * Writes a system setting, or, while the user has not let the app modify system settings,
     * opens that permission's screen.
     */
    private void putSystemInt(String name, int value) {
        // Before M no check is made and the write goes straight through; from M without the grant
        // the value is dropped and the permission screen opens, so the caller's readStates still
        // shows the old state.
        if (M && !Settings.System.canWrite(context)) {
            launch(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName())));
        } else {
            Settings.System.putInt(resolver, name, value);
        }
    }

    @Override
    public void onVolumeChanged(int percentage) {
        // Percent to stream steps with integer division: 50% of a 15-step maximum is 750 / 100 =
        // 7; flag 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                percentage * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, 0);
    }

    @Override
    public void onBrightnessChanged(int percentage) {
        // Percent to the 0-255 brightness scale: 50% gives 12750 / 100 = 127.
        putSystemInt(Settings.System.SCREEN_BRIGHTNESS, percentage * 255 / 100);
    }

    @Override
    public void onWifiClicked() {
        // The change takes effect later, so this readStates may still show the old state; the
        // WIFI_STATE_CHANGED broadcast corrects it.
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        readStates();
    }

    @Override
    public void onAirplaneClicked() {
        launch(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    @Override
    public void onAutoBrightnessClicked() {
        // Flips between manual and automatic, starting from the mode currently stored.
        putSystemInt(Settings.System.SCREEN_BRIGHTNESS_MODE, isAutoBrightness()
                ? Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL : Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        readStates();
    }

    @Override
    public void onBluetoothClicked() {
        if (bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            } else {
                bluetoothAdapter.enable();
            }
            readStates();
        }
    }

    @Override
    public void onScreenRotationClicked() {
        // Locked (0) writes 1 to unlock; unlocked writes 0 to lock.
        putSystemInt(Settings.System.ACCELEROMETER_ROTATION, isRotationLocked() ? 1 : 0);
        readStates();
    }

    @Override
    public void onFlashLightClicked() {
        if (M) {
            try {
                // The first listed camera is used for the torch; the torch callback, not this
                // call, updates flashLightOn and the view.
                cameraManager.setTorchMode(cameraManager.getCameraIdList()[0], !flashLightOn);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDndToggled() {
        if (!M) {
            return;
        }
        if (notificationManager.isNotificationPolicyAccessGranted()) {
            // Off switches to PRIORITY; on switches back to ALL.
            notificationManager.setInterruptionFilter(isDndOn()
                    ? NotificationManager.INTERRUPTION_FILTER_ALL : NotificationManager.INTERRUPTION_FILTER_PRIORITY);
            readStates();
        } else {
            // Without policy access the filter cannot be set, so the user is sent to grant that
            // access.
            launch(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        }
    }

    @Override
    public void syncBrightness() {
        // Stored 0-255 brightness to a float percent: 127 gives 12700 / 255 ≈ 49.8; an unset value
        // reads as 255, which is 100%.
        view.setBrightnessLevel(Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 255) * 100 / 255f);
    }

    @Override
    public void syncVolume() {
        // Stream steps to a float percent: 7 of 15 gives 46.7.
        view.setVolumeLevel(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100f
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onFirstAppClicked() {
        launch(new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    @Override
    public void onSecondAppClicked() {
        launch(new Intent(AlarmClock.ACTION_SET_TIMER));
    }

    @Override
    public void onThirdAppClicked() {
        // A selector intent opens whichever app handles the category, whatever its package.
        launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
    }

    @Override
    public void onFourthAppClicked() {
        launch(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }

    @Override
    public void onFifthAppClicked() {
        launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR));
    }

    @Override
    public void onSixthAppClicked() {
        launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CONTACTS));
    }

    @Override
    public void onSeventhAppClicked() {
        launch(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC));
    }

    @Override
    public void onAppsPanelClicked() {
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Receives every intent the panel wants started; nothing in this class starts an activity
     * itself.
     */
    public interface SlidingPanelListener {
        void onLaunchIntent(Intent intent);
    }
}
