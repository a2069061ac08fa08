/*
 * Lists the files in the lock screen's pictures folder in reverse order of their names and shows
 * them as a grid of cells cropped to fill their size. Picasso loads each cell's image to fit it. A
 * missing or empty folder leaves the adapter empty, so the grid shows its empty view.
 */
package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.view.LockScreenView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The photos taken of whoever entered a wrong PIN (LockScreenView's pictures folder), newest
 * first.
 */
public class IntrudersGallery extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruders_gallery);
        File[] photos = LockScreenView.getPicturesDirectory().listFiles();
        // listFiles returns null when the folder is missing or cannot be read; an empty array
        // keeps the sort and the adapter working.
        if (photos == null) {
            photos = new File[0];
        }
        // IMG_<yyyyMMdd_HHmmss>.jpg: the names sort by time.
        Arrays.sort(photos, Collections.reverseOrder());
        // Cell height of 120 dp in pixels: at density 2.0 that is 240 px.
        final int size = (int) (120 * getResources().getDisplayMetrics().density);

        GridView grid = (GridView) findViewById(R.id.intruders_grid);
        grid.setEmptyView(findViewById(R.id.intruders_empty));
        // Resource id 0 is never inflated, because getView builds every cell itself.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView photo = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // Set on every call, since a new ImageView has no layout params of its own.
                photo.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                Picasso.with(getContext()).load(getItem(position)).fit().centerCrop().into(photo);
                return photo;
            }
        });
    }
}
