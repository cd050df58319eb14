/*
 * Robolectric tests for several pieces: PerfUtils URL cleaning, path truncation, clamping and its
 * logcat flag, ByteUnit conversion, and PerfTimer arithmetic with its Parcel round trip. The
 * logcat test edits the app's meta-data between calls to show which result is kept.
 */
package perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Parcel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PerfTest {
    @Test
    public void urlsLoseCredentialsQueryAndFragmentAndAreCutAtASlash() {
        assertEquals("https://example.com/a/b", PerfUtils.stripQuery("https://user:pw@example.com/a/b?x=1#frag"));
        assertEquals("not a url", PerfUtils.stripQuery("not a url"));
        assertEquals("a.com/x", PerfUtils.truncatePath("a.com/x/y", 7));
        assertEquals("https://example.com/abc", PerfUtils.truncatePath("https://example.com/abc/def", 24));
        assertEquals("https://example.com", PerfUtils.truncatePath("https://example.com/abcdef", 22));
        assertEquals("a.com", PerfUtils.truncatePath("a.com", 7));
    }

    @Test
    public void numbersConvertAndClamp() {
        // The conversions use 1024, so 3 MB is 3 × 1024 = 3072 KB and 2048 bytes is 2 KB.
        assertEquals(3072, ByteUnit.MEGABYTES.toKilobytes(3));
        assertEquals(2, ByteUnit.BYTES.toKilobytes(2048));
        // 2^40 lies outside the int range, so it clamps to the nearest bound instead of wrapping.
        assertEquals(Integer.MAX_VALUE, PerfUtils.clampToInt(1L << 40));
        assertEquals(Integer.MIN_VALUE, PerfUtils.clampToInt(-(1L << 40)));
        assertEquals(-5, PerfUtils.clampToInt(-5));
    }

    @Test
    public void timersMeasureBetweenStartsAndSurviveAParcel() {
        PerfTimer timer = new PerfTimer(1000);
        // Elapsed time is the argument's start minus this timer's start: 3500 − 1000 = 2500
        // microseconds.
        assertEquals(2500, timer.elapsedMicrosSince(new PerfTimer(3500)));
        long wallNow = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        // now() reports the current wall clock in microseconds, and 50000 allows 50 ms of drift.
        assertEquals(wallNow, new PerfTimer(wallNow).now(), 50000);

        Parcel parcel = Parcel.obtain();
        timer.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // past the written data.
        parcel.setDataPosition(0);
        PerfTimer copy = PerfTimer.CREATOR.createFromParcel(parcel);
        assertEquals(1000, copy.getWallMicros());
        assertEquals(0, timer.elapsedMicrosSince(copy));
    }

    @Test
    public void logcatFlagComesFromMetaDataAndIsKeptOnceRead() {
        Context context = RuntimeEnvironment.getApplication();
        // No meta-data at all: the lookup fails, and a failure is not kept.
        assertFalse(PerfUtils.isLogcatEnabled(context));

        ApplicationInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putBoolean("firebase_performance_logcat_enabled", true);
        assertTrue(PerfUtils.isLogcatEnabled(context));

        // The earlier true read is kept, so switching the meta-data to false no longer matters.
        info.metaData.putBoolean("firebase_performance_logcat_enabled", false);
        assertTrue(PerfUtils.isLogcatEnabled(context));
    }
}
