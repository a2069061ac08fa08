package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A corner view that the user swipes to start an action. It grows as the finger moves away; a
 * swipe is complete when the finger lifts at least the view's width from where it went down.
 */
public class ExpandingImageView extends AppCompatImageView {
    public ExpandingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnSwipedListener onSwipedListener;
    private float downX;
    private float downY;

    public void setOnSwipedListener(OnSwipedListener listener) {
        onSwipedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates: the local ones move as the view scales.
        float distance = (float) Math.hypot(event.getRawX() - downX, event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = 1 + Math.min(distance / getWidth(), 1);
                setScaleX(scale);
                setScaleY(scale);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= getWidth()) {
                    onSwipedListener.onSwiped();
                }
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1);
                setScaleY(1);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSwipedListener {
        void onSwiped();
    }
}
