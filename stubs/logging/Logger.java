// Stand-in for the performance library's logger that perf's PerfUtils calls: log() writes the message
// to the Android log.
package logging;

import android.util.Log;

public final class Logger {
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("Logger", message);
    }
}
