package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;

/**
 * Page dots of the set-up tutorial.
 */
public class DotIndicator extends View {
    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int page;

    public void nextPage() {
        page++;
        invalidate();
    }

    public int getPage() {
        return page;
    }
}
