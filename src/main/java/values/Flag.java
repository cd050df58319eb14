/*
 * Boxes a boolean that its holders share by reference; it starts false unless given a value.
 */
package values;

/**
 * A mutable boolean shared by reference: player states and per-world submit marks.
 */
public class Flag {
    private boolean value;

    public Flag() {
    }

    public Flag(boolean value) {
        this.value = value;
    }

    public boolean isActive() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
