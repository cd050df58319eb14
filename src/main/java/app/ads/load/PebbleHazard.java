package app.ads.load;

/**
 * Callback of AdLoader.loadAd. onAdLoaded receives the ad that was loaded for the unit id.
 */
public abstract class PebbleHazard {
  public abstract void onAdLoaded(AdLoader ad);
}
