package com.beldezo.ios.main.ui.settings;

import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.beldezo.ios.R;

/**
 * Has the user enrol a fingerprint for the fingerprint lock. Back from the security settings it
 * reports RESULT_OK when a fingerprint is enrolled and the keyguard is secure, else
 * RESULT_CANCELED.
 */
public class FingerprintSetup extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_setup);
        findViewById(R.id.security_settings).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        setResult(fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()
                ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
