// Stand-in for the Play Core byte source that assetpack's ByteSourceSlice extends: a closeable run of
// bytes of a known length, opened as a stream from an offset.
package assetpack;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class ByteSource implements Closeable {
    public abstract long length();

    protected abstract InputStream openStream(long offset, long length) throws IOException;
}
