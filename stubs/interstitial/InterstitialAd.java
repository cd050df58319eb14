// Stand-in for an interstitial ad, the ad SDK's AdLoader under the name callers use: load goes through
// AdLoader.loadAd, and a show ends at once as dismissed; an ad shows once only.
package interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ads.AdError;
import ads.AdRequest;
import ads.Drawing;
import ads.FullScreenContentCallback;
import app.ads.load.AdLoader;

public class InterstitialAd extends AdLoader {
    private final Bundle request;
    private Drawing listener;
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
    public void setListener(Drawing drawing) {
        listener = drawing;
    }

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
        if (listener != null) listener.a();
    }

    /** Test hook: the request data it was loaded with. */
    public Bundle getRequest() {
        return request;
    }
}
