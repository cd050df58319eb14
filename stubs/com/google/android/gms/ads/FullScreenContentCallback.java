// Stand-in for the mobile ads full-screen callback that app/ads/load's AdLoader takes in setListener:
// how a shown ad ended.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);
}
