package com.beldezo.ios.main.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wallpaper helpers of the settings.
 */
public class ShortcutHelper {
    /**
     * Makes the picture at uri the system's lock screen wallpaper too (Android 7 and up), so the
     * system lock screen matches this app's.
     */
    public static void saveWallpaper(Context context, String uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            WallpaperManager.getInstance(context).setStream(in, null, true, WallpaperManager.FLAG_LOCK);
        } catch (IOException e) {
            Log.e("ShortcutHelper", "wallpaper not set", e);
        }
    }
}
