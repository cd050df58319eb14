package perf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * Timer for performance measurements. It keeps both the wall clock and the nanosecond
 * timer. All fields are relative to when the instance was constructed.
 */
public class PerfTimer implements Parcelable {
    private long wallMicros;
    private long nanoStart;
    // Wall clock minus the nanosecond timer, in nanoseconds, so a wall-clock start maps onto the
    // nanosecond timer.
    private static final long WALL_OFFSET_NANOS = TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()) - System.nanoTime();

    /**
     * Constructs a timer using the passed in wall clock as the starting point for
     * |wallMicros|.
     */
    public PerfTimer(long wallMicros) {
        this.wallMicros = wallMicros;
        nanoStart = TimeUnit.MICROSECONDS.toNanos(wallMicros) - WALL_OFFSET_NANOS;
    }

    public PerfTimer() {
        wallMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        // Wall time has only millisecond precision. nanoTime has no fixed origin, so it is kept
        // separately and used only for differences.
        nanoStart = System.nanoTime();
    }

    private PerfTimer(Parcel in){
        wallMicros = in.readLong();
        nanoStart = in.readLong();
    }

    /**
     * Returns the current time in microseconds.
     */
    public long now() {
        // Start wall time plus monotonic elapsed time, so wall-clock changes after construction do
        // not affect the result.
        return wallMicros + elapsedMicros();
    }

    /**
     * Returns the elapsed time relative to when the instance was constructed.
     */
    public long elapsedMicros() {
        return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - nanoStart);
    }

    /**
     * Returns the microseconds from the start of this instance to the start of |other|.
     */
    public long elapsedMicrosSince(PerfTimer other) {
        // Negative when other started earlier. nanoTime values are only comparable within one Java
        // VM.
        return TimeUnit.NANOSECONDS.toMicros(other.nanoStart - nanoStart);
    }

    /**
     * Returns the time since the Unix Epoch when the instance was constructed.
     */
    public long getWallMicros() {
        return wallMicros;
    }

    /**
     * Resets the timer and restarts the timer.
     */
    public void restart() {
        // Both marks are reset together so now() stays consistent.
        wallMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        nanoStart = System.nanoTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: wallMicros, then
        // nanoStart.
        dest.writeLong(wallMicros);
        dest.writeLong(nanoStart);
    }

    public static final Creator<PerfTimer> CREATOR = new Creator<PerfTimer>() {
        @Override
        public PerfTimer createFromParcel(Parcel in) {
            return new PerfTimer(in);
        }

        @Override
        public PerfTimer[] newArray(int size) {
            return new PerfTimer[size];
        }
    };
}
