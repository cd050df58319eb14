package perf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import logging.Logger;
import okhttp3.HttpUrl;

/**
 * A collection of rather random utility methods for performance monitoring.
 */
public class PerfUtils {
    /**
     * Null means the value has not been read yet. Failures are not stored, so a failed lookup is
     * retried on the next call.
     */
    private static Boolean logcatEnabledCache = null;

    /**
     * Throws an IAE if condition is false.
     */
    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns true if the user has enabled perfmon logcat output in the app
     * manifest file. To enable, add the following meta data to the application
     * tag:
     * {@code
     *    <application ...>
     *      ...
     *      <meta-data
     *          android:name="firebase_performance_logcat_enabled"
     *          android:value="true" />
     *     </application>
     *     }
     *
     *   A successfully read result is cached statically.
     */
    public static boolean isLogcatEnabled(Context context) {
        if (logcatEnabledCache != null) {
            return logcatEnabledCache;
        }

        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // getBoolean defaults to false when the key is absent, so only an explicit true
            // enables output.
            logcatEnabledCache = appInfo.metaData.getBoolean(
                    "firebase_performance_logcat_enabled",
                    false);
            return logcatEnabledCache;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            Logger.getInstance().log("No perf logcat meta data found " + e.getMessage());
            return false;
        }
    }

    /**
     * Clamps a value to int max/min values.
     */
    public static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        } else {
            // The value is within int range here, so the cast loses nothing.
            return (int) value;
        }
    }

    /**
     * Strips user name, password, query and fragment from the url.
     * If the URL fails to parse the original URL is returned.
     */
    public static String stripQuery(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // Only a URL that parses is rebuilt. Otherwise the input is returned unchanged, user info
        // and query included.
        if ( parsed != null) {
           url = parsed.newBuilder()
                   .username("")
                   .password("")
                   .query(null)
                   .fragment(null)
                   .toString();
        }
        return url;
    }

    /**
     * Returns the URL truncated to at most the passed length. If the URL passed is
     * not longer than length no truncation is performed. Where possible the
     * URL is cut before the last {@code /} within that length; otherwise the
     * truncation happens at {@code length} exactly.
     */
    public static String truncatePath(String path, int length) {
        if (path.length() <= length) {
            return path;
        }

        // If the cut lands exactly on a slash, cutting there drops only the tail. For example,
        // ("a.com/x/y", 7) gives "a.com/x".
        if (path.charAt(length) == '/') {
            return path.substring(0, length);
        }

        HttpUrl parsed = HttpUrl.parse(path);
        if (parsed == null) {
            return path.substring(0, length);
        }

        if ( parsed.encodedPath().lastIndexOf('/') >= 0) {
            int lastSlash = path.lastIndexOf('/', length-1);
            if (lastSlash >= 0) {
                return path.substring(0, lastSlash);
            }
        }

        // With no usable slash, the cut is at length exactly.
        return path.substring(0, length);
    }
}
