package com.beldezo.ios.main.ui.settings;

/**
 * Which wallpapers the wallpaper grid shows.
 */
public enum WallpaperResource {
    STANDARD, PREMIUM
}
