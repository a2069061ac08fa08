/*
 * A square image button drawn in layers: the primary color fills a frame outside an inset rounded
 * rectangle, that rectangle is filled in a color chosen by state, and the ImageView's drawable is
 * drawn on top. The outline path is built from the view size on the first draw and then cached.
 * The touch listener sets the state on press and release and calls invalidate each time, so onDraw
 * repaints with the new color. A release also triggers performClick, while a cancel only resets
 * the look.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldezo.ios.R;

public class SlidingToolbarAppsButton extends ImageView implements View.OnTouchListener {

    Paint fillPaint;
    Paint iconPaint;

    int cornerRadius;

    private int iconResId;
    private Bitmap icon;

    private RectF outerRect;
    private RectF innerRect;

    private Path outlinePath;

    /**
     * This field is read on every draw. It starts DISABLED, which shows the secondary color until
     * the view is pressed.
     */
    public ButtonState state = ButtonState.DISABLED;

    public SlidingToolbarAppsButton(Context context, AttributeSet attrs){
        super(context, attrs);
        initialize(attrs);
    }

    public SlidingToolbarAppsButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        readAttributes(attrs);
        initPaints();
        this.setOnTouchListener(this);
    }

    // outer rectangle minus an inset rounded rectangle
    private Path buildPath() {
        // Both sizes come from the width only. For a width of 100, the inset is 5 and the corner
        // radius is 20, so the inner rectangle spans 5 to 95 on the x axis and 5 to height minus 5
        // on the y axis.
        int inset = (int)(this.getWidth() * 0.05);
        cornerRadius = (int) (this.getWidth() * 0.2);

        outerRect = new RectF(0, 0, getWidth(), getHeight());
        innerRect = new RectF(inset, inset, this.getWidth() - inset, getHeight() - inset);
        Path p = new Path();
        p.addRect(outerRect, Path.Direction.CCW);
        p.close();
        p.addRoundRect(innerRect, cornerRadius, cornerRadius, Path.Direction.CCW);

        // EVEN_ODD turns the overlap with the rounded rectangle into a hole, so fillPaint covers
        // only the frame around it.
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

    private void readAttributes(AttributeSet attrs){
        // This reads the plain android:src resource id; it is 0 when the attribute is absent.
        iconResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        icon = BitmapFactory.decodeResource(this.getContext().getResources(), iconResId);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is built once, on the first draw, when the size is known. buildPath also sets
        // innerRect and cornerRadius, which drawRoundRect below needs. A later size change keeps
        // the first geometry.
        if (outlinePath == null) {
            outlinePath = buildPath();
        }

        canvas.drawPath(outlinePath, fillPaint);

        // setColor replaces the paint's alpha as well, so each setAlpha has to come after its
        // setColor. In the DISABLED branch, the secondary color's own alpha is used.
        if (state == ButtonState.ENABLED) {
            iconPaint.setColor(Color.rgb(250, 250, 250));
            iconPaint.setAlpha(215);
        }
        if (state == ButtonState.TOUCH) {
            int color = Color.rgb(194, 194, 194);
            iconPaint.setColor(color);
            iconPaint.setAlpha(170);
        }
        if (state == ButtonState.DISABLED) {
            iconPaint.setColor(this.getResources().getColor(R.color.secondary));
        }
        canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, iconPaint);

        // The superclass call comes last, so the drawable is drawn over the frame and the rounded
        // fill.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every action returns true, which keeps the gesture with this view so that ACTION_UP and
        // ACTION_CANCEL reach it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("SlidingApps", "down");
                state = ButtonState.ENABLED;
                this.invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                Log.e("SlidingApps", "up");
                state = ButtonState.DISABLED;
                // The click fires only on release; ACTION_DOWN only changes the look.
                performClick();
                this.invalidate();

                return true;

            case MotionEvent.ACTION_CANCEL:
                // The panel took the gesture over: no click, the pressed look goes.
                state = ButtonState.DISABLED;
                this.invalidate();
                return true;
        }
        return true;
    }
}
