/*
 * A round image button drawn in layers: the primary color fills a frame outside an inset oval, the
 * oval is filled in a color chosen by state, and the ImageView's drawable is drawn on top. Callers
 * switch between the enabled and plain look through setButtonState, which also swaps the drawable
 * between src and src_enabled. The outline path is built from the view size on the first draw and
 * then cached. The touch listener returns false, so the view's own touch handling still runs.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldezo.ios.R;

public class SlidingToolbarOvalButton extends ImageView implements View.OnTouchListener {

    Paint fillPaint;
    Paint iconPaint;

    /**
     * readAttributes always overwrites this value; it becomes 0 when background_enabled is
     * missing.
     */
    int enabledColor = Color.BLUE;
    private RectF ovalRect;

    private int iconResId;
    private int enabledIconResId;
    private Path outlinePath;

    /**
     * The field starts ENABLED, but the drawable still comes from src until setButtonState is
     * called.
     */
    public ButtonState state = ButtonState.ENABLED;

    public SlidingToolbarOvalButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initialize(attrs);
    }

    public SlidingToolbarOvalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        readAttributes(attrs);
        initPaints();
        this.setOnTouchListener(this);
    }

    // outer rectangle minus an inset oval
    private Path buildPath() {
        // The inset is 10% of the width on every side; for a width of 100, the oval spans 10 to 90
        // on the x axis.
        int inset = (int)(this.getWidth() * 0.1);

        RectF outerRect = new RectF(0, 0, getWidth(), getHeight());
        ovalRect = new RectF(inset, inset, this.getWidth() - inset, getHeight() - inset);
        Path p = new Path();
        p.addRect(outerRect, Path.Direction.CCW);
        p.close();
        p.addOval(ovalRect, Path.Direction.CCW);

        p.setFillType(Path.FillType.EVEN_ODD);

        return p;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(this.getResources().getColor(R.color.primary));
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        iconPaint = new Paint();
        iconPaint.setColor(Color.WHITE);
        iconPaint.setAlpha(215);
        iconPaint.setAntiAlias(true);
    }

    private void readAttributes(AttributeSet attrs) {
        iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        enabledIconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "src_enabled", 0);
        enabledColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "background_enabled", 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (outlinePath == null) {
            // buildPath sets ovalRect, which drawOval below depends on, so the path must be built
            // before anything else is drawn.
            outlinePath = buildPath();
        }

        canvas.drawPath(outlinePath, fillPaint);

        // TOUCH has no branch here, so after a press the oval keeps whatever color the previous
        // draw left on iconPaint.
        if (state == ButtonState.ENABLED) {
            iconPaint.setColor(enabledColor);
        }
        if (state == ButtonState.DISABLED) {
            iconPaint.setColor(this.getResources().getColor(R.color.secondary));
        }
        canvas.drawOval(ovalRect, iconPaint);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                state = ButtonState.TOUCH;
                this.invalidate();
                // Returning false leaves the event to the view's normal onTouchEvent, so click
                // handling is not taken over here.
                return false;

            case MotionEvent.ACTION_UP:
                this.invalidate();
                return false;
        }
        return false;
    }

    /**
     * The drawable and the state change together, and invalidate repaints the oval in the matching
     * color.
     */
    public void setButtonState(ButtonState state) {
        this.state = state;

        if (state == ButtonState.ENABLED) {
            this.setImageResource(enabledIconResId);
        } else {
            this.setImageResource(iconResId);
        }

        this.invalidate();
    }
}
