/*
 * Boxes an int that its holders share by reference; it starts at 0 unless given a value, and add
 * wraps on int overflow.
 */
package util;

/**
 * A mutable int shared by reference: level ids, timers, scores and lives.
 */
public class Counter {
    private int value;

    public Counter() {
    }

    public Counter(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    public void add(int amount) {
        value += amount;
    }
}
