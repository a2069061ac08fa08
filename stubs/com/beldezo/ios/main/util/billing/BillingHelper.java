// Stand-in for the in-app billing service: no store is reached, so it answers unpaid (an inventory
// with no purchases; a purchase never goes through).
package com.beldezo.ios.main.util.billing;

import android.app.Activity;
import android.content.Context;

public class BillingHelper {
    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(true, "Setup successful (no store: unpaid)"));
    }

    public void queryInventoryAsync(QueryInventoryListener listener) throws BillingException {
        listener.onQueryInventoryFinished(new BillingResult(true, "Inventory: no purchases"), new BillingInventory());
    }

    /** No store to buy from: the purchase never goes through. */
    public void launchPurchaseFlow(Activity activity, String sku, PurchaseFinishedListener listener) {
        listener.onPurchaseFinished(new BillingResult(false, "No store: " + sku + " not purchased"));
    }

    /** Nothing to release: no store connection is held. */
    public void dispose() {
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result);
    }

    public static class BillingException extends Exception {
    }
}
