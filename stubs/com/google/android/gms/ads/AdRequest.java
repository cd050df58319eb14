// Stand-in for the mobile ads request that AdLoader takes: keeps the network extras
// it was built with, each under its adapter's class name.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    private final Bundle networkExtras;

    private AdRequest(Bundle networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** The request data sent with a load, a new Bundle on each call. */
    public Bundle buildRequest() {
        return new Bundle(networkExtras);
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest(new Bundle(networkExtras));
        }
    }
}
