// Stand-in for the device's wallpaper service (Robolectric's own WallpaperManager shadow needs an
// Android 16 class that SDK 35 lacks): it keeps the picture it is handed and nothing more.
package com.beldezo.ios.main;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    public byte[] picture;

    @Implementation
    protected int setStream(InputStream in, Rect crop, boolean backup, int which) throws IOException {
        picture = in.readAllBytes();
        return 1;
    }
}
