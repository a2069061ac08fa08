/*
 * Exercises SettingsActivity's rows and switches, checking what each writes to SettingsStore,
 * SettingsManager or AppPrefs and which activity or service it starts. launch builds the activity
 * and drains the main looper. click does the same for a row and returns the MaterialDialog it
 * opened. The paths covered are first-launch defaults and the splash skip, the lock switch and
 * LockService, vibration, row navigation, back to the rate screen, the sound and custom text
 * dialogs, and the music row's notification access check.
 */
package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.R;
import com.beldezo.ios.main.LockService;
import com.beldezo.ios.main.ui.settings.fonts.SettingsManager;
import com.beldezo.ios.main.util.AppPrefs;
import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityType;
import com.hexati.lockscreentemplate.util.PinManager;
import com.hexati.lockscreentemplate.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingsActivity launch() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Drains work posted to the main looper during setup, so stored defaults and row states
        // are final before asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the most recent dialog shown. This is null if none was shown, and the cast throws if
     * the latest dialog is not a MaterialDialog.
     */
    private MaterialDialog click(SettingsActivity activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchStoresDefaultsAndLaterLaunchesSkipTheSplash() {
        // The splash is due before any launch, and launching stores the defaults: undefined
        // security, iOS keypad style, and the app's own package among the selected apps.
        assertTrue(SettingsStore.shouldShowSplash(app));
        launch();
        assertFalse(SettingsStore.isFirstLaunch(app));
        assertEquals(SecurityType.UNDEFINED, SettingsStore.getSecurityInfo(app).getSecurityType());
        assertEquals(PinStyleType.IOS_STYLE, SettingsStore.getSecurityInfo(app).getPinStyleType());
        assertTrue(SettingsStore.getSelectedApps(app).contains(app.getPackageName()));

        // Because the first launch is done, the splash finishes at once and forwards to
        // SettingsActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockSwitchTurnsTheLockOnAndOffAndStartsTheLockService() {
        SettingsActivity activity = launch();
        // The first click enables the PIN and starts a service. Resolving the started intent
        // through the package manager gives its class name to compare with LockService.
        activity.findViewById(R.id.lockSwitch).performClick();
        assertTrue(SettingsManager.getInstance().isPinEnabled());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);

        activity.findViewById(R.id.lockSwitch).performClick();
        assertFalse(SettingsManager.getInstance().isPinEnabled());
        // The second click disables the PIN and stops a service whose intent carries ACTION_LOCK.
        assertEquals(PinManager.ACTION_LOCK, shadowOf(app).getNextStoppedService().getAction());
    }

    @Test
    public void vibrationSwitchAndRowChangeTheStoredVibration() {
        SettingsActivity activity = launch();
        // Vibration starts on, so one switch click turns it off. Clicking the hideLayout row turns
        // it back on.
        activity.findViewById(R.id.vibrationSwitch).performClick();
        assertFalse(SettingsStore.isVibrationEnabled(app));
        activity.findViewById(R.id.hideLayout).performClick();
        assertTrue(SettingsStore.isVibrationEnabled(app));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.pinSetupLayout).performClick();
        assertEquals(PinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.quickReplyLayout).performClick();
        assertEquals(QuickReplySettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Unpaid: the premium row stays and opens the premium screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumLayout).getVisibility());
        activity.findViewById(R.id.premiumLayout).performClick();
        assertEquals(InAppBilling.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensRateUntilRated() {
        SettingsActivity activity = launch();
        // Back is consumed (true). While the app is unrated it opens RateActivity and finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(RateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once the app is marked rated, back only finishes and starts nothing.
        AppPrefs.setAppRated(app, true);
        activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundDialogStoresTheChoice() {
        MaterialDialog dialog = click(launch(), R.id.designLayout);
        // The dialog's list has no view holders until it is measured and laid out. A 400x400
        // layout leaves room for position 1, which turns sound off.
        dialog.getRecyclerView().measure(0, 0);
        dialog.getRecyclerView().layout(0, 0, 400, 400);
        dialog.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(SettingsManager.getInstance().isSoundEnabled());
    }

    @Test
    public void customTextDialogStoresTextKeepsItOnEmptyInputAndCancelRestoresTheDefault() {
        SettingsActivity activity = launch();
        MaterialDialog dialog = click(activity, R.id.shareLayout);
        dialog.getInputEditText().setText("Hello");
        // A positive press with text stores it. A positive press with empty text keeps "Hello".
        // The negative press stores the default string resource, not "Other".
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Hello", customText());

        dialog = click(activity, R.id.shareLayout);
        dialog.getInputEditText().setText("");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Hello", customText());

        dialog = click(activity, R.id.shareLayout);
        dialog.getInputEditText().setText("Other");
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(app.getString(R.string.text_default), customText());
    }

    private String customText() {
        // The key is the store's prefix plus ".custom_text". The null default makes an unset value
        // read as null.
        return SettingsStore.getString(app, SettingsStore.getKeyPrefix() + ".custom_text", null);
    }

    @Test
    public void musicRowAsksForNotificationAccessUntilGranted() {
        SettingsActivity activity = launch();
        activity.findViewById(R.id.musicLayout).performClick();
        // Without listener access the music row opens the system notification-listener settings,
        // and its status reads OFF.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("OFF", ((TextView) activity.findViewById(R.id.vibrationStatus)).getText().toString());

        // The secure setting lists enabled listeners as package/class entries. Writing this entry
        // gives the app access for the next launch.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/com.hexati.lockscreentemplate.service.NotificationService");
        activity = launch();
        activity.findViewById(R.id.musicLayout).performClick();
        assertEquals("Music Player is on", ShadowToast.getTextOfLatestToast());
        // With access, the row confirms by toast, and both the vibrationStatus and lockStatus text
        // views read ON.
        assertEquals("ON", ((TextView) activity.findViewById(R.id.vibrationStatus)).getText().toString());
        assertEquals("ON", ((TextView) activity.findViewById(R.id.lockStatus)).getText().toString());
        // NotificationManagerCompat keeps the last listener list it read until it reads another.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        // This read refreshes that kept list to empty, so later tests do not start with listener
        // access.
        NotificationManagerCompat.getEnabledListenerPackages(app);
    }
}
