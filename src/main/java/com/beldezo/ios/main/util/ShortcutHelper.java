package com.beldezo.ios.main.util;

import android.content.Context;

/**
 * Wallpaper helpers of the settings.
 */
public class ShortcutHelper {
    public static void saveWallpaper(Context context, String uri) {
    }
}
