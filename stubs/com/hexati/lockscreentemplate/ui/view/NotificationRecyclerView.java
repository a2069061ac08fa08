// Stand-in for the lock screen template library's notification list view.
package com.hexati.lockscreentemplate.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class NotificationRecyclerView extends RecyclerView {
    public NotificationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
