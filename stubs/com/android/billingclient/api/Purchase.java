// Stand-in for a Play Billing purchase: its product, its token and whether it is paid for.
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    private final boolean purchased;

    Purchase(String sku, String purchaseToken, boolean purchased) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchased = purchased;
    }

    /** The purchase token. */
    public String b() {
        return purchaseToken;
    }

    /** Whether the purchase is paid for (false while it is pending). */
    public boolean d() {
        return purchased;
    }
}
