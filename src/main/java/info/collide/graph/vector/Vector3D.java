package info.collide.graph.vector;

/**
 * A vector in space, used by the magnetic layout.
 */
public class Vector3D {

    private double x;
    private double y;
    private double z;

    public Vector3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3D(Vector3D v) {
        this(v.x, v.y, v.z);
    }

    /**
     * The vector from a to b.
     */
    public static Vector3D getDifference(Point3D a, Point3D b) {
        // The result is b minus a. From (1,2,0) to (4,6,0) gives (3,4,0), of length 5.
        return new Vector3D(b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ());
    }

    public double getLength() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * The unit vector of the same direction.
     *
     * @throws ArithmeticException for the zero vector, which has no direction
     */
    public Vector3D getEVector() {
        double l = getLength();
        // Only an exact zero length throws. For example, (3,4,0) gives (0.6,0.8,0).
        if (l == 0) {
            throw new ArithmeticException("zero vector has no direction");
        }
        return new Vector3D(x / l, y / l, z / l);
    }

    /**
     * This vector minus v.
     */
    public Vector3D substract(Vector3D v) {
        // Returns a new vector; neither operand is changed.
        return new Vector3D(x - v.x, y - v.y, z - v.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
