/*
 * A started-only service. onCreate registers one receiver for screen-off and minute ticks, and
 * onDestroy unregisters it and takes down any lock view. showLock builds the overlay (wallpaper,
 * clock view, lock screen view) inside a LockRootView and adds it through WindowManager.
 * removeLock is the one place that removes the overlay and clears the three view fields. Each
 * request to open something goes through launchAfterUnlock, which keeps it in pendingLaunch until
 * onUnlock removes the overlay and runs it.
 */
package com.beldezo.ios.main;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.slidingpanel.SlidingPanel;
import com.beldezo.ios.main.ui.view.CenterView;
import com.beldezo.ios.main.ui.view.LockRootView;
import com.beldezo.ios.main.ui.view.LockScreenView;
import com.hexati.lockscreentemplate.listener.LockListener;
import com.hexati.lockscreentemplate.listener.LockScreenCallback;
import com.hexati.lockscreentemplate.util.SettingsStore;
import com.hexati.lockscreentemplate.util.WindowUtil;
import com.squareup.picasso.Picasso;

/**
 * The lock screen's host, started by PinManager: while the lock is on, it puts the lock screen
 * over everything when the screen goes off. What the lock screen hands on to open (a notification,
 * an app) runs once the PIN, when one is set, has been entered.
 */
public class LockService extends Service implements LockListener, LockScreenCallback {
    /**
     * Set by showLock and cleared by removeLock, so it is non-null while an overlay is up; both
     * the receiver and removeLock test this.
     */
    private LockRootView rootView;
    private CenterView centerView;
    private LockScreenView lockScreenView;
    /**
     * Holds at most one launch: a second request made before unlocking replaces the first, which
     * never runs.
     */
    private Runnable pendingLaunch;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // The null check stops a second screen-off from stacking another overlay on the
                // one already shown. No overlay is built while the PIN setting is off.
                if (rootView == null && SettingsStore.isPinEnabled(context)) {
                    showLock();
                }
            } else if (centerView != null) {
                centerView.updateTime();
                centerView.updateDate();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        removeLock();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started.
        return null;
    }

    private void showLock() {
        rootView = new LockRootView(this, this);
        ImageView wallpaper = new ImageView(this);
        wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String wallpaperPath = SettingsStore.getWallpaperPath(this);
        // An empty stored path means no wallpaper was chosen, so the bundled bg drawable is shown
        // directly.
        if (wallpaperPath.isEmpty()) {
            wallpaper.setImageResource(R.drawable.bg);
        } else {
            // The bg placeholder fills the view until Picasso finishes loading the chosen image
            // asynchronously.
            Picasso.with(this).load(Uri.parse(wallpaperPath)).placeholder(R.drawable.bg).into(wallpaper);
        }
        // Index 0 puts the wallpaper beneath every other child of the root.
        rootView.addView(wallpaper, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setWallpaperView(wallpaper);
        centerView = new CenterView(this, this);
        lockScreenView = new LockScreenView(this, this);
        // Under the control centre, which is the last child of the root.
        int top = rootView.getChildCount() - 1;
        rootView.addView(centerView, top, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(lockScreenView, top + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With a PIN configured, no tap listener is set, so the lock only opens through the lock
        // screen view's own unlock path.
        if (!lockScreenView.isLockConfigured()) {
            // No PIN: a tap on the lock screen, beside its swipe corners and list, opens it.
            centerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onUnlock();
                }
            });
        }
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(rootView, WindowUtil.createOverlayParams());
    }

    private void removeLock() {
        // The guard makes repeat calls harmless; for example, onUnlock removes the overlay and
        // onDestroy later calls this again.
        if (rootView != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(rootView);
            rootView = null;
            centerView = null;
            lockScreenView = null;
        }
    }

    /** Runs the launch now when no PIN is set, else once the PIN is entered. */
    private void launchAfterUnlock(Runnable launch) {
        pendingLaunch = launch;
        // With no lock view there is nothing to enter a PIN into, so the launch runs at once
        // through onUnlock, as it does when no PIN is set.
        if (lockScreenView == null || !lockScreenView.isLockConfigured()) {
            onUnlock();
        } else {
            // The keypad must show for the PIN.
            rootView.findViewById(R.id.slidingPanelView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnlock() {
        if (centerView != null) {
            centerView.onScreenUnlocked();
        }
        removeLock();
        // pendingLaunch is cleared before the launch runs, so an onUnlock reached again during run
        // finds nothing to repeat.
        Runnable launch = pendingLaunch;
        pendingLaunch = null;
        if (launch != null) {
            launch.run();
        }
    }

    @Override
    public void onUnlockWithIntent(Intent intent) {
        startIntent(intent);
    }

    @Override
    public void startIntent(final Intent intent) {
        launchAfterUnlock(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    // A control-centre shortcut whose kind of app this phone lacks.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void handlePendingIntent(final PendingIntent pendingIntent) {
        launchAfterUnlock(new Runnable() {
            @Override
            public void run() {
                // A notification need not have a content intent.
                if (pendingIntent == null) {
                    return;
                }
                try {
                    // send throws CanceledException when the sender has cancelled the
                    // PendingIntent; that launch is then dropped.
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showPanel(SlidingPanel panel) {
        View panelView = rootView.findViewById(R.id.slidingPanelView);
        // The same panel view is reused on each call, and each call sets a new tap listener that
        // hides it again.
        panelView.setVisibility(View.VISIBLE);
        // A tap beside the control centre closes it.
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setSwipeDismissed(boolean dismissed) {
    }

    @Override
    public void onNotificationAdded() {
    }

    @Override
    public void onNotificationCountChanged() {
    }

    @Override
    public void setInputLocked(boolean locked) {
    }

    @Override
    public void onQuickReplyClosed() {
    }

    @Override
    public void onAdOpened() {
    }
}
