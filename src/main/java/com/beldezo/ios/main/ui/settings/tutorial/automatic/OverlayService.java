/*
 * Covers the screen with a full-size, non-focusable system overlay and advances a percentage text
 * as broadcasts arrive whose actions are AutomaticStep constant names. onStartCommand first adds
 * the overlay and then registers the receiver, so the text view exists before any step broadcast
 * can arrive. DISABLE opens SettingsActivity and tears the overlay down, UNKNOWN only tears it
 * down, and each teardown stops the service, whose onDestroy unregisters the receiver.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;

public class OverlayService extends Service {

    private final static String TAG = OverlayService.class.getSimpleName();

    private WindowManager windowManager;
    private View overlayView;

    private TextViewWithFont percentText;

    /**
     * Compares each action with the enum names one by one; the five progress steps set fixed text
     * rising from 20% to 92%. An action outside the seven names registered below never reaches
     * this receiver.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.e(TAG, "action: " + intent.getAction());


            if (intent.getAction().equals(AutomaticStep.SYSTEM_SETTINGS.name())) {

                Log.e(TAG, "SYSTEM_SETTINGS");

                percentText.setText("20%");

            }

            if (intent.getAction().equals(AutomaticStep.NOTIFICATIONS.name())) {

                Log.e(TAG, "NOTIFICATIONS");

                percentText.setText("44%");

            }

            if (intent.getAction().equals(AutomaticStep.MUSIC.name())) {

                Log.e(TAG, "MUSIC");

                percentText.setText("71%");

            }

            if (intent.getAction().equals(AutomaticStep.LOCATION.name())) {

                Log.e(TAG, "LOCATION");

                percentText.setText("84%");

            }

            if (intent.getAction().equals(AutomaticStep.CAMERA.name())) {

                Log.e(TAG, "CAMERA");

                percentText.setText("92%");

            }

            if (intent.getAction().equals(AutomaticStep.DISABLE.name())) {


                // Settings is launched while the service is still running, then the overlay is
                // removed; removeOverlay already calls stopSelf, so the extra call only repeats
                // the request.
                launchSettings();
                removeOverlay();
                stopSelf();

            }

            if (intent.getAction().equals(AutomaticStep.UNKNOWN.name())) {

                removeOverlay();
            }
        }
    };

    private void launchSettings() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // from an Activity.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingsIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        showOverlay();

        registerActionReceiver();

        // If the process is killed, the system does not recreate the service, so neither the
        // overlay nor the receiver comes back.
        return START_NOT_STICKY;
    }

    private void registerActionReceiver() {

        // The filter lists the same seven actions that the receiver checks, so a new step must be
        // added in both places.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AutomaticStep.SYSTEM_SETTINGS.name());
        intentFilter.addAction(AutomaticStep.NOTIFICATIONS.name());
        intentFilter.addAction(AutomaticStep.MUSIC.name());
        intentFilter.addAction(AutomaticStep.LOCATION.name());
        intentFilter.addAction(AutomaticStep.CAMERA.name());
        intentFilter.addAction(AutomaticStep.DISABLE.name());
        intentFilter.addAction(AutomaticStep.UNKNOWN.name());

        registerReceiver(actionReceiver, intentFilter);
    }

    private void removeOverlay() {
        // The attachment check means a second teardown, such as DISABLE after UNKNOWN, skips
        // removeView instead of calling it on a detached view; stopSelf runs either way.
        if (windowManager != null && overlayView != null && overlayView.isAttachedToWindow()) {
            windowManager.removeView(overlayView);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onStartCommand.
        unregisterReceiver(actionReceiver);
        super.onDestroy();
    }

    private void showOverlay() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);


        // A translucent TYPE_SYSTEM_ALERT window that fills the screen. NOT_FOCUSABLE keeps key
        // input with the windows behind it, and NOT_TOUCH_MODAL lets touches outside its bounds
        // pass through.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP;

        // Inflated with no parent, because WindowManager becomes its parent and params supply the
        // layout.
        overlayView = inflater.inflate(R.layout.layout_overlay, null);

        ImageView backgroundImage = (ImageView) overlayView.findViewById(R.id.img_background);

        percentText = (TextViewWithFont) overlayView.findViewById(R.id.tv_percent_calculated);

        // Picasso loads the background scaled to the ImageView's size and crops it to fill.
        Picasso.with(this).load(R.drawable.bg).fit().centerCrop().into(backgroundImage);

        // The same manager is kept in a field so that removeOverlay removes the view through it.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        windowManager.addView(overlayView, params);
    }

}
