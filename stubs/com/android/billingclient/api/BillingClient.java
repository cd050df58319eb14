// Stand-in for the Play Billing client: connects at once, answers with the product details it is
// asked for, owns only the purchases a test records, consumes what it is given, and reports every
// purchase flow as cancelled by the user.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;

public class BillingClient {
    /** Response code of consuming a purchase that is not owned. */
    private static final int ITEM_NOT_OWNED = 8;

    private static final List<Purchase> purchases = new ArrayList<>();
    private static int tokenCount;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            // This stub builds even with a null listener, while Play Billing's build throws when
            // no listener is set.
            return new BillingClient(listener);
        }
    }

    /**
     * This stub sets ready and reports OK before returning, on the caller's thread, while Play
     * Billing connects to the Play Store service and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /** Whether the client is connected. */
    public boolean b() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** Every recorded purchase is an in-app one. */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
        purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        int responseCode = ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = purchases.iterator(); it.hasNext(); ) {
            if (it.next().b().equals(params.purchaseToken)) {
                it.remove();
                responseCode = BillingResponseCode.OK;
            }
        }
        consumeListener.onConsumeResponse(new BillingResult(responseCode), params.purchaseToken);
    }

    /** The purchase screen is closed without paying: the flow ends as cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Test hook: records an owned purchase of the product, paid for or still pending. */
    public static void recordPurchase(String sku, boolean purchased) {
        purchases.add(new Purchase(sku, "token-" + (++tokenCount), purchased));
    }

    /** Test hook: forgets every recorded purchase. */
    public static void clearPurchases() {
        purchases.clear();
    }
}
