// Stand-in for an interstitial ad, the ad SDK's AdLoader under the name callers use: load goes through
// AdLoader.loadAd, and a show ends at once as dismissed; an ad shows once only.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import app.ads.load.AdLoader;

public class InterstitialAd extends AdLoader {
    private final Bundle request;
    private FullScreenContentCallback listener;
    private boolean shown;

    public InterstitialAd(Bundle request) {
        this.request = request;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        loadAd(context, adUnitId, adRequest, loadCallback);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        setListener(callback);
    }

    @Override
    public void setListener(FullScreenContentCallback callback) {
        listener = callback;
    }

    /**
     * This stub ignores the flag, while the SDK's interstitial uses it to show in immersive mode.
     */
    @Override
    public void setImmersiveMode(boolean immersiveModeEnabled) {
    }

    @Override
    public void show(Activity activity) {
        if (shown) {
            if (listener != null) listener.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown"));
            return;
        }
        shown = true;
        if (listener != null) listener.onAdDismissedFullScreenContent();
    }

    /** Test hook: the request data it was loaded with. */
    public Bundle getRequest() {
        return request;
    }
}
