package com.beldezo.ios.main.ui.slidingpanel;

import android.content.Context;
import android.content.Intent;

import com.beldezo.ios.main.ui.view.NewSlidingPanelView;

/**
 * The control centre: reads the device's states into the panel view and changes them.
 */
public class SlidingPanel {
    private Context context;
    private NewSlidingPanelView view;
    private SlidingPanelListener listener;

    public SlidingPanel(Context context, NewSlidingPanelView view) {
        this.context = context;
        this.view = view;
    }

    private SlidingPanel() {
    }

    public static SlidingPanel newInstance() {
        return new SlidingPanel();
    }

    public void setListener(SlidingPanelListener listener) {
        this.listener = listener;
    }

    public void destroy() {
    }

    public interface SlidingPanelListener {
        void onLaunchIntent(Intent intent);
    }
}
