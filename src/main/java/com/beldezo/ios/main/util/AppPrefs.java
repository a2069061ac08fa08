/*
 * Static getters and setters that store individual app settings through SettingsStore, each under
 * its own key built from the shared key prefix. Most calls pass the application context, while the
 * dialog-ad and text-size methods pass the given context unchanged. When nothing is stored, the
 * getters return fixed fallbacks: 15000 for the phone-off delay, 0 for the intruder counter, false
 * for the rated flag, 0.0f for both text sizes and a string resource for the custom text.
 */
package com.beldezo.ios.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.R;
import com.beldezo.ios.feedback.FeedbackCallback;

/**
 * Holds no state of its own; every value lives in SettingsStore under the keys below.
 */
@SuppressLint("CommitPrefEdits")
public class AppPrefs {

    // Preferences Prefix
    private static final String prefix = SettingsStore.getKeyPrefix();

    /**
     * Each key is the shared prefix followed by a suffix, so these settings sit in the same
     * namespace as other SettingsStore entries.
     */
    private static final String currentDialogAdKey = prefix + ".current_dialog_ad";
    private static final String premiumKey = prefix + ".premium";
    private static final String removeAdsKey = prefix + ".remove_ads";
    private static final String appRatedKey = prefix + ".app_rated";
    private static final String phoneOffKey = prefix + ".phone_off";
    private static final String customTextKey = prefix + ".custom_text";
    private static final String plusOneKey = prefix + ".plus_one";
    private static final String dateTextSizeKey = prefix + ".date_text_size";
    private static final String timeTextSizeKey = prefix + ".time_text_size";
    private static final String tutorialNotificationOpenKey = prefix + "tutorial_notification_open";
    private static final String feedbackKey = prefix + ".feedback";
    private static final String intruderCounterKey = prefix + ".intruder_counter";




    /**
     * Uses the caller's context directly rather than the application context.
     */
    public static void setCurrentDialogAd(Context context, String value) {
        SettingsStore.putString(context, currentDialogAdKey, value);
    }



    public static void setAppRated(Context context, boolean value) {
        SettingsStore.putBoolean(context.getApplicationContext(), appRatedKey, value);
    }

    public static void setPhoneOffDelay(Context context, int delayMs) {
        SettingsStore.putInt(context.getApplicationContext(), phoneOffKey, delayMs);
    }

    public static int getPhoneOffDelay(Context context) {
        // The value is in milliseconds, and 15000 is returned until setPhoneOffDelay has stored
        // one.
        return SettingsStore.getInt(context.getApplicationContext(), phoneOffKey, 15000);
    }

    public static void setIntruderCounter(Context context, int value) {
        SettingsStore.putInt(context.getApplicationContext(), intruderCounterKey, value);
    }

    public static int getIntruderCounter(Context context) {
        // Returns 0 when unset; nothing here increments it, so a caller changes it by reading it
        // and writing the new value back through setIntruderCounter.
        return SettingsStore.getInt(context.getApplicationContext(), intruderCounterKey, 0);
    }

    public static boolean isAppRated(Context context) {
        return SettingsStore.getBoolean(context.getApplicationContext(), appRatedKey, false);
    }

    public static void setCustomText(Context context, String customText) {
        SettingsStore.putString(context.getApplicationContext(), customTextKey, customText);
    }

    public static String getCustomText(Context context) {
        // The fallback is read from a string resource on each call, so without a saved text it
        // follows the app's current resources.
        return SettingsStore.getString(context.getApplicationContext(), customTextKey, context.getString(R.string.text_default));
    }

    public static void setDateTextSize(Context context, float value) {
        SettingsStore.putFloat(context, dateTextSizeKey, value);
    }

    public static float getDateTextSize(Context context) {
        // Returns 0.0f when no date text size has been stored.
        return SettingsStore.getFloat(context, dateTextSizeKey, 0.0f);
    }

    public static void setTimeTextSize(Context context, float value) {
        SettingsStore.putFloat(context, timeTextSizeKey, value);
    }

    public static float getTimeTextSize(Context context) {
        // Returns 0.0f when no time text size has been stored, mirroring getDateTextSize.
        return SettingsStore.getFloat(context, timeTextSizeKey, 0.0f);
    }

    public static void setTutorialNotificationOpen(Context context, boolean value) {
        SettingsStore.putBoolean(context.getApplicationContext(), tutorialNotificationOpenKey, value);
    }

    public static void setFeedback(Context context, FeedbackCallback callback) {
    }

    public static FeedbackCallback getFeedback(Context context) {
        if(!TextUtils.isEmpty(SettingsStore.getString(context.getApplicationContext(), feedbackKey, (String)null) )) {
        }

        return null;
    }

    public static void clearFeedback(Context context) {
        // Deletes the feedback entry instead of writing an empty string over it.
        SettingsStore.remove(context.getApplicationContext(), feedbackKey);
    }

    public static void setPremium(Context context, boolean value) {
        SettingsStore.putBoolean(context.getApplicationContext(), premiumKey, value);
    }

    public static boolean isPremium(Context context) {
        // Reads the value written by setPremium through SettingsStore.getFlag, which decides the
        // fallback itself, since no default is passed here.
        return SettingsStore.getFlag(context.getApplicationContext(), premiumKey);
    }


}
