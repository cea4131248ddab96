package info.collide.graph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base class of node views. A view is painted by {@link #paintWithGrip(Graphics2D)}
 * while the user holds it with the mouse (grabbed), else by
 * {@link #paintWithoutGrip(Graphics2D)}; the {@link InfoComponent}s are painted
 * on top. Mouse events of the child components are passed on to the view's own
 * listeners, so that a node can be selected and grabbed on its children too,
 * except for the children named in {@link #preventListeningAt(Component)}.
 */
public abstract class AbstractView extends JPanel implements MouseListener, MouseMotionListener {

    private Insets insets;
    private boolean allowPaintingOverInsets = false;
    private boolean grip = false;
    private List infoComponents = new ArrayList();
    private Set notListenedAt = new HashSet();
    private boolean childPressed = false;

    public AbstractView() {
        super();
        addMouseListener(this);
    }

    /**
     * Paints the view while it is grabbed.
     */
    public abstract void paintWithGrip(Graphics2D g);

    /**
     * Paints the view while it is not grabbed.
     */
    public abstract void paintWithoutGrip(Graphics2D g);

    // ---------------------------------------------------------------- insets

    public void setInsets(int top, int left, int bottom, int right) {
        setInsets(new Insets(top, left, bottom, right));
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        revalidate();
    }

    /**
     * The insets set with setInsets, else those of the border.
     */
    public Insets getInsets() {
        if (insets != null) {
            return (Insets) insets.clone();
        }
        return super.getInsets();
    }

    /**
     * Whether the paint methods may paint over the border; otherwise they are
     * clipped to the area inside it.
     */
    public void setAllowPaintingOverInsets(boolean allow) {
        this.allowPaintingOverInsets = allow;
        repaint();
    }

    // ---------------------------------------------------------------- painting

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        if (!allowPaintingOverInsets && getBorder() != null) {
            Insets b = getBorder().getBorderInsets(this);
            g2.clipRect(b.left, b.top, getWidth() - b.left - b.right, getHeight() - b.top - b.bottom);
        }
        if (grip) {
            paintWithGrip(g2);
        } else {
            paintWithoutGrip(g2);
        }
        g2.dispose();
    }

    /**
     * Paints the view with its children and then the info components.
     */
    public void paint(Graphics g) {
        super.paint(g);
        for (Iterator it = new ArrayList(infoComponents).iterator(); it.hasNext();) {
            InfoComponent ic = (InfoComponent) it.next();
            Rectangle r = getInfoComponentRect(ic);
            Graphics2D g2 = (Graphics2D) g.create(r.x, r.y, r.width, r.height);
            ic.paint(g2);
            g2.dispose();
        }
    }

    /**
     * Lays the view out again and repaints it.
     */
    public void redraw() {
        invalidate();
        if (getParent() != null) {
            getParent().validate();
        } else {
            validate();
        }
        repaint();
    }

    public static Color brighter(Color c) {
        return new Color(c.getRed() + (255 - c.getRed()) * 2 / 5, c.getGreen() + (255 - c.getGreen()) * 2 / 5,
                c.getBlue() + (255 - c.getBlue()) * 2 / 5, c.getAlpha());
    }

    public static Color darker(Color c) {
        return new Color(c.getRed() * 3 / 5, c.getGreen() * 3 / 5, c.getBlue() * 3 / 5, c.getAlpha());
    }

    // ---------------------------------------------------------------- info components

    public void addInfoComponent(InfoComponent ic) {
        if (!infoComponents.contains(ic)) {
            infoComponents.add(ic);
            repaint(getInfoComponentRect(ic));
        }
    }

    public void removeInfoComponent(InfoComponent ic) {
        if (infoComponents.remove(ic)) {
            repaint(getInfoComponentRect(ic));
        }
    }

    /**
     * The first info component of the given class, or null.
     */
    public InfoComponent getInfoComponent(Class c) {
        for (Iterator it = infoComponents.iterator(); it.hasNext();) {
            InfoComponent ic = (InfoComponent) it.next();
            if (c.isInstance(ic)) {
                return ic;
            }
        }
        return null;
    }

    public Collection getInfoComponents() {
        return new ArrayList(infoComponents);
    }

    /**
     * The area of an info component in this view, from its location, size and
     * alignments: WEST/NORTH count from the left/top, EAST/SOUTH from the
     * right/bottom and CENTER from the middle.
     */
    public Rectangle getInfoComponentRect(InfoComponent ic) {
        Point l = ic.getLocation();
        Dimension s = ic.getSize();
        int x, y;
        switch (ic.getHorizontalAlignment()) {
        case InfoComponent.EAST:
            x = getWidth() - s.width - l.x;
            break;
        case InfoComponent.CENTER:
            x = (getWidth() - s.width) / 2 + l.x;
            break;
        default:
            x = l.x;
        }
        switch (ic.getVerticalAlignment()) {
        case InfoComponent.SOUTH:
            y = getHeight() - s.height - l.y;
            break;
        case InfoComponent.CENTER:
            y = (getHeight() - s.height) / 2 + l.y;
            break;
        default:
            y = l.y;
        }
        return new Rectangle(x, y, s.width, s.height);
    }

    // ---------------------------------------------------------------- mouse

    /**
     * Mouse events of this child are no longer passed on to the view.
     */
    public void preventListeningAt(Component c) {
        notListenedAt.add(c);
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
    }

    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        if (!notListenedAt.contains(comp)) {
            comp.removeMouseListener(this);
            comp.addMouseListener(this);
            comp.removeMouseMotionListener(this);
            comp.addMouseMotionListener(this);
        }
    }

    public void remove(int index) {
        getComponent(index).removeMouseListener(this);
        getComponent(index).removeMouseMotionListener(this);
        super.remove(index);
    }

    /**
     * Passes an event of a child on to the view's listeners.
     */
    private boolean forward(MouseEvent e) {
        if (e.getSource() != this && e.getSource() instanceof Component) {
            dispatchEvent(SwingUtilities.convertMouseEvent((Component) e.getSource(), e, this));
            return true;
        }
        return false;
    }

    public void mouseClicked(MouseEvent e) {
        forward(e);
    }

    /**
     * While a press on a child is held, the view's own enter and exit are kept
     * from its listeners: Java's drag recognizer drops the press passed on to
     * it when the mouse enters the view from the child. (The button state is
     * asked too, as the release does not come after a drag and drop.)
     */
    protected void processMouseEvent(MouseEvent e) {
        if (childPressed && (e.getID() == MouseEvent.MOUSE_ENTERED || e.getID() == MouseEvent.MOUSE_EXITED)
                && (e.getModifiersEx() & (InputEvent.BUTTON1_DOWN_MASK | InputEvent.BUTTON2_DOWN_MASK
                        | InputEvent.BUTTON3_DOWN_MASK)) != 0) {
            return;
        }
        super.processMouseEvent(e);
    }

    public void mousePressed(MouseEvent e) {
        childPressed = forward(e);
        if (!childPressed && SwingUtilities.isLeftMouseButton(e)) {
            grip = true;
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        childPressed = false;
        if (!forward(e) && grip) {
            grip = false;
            repaint();
        }
    }

    public void mouseDragged(MouseEvent e) {
        forward(e);
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
