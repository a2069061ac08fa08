/*
 * onCreate fills in the texts and creates one BillingHelper for the screen's lifetime. A tap on
 * buy starts its purchase flow with this activity as listener, onPurchaseFinished records the
 * outcome, and onDestroy disposes the helper.
 */
package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.beldezo.ios.R;
import com.beldezo.ios.main.util.AppPrefs;
import com.beldezo.ios.main.util.billing.BillingHelper;
import com.beldezo.ios.main.util.billing.BillingResult;

/**
 * The premium screen: what premium adds, the "extra" text when one is given, and the buy button.
 * Premium is set only when the billing helper reports the purchase.
 */
public class InAppBilling extends AppCompatActivity implements View.OnClickListener, BillingHelper.PurchaseFinishedListener {
    /**
     * The product id handed to the purchase flow.
     */
    private static final String SKU_PREMIUM = "premium";
    private BillingHelper billingHelper;
    private TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        String extra = getIntent().getStringExtra("extra");
        if (extra != null) {
            TextView extraText = (TextView) findViewById(R.id.premium_extra);
            extraText.setText(extra);
            extraText.setVisibility(View.VISIBLE);
        }
        statusText = (TextView) findViewById(R.id.premium_status);
        findViewById(R.id.premium_buy).setOnClickListener(this);
        // The helper is created before any tap can reach onClick, which uses it.
        billingHelper = new BillingHelper(this, getString(R.string.ils));
    }

    @Override
    public void onClick(View v) {
        billingHelper.launchPurchaseFlow(this, SKU_PREMIUM, this);
    }

    @Override
    public void onPurchaseFinished(BillingResult result) {
        if (result.isSuccess()) {
            // The premium flag is stored before the screen closes, so whatever reads AppPrefs next
            // sees it.
            AppPrefs.setPremium(this, true);
            finish();
        } else {
            // On failure the screen stays open with the message, and buy can be tapped again.
            statusText.setText(R.string.premium_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, while the activity still exists.
        billingHelper.dispose();
        super.onDestroy();
    }
}
