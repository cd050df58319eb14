package perf;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Wraps a {@link URL} and opens {@link URLConnection}s to it.
 */
public class UrlConnector {
    private final URL url;

    public UrlConnector(URL url) {
        this.url = url;
    }

    /**
     * Each call returns a new, unconnected URLConnection. Connecting is left to the caller.
     */
    public URLConnection openConnection() throws IOException {
        return url.openConnection();
    }

    @Override
    public String toString() {
        return url.toString();
    }
}
