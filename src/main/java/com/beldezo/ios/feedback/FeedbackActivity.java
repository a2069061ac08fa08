package com.beldezo.ios.feedback;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sends the user's feedback by e-mail.
 */
public class FeedbackActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
