/*
 * Mutable three-float vector with the arithmetic the renderer needs. Methods that return a vector
 * build a new one and leave their inputs unchanged; addInto instead writes into a result the
 * caller supplies.
 */
package app.render;

public class Vector3 {

	public float x;
	public float y;
	public float z;

    public Vector3() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * result may be lhs or rhs, since each component reads only its own inputs.
	 */
	public static void addInto(Vector3 result, Vector3 lhs, Vector3 rhs) {
        result.x = lhs.x + rhs.x;
		result.y = lhs.y + rhs.y;
		result.z = lhs.z + rhs.z;
	}

    /**
     * Right-handed: (1, 0, 0) × (0, 1, 0) gives (0, 0, 1).
     */
    public static Vector3 cross(Vector3 u, Vector3 v) {
        Vector3 result = new Vector3();
        result.x = (u.y * v.z) - (v.y * u.z);
        result.y = (u.z * v.x) - (v.z * u.x);
        result.z = (u.x * v.y) - (u.y * v.x);
        return result;
    }

	public Vector3 copy() {
		return new Vector3(this.x, this.y, this.z);
	}

	public static float dot(Vector3 u, Vector3 v) {
        return (u.x * v.x) + (u.y * v.y) + (u.z * v.z);
    }

	public float length() {
		return (float) Math.sqrt((this.x * this.x) + (this.y * this.y) + (this.z * this.z));
	}

	/**
	 * A zero vector divides by zero and yields NaN components.
	 */
	public Vector3 normalize() {
		return new Vector3(this.x / this.length(), this.y / this.length(), this.z / this.length());
	}

	public Vector3 scale(float s) {
		return new Vector3(this.x * s, this.y * s, this.z * s);
	}

    // NOTE: THIS METHOD ALLOCATES A NEW VECTOR3 OBJECT
    public static Vector3 subtract(Vector3 lhs, Vector3 rhs) {
        return new Vector3(lhs.x - rhs.x, lhs.y - rhs.y, lhs.z - rhs.z);
    }
}
