// Stand-in for the Play Core logger that app/review uses: it formats the message with its arguments
// and writes it to the Android log under its tag.
package assetpack;

import android.util.Log;

import java.util.Locale;

public class TaggedLogger {
    private final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    public void info(String message, Object... args) {
        Log.i(tag, String.format(Locale.US, message, args));
    }

    public void error(Throwable throwable, String message, Object... args) {
        Log.e(tag, String.format(Locale.US, message, args), throwable);
    }
}
