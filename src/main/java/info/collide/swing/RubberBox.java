package info.collide.swing;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * A frame that can be resized by dragging its border. With a target
 * component, the box lies around the target (the border outside of it), only
 * its border takes the mouse, and every resize step gives the target the
 * box's inner area. Without a target the box resizes itself only.
 * While a resize runs, the bound property "resizing" is true.
 */
public class RubberBox extends JComponent implements MouseListener, MouseMotionListener {

    /** Mode while the mouse is inside the border (or outside any resize). */
    public static final int MOVE = 0;

    /** Smallest width and height of the inner area. */
    public static final int MIN_SIZE = 4;

    protected Component target;

    /**
     * MOVE, or the java.awt.Cursor resize constant of the edge or corner
     * pressed last (N_RESIZE_CURSOR, SE_RESIZE_CURSOR, ...).
     */
    protected int mode = MOVE;

    /**
     * True only between a press on the border and its release.
     */
    protected boolean resizing;

    private Point pressPoint;

    private Rectangle pressBounds;

    /**
     * A transparent box with a SizingBorder around the target.
     */
    public RubberBox(Component target) {
        this(target, new SizingBorder(), false);
    }

    /**
     * @param target the component to resize, or null.
     * @param border the border that holds the handles.
     * @param opaque whether the box paints its background.
     */
    public RubberBox(Component target, Border border, boolean opaque) {
        this.target = target;
        setBorder(border);
        setOpaque(opaque);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * @return true while the border is being dragged.
     */
    public boolean isResizing() {
        return resizing;
    }

    /**
     * Places the box around the target's current bounds.
     */
    public void relocate() {
        if (target == null) return;
        Insets in = getBorder().getBorderInsets(this);
        Rectangle b = target.getBounds();
        // The border lies outside the target. For example, target (10,10,100,50) with 3-pixel
        // insets gives the box (7,7,106,56).
        setBounds(b.x - in.left, b.y - in.top,
                b.width + in.left + in.right, b.height + in.top + in.bottom);
    }

    /**
     * Detaches the box from the mouse and from its target.
     */
    public void dispose() {
        removeMouseListener(this);
        removeMouseMotionListener(this);
        // The box stays in its parent; relocate and dragging no longer touch the old target.
        target = null;
    }

    /**
     * With a target only the border takes the mouse, so the target stays
     * reachable through the box.
     */
    public boolean contains(int x, int y) {
        if (!super.contains(x, y)) return false;
        // Points in the inner area return false, so clicks reach the target beneath. Without a
        // target, the whole box takes the mouse.
        return target == null || modeAt(x, y) != MOVE;
    }

    /**
     * @return the mode for a point of the box: MOVE inside the border, else
     *         the resize cursor constant of the edge or corner.
     */
    protected int modeAt(int x, int y) {
        Insets in = getBorder().getBorderInsets(this);
        boolean left = x < in.left;
        boolean right = x >= getWidth() - in.right;
        boolean top = y < in.top;
        boolean bottom = y >= getHeight() - in.bottom;
        // Corners are checked first, so a point in both the top and left insets is NW, not N or W.
        if (top && left) return Cursor.NW_RESIZE_CURSOR;
        if (top && right) return Cursor.NE_RESIZE_CURSOR;
        if (bottom && left) return Cursor.SW_RESIZE_CURSOR;
        if (bottom && right) return Cursor.SE_RESIZE_CURSOR;
        if (top) return Cursor.N_RESIZE_CURSOR;
        if (bottom) return Cursor.S_RESIZE_CURSOR;
        if (left) return Cursor.W_RESIZE_CURSOR;
        if (right) return Cursor.E_RESIZE_CURSOR;
        return MOVE;
    }

    public void mousePressed(MouseEvent e) {
        mode = modeAt(e.getX(), e.getY());
        // Uses screen coordinates because the box moves under the mouse while resizing; component
        // coordinates would shift with it.
        pressPoint = e.getLocationOnScreen();
        // Every drag step starts from the bounds at press, not from the previous step, so steps do
        // not add up.
        pressBounds = getBounds();
        if (mode != MOVE) {
            resizing = true;
            // A bound property, so listeners can follow the start and end of a resize.
            firePropertyChange("resizing", false, true);
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (resizing) {
            resizing = false;
            firePropertyChange("resizing", true, false);
        }
    }

    public void mouseDragged(MouseEvent e) {
        // A press in the inner area (MOVE) starts no resize, so its drag is ignored.
        if (!resizing) return;
        Point p = e.getLocationOnScreen();
        int dx = p.x - pressPoint.x;
        int dy = p.y - pressPoint.y;
        Insets in = getBorder().getBorderInsets(this);
        int minW = MIN_SIZE + in.left + in.right;
        int minH = MIN_SIZE + in.top + in.bottom;
        Rectangle b = new Rectangle(pressBounds);
        if (mode == Cursor.W_RESIZE_CURSOR || mode == Cursor.NW_RESIZE_CURSOR || mode == Cursor.SW_RESIZE_CURSOR) {
            // Left edge: dx is capped so the width never drops below minW, and the right edge
            // stays fixed. For example, width 30 and minW 14 allow dx up to 16.
            dx = Math.min(dx, b.width - minW);
            b.x += dx;
            b.width -= dx;
        }
        if (mode == Cursor.E_RESIZE_CURSOR || mode == Cursor.NE_RESIZE_CURSOR || mode == Cursor.SE_RESIZE_CURSOR) {
            // Right edge: x stays, and the width is clamped to minW.
            b.width = Math.max(minW, b.width + dx);
        }
        if (mode == Cursor.N_RESIZE_CURSOR || mode == Cursor.NW_RESIZE_CURSOR || mode == Cursor.NE_RESIZE_CURSOR) {
            // Top edge: same capping as the left edge, so the bottom edge stays fixed.
            dy = Math.min(dy, b.height - minH);
            b.y += dy;
            b.height -= dy;
        }
        if (mode == Cursor.S_RESIZE_CURSOR || mode == Cursor.SW_RESIZE_CURSOR || mode == Cursor.SE_RESIZE_CURSOR) {
            b.height = Math.max(minH, b.height + dy);
        }
        setBounds(b);
        if (target != null) {
            // The target gets the inner area, at least MIN_SIZE each way. This relies on box and
            // target sharing a parent, as relocate does.
            target.setBounds(b.x + in.left, b.y + in.top,
                    b.width - in.left - in.right, b.height - in.top - in.bottom);
        }
        revalidate();
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
        int m = modeAt(e.getX(), e.getY());
        if (m == MOVE) {
            // With a target, the inner area does not take the mouse, so it shows the default
            // cursor.
            setCursor(Cursor.getPredefinedCursor(target == null ? Cursor.MOVE_CURSOR : Cursor.DEFAULT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(m));
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
