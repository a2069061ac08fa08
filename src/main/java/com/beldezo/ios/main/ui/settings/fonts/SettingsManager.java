/*
 * Wraps the app's stored settings behind one process-wide object. Its getters and setters pass a
 * Context to SettingsStore, AppPrefs, PinManager and the service access checks, and
 * refreshStatuses reads those values back into switches and indicators. initialize must run before
 * getInstance, or getInstance throws; a later initialize replaces the instance. Stored style and
 * font indices are turned into layout resources and typefaces on each call, with nothing cached.
 */
package com.beldezo.ios.main.ui.settings.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.domain.security.SecurityType;
import com.hexati.lockscreentemplate.util.PermissionUtil;
import com.hexati.lockscreentemplate.util.PinManager;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.hexati.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.R;
import com.beldezo.ios.analytics.Analytics;
import com.beldezo.ios.main.ui.settings.ClockStyle;
import com.beldezo.ios.main.ui.settings.IconStyle;
import com.beldezo.ios.main.ui.view.FeatureIndicatorView;
import com.beldezo.ios.main.util.AppPrefs;
import com.beldezo.ios.remotecontroller.MusicService;
import com.rm.rmswitch.RMSwitch;

public class SettingsManager {

    /**
     * The single instance, set only by initialize and null until then.
     */
    private static SettingsManager instance;

    private final Context context;

    /**
     * Each call builds a new instance, so code still holding an earlier one keeps its earlier
     * Context.
     */
    public static void initialize(Context context) {
        instance = new SettingsManager(context);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("SettingsManager called without initialization!");
        }
        return instance;
    }

    /**
     * The Context is kept as given. Most methods call getApplicationContext on it before handing
     * it on, but several, such as isSoundEnabled and setLockEnabled, pass it directly.
     */
    private SettingsManager(Context applicationContext) {
        this.context = applicationContext;
    }

    /**
     * Reads the flag once, switches PinManager and the stored flag to the opposite state, and
     * returns that new state. For example, if it starts disabled, it enables PinManager, stores
     * true and returns true.
     */
    public boolean togglePin() {
        boolean isPinEnabled = isPinEnabled();
        if (!isPinEnabled) {
            PinManager.getInstance().enable(context.getApplicationContext());
            SettingsStore.setPinEnabled(context.getApplicationContext(), true);
        } else {
            PinManager.getInstance().disable(context.getApplicationContext());
            SettingsStore.setPinEnabled(context.getApplicationContext(), false);
        }
        return !isPinEnabled;
    }

    public boolean isPinEnabled() {
        return SettingsStore.isPinEnabled(context.getApplicationContext());
    }

    /**
     * Both conditions must hold; the access query runs only when the PermissionUtil check passes.
     */
    public boolean isNotificationAccessEnabled() {
        return PermissionUtil.isNotificationListenerSupported()
                && NotificationService.isAccessGranted(context.getApplicationContext());
    }

    /**
     * Below KitKat no query is made and access counts as granted.
     */
    public boolean isMusicAccessEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? MusicService.isAccessGranted(context.getApplicationContext()) : true;
    }

    /**
     * A bypass wins and gives false. With no stored info (null) the result is true; otherwise it
     * is true unless the type is UNDEFINED.
     */
    public boolean isPinSecured() {
        SecurityInfo securityInfo = SettingsStore.getSecurityInfo(context.getApplicationContext());
        // Security bypassed, so the pin does not count as secured
        if (SettingsStore.isSecurityBypassed(context)) {
            return false;
        }
        return securityInfo != null ? securityInfo.getSecurityType() != SecurityType.UNDEFINED : true;
    }

    public boolean isSecurityBypassed() {
        return SettingsStore.isSecurityBypassed(context);

    }

    public void setLockEnabled(boolean checked) {
        SettingsStore.setLockEnabled(context, checked);
    }

    /**
     * Sets the stored type to UNDEFINED, so isPinSecured returns false afterwards. It leaves the
     * pin-enabled flag that togglePin manages unchanged. It expects getSecurityInfo to return an
     * object, since setSecurityType is called on it directly.
     */
    public void disablePin() {
        SecurityInfo securityInfo = SettingsStore.getSecurityInfo(context.getApplicationContext());
        securityInfo.setSecurityType(SecurityType.UNDEFINED);
        SettingsStore.saveSecurityInfo(context.getApplicationContext(), securityInfo);
        Analytics.logEvent(context, "SETTINGS DISABLE PIN");
    }

    /**
     * Reads every getter fresh and pushes the result into the views: switches get their checked
     * state and indicators get ON or OFF. The secure switch shows off both when security is
     * bypassed and when the type is UNDEFINED.
     */
    public void refreshStatuses(RMSwitch pinRmSwitch, FeatureIndicatorView indicatorNotifications, RMSwitch secureRMSwitch, FeatureIndicatorView indicatorMusic, RMSwitch vibrateRMSwitch, ImageView ivLock, FeatureIndicatorView indicatorLocation) {

        pinRmSwitch.setChecked(isPinEnabled());

        if (isNotificationAccessEnabled()) {
            indicatorNotifications.setStatus(FeatureIndicatorView.Status.ON);
        } else {
            indicatorNotifications.setStatus(FeatureIndicatorView.Status.OFF);
        }
        secureRMSwitch.setChecked(isPinSecured());

        if (isMusicAccessEnabled()) {
            indicatorMusic.setStatus(FeatureIndicatorView.Status.ON);
        } else {
            indicatorMusic.setStatus(FeatureIndicatorView.Status.OFF);
        }

        vibrateRMSwitch.setChecked(isVibrationEnabled());

        if (isLocationEnabled()) {
            indicatorLocation.setStatus(FeatureIndicatorView.Status.ON);
        } else {
            indicatorLocation.setStatus(FeatureIndicatorView.Status.OFF);
        }
    }

    public void setSoundEnabled(boolean isChecked) {
        SettingsStore.setSoundEnabled(context.getApplicationContext(), isChecked);
    }

    public boolean isSoundEnabled() {
        return SettingsStore.isSoundEnabled(context);
    }

    public void setVibrationEnabled(boolean isChecked) {
        // The new value is logged at error level before it is stored.
        Log.e("SETTINGS M", "vibrations: " + isChecked);
        SettingsStore.setVibrationEnabled(context.getApplicationContext(), isChecked);
    }

    public boolean isVibrationEnabled() {
        return SettingsStore.isVibrationEnabled(context);
    }

    public void setLocationEnabled(boolean isChecked) {
        SettingsStore.setLocationEnabled(context.getApplicationContext(), isChecked);
    }

    public boolean isLocationEnabled() {
        return SettingsStore.isLocationEnabled(context);
    }

    /**
     * Stores the text as the custom text in AppPrefs.
     */
    public void setCustomText(CharSequence text) {
        AppPrefs.setCustomText(context, text.toString());
    }

    public void resetCustomText() {
        // The default comes from string resources, so it resolves against the device's current
        // locale.
        AppPrefs.setCustomText(context, context.getResources().getString(R.string.text_default));
    }

    public boolean isPremium() {
        return AppPrefs.isPremium(context);
    }

    /**
     * GONE removes the layout's space as well as hiding it, so the surrounding views close the
     * gap.
     */
    public void updateVisibility(LinearLayout secureLayout) {
        if (isPinSecured())
            secureLayout.setVisibility(View.VISIBLE);
        else
            secureLayout.setVisibility(View.GONE);
    }

    /**
     * Goes through setVibrationEnabled, so a toggle is logged and stored the same way as a direct
     * set.
     */
    public void toggleVibration() {
        if (isVibrationEnabled()) {
            setVibrationEnabled(false);
        } else {
            setVibrationEnabled(true);
        }
    }

    /**
     * Stores an index from 0 to 6 for the chosen style. An enum value not listed here stores
     * nothing.
     */
    public void setThemeStyle(IconStyle iconStyle) {
        switch (iconStyle) {
            case DEFAULT:
                SettingsStore.setThemeStyle(context, 0);
                break;
            case IOS_10:
                SettingsStore.setThemeStyle(context, 1);
                break;
            case IOS_10_DARK:
                SettingsStore.setThemeStyle(context, 2);
                break;
            case MARSHMALLOW:
                SettingsStore.setThemeStyle(context, 3);
                break;
            case MARSHMALLOW_DARK:
                SettingsStore.setThemeStyle(context, 4);
                break;
            case CONDENSED:
                SettingsStore.setThemeStyle(context, 5);
                break;
            case CONDENSED_DARK:
                SettingsStore.setThemeStyle(context, 6);
                break;
        }
    }

    public void setLayoutStyle(ClockStyle clockStyle) {
        // Stores the enum ordinal, so reordering or inserting ClockStyle constants changes what
        // earlier saved values mean.
        SettingsStore.setLayoutStyle(context, clockStyle.ordinal());
    }


    /**
     * Maps the index from getIconStyle, which is called with 1 as its second argument, to a shape
     * layout. Index 1 and any value outside 0 to 6 keep the rounded-square layout. For example, 3
     * gives shape_circle and 4 gives shape_circle_dark.
     */
    public int getIconResId() {
        int iconResId = R.layout.shape_rounded_square;

        int anInt = SettingsStore.getIconStyle(context, 1);
        switch (anInt) {
            case 0:
                iconResId = R.layout.shape_flake;
                break;
            case 2:
                iconResId = R.layout.shape_rounded_square_dark;
                break;
            case 3:
                iconResId = R.layout.shape_circle;
                break;
            case 4:
                iconResId = R.layout.shape_circle_dark;
                break;
            case 5:
                iconResId = R.layout.shape_bubble;
                break;
            case 6:
                iconResId = R.layout.shape_bubble_dark;
                break;
        }

        return iconResId;
    }

    /**
     * Creates a new Typeface from assets on each call for the index from getFontIndex, which is
     * called with 7 as its second argument. Indices outside 0 to 8 match no case and return null,
     * so callers must handle null. For example, 7 loads the Roboto regular file.
     */
    public Typeface getFont() {
        Typeface font = null;
        switch (SettingsStore.getFontIndex(context, 7)) {
            case 0:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratThin.ttf");
                break;
            case 1:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/MontserratLight.ttf");
                break;
            case 2:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/BalooBhaina-Regular.ttf");
                break;
            case 3:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/Teko-Regular.ttf");
                break;
            case 4:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/Befolk.ttf");
                break;
            case 5:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/RussoOne-Regular.ttf");
                break;
            case 6:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoThin.ttf");
                break;
            case 7:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoRegular.ttf");
                break;
            case 8:
                font = Typeface.createFromAsset(context.getAssets(), "fonts/hans.otf");
                break;
        }

        return font;
    }

}
