package com.beldezo.ios.main.ui.view.swipe;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe handling for the notification list.
 */
public class SwipeTouchHelper extends ItemTouchHelper {
    public SwipeTouchHelper(Callback callback) {
        super(callback);
    }

    public abstract static class Callback extends ItemTouchHelper.SimpleCallback {
        public Callback(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }
    }
}
