package app.render;

import android.os.SystemClock;

/**
 * A time-tracking tool with pause/resume functionality.
 */
public class Stopwatch {

    /**
     * lastTickNanos starts at 0; call setElapsedMillis or resume before the first read, or that
     * read includes all time since boot.
     */
    private long elapsedNanos = 0;
    private long lastTickNanos = 0;
    private boolean paused = false;

    Stopwatch() {}

    private void updateElapsed() {
        long currentTickNanos = SystemClock.elapsedRealtimeNanos();
        if (!this.paused)
            this.elapsedNanos += currentTickNanos - this.lastTickNanos;
        this.lastTickNanos = currentTickNanos;
    }

    /**
     * Returns the total elapsed number of milliseconds, after adding the time since the last tick
     * unless paused.
     */
    public long getElapsedMillis() {
        this.updateElapsed();
        // Truncates: 1,999,999 ns reads as 1 ms.
        return this.elapsedNanos / (1000 * 1000);
    }

    /**
     * Sets the total elapsed number of milliseconds and restarts the tick from now.
     */
    public void setElapsedMillis(long elapsedMillis) {
        // elapsedMillis is a long, so the whole product is computed in long arithmetic.
        this.elapsedNanos = elapsedMillis * 1000 * 1000;
        this.lastTickNanos = SystemClock.elapsedRealtimeNanos();
    }

    /**
     * Pause the stopwatch without resetting the time.
     */
    public void pause() {
        long currentTickNanos = SystemClock.elapsedRealtimeNanos();
        this.elapsedNanos += currentTickNanos - this.lastTickNanos;
        this.lastTickNanos = currentTickNanos;
        this.paused = true;
    }

    /**
     * Resume the stopwatch with its current accrued time.
     */
    public void resume() {
        this.lastTickNanos = SystemClock.elapsedRealtimeNanos();
        this.paused = false;
    }
}
