// Stand-in for the interstitial ad load callback: AdLoader's load callback for an InterstitialAd.
package interstitial;

import app.ads.load.PebbleHazard;

public abstract class InterstitialAdLoadCallback extends PebbleHazard<InterstitialAd> {
}
