/*
 * Supplies a list or grid view with one thumbnail view per wallpaper, sized from a fixed item
 * width, and loads each wallpaper's thumbnail URL into it with Picasso. setWallpapers swaps the
 * backing list and asks the view to redraw. The listener registered through setListener gets one
 * callback per finished or failed image load.
 */
package com.beldezo.ios.main.ui.wallpaper.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.beldezo.ios.main.ui.view.ThumbnailImageView;
import com.beldezo.ios.main.ui.wallpaper.WallpaperData;
import com.beldezo.ios.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WallpaperAdapter extends BaseAdapter {

    /**
     * Width in pixels given to each newly created thumbnail view; the height is derived from it in
     * getView.
     */
    private int itemWidth;

    private List<WallpaperData> wallpapers;

    public WallpaperAdapter(int itemWidth, List<WallpaperData> wallpapers) {
        this.itemWidth = itemWidth;
        this.wallpapers = wallpapers;
    }
    /**
     * Receives the result of each thumbnail load that getView starts.
     */
    public interface WallpaperLoadListener {
        void onLoadSuccess();
        void onLoadError();

    }

    public void setListener(WallpaperLoadListener listener) {
        this.listener = listener;
    }

    public WallpaperLoadListener listener;

    public void setWallpapers(List<WallpaperData> wallpapers) {
        this.wallpapers = wallpapers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a WallpaperData, so callers index into their own copy
        // of the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThumbnailImageView thumb;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            thumb = new ThumbnailImageView(parent.getContext());
            // Height is the width times 1.77, truncated: a width of 200 gives 354.
            thumb.setLayoutParams(new AbsListView.LayoutParams(itemWidth, (int)(itemWidth*1.77)));
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else {
            // A recycled view already has its size and scale type from when it was created, so
            // only its image is replaced below.
            thumb = (ThumbnailImageView) convertView;
        }

        // With an empty list no load is started and the view is returned as it is.
        if(wallpapers.size() > 0) {

            // The placeholder drawable shows until the download completes or fails.
            Picasso.with(parent.getContext()).load(wallpapers.get(position).getThumbnailUrl())
                    .placeholder(R.drawable.ph_thumbnail_big).into(thumb, new Callback() {
                @Override
                public void onSuccess() {
                    listener.onLoadSuccess();
                }

                @Override
                public void onError() {
                    listener.onLoadError();
                }
            });
        }
        return thumb;
    }
}
