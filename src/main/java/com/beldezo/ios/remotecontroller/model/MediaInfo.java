package com.beldezo.ios.remotecontroller.model;

import android.graphics.Bitmap;

/**
 * What the lock screen shows of the playing media: title, artist, album art, duration and state.
 */
public class MediaInfo {
    public String title;
    public String artist;
    public Bitmap albumArt;
    public long duration;
    public boolean playing;
}
