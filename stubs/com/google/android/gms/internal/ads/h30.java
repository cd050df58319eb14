// Stand-in for the ad SDK's internal interstitial loader that app/ads/load's AdLoader starts: e() loads
// an ad with the built request and hands it to the load callback; showing that ad reports it dismissed
// to the listener set on it. The type parameter is only there because AdLoader creates it with <>.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import ads.Drawing;
import app.ads.load.AdLoader;
import app.ads.load.PebbleHazard;

public final class h30<T> {
    public h30(Context context, String adUnitId) {
    }

    public void e(Bundle request, PebbleHazard loadCallback) {
        loadCallback.onAdLoaded(new LoadedAd());
    }

    private static final class LoadedAd extends AdLoader {
        private Drawing listener;

        @Override
        public void setListener(Drawing drawing) {
            listener = drawing;
        }

        @Override
        public void setImmersiveMode(boolean immersiveModeEnabled) {
        }

        @Override
        public void show(Activity activity) {
            if (listener != null) {
                listener.a();
            }
        }
    }
}
