/*
 * Presents a window of another ByteSource as its own ByteSource. Offsets inside the window are
 * translated into offsets on the underlying source. Bounds are clamped to the source length both
 * at construction and on every open.
 */
package assetpack;

import java.io.IOException;
import java.io.InputStream;

public final class ByteSourceSlice extends ByteSource {
    private final ByteSource source;
    private final long start;
    private final long end;

    public ByteSourceSlice(ByteSource source, long offset, long length) {
        this.source = source;
        this.start = this.clampToLength(offset);
        this.end = this.clampToLength(this.start + length);
    }

    private final long clampToLength(long value){
        if (value < 0L){
            value = 0L;
        } else if (value > source.length()) {
            value = source.length();
        }
        return value;
    };

    @Override
    public final long length() {
        return this.end - this.start;
    }

    @Override
    protected final InputStream openStream(long offset, long length) throws IOException {
        // Example with start 10, end 30, offset 15 and length 50: sliceStart is 25, sliceEnd is
        // clamped to 30, so 5 bytes are opened.
        long sliceStart = Math.min(this.clampToLength(this.start + offset), this.end);
        long sliceEnd = Math.min(this.clampToLength(length + sliceStart), this.end);
        length = sliceEnd - sliceStart;
        return source.openStream(sliceStart, length);
    }

    @Override
    public final void close() {
    }
}
