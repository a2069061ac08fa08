/*
 * Image view that clips itself to a circle and, while active, fills that circle with a colour from
 * XML behind its image; setState flips the flag and redraws.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.beldezo.ios.R;

public class ToolbarStateView extends AppCompatImageView {

    private boolean active = false;
    private int stateColor;
    private Path clipPath;

    public ToolbarStateView(Context context) {
        super(context);
    }

    /**
     * Only the XML constructors read the colour; from code, stateColor stays 0, which is fully
     * transparent.
     */
    public ToolbarStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public ToolbarStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ToolbarStateView);
        stateColor = typedArray.getColor(0, 0);
        typedArray.recycle();
    }

    private void buildClipPath(Canvas canvas) {
        clipPath = new Path();
        // The centre uses integer halves of the current size; the radius is the
        // toolbar_state_radius dimension in pixels.
        clipPath.addCircle(getWidth() / 2, getHeight() / 2,
                getContext().getResources().getDimension(R.dimen.toolbar_state_radius), Path.Direction.CCW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip circle is built from the first size and then kept; later size changes reuse
        // the old circle.
        if(clipPath == null) {
            buildClipPath(canvas);
        }

        canvas.clipPath(clipPath);
        if(active) {
            // The fill goes down before super.onDraw, so the image draws over the coloured circle.
            canvas.drawColor(stateColor);
        }
        super.onDraw(canvas);
    }

    public void setState(boolean isActive) {
        this.active = isActive;
        invalidate();
    }
}
