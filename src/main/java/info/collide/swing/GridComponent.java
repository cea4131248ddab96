package info.collide.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;

/**
 * Component that snaps its location to a square grid of gridWidth pixels and avoids overlapping
 * grid components on the same level. Location changes are reported to GridComponentListeners.
 */
public abstract class GridComponent extends JComponent {

    /** Standard orientation, rotate ClockWise: 0&#176; ( &rarr; ). */
    public static final int _0_DEG = 0;
    /** Rotate ClockWise: 90&#176; ( &darr; ). */
    public static final int _90_DEG = 1;
    /** Rotate ClockWise: 180&#176; ( &larr; ). */
    public static final int _180_DEG = 2;
    /** Rotate ClockWise: 270&#176; ( &uarr; ). */
    public static final int _270_DEG = 3;

    /**
     * The length of the edges of the grid.
     */
    public final int gridWidth;

    protected HashSet gridCompListeners = new HashSet(1);

    /** Indicates whether the location of this component snaps to the grid. */
    boolean adjustingToGrid = true;
    int orientation;
    int level;

    private Dimension prefSize = null;
    private Container lastCheckedParent = null;
    private int lastCheckedOrientation;
    /** Pending event, fired by the next location or bounds change. */
    private GridComponentEvent nextEvent = null;

    public GridComponent(int gridWidth, int orientation, int level) {
        this.gridWidth = gridWidth;
        this.level = level;
        setOrientation(orientation);
    }


    
    /**
     * Sets whether the component should adjust its location to the grid.
     */
    public void setAdjustingToGrid(boolean atg) {
        adjustingToGrid = atg;
        correctLocation();
    }

    
    /** @return Returns whether the component adjusts its location to the grid. */
    public boolean isAdjustingToGrid() {
        return adjustingToGrid;
    }

    public void correctLocation() {
        setLocation(getLocation());
    }

    
    /**
     * Determines the number of z-axis level, this object is on.
     */
    public int getLevel() {
        return level;
    }

    
    /**
     * Sets the z-axis level of the component.
     */
    public void setLevel(int level) {
        this.level = level;
        correctLocation();
    }

    
    /**
     * Determines the orientation of the component.
     */
    public int getOrientation() {
        return orientation;
    }

    
    /**
     * Sets the orientation of the component. Also note that this is changed
     * locally; no statement about connectors is included.
     */
    public void setOrientation(int orientation) {
        

        switch (orientation) {
            case _0_DEG :
            case _90_DEG :
            case _180_DEG :
            case _270_DEG :
                // Captures the old grid position and orientation before the change. The following
                // correctLocation consumes the event and fires it.
                if (adjustingToGrid)
                    nextEvent = newEvent();
                // Without grid snapping no event is pending, so the component itself is locked.
                synchronized (this) {
                    this.orientation = orientation;
                    // The cached preferred size depends on the shape, which may depend on
                    // orientation.
                    prefSize = null;
                    this.correctLocation();
                }
                this.invalidate();
                return;
            default :
                throw new IllegalArgumentException("Illegal value for 'orientation'");
        }
    }

    
    /**
     * Returns the orientation to the left.
     */
    public int left() {
        switch (orientation) {
            case _0_DEG :
                return _270_DEG;
            case _90_DEG :
                return _0_DEG;
            case _180_DEG :
                return _90_DEG;
            case _270_DEG :
                return _180_DEG;
            default :
                throw new IllegalStateException(
                    "The component does not have a " + "valid orientation.");
        }
    }

    
    /**
     * Returns the orientation to the right.
     */
    public int right() {
        switch (orientation) {
            case _0_DEG :
                return _90_DEG;
            case _90_DEG :
                return _180_DEG;
            case _180_DEG :
                return _270_DEG;
            case _270_DEG :
                return _0_DEG;
            default :
                throw new IllegalStateException(
                    "The component does not have a "

                        + "valid orientation.");
        }
    }
    

    
    /**
     * Sets the location of this component, fires an event and ensures
     * topologically correctness.
     *
     * @see #setAdjustingToGrid(boolean)
     */
    public void setLocation(int x, int y) {
        if (adjustingToGrid) {
            GridComponentEvent gce = null;
            // A pending event holds the state from before an orientation change and is reported
            // instead of a fresh one, even if the location stays the same.
            if (nextEvent != null) {
                gce = nextEvent;
                nextEvent = null;
            }
            Point p = gridLocation(x, y);

            // An event is built before moving so it records the old grid coordinates.
            if (!p.equals(getLocation())) {
                if (gce == null)
                    gce = newEvent();
                super.setLocation(p.x, p.y);
            }
            if (gce != null)
                fireTopologyChanged(gce);
        } else
            super.setLocation(x, y);
    }
    

     
    /** delegates to {@link #setLocation(int, int)}. */
    public void setLocation(Point p) {
        this.setLocation(p.x, p.y);
    }
    

     
    /**
     * Sets the bounds of this component, fires an event and ensures
     * topological correctness.
     *
     * @see #setAdjustingToGrid(boolean)
     */
    public void setBounds(int x, int y, int width, int height) {
        if (adjustingToGrid) {
            GridComponentEvent gce = null;
            if (nextEvent != null) {
                gce = nextEvent;
                nextEvent = null;
            }

            Point loc = gridLocation(x, y);
            if (!loc.equals(getLocation())
                || width != getWidth()
                || height != getHeight()) {
                if (gce == null)
                    gce = newEvent();
                super.setBounds(loc.x, loc.y, width, height);
            }

            if (gce != null)
                fireTopologyChanged(gce);
        } else
            super.setBounds(x, y, width, height);
    }
    

     
    /** delegates to {@link #setBounds(int, int, int, int)}. */
    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }
    

     
    /** Adds a component listener. */
    public void addGridComponentListener(GridComponentListener l) {
        if (l != null)
            gridCompListeners.add(l);
    }
    

     
    /** Removes a component listener. */
    public void removeGridComponentListener(GridComponentListener l) {
        if (l != null)
            gridCompListeners.remove(l);
    }

    protected void fireTopologyChanged(GridComponentEvent gce) {
        Iterator iter = gridCompListeners.iterator();
        while (iter.hasNext())
            ((GridComponentListener)iter.next()).topologyChanged(gce);
    }
    private GridComponentEvent newEvent() {
        // Calls gridX and gridY, so this throws when the component is not adjusting to grid.
        return new GridComponentEvent(this, gridX(), gridY(), orientation);
    }

    public int gridX() throws IllegalStateException {
        if (adjustingToGrid)
            return getX() / gridWidth;
        else
            throw new IllegalStateException("Component is not adjusting to grid.");
    }

    public int gridY() throws IllegalStateException {
        if (adjustingToGrid)
            return getY() / gridWidth;
        else
            throw new IllegalStateException("Component is not adjusting to grid.");
    }


    /**
     * Returns the space occupied by the component on the grid.
     * x represents the j's row, y represents the i's row.
     *
     * [ij] = true or false.
     */

    public abstract boolean[][] shapeOnGrid();

    /**
     * Returns the preferred size, derived from the shape on the grid.
     */

    public Dimension getPreferredSize() {
        // Cached until setOrientation clears it; the widest row sets the width.
        if (prefSize != null)
            return prefSize;
        else {
            boolean[][] shape = this.shapeOnGrid();
            int h = shape.length;
            int w = 0;
            for (int i = 0; i < h; i++) {
                int l = shape[i].length;
                if (l > w)
                    w = l;
            }
            prefSize = new Dimension(w * this.gridWidth, h * this.gridWidth);
            return prefSize;
        }
    }

    protected final boolean conflicts(int gridX, int gridY) {
        Component[] comps = getParent().getComponents();
        int len = comps.length;
        for (int i = 0; i < len; i++) {
            Component c = comps[i];
            if ((c instanceof GridComponent)
                && conflicts(gridX, gridY, (GridComponent)c))
                return true;
        }
        return false;
    }

    private boolean conflicts(int gridX, int gridY, GridComponent gc) {
        if (gc != this
            && gc.getLevel() == this.level
            && gc.isAdjustingToGrid()) {
            boolean[][] shape = shapeOnGrid();
            int _gridX = gc.gridX();
            int _gridY = gc.gridY();
            boolean[][] _shape = gc.shapeOnGrid();

            int rows = shape.length;
            int _rows = _shape.length;
            // dX and dY give the offset of this shape relative to the other one. Rows and columns
            // outside the other shape are skipped or stop the scan.
            int dX = gridX - _gridX;
            int dY = gridY - _gridY;
            for (int r = 0; r < rows; r++) {
                int _r = dY + r;
                if (_r < 0)
                    continue;
                else if (_r >= _rows)
                    return false;

                boolean[] row = shape[r];
                boolean[] _row = _shape[_r];
                int len = row.length;
                int _len = _row.length;
                for (int c = 0; c < len; c++) {
                    int _c = dX + c;
                    if (_c < 0)
                        continue;
                    else if (_c >= _len)
                        break;

                    if (row[c] && _row[_c]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Determines the best location for the component, according to
     * <i>conflicts()</i> calls.
     */
    protected Point gridLocation(int x, int y) {

        // Rounds to the nearest cell and clamps at 0. With gridWidth 10, x = 14 gives cell 1 and x
        // = 15 gives cell 2.
        int gridX = Math.max(((x + gridWidth / 2) / gridWidth), 0);
        int gridY = Math.max(((y + gridWidth / 2) / gridWidth), 0);
        int newX = gridX * gridWidth;
        int newY = gridY * gridWidth;
        // A search happens only when position, orientation or parent changed since the last check
        // and the snapped cell conflicts.
        if (newCheckNeccessary(newX, newY) && conflicts(gridX, gridY)) {
            // try a position not too far from the desired coordinate,
            // searching in growing rings around it
            if (newX > x)
                gridX--;
            if (newY > y)
                gridY--;
            int round = 2;
            // Walks the sides of a square ring clockwise (right, down, left, up) and widens it by
            // two cells each round. Cells with negative coordinates are skipped. The loop ends
            // only when a free cell is found.
            label:
            while (true) {
                if (gridY >= 0)
                    for (int i = 0; i < round; i++) {
                        if (gridX < 0 || conflicts(gridX, gridY))
                            gridX++;
                        else
                            break label;
                    }
                if (gridX >= 0)
                    for (int i = 0; i < round; i++) {
                        if (gridY < 0 || conflicts(gridX, gridY))
                            gridY++;
                        else
                            break label;
                    }
                if (gridY >= 0)
                    for (int i = 0; i < round && gridX >= 0; i++) {
                        if (conflicts(gridX, gridY))
                            gridX--;
                        else
                            break label;
                    }
                if (gridX >= 0)
                    for (int i = 0; i < round && gridY >= 0; i++) {
                        if (conflicts(gridX, gridY))
                            gridY--;
                        else
                            break label;
                    }
                round += 2;
                gridX--;
                gridY--;
            }

            newX = gridX * gridWidth;
            newY = gridY * gridWidth;
        }
        return new Point(newX, newY);
    }

    /**
     * Records the checked state as a side effect, so a second call with the same values returns
     * false. Without a parent there is nothing to conflict with.
     */
    private boolean newCheckNeccessary(int x, int y) {
        Container parent = getParent();
        if (parent == null) {
            lastCheckedParent = null;
            return false;
        }
        if ((x != getX()
            || y != getY()
            || this.orientation != lastCheckedOrientation)
            || lastCheckedParent != parent) {
            this.lastCheckedOrientation = this.orientation;
            lastCheckedParent = parent;
            return true;
        }
        return false;
    }

}
