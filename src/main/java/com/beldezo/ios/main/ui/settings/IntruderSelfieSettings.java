/*
 * Shows a switch for the wrong-PIN photo, starting from the stored setting, and a button that
 * opens IntrudersGallery. Turning the switch on while the camera or storage permission is missing
 * asks for both instead of storing anything. When the user answers, the stored setting and the
 * switch both take whether every permission is now held. Turning it off, or on with both already
 * granted, stores the new value at once.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.SettingsStore;

/**
 * Turns the photo on a wrong PIN on and off (turning it on needs the camera, and the storage the
 * photos are kept in) and opens the photos taken.
 */
public class IntruderSelfieSettings extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * isGranted requires every entry here, and requestPermissions asks for all of them in one
     * request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private CompoundButton photoSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_selfie);
        photoSwitch = (CompoundButton) findViewById(R.id.intruder_switch);
        // Set before the listener is attached, so showing the stored value does not run
        // onCheckedChanged and ask for permissions.
        photoSwitch.setChecked(SettingsStore.isIntruderPhotoEnabled(this));
        photoSwitch.setOnCheckedChangeListener(this);
        findViewById(R.id.intruders_gallery).setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked && !isGranted()) {
            // The switch is set to the answer in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        } else {
            SettingsStore.setIntruderPhotoEnabled(this, isChecked);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions again rather than reading grantResults, so a denial of either
        // one, or an answer with no results, leaves the feature off.
        boolean granted = isGranted();
        SettingsStore.setIntruderPhotoEnabled(this, granted);
        // If granted, the switch is already on and no change event fires; if not, turning it off
        // runs onCheckedChanged, which stores false again.
        photoSwitch.setChecked(granted);
    }

    private boolean isGranted() {
        for (String permission : PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, IntrudersGallery.class));
    }
}
