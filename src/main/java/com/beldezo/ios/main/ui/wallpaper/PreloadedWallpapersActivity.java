/*
 * Builds a grid of the app's bundled wallpaper images from one of two resource arrays, chosen by
 * the serialized WallpaperResource extra. Each array entry becomes a WallpaperData holding an
 * android.resource URI made from the resource's type and entry name. The adapter gets a cell width
 * of a third of the screen and reports load outcomes back through WallpaperLoadListener, which
 * only hides the progress view. A click stores the tapped entry's URI and finishes with RESULT_OK,
 * unless the grid is premium and premium is not bought, in which case InAppBilling opens and the
 * grid stays.
 */
package com.beldezo.ios.main.ui.wallpaper;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.WallpaperResource;
import com.beldezo.ios.main.ui.wallpaper.adapter.WallpaperAdapter;
import com.beldezo.ios.main.util.AppPrefs;
import com.hexati.lockscreentemplate.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the wallpapers the app ships, standard or premium by the "wallpaper.resource"
 * extra. A pick is stored as the wallpaper and returns RESULT_OK; a premium pick needs premium,
 * else the premium screen opens.
 */
public class PreloadedWallpapersActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, WallpaperAdapter.WallpaperLoadListener {
    /**
     * Read from the intent in onCreate; without the extra it is null, and since only PREMIUM
     * selects the premium array, null shows the standard wallpapers.
     */
    private WallpaperResource resource;
    /**
     * Filled once, in array order, and handed to the adapter as is, so a grid position indexes
     * this list directly in onItemClick.
     */
    private final List<WallpaperData> wallpapers = new ArrayList<>();
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        resource = (WallpaperResource) getIntent().getSerializableExtra("wallpaper.resource");
        Resources res = getResources();
        TypedArray images = res.obtainTypedArray(resource == WallpaperResource.PREMIUM ? R.array.premium_wallpapers : R.array.wallpapers);
        for (int i = 0; i < images.length(); i++) {
            int id = images.getResourceId(i, 0);
            // By name, so that a stored wallpaper outlives a renumbering of the resources.
            wallpapers.add(new WallpaperData(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName()
                    + "/" + res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id)));
        }
        // The TypedArray is done with only after the loop has read every id; it must not be
        // touched after recycle.
        images.recycle();
        progress = findViewById(R.id.wallpaper_progress);
        // Cell width in pixels, e.g. a 1080 px wide screen gives 360.
        WallpaperAdapter adapter = new WallpaperAdapter(res.getDisplayMetrics().widthPixels / 3, wallpapers);
        adapter.setListener(this);
        GridView grid = (GridView) findViewById(R.id.wallpaper_grid);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked on every tap, so after buying premium on the billing screen and coming back, the
        // next tap goes through; no result is set here, so the grid stays open.
        if (resource == WallpaperResource.PREMIUM && !AppPrefs.isPremium(this)) {
            startActivity(new Intent(this, InAppBilling.class));
            return;
        }
        SettingsStore.setWallpaperUri(this, wallpapers.get(position).getThumbnailUrl());
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadSuccess() {
        // Success and error both only hide the spinner; nothing else reacts to a failed load.
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadError() {
        progress.setVisibility(View.GONE);
    }
}
