package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * A corner view that the user swipes to start an action.
 */
public class ExpandingImageView extends AppCompatImageView {
    public ExpandingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnSwipedListener onSwipedListener;

    public void setOnSwipedListener(OnSwipedListener listener) {
        onSwipedListener = listener;
    }

    public interface OnSwipedListener {
        void onSwiped();
    }
}
