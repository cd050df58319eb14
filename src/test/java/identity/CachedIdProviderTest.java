/*
 * Checks with Robolectric that CachedIdProvider fetches the Android ID from secure settings once
 * and then keeps that first answer, null included, counting the fetches through a wrapping
 * context.
 */
package identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CachedIdProviderTest {
    /** Counts the lookups made through it. */
    static class CountingContext extends ContextWrapper {
        /**
         * Counts calls of getContentResolver, and the test takes each call as one settings lookup.
         */
        int lookups;

        CountingContext(Context base) {
            super(base);
        }

        @Override
        public ContentResolver getContentResolver() {
            lookups++;
            return super.getContentResolver();
        }
    }

    @Test
    public void idIsLookedUpOnceEvenWhenThereIsNone() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        CountingContext none = new CountingContext(app);
        CachedIdProvider missing = new CachedIdProvider(none);
        assertNull(missing.getId());
        // The ID exists now, yet the first provider still answers null and makes no second lookup,
        // so an empty result is kept too.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertNull(missing.getId());
        assertEquals(1, none.lookups);

        // A new provider does find "abc", which shows that the earlier null came from the kept
        // answer.
        CountingContext some = new CountingContext(app);
        CachedIdProvider found = new CachedIdProvider(some);
        assertEquals("abc", found.getId());
        assertEquals("abc", found.getId());
        assertEquals(1, some.lookups);
    }
}
