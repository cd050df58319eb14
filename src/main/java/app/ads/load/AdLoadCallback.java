/*
 * Abstract base a caller subclasses to receive one load outcome; the AdT bound limits the loaded
 * ad type to AdLoader subclasses.
 */
package app.ads.load;

import com.google.android.gms.ads.LoadAdError;

/**
 * Callback of AdLoader.loadAd. onAdLoaded receives the ad that was loaded for the unit id, and
 * onAdFailedToLoad the reason none was.
 */
public abstract class AdLoadCallback<AdT extends AdLoader> {
  public abstract void onAdLoaded(AdT ad);

  public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
