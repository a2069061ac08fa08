/*
 * A LinearLayout that paints the primary color into the strips to the left of its first child and
 * to the right of its last child, across the full height. The children themselves are drawn by the
 * normal layout path.
 */
package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.beldezo.ios.R;
import com.hexati.lockscreentemplate.util.DimensionUtil;

public class BackgroundLayout extends LinearLayout {

    private final float offset = 0f;
    private boolean pending = false;
    private int inset;
    Paint paint;

    public BackgroundLayout(Context context) {
        super(context);
        initPaint();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSideBands(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void initPaint() {
        // LinearLayout skips onDraw unless this flag is cleared, so without this line the strips
        // would never be drawn.
        setWillNotDraw(false);
        inset = (int) DimensionUtil.convertDimension(0f, this.getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.primary));
    }

    // fills the areas left of the first child and right of the last child
    private void drawSideBands(Canvas canvas) {
        // This expects at least one child, because getChildAt(0) returns null for an empty layout.
        // With a single child, both strips are measured from that same child.
        canvas.drawRect(0, 0, this.getChildAt(0).getLeft(), getMeasuredHeight(), paint);
        canvas.drawRect(this.getChildAt(this.getChildCount() - 1).getRight(), 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }
}
