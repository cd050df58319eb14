// Stand-in for an outside event logger that the activity creates and never uses.
package logging;

import android.content.Context;

public class EventLogger {
    private EventLogger() {
    }

    public static EventLogger newLogger(Context context) {
        return new EventLogger();
    }
}
