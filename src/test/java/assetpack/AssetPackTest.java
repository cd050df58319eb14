/*
 * Tests two asset-pack helpers. One is ByteSourceSlice, which maps slice-relative windows onto a
 * parent ByteSource and clamps them to the source's length. The other is ExtractionCallbackProxy,
 * which writes each callback into a binder transaction. The Source stub logs every window opened
 * on it in parent coordinates. The Binder stub decodes each transaction back into its code and the
 * "k" string of every Bundle argument.
 */
package assetpack;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetPackTest {
    /** A 100-byte source that keeps the window of each stream opened on it. */
    static class Source extends ByteSource {
        /**
         * Entries read "offset+length" in parent coordinates, in the order the windows were
         * opened.
         */
        final List<String> opened = new ArrayList<>();

        @Override
        public long length() {
            return 100;
        }

        @Override
        protected InputStream openStream(long offset, long length) {
            opened.add(offset + "+" + length);
            // The cast cannot overflow because the source length here is 100.
            return new ByteArrayInputStream(new byte[(int) length]);
        }

        @Override
        public void close() {
        }
    }

    @Test
    public void sliceIsTheClampedWindowOfItsSource() throws Exception {
        Source source = new Source();
        // A slice starting at 90 with length 50 on a 100-byte source is clamped to 100 - 90 = 10
        // bytes. A negative start still yields the 20 bytes asked for. A start of 120, past the
        // end, yields 0.
        ByteSourceSlice tail = new ByteSourceSlice(source, 90, 50);
        assertEquals(10, tail.length());
        assertEquals(20, new ByteSourceSlice(source, -5, 20).length());
        assertEquals(0, new ByteSourceSlice(source, 120, 5).length());

        // Slice offsets are shifted by the slice start: (0,10) becomes 90+10 and (5,3) becomes
        // 95+3. (0,50) is clamped to the slice's 10 bytes, giving 90+10. In the 30-byte slice at
        // 50, offset 10 with length 100 becomes 60+20, since only 30 - 10 = 20 bytes remain.
        tail.openStream(0, 10);
        tail.openStream(5, 3);
        tail.openStream(0, 50);
        new ByteSourceSlice(source, 50, 30).openStream(10, 100);
        assertEquals(List.of("90+10", "95+3", "90+10", "60+20"), source.opened);
    }

    @Test
    public void extractionProxySendsEachCallbackUnderItsCode() {
        List<String> seen = new ArrayList<>();
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws if the proxy did not write this descriptor first, so
                // passing this line proves the proxy writes the interface token.
                data.enforceInterface("com.google.android.play.core.assetpacks.protocol.IAssetPackExtractionServiceCallback");
                StringBuilder call = new StringBuilder().append(code);
                while (data.dataAvail() > 0) {
                    // Each argument is read as an int marker followed by a Bundle when the marker
                    // is 1; any other marker is logged as null. The loop reads until the parcel is
                    // exhausted, so each entry shows how many arguments the call carried.
                    call.append(data.readInt() == 1 ? " " + Bundle.CREATOR.createFromParcel(data).getString("k") : " null");
                }
                seen.add(call.toString());
                return true;
            }
        };
        Bundle a = new Bundle();
        a.putString("k", "a");
        Bundle b = new Bundle();
        b.putString("k", "b");

        ExtractionCallbackProxy proxy = new ExtractionCallbackProxy(binder);
        proxy.onExtractionStarted(a, null);
        proxy.onExtractionProgress(b);
        proxy.onExtractionFinished(a);

        // Started, progress and finished go out under codes 2, 3 and 4. The null second argument
        // of onExtractionStarted is still written, as a marker without a Bundle.
        assertEquals(List.of("2 a null", "3 b", "4 a"), seen);
    }
}
