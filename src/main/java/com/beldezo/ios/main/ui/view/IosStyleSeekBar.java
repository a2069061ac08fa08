package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;

/**
 * A wide level bar of the control centre (volume, brightness).
 */
public class IosStyleSeekBar extends View {
    public IosStyleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SeekBarProgressListener listener;

    public void setOnProgressChangedListener(SeekBarProgressListener listener) {
        this.listener = listener;
    }

    public void setLevel(float level) {
    }

    public interface SeekBarProgressListener {
        void onSeekBarTrackingStarted(View seekBar);

        void onSeekBarProgressChanged(View seekBar, int percentage);

        void onSeekBarTrackingStopped(View seekBar);
    }
}
