/*
 * Unsynchronized mutable long total; both add overloads widen into the same field, and overflow
 * wraps silently.
 */
package app.stats;

/**
 * A mutable long total: a leaderboard's running score.
 */
public class GumbelCounter {
    private long value;

    public GumbelCounter(long value) {
        this.value = value;
    }

    public long value() {
        return value;
    }

    public void add(int amount) {
        value += amount;
    }

    public void add(long amount) {
        value += amount;
    }
}
