package info.collide.graph.layout.magnetic;

import info.collide.graph.layout.EdgeWrapper;
import info.collide.graph.layout.GraphPartition;
import info.collide.graph.layout.LayoutEngine;
import info.collide.graph.layout.NodeWrapper;
import info.collide.graph.vector.Point3D;
import info.collide.graph.vector.Vector3D;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

/**
 * A magnetic layout engine.
 */
public class MagneticLayoutEngine implements Runnable, LayoutEngine {

    /**
     * Read by isLayouting; false only while the relaxer thread waits for more work.
     */
    private boolean inAction = false;
    /**
     * The graph partition to layout.
     */
    private GraphPartition partition;
    /**
     * The thread that is doing the actual layout.
     */
    private Thread relaxer = null;
    /**
     * The initial power of the animation.
     */
    private double damper = 0.0;
    /**
     * The maximum distance a node moves during one cycle.
     */
    private double maxMotion = 0.0;
    /**
     * The maximum movement during the last cycle.
     */
    private double lastMaxMotion = 0.0;
    /**
     * The quotient by which the moved distance shrinks during one cycle.
     */
    private double motionRatio = 0.0;
    /**
     * Flag to mark if the damper should damp.
     */
    private boolean damping = true;
    /**
     * The rigidity factor of the edges.
     */
    private double rigidity = 1.25;
    /**
     * A new rigidity factor, that will be set as soon as the engine possibly can
     * without generating conflicts.
     */
    private double newRigidity = 1.25;
    /**
     * The factor that will divide the edge lenghts before apply them as forces on
     * the nodes.
     */
    private double edgeForceDivisor = 50.0;
    /**
     * The repulsion factor that will scale the power with that the nodes push
     * each other away from.
     */
    private double repulsion = 75.0;
    /**
     * The friction factor is a value between 0 and 1 that is substracted from
     * each move factor.
     */
    private double friction = 0.35;
    /**
     * An attribute that marks if the engine has been stopped. Forbits restart.
     */
    private boolean stopCalled = false;

    /**
     * Sets the rigidity of the edges. If r == 1.0, the layout is even.
     * 
     * @param r a value > 0
     */
    public void setRigidity(double r) {
        // Only stored here; relax() copies it into rigidity after a full batch of cycles so forces
        // are not mixed within a batch.
        newRigidity = r;
    }

    public double getRigidity() {
        return rigidity;
    }

    /**
     * Sets the factor that will divide the edge lenghts before
     * apply them as forces on the nodes.
     * 
     * @param edgeForceDivisor a value > 0
     */
    public void setEdgeForceDivisor(double edgeForceDivisor) {
        // Clamped above zero because pullNodes divides by this value.
        this.edgeForceDivisor = Math.max(edgeForceDivisor, 0.001);
    }

    public double getEdgeForceDivisor() {
        return edgeForceDivisor;
    }

    /**
     * Sets the repulsion factor. The higher this value is, the
     * faster nodes push away from each other.
     * 
     * @param repulsion a value > 0
     */
    public void setRepulsion(double repulsion) {
        this.repulsion = Math.max(repulsion, 0.001);
    }

    public double getRepulsion() {
        return repulsion;
    }

    /**
     * Sets the friction factor.
     * 
     * @param friction a value >= 0, < 1
     */
    public void setFriction(double friction) {
        // Kept within 0..1 so the factor 1 - friction never reverses or amplifies a move.
        this.friction = Math.max(0, Math.min(1, friction));
    }

    public double getFriction() {
        return friction;
    }

    public boolean isLayouting() {
        return inAction;
    }

    /**
     * Starts a simulation process that makes it possible for
     * the graph to calm gracefully.
     */
    public void startDamper() {
        damping = true;
    }

    /**
     * Stops the damper that calms a simulation process.
     */
    public void stopDamper() {
        damping = false;
        // With damping off and damper at 1.0, moves are applied at full strength indefinitely.
        damper = 1.0;
    }

    /**
     * Rechargese the damper.
     */
    public void resetDamper() {
        damping = true;
        damper = 1.0;
    }

    /**
     * Stops the motion of the nodes.
     */
    public void stopMotion() {
        damping = true;
        // A high damper is cut to 0.3 so motion slows at once; a low one goes straight to zero.
        if (damper > 0.3) {
            damper = 0.3;
        } else {
            damper = 0.0;
        }
    }

    /**
     * Lets the layout calm by lowering the damper depending on
     * the current motion.
     */
    public void damp() {
        // Only decays while motion is not growing much; the larger the motion or the weaker the
        // damper, the smaller the step.
        if (damping && motionRatio <= 0.05) {
            if ((maxMotion < 0.2
                    || (maxMotion > 1 && damper < 0.9))
                    && damper > 0.01) {
                damper -= 0.01;
            } else if (maxMotion < 0.4 && damper > 0.003) {
                damper -= 0.003;
            } else if (damper > 0.0001) {
                damper -= 0.0001;
            }
        }

        // Below about one pixel of movement the layout is treated as settled and halted outright.
        if (maxMotion < 1.05 && damping) {
            damper = 0.0;
        }
    }

    /**
     * Return true if the nodes are in a state that totally
     * overlap themselves.
     * 
     * @param n1 A node wrapper
     * @param n2 Another node wrapper
     * @return If the nodes overlap and should't work with the nodes
     *      any more
     */
    private boolean overlapping(NodeWrapper n1, NodeWrapper n2) {
        // Rectangle around n1's centre, widened by half of both sizes; n2's centre inside it means
        // the boxes intersect.
        Rectangle r = new Rectangle(
                    (int) (n1.getX() - (n1.getSize().getWidth() / 2.0 + n2.getSize().getWidth() / 2.0)),
                    (int) (n1.getY() - (n1.getSize().getHeight() / 2.0 + n2.getSize().getHeight() / 2.0)),
                    (int) (n1.getSize().getWidth() + n2.getSize().getWidth()),
                    (int) (n1.getSize().getHeight() + n2.getSize().getHeight()));
        return r.contains((int) n2.getX(), (int) n2.getY());
    }

    /**
     * Return a vector that starts at the border of from and ends
     * at the border of the node wrapper to.
     * 
     * @param from The source
     * @param to The target
     * @return The line between the borders of from and to, or the
     *      line between their centers if they overlap
     */
    private Vector3D calculateDifference(NodeWrapper from, NodeWrapper to) {
        Dimension[] sizes = new Dimension[2];
        sizes[0] = from.getSize();
        sizes[1] = to.getSize();

        Vector3D diff = Vector3D.getDifference(
                new Point3D(from.getLocation()),
                new Point3D(to.getLocation()));
        Vector3D eDiff = null;

        // Two wrappers at the same centre give a zero vector with no direction, so a fixed unit
        // push along x is returned instead.
        try {
            eDiff = diff.getEVector();
        } catch (ArithmeticException ae) {
            return new Vector3D(1, 0, 0);
        }

        Vector3D result = new Vector3D(diff);
        if (overlapping(from, to)) {
            return diff;
        }

        // Removes from the centre line the part inside each node's box, clipped on whichever side
        // the line exits, leaving the gap between borders.
        for (int i = 0; i < 2; i++) {
            Vector3D sub = null;

            if (Math.abs(diff.getX()) / sizes[i].getWidth() > Math.abs(diff.getY()) / sizes[i].getHeight()) {
                sub = new Vector3D(((diff.getX() < 0) ? -1 : 1) * sizes[i].getWidth() / 2,
                        ((diff.getY() < 0) ? -1 : 1) * (sizes[i].getWidth() / 2 / Math.abs(eDiff.getX())) * Math.abs(eDiff.getY()), 0);
            } else {
                sub = new Vector3D(((diff.getX() < 0) ? -1 : 1) * (sizes[i].getHeight() / 2 / Math.abs(eDiff.getY())) * Math.abs(eDiff.getX()),
                        ((diff.getY() < 0) ? -1 : 1) * sizes[i].getHeight() / 2, 0);
            }
            result = result.substract(sub);
        }

        return result;
    }

    /**
     * Pull connected nodes.
     */
    private void pullNodes() {
        for (Iterator it = partition.getEdgeVector().iterator(); it.hasNext();) {
            EdgeWrapper e = (EdgeWrapper) it.next();
            NodeWrapper from = e.getFrom();
            NodeWrapper to = e.getTo();
            // Overlapping ends get no pull; pushNodes separates them first.
            if (overlapping(from, to)) {
                continue;
            }

            Vector3D v = calculateDifference(from, to);
            double vx = v.getX();
            double vy = v.getY();
            // Result is discarded; the pull is linear in the border gap, scaled by rigidity over
            // edgeForceDivisor.
            v.getLength();
            double dx = rigidity * vx;
            double dy = rigidity * vy;

            dx /= edgeForceDivisor;
            dy /= edgeForceDivisor;

            // Equal and opposite, so each edge adds no net drift to the pair.
            from.translate(dx, dy);
            to.translate(-dx, -dy);
        }
    }

    /**
     * Push all nodes away from each other.
     */
    private void pushNodes() {
        Vector nodes = partition.getNodeVector();

        for (int i = 0; i < nodes.size(); i++) {
            NodeWrapper node1 = (NodeWrapper) nodes.elementAt(i);

            for (int j = i + 1; j < nodes.size(); j++) {
                NodeWrapper node2 = (NodeWrapper) nodes.elementAt(j);

                // Repulsion falls off as repulsion/len; overlapping pairs are pushed ten times
                // harder to separate quickly.
                Vector3D v = calculateDifference(node2, node1);
                double vx = v.getX();
                double vy = v.getY();
                double len = v.getLength();
                double dx = vx / len;
                double dy = vy / len;
                double repSum = repulsion / len;

                if (overlapping(node2, node1)) {
                    repSum *= 10;
                }

                node1.translate(
                        dx * repSum * rigidity,
                        dy * repSum * rigidity);
                node2.translate(
                        -dx * repSum * rigidity,
                        -dy * repSum * rigidity);
            }
        }
    }

    /**
     * Move the nodes.
     */
    private void moveNodes() {
        // Remembered so motionRatio can compare this cycle's peak to the previous one.
        lastMaxMotion = maxMotion;
        final double[] maxMotionA = new double[1];
        maxMotionA[0] = 0.0;

        for (Iterator it = partition.getNodeVector().iterator(); it.hasNext();) {
            NodeWrapper node = (NodeWrapper) it.next();
            double dx = node.getMove().getX();
            double dy = node.getMove().getY();
            dx *= damper;
            dy *= damper;
            // Stored move is the damped, friction-reduced value clamped to ±30, which becomes the
            // carried velocity for the next cycle.
            node.getMove().setLocation(
                    Math.max(-30, Math.min(30, dx * (1 - friction))),
                    Math.max(-30, Math.min(30, dy * (1 - friction))));
            // Measured before friction and clamping, so maxMotion reflects the damped force
            // itself.
            double distMoved = Math.sqrt(dx * dx + dy * dy);
            node.move();
            maxMotionA[0] = Math.max(distMoved, maxMotionA[0]);
        }

        maxMotion = maxMotionA[0];

        if (maxMotion > 0.0) {
            // Positive when motion is shrinking; e.g. last 2.0, now 1.0 gives 1.0.
            motionRatio = (lastMaxMotion / maxMotion) - 1.0;
        } else {
            motionRatio = 0.0;
        }

        damp();
    }

    /**
     * Relax by motion and real acceleration.
     * 
     * @throws InterruptedException Calling interrupt
     */
    private void relax() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            pullNodes();
            pushNodes();
            // Locks the graph and detaches the layout listener while nodes move, so their own
            // position changes do not retrigger a layout.
            synchronized (partition.getGraph()) {
                partition.getGraph().removeGraphListener(partition.getGraph().getGraphLayout());
                moveNodes();
                partition.getGraph().addGraphListener(partition.getGraph().getGraphLayout());
            }
            Thread.sleep(20);
        }

        if (rigidity != newRigidity) {
            this.rigidity = newRigidity;
        }

        // validate the graph after our relaxation
        partition.getGraph().validate();
    }

    /**
     * Run the engine.
     */
    public void run() {
        inAction = true;
        // Stops on interrupt, on stop(), or once relaxer is cleared; stop() also sets stopCalled
        // so the loop never resumes.
        while (relaxer != null && !relaxer.isInterrupted() && !stopCalled) {
            try {
                relax();

                if (damper < 0.1 && damping && maxMotion < 0.05) {
                    partition.getGraph().repaint();
                }
                Thread.sleep(50);

                // Settled state: the thread parks until doLayout notifies it after resetting the
                // damper.
                while (damper < 0.1 && damping && maxMotion < 0.05) {
                    synchronized (relaxer) {
                        inAction = false;
                        if (damper < 0.1 && damping && maxMotion < 0.05) {
                            relaxer.wait();
                        }
                    }
                }
                inAction = true;
            } catch (InterruptedException ie) {
                break;
            }
        }
    }

    /**
     * Start the layout.
     */
    private void start() {
        relaxer = new Thread(this, "MAG GraphLayout");
        relaxer.start();
    }

    /**
     * Stop the layouting.
     */
    public void stop() {
        stopMotion();
        if (relaxer != null) {
            relaxer.interrupt();
        }
        stopCalled = true;
        relaxer = null;
    }

    /**
     * Reuses the running thread when present; resetting the damper before notify ensures the woken
     * loop sees unsettled conditions and keeps going.
     */
    public void doLayout(GraphPartition partition) {
        this.partition = partition;
        if (relaxer == null) {
            start();
        }
        resetDamper();
        try {
            synchronized (relaxer) {
                if (!inAction) {
                    relaxer.notify();
                }
            }
        } catch (NullPointerException npe) {
        }
    }
}
