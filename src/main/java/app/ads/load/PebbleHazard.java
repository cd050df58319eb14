package app.ads.load;

import ads.LoadAdError;

/**
 * Callback of AdLoader.loadAd. onAdLoaded receives the ad that was loaded for the unit id, and
 * onAdFailedToLoad the reason none was.
 */
public abstract class PebbleHazard<AdT extends AdLoader> {
  public abstract void onAdLoaded(AdT ad);

  public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
