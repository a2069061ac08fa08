/*
 * onCreate builds the sorted app list once and hands it to ApplicationListFragment, which shows it
 * in the activity's content area. Menu choices are forwarded to that fragment. Scroll callbacks
 * arrive at the activity, and only the end of a touch acts on the action bar.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.view.AppItem;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the apps whose notifications the lock screen shows: one row per launchable app, by name.
 * Select all / select none apply to every listed app. Scrolling the list on hides the action bar
 * and scrolling back shows it.
 */
public class ApplicationPickerActivity extends AppCompatActivity implements ObservableScrollViewCallbacks {
    private ApplicationListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = ApplicationListFragment.newInstance(loadLaunchableApps());
        // replace puts this new fragment in the content area, in place of any fragment already
        // there.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private List<AppItem> loadLaunchableApps() {
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppItem> apps = new ArrayList<>();
        Set<String> listed = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // A package with several launcher activities is listed once, under the label of the
            // first one returned.
            if (listed.add(info.activityInfo.packageName)) {
                apps.add(new AppItem(info.activityInfo.packageName, info.loadLabel(pm)));
            }
        }
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                // Comparing labels without case keeps, for example, "camera" next to "Calendar"
                // rather than after every capitalised name.
                return a.getLabel().toString().compareToIgnoreCase(b.getLabel().toString());
            }
        });
        return apps;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.select_all);
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.select_none);
        return true;
    }

    /** Item id 1 selects all, 0 none. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than id 1 leads to select none.
        fragment.loadApplications(item.getItemId() == 1);
        return true;
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        ActionBar actionBar = getSupportActionBar();
        // Any other scroll state, or none, leaves the action bar as it is.
        if (scrollState == ScrollState.UP) {
            actionBar.hide();
        } else if (scrollState == ScrollState.DOWN) {
            actionBar.show();
        }
    }
}
