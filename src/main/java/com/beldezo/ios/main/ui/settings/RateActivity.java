package com.beldezo.ios.main.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.R;
import com.beldezo.ios.analytics.Analytics;
import com.beldezo.ios.feedback.FeedbackActivity;
import com.beldezo.ios.main.util.AppPrefs;

/**
 * Rating prompt with three choices: open the store listing, send feedback, or close.
 */
public class RateActivity extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_FULLSCREEN exists only from Jelly Bean (API 16), so older versions use
        // the window fullscreen flag instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            enableFullscreen();
        } else {
            hideSystemUi();
        }
        setContentView(R.layout.select_dialog_item_material);
        bindClickListeners();
    }

    private void bindClickListeners()
    {
        findViewById(R.id.rate_button).setOnClickListener(this);
        findViewById(R.id.feedback_button).setOnClickListener(this);
        findViewById(R.id.close_button).setOnClickListener(this);
    }

    private void enableFullscreen()
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void hideSystemUi()
    {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rate_button:
            {
                Analytics.logEvent(getApplicationContext(), "RATE ACTIVITY RATE");
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                try {
                    startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    // No store app: the same listing over https.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
                // The app is marked as rated once the store is opened. Closing the prompt does not
                // set this.
                AppPrefs.setAppRated(getApplicationContext(), true);
                finish();
                break;
            }

            case R.id.feedback_button:
            {
                Analytics.logEvent(getApplicationContext(), "RATE ACTIVITY FEEDBACK");
                // The feedback path does not finish, so pressing back returns to this prompt.
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            }

            case R.id.close_button:
            {
                finish();
                break;
            }
        }
    }
}
