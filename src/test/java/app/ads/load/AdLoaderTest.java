package app.ads.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.RockHazard;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    @Test
    public void loadChecksEachArgumentThenHandsBackTheAd() {
        Context context = RuntimeEnvironment.getApplication();
        List<AdLoader> loaded = new ArrayList<>();
        PebbleHazard callback = new PebbleHazard() {
            @Override
            public void onAdLoaded(AdLoader ad) {
                loaded.add(ad);
            }
        };
        RockHazard request = new RockHazard();

        assertNullRejected("Context cannot be null.", () -> AdLoader.loadAd(null, "unit", request, callback));
        assertNullRejected("AdUnitId cannot be null.", () -> AdLoader.loadAd(context, null, request, callback));
        assertNullRejected("AdRequest cannot be null.", () -> AdLoader.loadAd(context, "unit", null, callback));
        assertEquals(0, loaded.size());

        AdLoader.loadAd(context, "unit", request, callback);
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0));
    }

    static void assertNullRejected(String message, Runnable call) {
        try {
            call.run();
            fail();
        } catch (NullPointerException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
