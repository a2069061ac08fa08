package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The premium screen.
 */
public class InAppBilling extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
