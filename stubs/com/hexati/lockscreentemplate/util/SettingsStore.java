// Stand-in for the lock screen template library's settings store (the library is not published):
// every setting of the app and the template, kept in one SharedPreferences file.
package com.hexati.lockscreentemplate.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hexati.lockscreentemplate.domain.security.PinStyleType;
import com.hexati.lockscreentemplate.domain.security.SecurityInfo;
import com.hexati.lockscreentemplate.domain.security.SecurityType;

import java.util.HashSet;
import java.util.Set;

public class SettingsStore {
    private static final String PREFIX = "lockscreentemplate";
    private static final String PIN_ENABLED = "pin_enabled";
    private static final String LOCK_ENABLED = "lock_enabled";
    private static final String PIN = "security.pin";
    private static final String PIN_STYLE = "security.pin_style";
    private static final String SECURITY_TYPE = "security.type";
    private static final String SOUND = "sound";
    private static final String VIBRATION = "vibration";
    private static final String LOCATION = "location";
    private static final String QUICK_REPLY = "quick_reply";
    private static final String ICON_STYLE = "icon_style";
    private static final String CLOCK_STYLE = "clock_style";
    private static final String FONT_INDEX = "font_index";
    private static final String REPLY_PROMPT_COUNT = "reply_prompt_count";
    private static final String UNLOCK_COUNT = "unlock_count";
    private static final String UNLOCK_TIME = "unlock_time";
    private static final String SUBTITLE_HIDDEN = "subtitle_hidden";
    private static final String WALLPAPER = "wallpaper";
    private static final String RECOVERY_EMAIL = "recovery_email";
    private static final String LAST_EMAIL_SENT = "last_email_sent";
    private static final String INTRUDER_PHOTO = "intruder_photo";
    private static final String SELECTED_APPS = "selected_apps";
    private static final String DEFAULTS_APPLIED = "defaults_applied";
    private static final String PIN_SETUP_DONE = "pin_setup_done";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFIX, Context.MODE_PRIVATE);
    }

    public static String getKeyPrefix() {
        return PREFIX;
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The lock screen itself is on (the settings' lock switch). */
    public static void setPinEnabled(Context context, boolean enabled) {
        putBoolean(context, PIN_ENABLED, enabled);
    }

    public static boolean isPinEnabled(Context context) {
        return getFlag(context, PIN_ENABLED);
    }

    /** The fingerprint lock is on, which bypasses the PIN. */
    public static void setLockEnabled(Context context, boolean enabled) {
        putBoolean(context, LOCK_ENABLED, enabled);
    }

    public static boolean isSecurityBypassed(Context context) {
        return getFlag(context, LOCK_ENABLED);
    }

    /** The stored security info, or an empty one when none is stored. */
    public static SecurityInfo getSecurityInfo(Context context) {
        SharedPreferences p = prefs(context);
        SecurityInfo info = SecurityInfo.createForPin(p.getString(PIN, null),
                PinStyleType.valueOf(p.getString(PIN_STYLE, PinStyleType.IOS_STYLE.name())));
        info.setSecurityType(SecurityType.valueOf(p.getString(SECURITY_TYPE, SecurityType.UNDEFINED.name())));
        return info;
    }

    public static void saveSecurityInfo(Context context, SecurityInfo info) {
        prefs(context).edit().putString(PIN, info.getPin())
                .putString(PIN_STYLE, info.getPinStyleType().name())
                .putString(SECURITY_TYPE, info.getSecurityType().name()).apply();
    }

    public static void setSecurityInfo(Context context, SecurityInfo info) {
        saveSecurityInfo(context, info);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        putBoolean(context, SOUND, enabled);
    }

    public static boolean isSoundEnabled(Context context) {
        return getBoolean(context, SOUND, true);
    }

    public static void setVibrationEnabled(Context context, boolean enabled) {
        putBoolean(context, VIBRATION, enabled);
    }

    public static boolean isVibrationEnabled(Context context) {
        return getBoolean(context, VIBRATION, true);
    }

    /** Whether tapping a reply-capable notification opens the quick-reply overlay. */
    public static void setLocationEnabled(Context context, boolean enabled) {
        putBoolean(context, LOCATION, enabled);
    }

    public static boolean isLocationEnabled(Context context) {
        return getFlag(context, LOCATION);
    }

    /** Whether SMS notifications may be answered (SMS and contacts permissions granted). */
    public static void setQuickReplyEnabled(Context context, boolean enabled) {
        putBoolean(context, QUICK_REPLY, enabled);
    }

    public static boolean isQuickReplyEnabled(Context context) {
        return getFlag(context, QUICK_REPLY);
    }

    public static void setThemeStyle(Context context, int style) {
        putInt(context, ICON_STYLE, style);
    }

    public static int getIconStyle(Context context, int def) {
        return getInt(context, ICON_STYLE, def);
    }

    public static int getSelectedIconStyle(Context context, int def) {
        return getIconStyle(context, def);
    }

    public static void setLayoutStyle(Context context, int style) {
        putInt(context, CLOCK_STYLE, style);
    }

    public static int getSelectedClockStyle(Context context, int def) {
        return getInt(context, CLOCK_STYLE, def);
    }

    public static int getFontIndex(Context context, int def) {
        return getInt(context, FONT_INDEX, def);
    }

    public static int getReplyPromptCount(Context context) {
        return getInt(context, REPLY_PROMPT_COUNT, 0);
    }

    public static void setReplyPromptCount(Context context, int count) {
        putInt(context, REPLY_PROMPT_COUNT, count);
    }

    public static void recordUnlock(Context context) {
        putInt(context, UNLOCK_COUNT, getInt(context, UNLOCK_COUNT, 0) + 1);
    }

    public static void recordUnlockTime(Context context) {
        prefs(context).edit().putLong(UNLOCK_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean isSubtitleHidden(Context context) {
        return getFlag(context, SUBTITLE_HIDDEN);
    }

    public static void setWallpaperUri(Context context, String uri) {
        putString(context, WALLPAPER, uri);
    }

    public static String getBackgroundUri(Context context) {
        return getString(context, WALLPAPER, "");
    }

    public static String getWallpaperPath(Context context) {
        return getBackgroundUri(context);
    }

    public static String getRecoveryEmail(Context context) {
        return getString(context, RECOVERY_EMAIL, "");
    }

    public static void setRecoveryEmail(Context context, String email) {
        putString(context, RECOVERY_EMAIL, email);
    }

    public static long getLastEmailSentTime(Context context) {
        return prefs(context).getLong(LAST_EMAIL_SENT, 0);
    }

    public static void setLastEmailSentTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_EMAIL_SENT, time).apply();
    }

    public static void setIntruderPhotoEnabled(Context context, boolean enabled) {
        putBoolean(context, INTRUDER_PHOTO, enabled);
    }

    public static boolean isIntruderPhotoEnabled(Context context) {
        return getFlag(context, INTRUDER_PHOTO);
    }

    public static Set<String> getSelectedApps(Context context) {
        return new HashSet<>(prefs(context).getStringSet(SELECTED_APPS, new HashSet<String>()));
    }

    /** First launch: every installed app is selected. */
    public static void saveInstalledPackages(Context context, Set<String> packages) {
        prefs(context).edit().putStringSet(SELECTED_APPS, new HashSet<>(packages)).apply();
    }

    public static void addSelectedApp(Context context, String packageName) {
        Set<String> apps = getSelectedApps(context);
        apps.add(packageName);
        saveInstalledPackages(context, apps);
    }

    public static void removeSelectedApp(Context context, String packageName) {
        Set<String> apps = getSelectedApps(context);
        apps.remove(packageName);
        saveInstalledPackages(context, apps);
    }

    public static void addSelectedApps(Context context, Set<String> packages) {
        Set<String> apps = getSelectedApps(context);
        apps.addAll(packages);
        saveInstalledPackages(context, apps);
    }

    public static void removeSelectedApps(Context context, Set<String> packages) {
        Set<String> apps = getSelectedApps(context);
        apps.removeAll(packages);
        saveInstalledPackages(context, apps);
    }

    /** First run: true until the defaults are stored. */
    public static boolean isFirstLaunch(Context context) {
        return !getFlag(context, DEFAULTS_APPLIED);
    }

    public static boolean shouldShowSplash(Context context) {
        return isFirstLaunch(context);
    }

    public static void setDefaultsApplied(Context context, boolean applied) {
        putBoolean(context, DEFAULTS_APPLIED, applied);
    }

    public static void setPinSetupDone(Context context, boolean done) {
        putBoolean(context, PIN_SETUP_DONE, done);
    }
}
