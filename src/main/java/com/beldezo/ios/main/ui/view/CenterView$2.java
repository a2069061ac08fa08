package com.beldezo.ios.main.ui.view;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

class CenterView$2 implements ViewTreeObserver.OnGlobalLayoutListener {

    final CenterView this$0;

    CenterView$2(CenterView centerView) {
        this.this$0 = centerView;
    }

    @Override
    public void onGlobalLayout() {
        // Height follows from width at a 1.91082802548 ratio, e.g. a 1080 px width gives a height
        // of 565 px.
        this.this$0.measuredWidth = this.this$0.getMeasuredWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.this$0.adContainer.getLayoutParams();
        ((RelativeLayout.LayoutParams) params).width = this.this$0.measuredWidth;
        double height = this.this$0.measuredWidth / 1.91082802548D;
        ((RelativeLayout.LayoutParams) params).height = (int) height;
        this.this$0.adContainer.setLayoutParams(params);
        // Removes itself after the first layout so it runs once; API 16 renamed the removal
        // method.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 16) {
            this.this$0.adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.this$0.adContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
