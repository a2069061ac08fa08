package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Shows whether a feature is on: "ON" in green or "OFF" in grey.
 */
public class FeatureIndicatorView extends AppCompatTextView {
    public FeatureIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(Status.OFF);
    }

    public void setStatus(Status status) {
        setText(status.name());
        setTextColor(status == Status.ON ? Color.rgb(0x2E, 0x7D, 0x32) : Color.GRAY);
    }

    public enum Status {
        ON, OFF
    }
}
