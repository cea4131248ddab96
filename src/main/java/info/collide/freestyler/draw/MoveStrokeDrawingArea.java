package info.collide.freestyler.draw;

import info.collide.draw.MoveEvent;
import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.general.VectorElementSet;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.popup.CopyAction;
import info.collide.freestyler.popup.CutAction;
import info.collide.freestyler.popup.PasteAction;
import info.collide.freestyler.swing.Layer;
import info.collide.locale.LocalizedMessage;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.popup.action.PopupProp;
import info.collide.util.ClassLoaderUtility;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * 
 * creates a DrawingArea, where strokes (actual and previous) can be drawn.
 * these strokes may be moved inside the area on user-interaction (MoveTipReferenceFrame).
 */
public class MoveStrokeDrawingArea extends StrokeDrawingArea implements Layer {

	/** The Constant DEFAULT_THICKNESS. */
	public static final float DEFAULT_THICKNESS = 4.0f;

	/** The Layer button. */
	AbstractButton layerButton;
	
	/** vector of moveareas. */
	Vector moveareas;
	
	/** Arrays for the x- and y-coordinates of each stroke. */
	int[] xpoints;
	int[] ypoints;

	/** number of coordinates of each stroke */
	int npoints;

	/** the layerPosition. */
	public int layerPosition;

	/** index of SlidePage to which the above strokes belong. */
	public int pageIndex;

	/**  the page composer. */
	protected PageComposer pageComposer;
	
	/** The drawing cursor base. */
	Image drawingCursorBase;

	/** The colored cursors. */
	protected Hashtable coloredCursors;
	
	/** The colored pressed cursors. */
	protected Hashtable coloredPressedCursors;
	
	/** The cursor base hotspot. */
	Point cursorBaseHotspot;
	
	/** vector for the nodes. */
	Vector nodesVector;
	
	/** vector to contain all indexes of the strokes that are in a specific moveArea on the drawingArea. */
	VectorElementSet indexesToMove = new VectorElementSet();
	
	/** true if the drawingArea is in tablet mode. */
	private boolean tabletMode = true;

	/**
	 * Instantiates a new move stroke drawing area.
	 */
	public MoveStrokeDrawingArea() {
		keepTimes = true;
		init();
	}

	/**
	 * Instantiates a new move stroke drawing area.
	 * 
	 * @param str
	 *            the str
	 */
	public MoveStrokeDrawingArea(Stroke[] str) {
		super(str, true);
		init();
	}

	/**
	 * sets popupActions and initializes cursors.
	 */
	private void init() {
		// Cleared first so the menu holds only the copy, cut and paste actions added below.
		getPopupMenu().removeAll();
		// Each label is read from PopupProp in English, German and Spanish.
		addPopupAction(new CopyAction(new LocalizedMessage(
				PopupProp.getProp("copystrokes", Locale.ENGLISH),
				PopupProp.getProp("copystrokes", Locale.GERMAN),
				PopupProp.getProp("copystrokes", new Locale("es")))));
		addPopupAction(new CutAction(new LocalizedMessage(
				PopupProp.getProp("cutstrokes", Locale.ENGLISH),
				PopupProp.getProp("cutstrokes", Locale.GERMAN),
				PopupProp.getProp("cutstrokes", new Locale("es")))));
		addPopupAction(new PasteAction(new LocalizedMessage(
				PopupProp.getProp("paste", Locale.ENGLISH),
				PopupProp.getProp("paste", Locale.GERMAN),
				PopupProp.getProp("paste", new Locale("es")))));

		coloredCursors = new Hashtable();
		coloredPressedCursors = new Hashtable();

		Toolkit tk = Toolkit.getDefaultToolkit();

		ClassLoader loader = ClassLoaderUtility.getClassLoader();

		drawingCursorBase = tk.createImage(loader
				.getResource("info/collide/freestyler/resources/img/icons/pencil.png"));

		cursorBaseHotspot = new Point(0, 13);

		drawingCursor = tk.createCustomCursor(drawingCursorBase,
				cursorBaseHotspot, "pencil");

		erasingCursor = tk.createCustomCursor(
				tk.createImage(loader
						.getResource("info/collide/freestyler/resources/img/icons/rubber.png")),
				new Point(0, 10), "rubber");
		erasingPressedCursor = tk
				.createCustomCursor(
						tk.createImage(loader
								.getResource("info/collide/freestyler/resources/img/icons/rubberPressed.png")),
						new Point(0, 10), "rubberPressed");

		setForeground(Color.black);
		setThickness(DEFAULT_THICKNESS);

	}

	/**
	 * creates an array which contains copies of all strokes in the drawingArea.
	 * 
	 * @deprecated
	 * @return array of copied strokes
	 */
	@Deprecated
	public Stroke[] copyStrokeArray() {
		return copyStrokeArray(getStrokes());
	}

	/**
	 * copies the strokeVector.
	 * 
	 * @param strokeVector
	 *            the stroke vector
	 * @deprecated
	 * @return array of copies
	 */
	@Deprecated
	public static Stroke[] copyStrokeArray(Vector strokeVector) {
		int strokecount = strokeVector.size();
		Stroke[] strokesArray = new Stroke[strokecount];
		for (int i = 0; i < strokecount; i++) {
			// Each element is a clone, so the returned array holds no Stroke object from the
			// vector; an empty vector gives an empty array.
			strokesArray[i] = ((Stroke) strokeVector.elementAt(i)).clone();
		}
		return strokesArray;
	}

	/**
	 * Inits the movemode.
	 * 
	 * @param moveareas
	 *            the moveareas
	 */
	public void initMoveMode(Vector moveareas) {
		this.moveareas = moveareas;
		// Indexes refer to positions in the stroke vector at this moment; moveStrokes and
		// commitMovement rely on that vector not changing until the move is committed.
		indexesToMove = getStrokeIndexesInAreas(moveareas);
	}

	/**
	 * Gets all indexes of the strokes that are in the moveareas on
	 * the drawingArea.
	 * 
	 * @param moveareas
	 *         vector for the moveAreas
	 * @return a VectorElementSet with the indexes
	 */
	private VectorElementSet getStrokeIndexesInAreas(Vector moveareas) {
		// Also refreshes the strokes field that moveStrokes and commitMovement index into.
		strokes = getStrokes();
		int countStrokes = strokes.size();
		int countMoveAreas = moveareas.size();
		VectorElementSet indexes = new VectorElementSet();
		for (int i = 0; i < countMoveAreas; i++) {
			Polygon area = (Polygon) moveareas.elementAt(i);
			for (int j = 0; j < countStrokes; j++) {
				Stroke stroke = strokes.elementAt(j);

				npoints = stroke.npoints;

				xpoints = new int[npoints];
				xpoints = stroke.xpoints;
				ypoints = new int[npoints];
				ypoints = stroke.ypoints;

				// A stroke counts only if every point lies in this one area; a stroke split across
				// two areas is not taken.
				if (allPointsInside(npoints, xpoints, ypoints, area)) {
					indexes.addElement(new Integer(j));
				}
			}
		}
		// A stroke inside several areas is added once per area, e.g. stroke 2 inside areas 0 and 1
		// yields [2, 2], reduced here to [2].
		indexes.removeDoubleEntries();
		return indexes;
	}

	/**
	 * Gets strokes which are in the moveAreas.
	 * 
	 * @param areas
	 *            the areas
	 * @return the strokes within area
	 */
	public Vector<Stroke> getStrokesWithinAreas(Vector areas) {
		VectorElementSet indexes = getStrokeIndexesInAreas(areas);
		Vector<Stroke> strokesWithinArea = new Vector<Stroke>(indexes.size());
		Enumeration e = indexes.elements();

		while (e.hasMoreElements()) {
			Integer strokeNo = (Integer) e.nextElement();
			strokesWithinArea.add(strokes.elementAt(strokeNo.intValue()));
		}
		return strokesWithinArea;
	}

	/**
	 * Moves the strokes in the moveareas by the delta of the move event.
	 * 
	 * @param move
	 *            the move
	 */
	public void moveStrokes(MoveEvent move) {
		// Moves strokes locally only; other clients see the change after commitMovement.
		Enumeration e = indexesToMove.elements();

		while (e.hasMoreElements()) {
			Integer strokeNo = (Integer) e.nextElement();
			Stroke stroke = strokes.elementAt(strokeNo);
			stroke.translate(move.getXDelta(), move.getYDelta());
			stroke.setModificationTime(System.currentTimeMillis());
		}

	}

	/**
	 * Commit movement.
	 */
	public void commitMovement() {
		commitMovement(null);
	}

	/**
	 * Commit movement.
	 * 
	 * @param groupID
	 *            the group id
	 */
	public void commitMovement(UniqueID groupID) {
		// When not synced, nothing is sent and the local moves stay as they are.
		if (isSynced()) {
			Enumeration e = indexesToMove.elements();

			// One group ID is shared by all strokes of this commit, so an undo client can treat
			// the whole move as one step.
			if (groupID == null) {
				groupID = new UniqueID();
			}

			while (e.hasMoreElements()) {
				int strokeNo = ((Integer) e.nextElement()).intValue();
				Stroke stroke = strokes.elementAt(strokeNo);
				SyncLabel label = map.getLabel(stroke);

				// Plain coupling clients get the change without undo grouping.
				if (mm instanceof ExtendedCouplingClient) {
					UndoProperties properties = new UndoProperties();
					properties.setGroupID(groupID);
					((ExtendedCouplingClient) mm).changeObject(label, stroke,
							properties);
				} else {
					mm.changeObject(label, stroke);
				}
			}
		}
	}

	/**
	 * Checks if all points of the strokes are in the moveareas.
	 * 
	 * @param npoints
	 *            number of path points
	 * @param xpoints
	 *            array of the graphic's x-axis
	 * @param ypoints
	 *            array of the graphic's y-axis
	 * @param area
	 *            a moveArea
	 * @return true, if all points are inside
	 */
	protected boolean allPointsInside(int npoints, int[] xpoints,
			int[] ypoints, Polygon area) {
		// A stroke with zero points counts as inside; the loop stops at the first point outside.
		boolean inside = true;
		// Uses Polygon.contains, so points on the boundary may count as outside.
		for (int i = 0; inside && i < npoints; i++) {
			inside = area.contains(xpoints[i], ypoints[i]);
		}
		return inside;
	}

	/**
	 * triggers a mouseEvent suitable with the interfaces.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseDragged(MouseEvent e) {
		if (delegateMouseEvent(e)) {
			super.mouseDragged(e);
		}
	}

	/**
	 * triggers a mouseEvent suitable with the interfaces.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mousePressed(MouseEvent e) {
		if (delegateMouseEvent(e)) {
			super.mousePressed(e);
		}
	}

	/**
	 * triggers a mouseEvent suitable with the interfaces.
	 * 
	 * @param e
	 *            MouseEvent
	 */
	public void mouseReleased(MouseEvent e) {
		if (delegateMouseEvent(e)) {
			super.mouseReleased(e);
		}
	}

	/**
	 * Used, when the Drawing Area is added to a page
	 * 
	 * @param pc
	 */
	public void setPageComposer(PageComposer pc) {
		pageComposer = pc;
	}

	/**
	 * @return the PageComposer or null if not added
	 */
	public PageComposer getPageComposer() {
		return pageComposer;
	}


	/* 
	 * @see info.collide.draw.StrokeDrawingArea#setForeground(java.awt.Color)
	 */
	public void setForeground(Color fgr) {
		// coloredCursors stays null until init creates it; before that only the base foreground is
		// set.
		if (coloredCursors != null) {
			Cursor c = (Cursor) coloredCursors.get(fgr);
			Cursor d = (Cursor) coloredPressedCursors.get(fgr);
			if (c == null) {
				// White pixels of the pencil image take the foreground colour; the pressed cursor
				// uses pressedColor of it.
				ImageProducer producer = new FilteredImageSource(
						drawingCursorBase.getSource(), new ColorSubstFilter(
								Color.white, fgr));
				c = Toolkit.getDefaultToolkit().createCustomCursor(
						createImage(producer), cursorBaseHotspot,
						"pencil" + fgr.toString());
				producer = new FilteredImageSource(drawingCursorBase
						.getSource(), new ColorSubstFilter(Color.white,
						pressedColor(fgr)));
				d = Toolkit.getDefaultToolkit().createCustomCursor(
						createImage(producer), cursorBaseHotspot,
						"pencilPressed" + fgr.toString());
				// Cached per colour, so later calls with an equal Color reuse both cursors.
				coloredCursors.put(fgr, c);
				coloredPressedCursors.put(fgr, d);
			}
			drawingCursor = c;
			drawingPressedCursor = d;
		}
		super.setForeground(fgr);
	}

	/**
	 * Pressed color.
	 * 
	 * @param c
	 *            the c
	 * @return the color
	 */
	public Color pressedColor(Color c) {
		// Darkening black would leave it black, so black is brightened instead to keep the pressed
		// cursor distinct.
		if (c.equals(Color.black)) {
			return c.brighter();
		} else {
			return c.darker();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.freestyler.swing.Layer#putToFront()
	 */
	public void putToFront() {
		if (layerButton != null) {
			layerButton.setSelected(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.freestyler.swing.Layer#putToBackground()
	 */
	public void putToBackground() {
		if (layerButton != null) {
			layerButton.setSelected(false);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.freestyler.swing.Layer#setLayerButton(javax.swing.AbstractButton)
	 */
	public void setLayerButton(AbstractButton button) {
		layerButton = button;
	}

	/*
	 *  (non-Javadoc)
	 * @see info.collide.draw.StrokeDrawingArea#isErasing(java.awt.event.MouseEvent)
	 */
	protected boolean isErasing(MouseEvent e) {
		if (super.isErasing(e)) {
			return true;
		} else if (tabletMode && e.getModifiers() == MouseEvent.BUTTON2_MASK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if the MouseEvent should be accepted or not.
	 * 
	 * @param e
	 *            the MouseEvent
	 * @return true, if is delegated
	 */
	protected boolean delegateMouseEvent(MouseEvent e) {
		// Exact equality: only button 1, or button 2 in tablet mode, with no other modifier is
		// passed on; anything else is dropped.
		if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
			return true;
		} else if (tabletMode && e.getModifiers() == MouseEvent.BUTTON2_MASK) {
			return true;
		} else
			return false;
	}

}
