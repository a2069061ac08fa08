package com.beldezo.ios.main.util;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.SettingsStore;

/**
 * The home-screen clock: time and date in the clock style stored by the settings, redrawn when
 * WidgetUpdater asks. The TextClock keeps the time by itself.
 */
public class ClockWidget extends AppWidgetProvider {
    // One layout per ClockStyle constant, in its order.
    private static final int[] LAYOUTS = {R.layout.widget_clock_classic, R.layout.widget_clock_bold, R.layout.widget_clock_thin};

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
        // The clock style dialog preselects style 1 until one is stored.
        int layout = LAYOUTS[SettingsStore.getSelectedClockStyle(context, 1)];
        manager.updateAppWidget(ids, new RemoteViews(context.getPackageName(), layout));
    }
}
