/*
 * Shows a layout and, as soon as it is created, asks the system for the coarse location permission
 * with request code 1111.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.beldezo.ios.R;

public class LocationRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_template_big_media_narrow);

        requestLocationPermission();
    }


    private void requestLocationPermission() {
        // The request is asynchronous; the system dialog opens over this activity after onCreate
        // returns.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1111);
    }

}
