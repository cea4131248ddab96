package info.collide.graph.vector;

import java.awt.geom.Point2D;

/**
 * A point in space; a point of the plane gets z = 0.
 */
public class Point3D {

    private double x;
    private double y;
    private double z;

    public Point3D(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Plane points get z = 0, so differences between them have z = 0 as well.
     */
    public Point3D(Point2D p) {
        this(p.getX(), p.getY(), 0);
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
