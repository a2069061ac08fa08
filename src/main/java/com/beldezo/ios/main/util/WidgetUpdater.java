/*
 * Walks every widget provider on the device and keeps those in this app's package. To each it
 * broadcasts ACTION_APPWIDGET_UPDATE with all its current widget ids, so that provider's onUpdate
 * redraws from the stored settings.
 */
package com.beldezo.ios.main.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/**
 * Asks this app's home-screen widgets to redraw, so that they follow the settings.
 */
public class WidgetUpdater {
    public static void update(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (info.provider.getPackageName().equals(context.getPackageName())) {
                // setComponent makes the broadcast explicit, so only that provider receives it.
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
            }
        }
    }
}
