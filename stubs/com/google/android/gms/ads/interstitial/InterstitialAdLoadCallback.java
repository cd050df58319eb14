// Stand-in for the interstitial ad load callback: AdLoader's load callback for an InterstitialAd.
package com.google.android.gms.ads.interstitial;

import app.ads.load.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
