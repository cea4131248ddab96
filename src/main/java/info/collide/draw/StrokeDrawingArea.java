/*
 * Holds a list of freehand strokes and lets the mouse add to it: a press starts a stroke, drags
 * extend it, a release commits it, and a transparent pen removes strokes it touches instead. Every
 * add, delete or recolour goes through the same methods, which also mirror the change to the sync
 * client when a session is active and notify UI change listeners. Remote sync events for child
 * labels update the list and the label-to-stroke map, so both stay aligned with the shared tree.
 * The strokes also serialise to and from XML elements.
 */
package info.collide.draw;

import info.collide.awareness.Overviewable;
import info.collide.awareness.UIChangeListener;
import info.collide.modelling.Layer;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncMap;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.mm.undo.DeSerializer;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.popup.PopupAction;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A transparent component to draw freehand strokes on. The pen has a colour
 * (the foreground; a fully transparent one is the rubber, which removes the
 * strokes it touches), a transparency (the alpha value of the strokes drawn),
 * a thickness and a line style. The strokes can be saved to XML and shared in a sync session: the
 * area is a node of the sync tree whose children are its strokes.
 */
public class StrokeDrawingArea extends JComponent implements Layer,
		XMLSerializable, Synchronizable, SyncListener, MouseListener,
		MouseMotionListener, Overviewable {

	private static final long serialVersionUID = 1L;

	/** Compression levels: the least distance between two points of a stroke. */
	public static final int NO_COMPRESSION = 0;

	public static final int LOW_COMPRESSION = 1;

	public static final int MEDIUM_COMPRESSION = 2;

	public static final int HIGH_COMPRESSION = 3;

	/**
	 * Indexed by the compression level. For example, MEDIUM_COMPRESSION needs a squared move of at
	 * least 16 pixels before a new point is kept.
	 */
	private static final int[] MIN_DISTANCE = { 0, 2, 4, 8 };

	/** Whether strokes get their creation and change times. */
	protected boolean keepTimes = false;

	protected Vector<Stroke> strokes = new Vector<Stroke>();

	protected Cursor drawingCursor = Cursor
			.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

	protected Cursor drawingPressedCursor = drawingCursor;

	protected Cursor erasingCursor = Cursor
			.getPredefinedCursor(Cursor.HAND_CURSOR);

	protected Cursor erasingPressedCursor = erasingCursor;

	/** Labels of the shared strokes; null while not in a session. */
	protected SyncMap map;

	/** The sync client; null while not in a session. */
	protected Client mm;

	private SyncLabel label;

	/**
	 * Backs getID, so the sync model and the XML "id" attribute both carry this value;
	 * configureByXML can replace it.
	 */
	private UniqueID uid = new UniqueID();

	private float thickness = 1f;

	private int transparency = 255;

	private Stroke.LineStyle lineStyle = Stroke.LineStyle.NORMAL;

	private int compression = NO_COMPRESSION;

	/**
	 * The stroke being drawn between press and release. It is painted but is not yet in strokes,
	 * the map or the session.
	 */
	private Stroke currentStroke;

	/**
	 * Fixed at press time, so a colour change during a drag does not switch between drawing and
	 * erasing mid-gesture.
	 */
	private boolean erasing;

	private JPopupMenu popupMenu = new JPopupMenu();

	private Vector<UIChangeListener> uiListeners = new Vector<UIChangeListener>();

	public StrokeDrawingArea() {
		setOpaque(false);
		setForeground(Color.black);
		addMouseListener(this);
		addMouseMotionListener(this);
		// A separate listener, because the popup trigger can arrive on either press or release
		// depending on the platform.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
		setCursor(drawingCursor);
	}

	/**
	 * @param strokes
	 *            the strokes to show.
	 * @param keepTimes
	 *            whether new strokes get their creation and change times.
	 */
	public StrokeDrawingArea(Stroke[] strokes, boolean keepTimes) {
		this();
		this.keepTimes = keepTimes;
		for (int i = 0; i < strokes.length; i++) {
			addStrokeInternal(strokes[i]);
		}
	}

	private void showPopup(MouseEvent e) {
		// An empty menu is never shown, so areas without popup actions show nothing.
		if (e.isPopupTrigger() && popupMenu.getComponentCount() > 0) {
			popupMenu.show(this, e.getX(), e.getY());
		}
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void addPopupAction(PopupAction action) {
		action.setStrokeDrawingArea(this);
		popupMenu.add(action);
	}

	// pen ////////////////////////////////////////////////////////////////

	public float getThickness() {
		return thickness;
	}

	public void setThickness(float thickness) {
		float old = this.thickness;
		this.thickness = thickness;
		firePropertyChange("thickness", old, thickness);
	}

	/**
	 * @return the alpha value (0-255) of the strokes drawn.
	 */
	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public Stroke.LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(Stroke.LineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}

	public void setCompression(int compression) {
		this.compression = compression;
	}

	public int getCompression() {
		return compression;
	}

	// mouse ////////////////////////////////////////////////////////////

	/**
	 * @return true if the event rubs strokes out: the pen is the rubber.
	 */
	protected boolean isErasing(MouseEvent e) {
		return getForeground().getAlpha() == 0;
	}

	public void mousePressed(MouseEvent e) {
		if (!isEnabled() || e.isPopupTrigger()) {
			return;
		}
		erasing = isErasing(e);
		if (erasing) {
			setCursor(erasingPressedCursor);
			erase(e.getX(), e.getY());
		} else {
			setCursor(drawingPressedCursor);
			Color fg = getForeground();
			// The pen colour's RGB is combined with the separate transparency setting as alpha, so
			// the foreground's own alpha only decides erasing.
			currentStroke = new Stroke(new Color(fg.getRed(), fg.getGreen(), fg
					.getBlue(), transparency), thickness, lineStyle);
			currentStroke.addPoint(e.getX(), e.getY());
			if (keepTimes) {
				currentStroke.setCreationTime(System.currentTimeMillis());
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (!isEnabled()) {
			return;
		}
		if (erasing) {
			erase(e.getX(), e.getY());
		} else if (currentStroke != null) {
			// The new position is compared with the last kept point, not the last mouse event, so
			// slow drags still add points once the threshold is passed.
			int n = currentStroke.npoints - 1;
			int dx = e.getX() - currentStroke.xpoints[n];
			int dy = e.getY() - currentStroke.ypoints[n];
			// Looked up by array index, so compression is expected to be one of the four level
			// constants.
			int min = MIN_DISTANCE[compression];
			// The threshold is at least 1, so even with no compression a drag that stays on the
			// same pixel adds no duplicate point.
			if (dx * dx + dy * dy >= Math.max(min * min, 1)) {
				currentStroke.addPoint(e.getX(), e.getY());
				// Only the stroke's bounds, grown by the pen thickness on each side, are
				// repainted, so the drag does not redraw the whole area.
				repaint(currentStroke.getBounds().x - (int) thickness,
						currentStroke.getBounds().y - (int) thickness,
						currentStroke.getBounds().width + 2 * (int) thickness + 1,
						currentStroke.getBounds().height + 2 * (int) thickness + 1);
			}
		}
	}

	public void mouseReleased(MouseEvent e) {
		setCursor(erasing ? erasingCursor : drawingCursor);
		// A popup trigger on release drops the stroke in progress without adding it.
		if (e.isPopupTrigger() && currentStroke != null) {
			currentStroke = null;
			repaint();
		}
		if (currentStroke != null) {
			Stroke s = currentStroke;
			currentStroke = null;
			if (keepTimes) {
				s.setModificationTime(System.currentTimeMillis());
			}
			// Committed through the public addStroke, so a finished stroke is shared and announced
			// like any other stroke.
			addStroke(s, true, true, null);
		}
		erasing = false;
	}

	public void mouseEntered(MouseEvent e) {
		setCursor(isErasing(e) ? erasingCursor : drawingCursor);
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Removes every stroke that passes under the rubber at the point.
	 */
	private void erase(int x, int y) {
		// One undo group covers every stroke removed by this single rubber position; each drag
		// event makes a new group.
		UniqueID groupID = new UniqueID();
		// Iterates over a copy because deleteStroke removes from strokes inside the loop.
		for (Stroke s : new Vector<Stroke>(strokes)) {
			// A hit is measured from stroke edge to pen edge with one pixel of slack. For example,
			// a 4-wide stroke and a 2-wide pen give a reach of 4, so a squared distance up to 16
			// hits.
			double reach = s.getThickness() / 2 + thickness / 2 + 1;
			if (s.distanceSq(x, y) <= reach * reach) {
				deleteStroke(s, true, true, groupID);
			}
		}
	}

	// strokes //////////////////////////////////////////////////////////

	public Vector<Stroke> getStrokes() {
		return strokes;
	}

	/**
	 * Replaces the strokes shown (not shared in a session).
	 */
	public void setStrokes(Vector<Stroke> newStrokes) {
		// A new vector is created, so callers keep their own list and the old one is left
		// unchanged.
		strokes = new Vector<Stroke>();
		for (Stroke s : newStrokes) {
			addStrokeInternal(s);
		}
		repaint();
		fireUIChange();
	}

	public void addStroke(Stroke stroke) {
		addStroke(stroke, true, true, null);
	}

	/**
	 * Adds a stroke.
	 * 
	 * @param sync
	 *            whether to share it when in a session.
	 * @param repaint
	 *            whether to repaint the area now.
	 * @param groupID
	 *            the undo group of the change, or null.
	 */
	public void addStroke(Stroke stroke, boolean sync, boolean repaint,
			UniqueID groupID) {
		// Added locally first, so the stroke shows even if the client returns no label.
		addStrokeInternal(stroke);
		if (sync && isSynced()) {
			SyncLabel childLabel;
			if (mm instanceof ExtendedCouplingClient) {
				childLabel = ((ExtendedCouplingClient) mm).createObject(label,
						stroke, undoProperties(groupID));
			} else {
				childLabel = mm.createObject(label, stroke);
			}
			// objectCreated also stores labels in the map, so this check keeps a single entry per
			// label.
			if (childLabel != null && !map.contains(childLabel)) {
				map.put(childLabel, stroke);
			}
		}
		if (repaint) {
			repaint();
		}
		fireUIChange();
	}

	private void addStrokeInternal(Stroke stroke) {
		// Sets the stroke's back-reference; colorizeStrokeSync relies on it to find the owning
		// area.
		stroke.setStrokeDrawingArea(this);
		strokes.add(stroke);
	}

	/**
	 * Removes a stroke.
	 * 
	 * @param sync
	 *            whether to remove it in the session too.
	 * @param repaint
	 *            whether to repaint the area now.
	 * @param groupID
	 *            the undo group of the change, or null.
	 */
	public void deleteStroke(Stroke stroke, boolean sync, boolean repaint,
			UniqueID groupID) {
		// Strokes that are not in the list are ignored, so repeated deletes send nothing to the
		// session.
		if (!strokes.remove(stroke)) {
			return;
		}
		if (isSynced()) {
			SyncLabel strokeLabel = map.getLabel(stroke);
			if (strokeLabel != null) {
				// The map entry is dropped even when sync is false, so later events for that label
				// no longer find a stroke.
				map.remove(strokeLabel);
				if (sync) {
					if (mm instanceof ExtendedCouplingClient) {
						((ExtendedCouplingClient) mm).deleteObject(strokeLabel,
								undoProperties(groupID));
					} else {
						mm.deleteObject(strokeLabel);
					}
				}
			}
		}
		if (repaint) {
			repaint();
		}
		fireUIChange();
	}

	public void deleteStrokeSync(Stroke stroke, UniqueID groupID) {
		deleteStroke(stroke, true, true, groupID);
	}

	/**
	 * Removes all strokes.
	 */
	public void deleteStrokes() {
		UniqueID groupID = new UniqueID();
		// Each stroke is deleted without its own repaint, all under one undo group, followed by a
		// single repaint at the end.
		for (Stroke s : new Vector<Stroke>(strokes)) {
			deleteStroke(s, true, false, groupID);
		}
		repaint();
	}

	/**
	 * Removes the stroke drawn last.
	 */
	public void deleteLastStroke() {
		if (!strokes.isEmpty()) {
			deleteStroke(strokes.lastElement(), true, true, null);
		}
	}

	/**
	 * Gives a stroke another colour, keeping its transparency, and shares the
	 * change.
	 */
	public void colorizeStrokeSync(Stroke stroke, Color color, UniqueID groupID) {
		// A stroke owned by another area is handed over to that area, so the change is shared
		// under that area's labels.
		if (stroke.getStrokeDrawingArea() != null
				&& stroke.getStrokeDrawingArea() != this) {
			stroke.getStrokeDrawingArea().colorizeStrokeSync(stroke, color, groupID);
			return;
		}
		// Only RGB is replaced; the stroke keeps its old alpha.
		stroke.setColor(new Color(color.getRed(), color.getGreen(), color
				.getBlue(), stroke.getColor().getAlpha()));
		if (keepTimes) {
			stroke.setModificationTime(System.currentTimeMillis());
		}
		// The change is sent only for strokes that have a label; unlabelled strokes change locally
		// only.
		if (isSynced() && map.getLabel(stroke) != null) {
			if (mm instanceof ExtendedCouplingClient) {
				((ExtendedCouplingClient) mm).changeObject(map.getLabel(stroke),
						stroke, undoProperties(groupID));
			} else {
				mm.changeObject(map.getLabel(stroke), stroke);
			}
		}
		repaint();
		fireUIChange();
	}

	private UndoProperties undoProperties(UniqueID groupID) {
		UndoProperties properties = new UndoProperties();
		// A null group leaves the properties without a group ID.
		if (groupID != null) {
			properties.setGroupID(groupID);
		}
		return properties;
	}

	private Stroke findStroke(UniqueID id) {
		for (Stroke s : strokes) {
			// Matched by UID, so a stroke that arrives again from the session is recognised even
			// when it is a different object.
			if (s.getUID().equals(id)) {
				return s;
			}
		}
		return null;
	}

	// painting /////////////////////////////////////////////////////////

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Painting uses a copy of the graphics context, so settings made by the strokes do not
		// leak back to the caller.
		Graphics2D g2 = (Graphics2D) g.create();
		if (isOpaque()) {
			g2.setColor(getBackground());
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		// Painting iterates over a snapshot of the list; the stroke in progress is drawn last, on
		// top.
		for (Stroke s : new Vector<Stroke>(strokes)) {
			s.paintElement(g2);
		}
		if (currentStroke != null) {
			currentStroke.paintElement(g2);
		}
		g2.dispose();
	}

	// Layer //////////////////////////////////////////////////////////////

	public boolean isEmpty() {
		return strokes.isEmpty();
	}

	public Dimension getBoundSize() {
		Rectangle r = getContentBounds();
		if (r == null) {
			return new Dimension(0, 0);
		}
		// Measured from the origin to the far corner of the content. For example, content at
		// (10,20) of size 30x40 needs 40x60.
		return new Dimension(r.x + r.width, r.y + r.height);
	}

	public JComponent getJComponent() {
		return this;
	}

	public void afterPaste() {
		repaint();
	}

	// Overviewable ///////////////////////////////////////////////////////

	/**
	 * @return the bounds of all strokes, or null when there are none.
	 */
	public Rectangle getContentBounds() {
		Rectangle bounds = null;
		for (Stroke s : strokes) {
			Rectangle r = s.getBounds();
			// Each stroke's bounds are widened by half its thickness, rounded up, so thick lines
			// are fully covered. For example, thickness 3 grows each side by 2.
			int t = (int) Math.ceil(s.getThickness() / 2);
			r.grow(t, t);
			if (bounds == null) {
				bounds = r;
			} else {
				bounds.add(r);
			}
		}
		return bounds;
	}

	public Client getClient() {
		return mm;
	}

	public void paintForOverview(Graphics g) {
		printAll(g);
	}

	public void addUIChangeListener(UIChangeListener l) {
		if (!uiListeners.contains(l)) {
			uiListeners.add(l);
		}
	}

	public boolean removeUIChangeListener(UIChangeListener l) {
		return uiListeners.remove(l);
	}

	private void fireUIChange() {
		for (UIChangeListener l : new Vector<UIChangeListener>(uiListeners)) {
			l.uIChanged();
		}
	}

	public Collection getGraphs() {
		return new Vector();
	}

	// sync /////////////////////////////////////////////////////////////

	public boolean isSynced() {
		return mm != null;
	}

	public SyncLabel getSyncLabel() {
		return label;
	}

	/**
	 * Shares the area under the parent label: returns the tree of the area
	 * with one child per stroke.
	 */
	public SyncTree init(Client client, SyncLabel parentLabel) {
		// The client, map and label are all set before the tree is built; isSynced only checks the
		// client.
		mm = client;
		map = new SyncMap();
		label = client.newChildLabel(parentLabel);
		SyncTree tree = new SyncTree(label, new StrokeDrawingAreaModel(getID()));
		for (Stroke s : strokes) {
			// Local strokes get fresh child labels, so each one becomes a child node of the area's
			// tree.
			SyncLabel childLabel = client.newChildLabel(label);
			tree.addChild(new SyncTree(childLabel, s));
			map.put(childLabel, s);
		}
		// The listener is added only after the map is filled, so incoming events find every
		// existing stroke.
		client.addSyncListener(label, this);
		return tree;
	}

	/**
	 * Takes the strokes of a shared area.
	 */
	public void join(Client client, SyncTree tree) {
		mm = client;
		map = new SyncMap();
		label = tree.getLabel();
		// The local strokes are replaced, not merged, by those of the shared tree.
		strokes = new Vector<Stroke>();
		for (int i = 0; i < tree.getChildCount(); i++) {
			SyncTree child = tree.childAt(i);
			if (child.getObject() instanceof Stroke) {
				// The area keeps copies and not the tree's objects, so later local edits do not
				// change the received tree.
				Stroke s = copy((Stroke) child.getObject());
				addStrokeInternal(s);
				map.put(child.getLabel(), s);
			}
		}
		client.addSyncListener(label, this);
		repaint();
		fireUIChange();
	}

	public void leave() {
		if (mm != null) {
			mm.removeSyncListener(label, this);
		}
		mm = null;
		map = null;
	}

	private Stroke copy(Stroke s) {
		Stroke c = (Stroke) DeSerializer.makeIndependentCopy(s);
		// If no copy can be made, the original object is used.
		return c == null ? s : c;
	}

	private boolean isChildEvent(SyncEvent event) {
		// Only direct children of this area's label count, and only while in a session, when the
		// map exists.
		return map != null && event.getLabel() != null
				&& label.equals(event.getLabel().getParentLabel());
	}

	private Object eventObject(SyncEvent event) {
		Object o = event.getObject();
		// Events may carry either a stroke or a subtree that wraps one.
		return o instanceof SyncTree ? ((SyncTree) o).getObject() : o;
	}

	public void objectCreated(SyncEvent event) {
		if (!isChildEvent(event) || !(eventObject(event) instanceof Stroke)) {
			return;
		}
		Stroke remote = (Stroke) eventObject(event);
		Stroke local = findStroke(remote.getUID());
		// A stroke that is already present, for example one this area created, is not added again;
		// only its label is recorded.
		if (local == null) {
			local = copy(remote);
			addStrokeInternal(local);
			repaint();
			fireUIChange();
		}
		map.put(event.getLabel(), local);
	}

	public void objectChanged(SyncEvent event) {
		if (!isChildEvent(event) || !(eventObject(event) instanceof Stroke)) {
			return;
		}
		Object old = map.getObject(event.getLabel());
		Stroke changed = copy((Stroke) eventObject(event));
		// The changed copy takes the old stroke's place at the same index, so the drawing order is
		// kept; an unknown label appends it instead.
		int index = strokes.indexOf(old);
		if (index >= 0) {
			changed.setStrokeDrawingArea(this);
			strokes.set(index, changed);
		} else {
			addStrokeInternal(changed);
		}
		map.put(event.getLabel(), changed);
		repaint();
		fireUIChange();
	}

	public void objectDeleted(SyncEvent event) {
		if (!isChildEvent(event)) {
			return;
		}
		Object old = map.getObject(event.getLabel());
		// Labels with no known stroke are ignored, so listeners are not notified for them.
		if (old != null) {
			strokes.remove(old);
			map.remove(event.getLabel());
			repaint();
			fireUIChange();
		}
	}

	public void actionExecuted(SyncActionEvent event) {
	}

	// XML ////////////////////////////////////////////////////////////////

	public String getID() {
		return uid.toString();
	}

	public void writeToXMLTree(Element parent) {
		Element thisnode = parent.getOwnerDocument().createElement(
				"StrokeDrawingArea");
		parent.appendChild(thisnode);
		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}

	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("id", getID());
		thisnode.setAttribute("alt_classname", getClass().getName());
	}

	public void writeXMLChildren(Element thisnode) {
		for (Stroke s : strokes) {
			s.writeToXMLTree(thisnode);
		}
	}

	/**
	 * Reads the id and the strokes; strokes read are added to those shown.
	 */
	public void configureByXML(Element e) {
		// An empty id attribute keeps the current ID.
		if (e.getAttribute("id").length() > 0) {
			uid = new UniqueID(e.getAttribute("id"));
		}
		NodeList children = e.getChildNodes();
		// Only direct child elements named "Stroke" are read; each one is appended to the list,
		// not shared, and listeners are not notified.
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeName().equals("Stroke")) {
				Stroke s = new Stroke();
				s.configureByXML((Element) children.item(i));
				addStrokeInternal(s);
			}
		}
		repaint();
	}
}
