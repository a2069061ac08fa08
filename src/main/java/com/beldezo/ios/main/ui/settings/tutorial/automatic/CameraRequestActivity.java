/*
 * Shows a layout and, as soon as it is created, asks the system for the camera permission with
 * request code 1111.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import com.beldezo.ios.R;

public class CameraRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_action);

        requestCameraPermission();
    }


    private void requestCameraPermission() {
        // The request is asynchronous: onCreate returns at once and the system permission dialog
        // appears over this activity.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1111);
    }

}
