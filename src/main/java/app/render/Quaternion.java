/*
 * Represents a rotation as a quaternion built from an axis and an angle, and expands it into a 4x4
 * matrix. toMatrix rotates each unit axis through rotateVector, which wraps the vector as a pure
 * quaternion and sandwiches it between multiply calls. The rotated axes are then written into the
 * matrix array.
 */
package app.render;

public class Quaternion {

    private float x;
    private float y;
    private float z;
    private float w;

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Normalizes the axis, so its length does not matter; a zero axis divides by zero and gives
     * NaN for x, y and z. For example, axis (0, 0, 2) and 90 degrees gives z = sin 45°, about
     * 0.7071, and w = cos 45°, about 0.7071.
     */
    public Quaternion(Vector3 axisOfRotation, float degreesToRotate) {
        float radians = (float) Math.toRadians(degreesToRotate);
        Vector3 v = axisOfRotation.normalize();
        this.x = v.scale((float) Math.sin(radians / 2)).x;
        this.y = v.scale((float) Math.sin(radians / 2)).y;
        this.z = v.scale((float) Math.sin(radians / 2)).z;
        this.w = (float) Math.cos(radians / 2);
    }

    public static Quaternion conjugate(Quaternion q) {
        return new Quaternion(-q.x, -q.y, -q.z, q.w);
    }

    /**
     * Takes w first, unlike the public constructor, which takes it last.
     */
    private static Quaternion fromComponents(float w, float x, float y, float z) {
        return new Quaternion(x, y, z, w);
    }

    /**
     * The result equals rhs times lhs in the usual Hamilton order, so multiply(a, b) is b·a.
     */
    public static Quaternion multiply(Quaternion lhs, Quaternion rhs) {
        float w = ((rhs.w * lhs.w) - (rhs.x * lhs.x) - (rhs.y * lhs.y) - (rhs.z * lhs.z));
        float x = ((rhs.x * lhs.w) + (rhs.w * lhs.x) + (rhs.y * lhs.z) - (rhs.z * lhs.y));
        float y = ((rhs.y * lhs.w) + (rhs.w * lhs.y) + (rhs.z * lhs.x) - (rhs.x * lhs.z));
        float z = ((rhs.z * lhs.w) + (rhs.w * lhs.z) + (rhs.x * lhs.y) - (rhs.y * lhs.x));
        return fromComponents(w, x, y, z);
    }

    public static void toMatrix(Quaternion q, float[] rotationMatrix) {
        Vector3 basisX = new Vector3(1, 0, 0);
        Vector3 basisY = new Vector3(0, 1, 0);
        Vector3 basisZ = new Vector3(0, 0, 1);
        Vector3 newBasisX = rotateVector(q, basisX);
        Vector3 newBasisY = rotateVector(q, basisY);
        Vector3 newBasisZ = rotateVector(q, basisZ);

        // Dotting with a unit axis picks one component, so elements 0 to 2 hold the rotated X
        // axis, 4 to 6 the rotated Y axis and 8 to 10 the rotated Z axis. The array needs at least
        // 16 entries.
        rotationMatrix[0] = Vector3.dot(basisX, newBasisX);
        rotationMatrix[1] = Vector3.dot(basisY, newBasisX);
        rotationMatrix[2] = Vector3.dot(basisZ, newBasisX);
        rotationMatrix[3] = 0.0f;
        rotationMatrix[4] = Vector3.dot(basisX, newBasisY);
        rotationMatrix[5] = Vector3.dot(basisY, newBasisY);
        rotationMatrix[6] = Vector3.dot(basisZ, newBasisY);
        rotationMatrix[7] = 0.0f;
        rotationMatrix[8] = Vector3.dot(basisX, newBasisZ);
        rotationMatrix[9] = Vector3.dot(basisY, newBasisZ);
        rotationMatrix[10] = Vector3.dot(basisZ, newBasisZ);
        rotationMatrix[11] = 0.0f;
        rotationMatrix[12] = 0.0f;
        rotationMatrix[13] = 0.0f;
        rotationMatrix[14] = 0.0f;
        rotationMatrix[15] = 1.0f;
    }

    private static Vector3 rotateVector(Quaternion q, Vector3 v) {
        Quaternion vecQuat, rotQuat;
        vecQuat = fromComponents(0, v.x, v.y, v.z);
        // Given the operand order of multiply, this evaluates conjugate(q)·v·q; the w part of the
        // product is dropped.
        rotQuat = multiply(multiply(q, vecQuat), conjugate(q));
        return new Vector3(rotQuat.x, rotQuat.y, rotQuat.z);
    }
}
