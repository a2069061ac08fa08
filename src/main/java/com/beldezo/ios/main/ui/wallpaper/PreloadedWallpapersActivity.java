package com.beldezo.ios.main.ui.wallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The grid of the wallpapers the app ships.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
