/*
 * Shows a screen with one button that opens a dialog linking to the system accessibility settings,
 * while an image in the dialog swaps between two frames. A static Handler drives the swap.
 * animateImage clears pending runnables before posting its own, and both dialog dismissal and
 * onDestroy clear them too, so at most one swap loop runs at a time.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.beldezo.ios.R;

public class TutorialAutomaticActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares it; removeCallbacksAndMessages(null) drops all pending
     * runnables on it, including ones posted from other instances.
     */
    private static Handler handler = new Handler();

    /**
     * Tracks the frame last set. It is not reset when a new dialog opens, so the first swap in a
     * reopened dialog depends on where the previous loop stopped.
     */
    int currentImageRes = R.drawable.anim_step1_1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tutorial_automatic);

        Button bAllow = (Button) findViewById(R.id.button_allow);

        bAllow.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Each click builds and shows a new dialog, which restarts the frame loop.
        showAccessibilityDialog();
    }

    public void showAccessibilityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_step1_tutorial, null);

        Button bTurnOn = (Button) view.findViewById(R.id.button_turn_on);

        ImageView ivAnimStep = (ImageView) view.findViewById(R.id.imageview_step);
        animateImage(ivAnimStep);

        bTurnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NO_HISTORY keeps the settings screen off the back stack once the user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }
        });

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // A transparent window background lets only the custom layout's own shapes show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Closing the dialog stops its images.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                handler.removeCallbacksAndMessages(null);
            }
        });
        dialog.show();

    }

    /**
     * Alternates between two frames every 2500 ms, starting 2500 ms after the call.
     * currentImageRes records which frame is shown. The runnable of an earlier dialog stops first;
     * closing the dialog or the activity stops it too.
     */
    public void animateImage(final ImageView imageView) {
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (currentImageRes == R.drawable.anim_step1_1) {
                    imageView.setImageResource(R.drawable.anim_step1_2);
                    currentImageRes = R.drawable.anim_step1_2;
                    // The runnable reposts itself every 2500 ms until the handler is cleared; the
                    // order of repost and field update does not matter, since both run on the
                    // handler's thread before the next run.
                    handler.postDelayed(this, 2500);
                } else {
                    imageView.setImageResource(R.drawable.anim_step1_1);
                    handler.postDelayed(this, 2500);
                    currentImageRes = R.drawable.anim_step1_1;
                }

            }
        }, 2500);

    }
}
