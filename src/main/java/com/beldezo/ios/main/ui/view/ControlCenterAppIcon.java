package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * A control-centre button that shows whether its state is on: its background (drawable/cc_state)
 * follows the activated state.
 */
public class ControlCenterAppIcon extends AppCompatImageView {
    public ControlCenterAppIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean active) {
        setActivated(active);
    }
}
