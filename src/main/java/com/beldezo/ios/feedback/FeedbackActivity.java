/*
 * onCreate wires the send_feedback button to onClick, which builds one e-mail intent and hands it
 * to a chooser. The activity then closes, so it holds no state between sends.
 */
package com.beldezo.ios.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.beldezo.ios.R;

/**
 * Sends the user's feedback by e-mail: the typed text goes to an e-mail app, addressed to
 * R.string.feedback_email.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.send_feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, so the chooser
        // lists e-mail apps and not every share target.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedback_email)));
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        email.putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.feedback_text)).getText().toString());
        startActivity(Intent.createChooser(email, null));
        // finish runs as soon as the chooser is started, so the typed text is gone if the user
        // backs out of the mail app.
        finish();
    }
}
