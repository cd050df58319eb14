package values;

/**
 * A mutable float shared by reference: movement steps and speeds.
 */
public class FloatTimer {
    private float value;

    public FloatTimer() {
    }

    public FloatTimer(float value) {
        this.value = value;
    }

    public float value() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
