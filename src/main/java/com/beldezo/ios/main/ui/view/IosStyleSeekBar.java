/*
 * Draws a translucent dark rounded track, then a white copy of the same shape clipped to the
 * level's share of the width. The content description is drawn over it as a grey label, vertically
 * centred near the left end. Touches set the level from the finger's x position and report it to
 * the listener, between tracking-started and tracking-stopped calls. setLevel on its own redraws
 * without reporting, which suits syncing from device values.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.util.AttributeSet;

/**
 * A wide level bar of the control centre (volume, brightness): a rounded track filled from the
 * left up to its level, 0-100, with its content description as label. Dragging sets the level
 * and reports it.
 */
public class IosStyleSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Percent of the width to fill; setLevel does not clamp it, only touches do.
     */
    private float level;

    public IosStyleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66000000);
        levelPaint.setColor(Color.WHITE);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private SeekBarProgressListener listener;

    public void setOnProgressChangedListener(SeekBarProgressListener listener) {
        this.listener = listener;
    }

    public void setLevel(float level) {
        this.level = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, trackPaint);
        canvas.save();
        // Clipping the white shape, rather than drawing a shorter one, keeps the full shape's
        // rounded ends: at level 25 on a 400 px bar, only x below 100 is white.
        canvas.clipRect(0, 0, getWidth() * level / 100, getHeight());
        canvas.drawRoundRect(bounds, radius, radius, levelPaint);
        canvas.restore();
        // Places the baseline so the text's middle sits on the bar's middle; ascent is negative,
        // so the baseline lands below centre.
        canvas.drawText(String.valueOf(getContentDescription()), radius, radius - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Falls through to ACTION_MOVE so the first touch also sets and reports a level.
                listener.onSeekBarTrackingStarted(this);
            case MotionEvent.ACTION_MOVE:
                // The x position as a percent of the width, clamped: x = −10 gives 0, and x = 300
                // on a 200 px bar gives 100.
                setLevel(Math.max(0, Math.min(100, event.getX() * 100 / getWidth())));
                // The listener gets the level cut to an int: 49.8 reports 49.
                listener.onSeekBarProgressChanged(this, (int) level);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onSeekBarTrackingStopped(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface SeekBarProgressListener {
        void onSeekBarTrackingStarted(View seekBar);

        void onSeekBarProgressChanged(View seekBar, int percentage);

        void onSeekBarTrackingStopped(View seekBar);
    }
}
