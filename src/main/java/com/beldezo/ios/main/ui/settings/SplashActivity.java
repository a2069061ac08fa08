/*
 * Decides at launch whether to show a splash screen or go straight to SettingsActivity: the splash
 * appears only when SettingsStore asks for it and the device runs Android M or later. The splash
 * loads a background image with Picasso and offers two choices that start the automatic tutorial
 * or manual configuration, finishing the splash either way. As an animator listener, it reveals
 * the body layout when an observed animation ends and fades it in from transparent to opaque.
 */
package com.beldezo.ios.main.ui.settings;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hexati.lockscreentemplate.util.SettingsStore;
import com.beldezo.ios.main.ui.settings.tutorial.automatic.TutorialAutomaticActivity;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.beldezo.ios.R;
import com.squareup.picasso.Picasso;

public class SplashActivity extends AppCompatActivity implements Animator.AnimatorListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private AlertDialog dialog;
    private static Handler handler = new Handler();

    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private TextViewWithFont manualButton;
    private TextViewWithFont titleText;

    int backgroundRes = R.drawable.splash_wallmapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fallback branches end in openSettings, which finishes this activity, so no layout
        // is set in those cases.
        if (SettingsStore.shouldShowSplash(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setContentView(R.layout.activity_splash);
                initViews();
            } else {
                openSettings();
            }
        } else {
            openSettings();
        }
    }

    private void initViews() {
        final ImageView background = (ImageView) findViewById(R.id.imageViewTop);

        // fit() waits until the image view is measured and scales the drawable to its size;
        // centerCrop fills the view and crops the overflow.
        Picasso.with(this)
                .load(backgroundRes)
                .fit()
                .centerCrop()
                .into(background);

        headerLayout = (LinearLayout) findViewById(R.id.top_text_layout);
        // This activity is the layout listener; onGlobalLayout removes it once the header reports
        // a positive Y.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        bodyLayout = (LinearLayout) findViewById(R.id.linearLayoutTopMenu);
        manualButton = (TextViewWithFont) findViewById(R.id.tv_manual);
        manualButton.setClickable(true);
        manualButton.setFocusable(true);
        manualButton.setOnClickListener(this);
        findViewById(R.id.tv_automatic).setOnClickListener(this);
        titleText = (TextViewWithFont) findViewById(R.id.tv_loading);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open dialog whenever the activity leaves the foreground.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    public void setBodyAlpha(float alpha) {
        bodyLayout.setAlpha(alpha);
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Any clicked view other than tv_automatic, which here means tv_manual, opens manual
        // configuration; finish() takes the splash off the back stack.
        Intent intent = new Intent(this, v.getId() == R.id.tv_automatic ? TutorialAutomaticActivity.class : ManualConfigurationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onGlobalLayout() {
        // Until the header reports a Y above 0, the listener stays registered and runs on every
        // layout pass; after that it removes itself.
        if (headerLayout.getY() > 0.0f) {
            // removeGlobalOnLayoutListener is the older name used before API 16; later versions
            // use removeOnGlobalLayoutListener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The body is made visible first so the fade can be seen; the animator then drives alpha
        // from 0 to 1 over 500 ms, reaching 0.5 about halfway through.
        bodyLayout.setVisibility(View.VISIBLE);
        ValueAnimator anim = ValueAnimator.ofFloat(0.f, 1.f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                setBodyAlpha(progress);
            }
        });
        anim.setDuration(500);
        anim.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
