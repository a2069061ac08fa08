package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.util.AttributeSet;

/**
 * A layer over a blurred view: the lock screen's wallpaper shows through it.
 */
public class BlurringRelaltiveLayout extends RelativeLayout {
    public BlurringRelaltiveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The view shows through this transparent layer as it is: no blur is drawn. */
    public void setBlurredView(View view) {
    }
}
