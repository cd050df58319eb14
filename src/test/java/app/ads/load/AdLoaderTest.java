/*
 * Checks AdLoader.loadAd under Robolectric. Each null argument must throw NullPointerException
 * with its own message. An empty unit id must reach the callback as a failure whose text is
 * "Invalid ad unit id", and a valid call must report a loaded ad. Both callbacks append to one
 * list, so the final assertion also requires that they run in call order before loadAd returns
 * control to the test.
 */
package app.ads.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    @Test
    public void loadChecksEachArgumentFailsAnEmptyUnitIdAndHandsBackTheAd() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                results.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                results.add(loadAdError.toString());
            }
        };
        AdRequest request = new AdRequest.Builder().build();

        // Each lambda nulls exactly one argument, so every message belongs to its own argument.
        assertNullRejected("Context cannot be null.", () -> AdLoader.loadAd(null, "unit", request, callback));
        assertNullRejected("AdUnitId cannot be null.", () -> AdLoader.loadAd(context, null, request, callback));
        assertNullRejected("AdRequest cannot be null.", () -> AdLoader.loadAd(context, "unit", null, callback));
        assertNullRejected("LoadCallback cannot be null.", () -> AdLoader.loadAd(context, "unit", request, null));

        AdLoader.loadAd(context, "", request, callback);
        AdLoader.loadAd(context, "unit", request, callback);
        // The loaded ad needs no unit id beyond a non-empty string in this environment.
        assertEquals(List.of("Invalid ad unit id", "loaded"), results);
    }

    /**
     * fail() throws AssertionError, which the NullPointerException catch does not take, so a call
     * that returns normally fails the test; any other exception propagates.
     */
    static void assertNullRejected(String message, Runnable call) {
        try {
            call.run();
            fail();
        } catch (NullPointerException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
