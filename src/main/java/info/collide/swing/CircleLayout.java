package info.collide.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
  * The CircleLayout class is a LayoutManger2 implementation that layouts the contained components in a circle,
  * optionally around one center component.
  *
  * <p> Use setInitialRadius(int r) to specify the initial radius for the circle layout. </p>
  *
  */
public class CircleLayout implements LayoutManager2 {

    /** Constraint for edge components. */
    public final static String EDGE = "Edge";

    /** Constraint for center component. */
    public final static String CENTER = "Center";
    
    /** Defines calculation of minimal sizes. */
    private final static int MINIMUM = 0;
    
    /** Defines calculation of preferred sizes. */
    private final static int PREFERRED = 1;

    /** Components in circle. */
    private Vector components;

    /** Component in center of circle. */
    private Component center;
    
    /** Initial radius */
    private int initialRadius = 0;
    
    /**
     * Constructs a new CircleLayout.
     */
    public CircleLayout() {
        // Edge components are kept in insertion order; that order fixes each one's angle on the
        // circle.
        this.components = new Vector();
    }
    
    /**
     * Sets the initial radius to the specified value.
     * @param initialRadius New initial radius.
     */
    public void setInitialRadius(int initialRadius) {
        this.initialRadius = initialRadius;
    }
    
    /**
     * @return Returns the initial radius.
     */
    public int getInitialRadius() {
        return this.initialRadius;
    }
    
    /**
     * @see LayoutManager2#addLayoutComponent(Component, Object)
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        // A null constraint counts as EDGE. A second CENTER replaces the earlier center, which is
        // then no longer laid out.
        synchronized (comp.getTreeLock()) {
            if (constraints == null) {
                components.add(comp);
            } else if (constraints instanceof String
                       && (EDGE.equalsIgnoreCase((String)constraints)
                           || CENTER.equalsIgnoreCase((String)constraints))) {
                if (CENTER.equalsIgnoreCase((String)constraints)) {
                    center = comp;
                } else {
                    components.add(comp);
                }
            } else
                throw new IllegalArgumentException("The submitted argument " + "constraints does not equal EDGE or CENTER");
        }
    }

    /**
     * @see java.awt.LayoutManager#addLayoutComponent(String, Component)
     */
    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, name);
    }

    /**
     * @see java.awt.LayoutManager#removeLayoutComponent(Component)
     */
    public void removeLayoutComponent(Component comp) {
        // The center is checked first, so a component registered as center is never removed from
        // the edge list.
        synchronized (comp.getTreeLock()) {
            if (comp == center) {
                center = null;
            } else {
                components.remove(comp);
            }
        }
    }

    /**
     * Gets the rectangles of all layout positions in order of:
     * [edge1][edge2]...[edgeN][center]
     *
     * @param target Container in which the layout is calculated.
     * @param type either MINIMUM or PREFERRED.
     * @return The Bounds of all components.
     */
    private Rectangle[] getLayout(Container target, int type) {

        // Rectangles (+1 for center) for all components in circle layout
        int count = components.size() + (center == null ? 0 : 1);
        // Starts one below the initial radius because the loop increments before the first
        // placement, so the first tried radius equals initialRadius.
        int radius = initialRadius - 1;
        Rectangle[] bounds = new Rectangle[count];

        // Calculate center coordinates (center at 0/0)
        if (center != null) {
            Dimension dim = null;
            if (type == MINIMUM)
                dim = center.getMinimumSize();
            else
                dim = center.getPreferredSize();

            // The center is laid out around the origin, so edge positions and the center share one
            // coordinate system before translation.
            bounds[count - 1] = new Rectangle(-dim.width / 2, -dim.height / 2, dim.width, dim.height);
        }

        // Calculate point of every component on circle
        // Increase the radius until no component overlaps another
        boolean intersects = true;
        // Jumping to this label from the inner pair check retries the whole circle at the next
        // radius; a hit on the center uses break, which has the same effect.
        label:
        while (intersects) {
            // The loop ends only when one full pass places every edge component without any
            // overlap. With nothing in the circle it runs once.
            intersects = false;
            radius++;

            // Calculate point of every component on circle with the current radius
            for (int i = 0; i < components.size(); i++) {
                Dimension dim = null;
                if (type == MINIMUM)
                    dim = ((Component)components.elementAt(i)).getMinimumSize();
                else
                    dim = ((Component)components.elementAt(i)).getPreferredSize();

                // Component i sits at angle 2*pi*i/n. For n = 4 and radius 10 the points are
                // (10,0), (0,10), (-10,0) and (0,-10).
                Point loc =
                    new Point(
                        (int)Math.round(Math.cos(2 * Math.PI / components.size() * i) * radius),
                        (int)Math.round(Math.sin(2 * Math.PI / components.size() * i) * radius));
                // Center of component is on point on circle
                loc.translate(-dim.width / 2, -dim.height / 2);

                // Rectangles from an earlier radius are reused and overwritten in place, not
                // reallocated.
                if (bounds[i] != null) {
                    bounds[i].x = loc.x;
                    bounds[i].y = loc.y;
                    bounds[i].width = dim.width;
                    bounds[i].height = dim.height;
                } else
                    bounds[i] = new Rectangle(loc.x, loc.y, dim.width, dim.height);

                // Does the component overlap the center component
                if (center != null && bounds[i].intersects(bounds[count - 1])) {
                    intersects = true;
                    break;
                }

                // Does the component overlap the previous component
                for (int j = 0; j < i; j++)
                    if (bounds[i].intersects(bounds[j])) {
                        intersects = true;
                        continue label;
                    }
            }
        }

        return bounds;
    }

    /**
     * Calculates the size of the component in the current layout.
     * If the MINIMUM type is specified, the minimum size of the components is used,
     * if the PREFERRED type is specified, the preferred size of the components is used.
     *
     * @param target Container in which the layout is calculated.
     * @param type either MINIMUM or PREFERRED.
     * @return The Size of the Layout.
     */
    private Dimension getLayoutSize(Container target, int type) {

        synchronized (target.getTreeLock()) {
            // Layout size = Size of all components + insets
            Dimension dret = new Dimension(0, 0);

            Insets insets = target.getInsets();
            dret.width += insets.left + insets.right;
            dret.height += insets.top + insets.bottom;

            // Calculate overall bounds of layout
            Rectangle[] bounds = getLayout(target, type);
            // With no components the size is just the insets.
            if (bounds.length == 0)
                return dret;

            // The union of all rectangles gives the extent of the layout; only its width and
            // height are used, not its origin.
            Rectangle r = bounds[0];
            for (int i = 1; i < bounds.length; i++)
                r = r.union(bounds[i]);

            dret.width += r.width;
            dret.height += r.height;

            return dret;
        }
    }

    /**
     * @see java.awt.LayoutManager#minimumLayoutSize(Container)
     */
    public Dimension minimumLayoutSize(Container target) {
        return getLayoutSize(target, MINIMUM);
    }

    /**
     * @see java.awt.LayoutManager2#maximumLayoutSize(Container)
     */
    public Dimension maximumLayoutSize(Container target) {
        /* No meaningful maximum layout size. */
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * @see java.awt.LayoutManager#preferredLayoutSize(Container)
     */
    public Dimension preferredLayoutSize(Container target) {
        return getLayoutSize(target, PREFERRED);
    }

    /**
     * Layouts the target container by reallocating all contained components to a circle.
     *
     * @see java.awt.LayoutManager#layoutContainer(Container)
     */
    public void layoutContainer(Container target) {
        // The size calculation is repeated here so the layout is centered in the size the layout
        // itself needs, not in the container's actual size.
        synchronized (target.getTreeLock()) {
            // Layout size = Size of all components + insets
            Dimension dret = new Dimension(0, 0);

            Insets insets = target.getInsets();
            dret.width += insets.left + insets.right;
            dret.height += insets.top + insets.bottom;

            // Calculate overall bounds of the PREFERRED layout
            Rectangle[] bounds = getLayout(target, PREFERRED);
            if (bounds.length == 0)
                return;

            Rectangle r = bounds[0];
            for (int i = 1; i < bounds.length; i++)
                r = r.union(bounds[i]);

            dret.width += r.width;
            dret.height += r.height;

            // Set Bounds to all components
            for (int i = 0; i < bounds.length - (center == null ? 0 : 1); i++) {
                // Move the overall bounds of the layout to the top left corner inside the insets
                // Translate down and right, because circle is currently located up and left (negative values)
                bounds[i].translate(insets.left - r.x, insets.top - r.y);
                Component c = (Component)components.elementAt(i);
                c.setBounds(bounds[i]);
            }

            // Set Bounds of center
            if (center != null) {
                // The center rectangle is the last array entry, after all edge rectangles.
                bounds[bounds.length - 1].translate(insets.left - r.x, insets.top - r.y);
                center.setBounds(bounds[bounds.length - 1]);
            }
        }
    }

    /*
     * @see java.awt.LayoutManager2#getLayoutAlignmentX(Container)
     */
    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    /*
     * @see java.awt.LayoutManager2#getLayoutAlignmentY(Container)
     */
    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    /*
     * @see java.awt.LayoutManager2#invalidateLayout(Container)
     */
    public void invalidateLayout(Container target) {
        /* There is no cache, so nothing to be done. */
    }

}
