/*
 * Draws six dots in a row centred across the view, the current page's white and the rest grey;
 * nextPage moves on one page and redraws.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots of the set-up tutorial: one dot per page (0-5), the current page's filled.
 */
public class DotIndicator extends View {
    private static final int PAGES = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int page;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void nextPage() {
        page++;
        invalidate();
    }

    public int getPage() {
        return page;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a quarter of the height and centres are two diameters apart: a 200×20 view
        // gives radius 5, gap 20, and first centre (200 − 100) / 2 = 50.
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        float x = (getWidth() - gap * (PAGES - 1)) / 2f;
        for (int i = 0; i < PAGES; i++) {
            paint.setColor(i == page ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
