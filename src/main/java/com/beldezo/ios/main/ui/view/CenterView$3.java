package com.beldezo.ios.main.ui.view;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

class CenterView$3 extends AdListener {

    final CenterView this$0;
    final NativeExpressAdView val$adView;

    CenterView$3(CenterView centerView, NativeExpressAdView adView) {
        this.this$0 = centerView;
        this.val$adView = adView;
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * On a failed load the notification list is shown again.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.this$0.notificationList.setVisibility(0);
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
        this.this$0.callback.onAdOpened();
    }

    /**
     * A loaded ad takes the list's place; 0 is View.VISIBLE and 8 is View.GONE. Only a later
     * failed load brings the list back.
     */
    @Override
    public void onAdLoaded() {
        this.this$0.findViewById(2131755634).setVisibility(0);
        this.this$0.notificationList.setVisibility(8);
        this.val$adView.setVisibility(0);
    }
}
