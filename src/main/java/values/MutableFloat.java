/*
 * Boxes a float that its holders share by reference; it starts at 0 unless given a value.
 */
package values;

/**
 * A mutable float shared by reference: movement steps and speeds.
 */
public class MutableFloat {
    private float value;

    public MutableFloat() {
    }

    public MutableFloat(float value) {
        this.value = value;
    }

    public float value() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
