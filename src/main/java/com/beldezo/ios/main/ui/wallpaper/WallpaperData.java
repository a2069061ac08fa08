package com.beldezo.ios.main.ui.wallpaper;

/**
 * A wallpaper the app ships, by the address of its image.
 */
public class WallpaperData {
    private final String url;

    public WallpaperData(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return url;
    }
}
