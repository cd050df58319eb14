/*
 * Validates the four arguments to loadAd and passes the built request and the callback to an h30
 * created for the context and ad unit. Subclasses supply the listener, immersive-mode and show
 * behavior for the ad.
 */
package app.ads.load;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.h30;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class AdLoader {
  public static void loadAd(
      @RecentlyNonNull Context context,
      @RecentlyNonNull String adUnitId,
      @RecentlyNonNull AdRequest adRequest,
      @RecentlyNonNull AdLoadCallback loadCallback) {
    // Each check throws with its own message before anything is created, so a call with any null
    // argument never reaches the request.
    Preconditions.checkNotNull(context, "Context cannot be null.");
    Preconditions.checkNotNull(adUnitId, "AdUnitId cannot be null.");
    Preconditions.checkNotNull(adRequest, "AdRequest cannot be null.");
    Preconditions.checkNotNull(loadCallback, "LoadCallback cannot be null.");
    // The AdRequest is converted with buildRequest before it is passed on with the callback.
    new h30<>(context, adUnitId).e(adRequest.buildRequest(), loadCallback);
  }

  public abstract void setListener(FullScreenContentCallback callback);

  public abstract void setImmersiveMode(boolean immersiveModeEnabled);

  public abstract void show(@RecentlyNonNull Activity activity);
}
