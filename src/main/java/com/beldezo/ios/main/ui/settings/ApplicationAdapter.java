/*
 * Shows a list of apps as checkable rows beneath one fixed header row, and stores which app
 * packages are selected through SettingsStore. Position 0 always gets view type 0 and the header
 * view built in the constructor; every later position p binds apps entry p - 1. Each row reads its
 * checked state from the store when it is bound and writes back to the store when tapped, so the
 * store, not the row, holds the selection. saveSelection adds or removes every listed package in
 * one call.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.main.ui.view.AppItem;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter used by the RecyclerView
 */
public class ApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<AppItem> apps;
    private final LayoutInflater inflater;
    private final View headerView;

    public ApplicationAdapter(List<AppItem> apps, Context context) {
        this.apps = apps;
        inflater = LayoutInflater.from(context);
        // Inflated once, with no parent, and handed to the header holder; getItemCount counts it
        // as one extra row.
        headerView = inflater.inflate(R.layout.simple_toolbar, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // View type 0 is the header, which reuses the view built in the constructor instead of
        // inflating a new one.
        if (viewType == 0) {
            holder = new HeaderViewHolder(headerView);
        } else {
            View root = inflater.inflate(R.layout.application_viewholder, parent, false);
            holder = new ApplicationViewHolder(root);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ApplicationViewHolder) {
            // Shifted by one for the header: with three apps, positions 1, 2 and 3 bind apps
            // entries 0, 1 and 2.
            AppItem item = apps.get(position - 1);
            ApplicationViewHolder appViewHolder = (ApplicationViewHolder) holder;
            appViewHolder.bind(item);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row, so three apps give a count of four.
        return headerView == null ? apps.size() : apps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the header; every other position is an app row.
        return position == 0 ? 0 : 1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }


    class ApplicationViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextViewWithFont label;
        private final AppCompatCheckBox checkBox;
        /**
         * Set by bind and read by the click listener, so a recycled row's listener acts on
         * whichever app was bound to it last.
         */
        private AppItem app;


        public ApplicationViewHolder(final View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_pkg_icon);
            label = (TextViewWithFont) itemView.findViewById(R.id.app_pkg_label);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.app_pkg_checkbox);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of what the box shows; the store is updated
                    // first and the box is then set to match.
                    boolean isChecked = !checkBox.isChecked();
                    if (isChecked) {
                        SettingsStore.addSelectedApp(itemView.getContext().getApplicationContext(), app.getPackageName());
                    } else {
                        SettingsStore.removeSelectedApp(itemView.getContext().getApplicationContext(), app.getPackageName());
                    }
                    checkBox.setChecked(isChecked);
                    Log.i("ApplicationAdapter", "CHECKED CHANGED: " + app.getLabel() + ":" + isChecked);
                }
            });
        }

        public void bind(AppItem item) {
            app = item;
            label.setText(item.getLabel());
            // Looked up again on every bind, so after notifyDataSetChanged each row shows changes
            // made by saveSelection or by taps on other rows.
            boolean isChecked = SettingsStore.getSelectedApps(icon.getContext().getApplicationContext()).contains(item.getPackageName());
            checkBox.setChecked(isChecked);
            // An unknown or uninstalled package throws NameNotFoundException, and the row then
            // falls back to the launcher icon.
            try {
                icon.setImageDrawable(icon.getContext().getPackageManager().getApplicationIcon(item.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                icon.setImageResource(R.drawable.ic_launcher);
            }
        }
    }

    /**
     * Applies the selection state to all listed apps
     */
    public void saveSelection(Context c, boolean selected) {
        // Duplicate package names collapse in the set, and all names go to the store in one add or
        // remove call; the rows are not refreshed here, so the caller must notify the adapter.
        Set<String> s = new HashSet<>();
        for (AppItem item : apps) {
            s.add(item.getPackageName());
        }
        if (selected) {
            SettingsStore.addSelectedApps(c.getApplicationContext(), s);
        } else {
            SettingsStore.removeSelectedApps(c.getApplicationContext(), s);
        }
    }
}
