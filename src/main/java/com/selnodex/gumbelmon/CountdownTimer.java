/*
 * Tracks a countdown in nanoseconds against the monotonic elapsedRealtimeNanos clock: start fixes
 * the total, and each countDown or updateElapsed subtracts the real time passed since the previous
 * call and sets finished once nothing remains.
 */
package com.selnodex.gumbelmon;

import static android.os.SystemClock.elapsedRealtimeNanos;

public class CountdownTimer {
    private long remainingNanos = 0;
    private long lastNanos = 0;
    private long totalNanos;
    private boolean running = false;
    private boolean finished = true;

    CountdownTimer() {
    }

    public void start(long millis) {
        // Milliseconds become nanoseconds, e.g. 1500 ms gives 1,500,000,000.
        remainingNanos = millis * 1000000;
        totalNanos = remainingNanos;

        lastNanos = elapsedRealtimeNanos();
        running = true;
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void countDown() {
        if (running) {
            long nanos = elapsedRealtimeNanos();
            long delta = nanos - lastNanos;
            remainingNanos -= delta;
            lastNanos = nanos;
            finished = remainingNanos <= 0;
        }
    }

    public void reset() {
        remainingNanos = 0;
        lastNanos = 0;
        running = false;
        finished = false;
    }

    public void resume() {
        // Moving the baseline to now drops the paused span, which the next countDown would
        // otherwise subtract.
        if (running) lastNanos = elapsedRealtimeNanos();
    }

    public long getElapsedNanos() {
        // Remaining may be negative after the last step, so this can exceed the started total.
        return totalNanos - remainingNanos;
    }

    public void updateElapsed() {
        if (running) {
            final long nanos = elapsedRealtimeNanos();
            final long delta = nanos - lastNanos;
            remainingNanos -= delta;
            lastNanos = nanos;
            finished = remainingNanos <= 0;
        }
    }
}
