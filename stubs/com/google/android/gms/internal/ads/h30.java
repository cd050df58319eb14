// Stand-in for the ad SDK's internal interstitial loader that app/ads/load's AdLoader starts: e() hands
// the load callback an InterstitialAd made with the built request, or a load error for an empty ad
// unit id. The type parameter is only there because AdLoader creates it with <>.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.LoadAdError;
import app.ads.load.AdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class h30<T> {
    private final String adUnitId;

    public h30(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void e(Bundle request, AdLoadCallback<? super InterstitialAd> loadCallback) {
        if (adUnitId.isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id"));
        else loadCallback.onAdLoaded(new InterstitialAd(request));
    }
}
