/* Stand-in for the store's in-app billing (no registry here serves it): answers unpaid unless a test sets it to paid. */
package com.zalrotro.korea.error;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Setup succeeds and the inventory holds what was bought and not consumed. A purchase flow ends
 * unpaid (-1005, as when the buyer cancels) unless a test has called setPaidForTest(true); then it
 * buys the asked SKU, which consuming removes again.
 */
public class InAppBillingHelper {

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult billingResult);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult billingResult, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface PurchaseFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    private static boolean paid = false;
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    /** For tests only: whether purchase flows end paid. */
    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public InAppBillingHelper(Context context, String key) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(SetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.OK));
    }

    public void queryInventoryAsync(QueryInventoryListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK), new Inventory(owned));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        if (!paid) {
            listener.onPurchaseFinished(new BillingResult(BillingResult.USER_CANCELLED), null);
            return;
        }
        Purchase purchase = new Purchase(sku);
        owned.put(sku, purchase);
        listener.onPurchaseFinished(new BillingResult(BillingResult.OK), purchase);
    }

    public void consumeAsync(Purchase purchase, PurchaseFinishedListener listener) {
        boolean wasOwned = owned.remove(purchase.getSku()) != null;
        listener.onConsumeFinished(purchase, new BillingResult(wasOwned ? BillingResult.OK : BillingResult.ITEM_NOT_OWNED));
    }

    /** No purchase flow opens a screen here, so no result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
