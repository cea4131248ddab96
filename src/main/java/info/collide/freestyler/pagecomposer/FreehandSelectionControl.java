package info.collide.freestyler.pagecomposer;

import info.collide.draw.MoveEvent;
import info.collide.draw.Stroke;
import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.interfaces.standard.DrawToolbar;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.popup.ColorizeStrokeAction;
import info.collide.freestyler.popup.CopySelectionAction;
import info.collide.freestyler.popup.CutSelectionAction;
import info.collide.freestyler.popup.DecreaseTextSizeAction;
import info.collide.freestyler.popup.DeleteSelectionAction;
import info.collide.freestyler.popup.IncreaseTextSizeAction;
import info.collide.freestyler.popup.MoveModeAction;
import info.collide.freestyler.popup.NodeStrokeMode;
import info.collide.freestyler.popup.ResetFreehandSelection;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.util.UniqueID;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * The freehand selection of a page composer: while a selection mode is on,
 * a transparent layer over the current page takes lassos drawn with the
 * mouse. The nodes and strokes that lie wholly inside a lasso are selected;
 * the popup menu of the layer offers the actions on the selection, and in
 * move mode dragging inside a lasso moves the selection.
 */
public class FreehandSelectionControl {

	/**
	 * One control per page composer; entries are never removed from this map.
	 */
	private static Hashtable<PageComposer, FreehandSelectionControl> instances = new Hashtable<PageComposer, FreehandSelectionControl>();

	private PageComposer pageComposer;

	/** What the lassos select; null while the freehand selection is off. */
	private NodeStrokeMode selectionMode;

	/** What a drag inside a lasso moves; null while not in move mode. */
	private NodeStrokeMode moveMode;

	private Vector<Polygon> areas = new Vector<Polygon>();

	private Vector<JGraph> graphs = new Vector<JGraph>();

	private Vector<MoveStrokeDrawingArea> strokeAreas = new Vector<MoveStrokeDrawingArea>();

	private SelectionLayer layer;

	private NLayerComposer page;

	public static synchronized FreehandSelectionControl getInstance(PageComposer pc) {
		FreehandSelectionControl control = instances.get(pc);
		if (control == null) {
			control = new FreehandSelectionControl(pc);
			instances.put(pc, control);
		}
		return control;
	}

	private FreehandSelectionControl(PageComposer pc) {
		this.pageComposer = pc;
	}

	/**
	 * Turns the freehand selection on with the given mode (null turns it
	 * off). The lassos drawn before are removed.
	 */
	public void setSelectionMode(NodeStrokeMode mode) {
		// Cleared while the old layer is still attached, so its repaint drops the old lassos.
		removeAllAreas();
		moveMode = null;
		selectionMode = mode;
		if (mode == null) {
			detach();
		} else {
			// attach detaches first, so at most one selection layer is on a page.
			attach(pageComposer.getCurrentPage());
		}
	}

	public NodeStrokeMode getSelectionMode() {
		return selectionMode;
	}

	/**
	 * Resets the selection: with null the lassos and the move mode are
	 * removed and the freehand selection goes off.
	 */
	public void setAction(NodeStrokeMode mode) {
		setSelectionMode(mode);
	}

	/** Sets what a drag inside a lasso moves. */
	public void setMoveMode(NodeStrokeMode mode) {
		moveMode = mode;
	}

	public NodeStrokeMode getMoveMode() {
		return moveMode;
	}

	/** Sets the layers the lassos select from (the visible ones). */
	public void setLayers(Vector<JGraph> visibleGraphs,
			Vector<MoveStrokeDrawingArea> visibleAreas) {
		// Copies, so later changes to the caller's vectors don't change the layers selected from.
		graphs = new Vector<JGraph>(visibleGraphs);
		strokeAreas = new Vector<MoveStrokeDrawingArea>(visibleAreas);
	}

	public Vector<Polygon> getAreas() {
		return areas;
	}

	/** Adds a lasso. */
	public void addArea(Polygon area) {
		areas.add(area);
		if (layer != null) {
			layer.repaint();
		}
	}

	public void removeAllAreas() {
		areas.clear();
		if (layer != null) {
			layer.repaint();
		}
	}

	/**
	 * @return the nodes of the layers that lie wholly inside a lasso.
	 */
	public Vector<Node> getSelectedNodes() {
		Vector<Node> nodes = new Vector<Node>();
		for (JGraph graph : graphs) {
			for (Object o : graph.getNodeVector()) {
				Node node = (Node) o;
				// A node without a UI has no bounds and can't be selected.
				if (node.getUI() == null) {
					continue;
				}
				Rectangle bounds = node.getUI().getBounds();
				for (Polygon area : areas) {
					// The whole rectangle must lie inside, so a node only partly in a lasso is
					// left out; break keeps a node in overlapping lassos from being added twice.
					if (area.contains(bounds)) {
						nodes.add(node);
						break;
					}
				}
			}
		}
		return nodes;
	}

	/**
	 * @return the strokes of the layers that lie wholly inside a lasso.
	 */
	public Vector<Stroke> getSelectedStrokes() {
		Vector<Stroke> strokes = new Vector<Stroke>();
		// With no lasso nothing is selected, so the drawing areas are not asked.
		if (areas.isEmpty()) {
			return strokes;
		}
		for (MoveStrokeDrawingArea area : strokeAreas) {
			strokes.addAll(area.getStrokesWithinAreas(areas));
		}
		return strokes;
	}

	/**
	 * Moves the selection (as the move mode says) and the lassos.
	 */
	public void moveSelection(int dx, int dy) {
		// A null move mode moves nodes and strokes alike.
		if (moveMode != NodeStrokeMode.STROKES_ONLY) {
			for (Node node : getSelectedNodes()) {
				Point p = node.getUI().getLocation();
				node.getUI().setLocation(p.x + dx, p.y + dy);
			}
		}
		if (moveMode != NodeStrokeMode.NODES_ONLY) {
			for (MoveStrokeDrawingArea area : strokeAreas) {
				// Strokes are picked by the lassos where they lie before this step; the lassos are
				// moved after.
				area.initMoveMode(areas);
				area.moveStrokes(new MoveEvent(this, dx, dy));
				area.repaint();
			}
		}
		// The lassos follow the selection, so the next drag step picks the moved elements again.
		for (Polygon area : areas) {
			area.translate(dx, dy);
		}
		if (layer != null) {
			layer.repaint();
		}
	}

	/** Shares the moved strokes as one undo step. */
	private void commitMove() {
		// One ID for the whole drag, so the strokes moved in all areas form a single undo step.
		UniqueID groupID = new UniqueID();
		if (moveMode != NodeStrokeMode.NODES_ONLY) {
			for (MoveStrokeDrawingArea area : strokeAreas) {
				area.commitMovement(groupID);
			}
		}
	}

	private void attach(NLayerComposer newPage) {
		detach();
		if (newPage == null) {
			return;
		}
		page = newPage;
		setLayers(page.getVisibleGraphs(), page.getVisibleMoveStrokeDrawingAreas());
		layer = new SelectionLayer();
		layer.setOpaque(false);
		// Sized once here; the layer does not follow later size changes of the page.
		layer.setSize(page.getSize());
		page.add(layer);
		// DRAG_LAYER lies above the page's other layers, so this layer gets the mouse first.
		page.setLayer(layer, JLayeredPane.DRAG_LAYER);
		page.revalidate();
		page.repaint();
	}

	private void detach() {
		if (page != null && layer != null) {
			page.remove(layer);
			page.revalidate();
			page.repaint();
		}
		page = null;
		layer = null;
	}

	private JPopupMenu createPopup() {
		JPopupMenu menu = new JPopupMenu();
		// The menu is built anew at each popup, so its items always match the current selection
		// mode.
		NodeStrokeMode mode = selectionMode;
		menu.add(new CutSelectionAction(text("cut"), mode, this, pageComposer));
		menu.add(new CopySelectionAction(text("copy"), mode, this, pageComposer));
		menu.add(new DeleteSelectionAction(text("delete"), mode, this, pageComposer));
		if (mode != NodeStrokeMode.NODES_ONLY) {
			JMenu colors = new JMenu(text("color"));
			for (Color c : DrawToolbar.getColors()) {
				colors.add(new ColorizeStrokeAction(c, this, pageComposer));
			}
			menu.add(colors);
		}
		if (mode != NodeStrokeMode.STROKES_ONLY) {
			menu.add(new IncreaseTextSizeAction(text("textsize.increase"), this, pageComposer));
			menu.add(new DecreaseTextSizeAction(text("textsize.decrease"), this, pageComposer));
		}
		menu.addSeparator();
		menu.add(new MoveModeAction(text("move"), mode, this));
		menu.add(new ResetFreehandSelection(text("reset"), this));
		return menu;
	}

	private static String text(String key) {
		return FreeStylerProperties.langBundle().getString("freehandselection." + key);
	}

	/**
	 * The transparent layer that takes the lassos.
	 */
	private class SelectionLayer extends JComponent {

		private static final long serialVersionUID = 1L;

		private Polygon current;

		private Point last;

		SelectionLayer() {
			MouseAdapter mouse = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					// Some platforms trigger the popup on press and others on release, so both
					// handlers check.
					if (e.isPopupTrigger()) {
						createPopup().show(SelectionLayer.this, e.getX(), e.getY());
						return;
					}
					// In move mode a press inside a lasso starts a drag; anywhere else it starts a
					// new lasso.
					if (moveMode != null && inArea(e.getPoint())) {
						last = e.getPoint();
					} else {
						current = new Polygon();
						current.addPoint(e.getX(), e.getY());
					}
				}

				public void mouseDragged(MouseEvent e) {
					if (last != null) {
						// The offset is taken from the last point, so each drag event moves only
						// by its own step.
						moveSelection(e.getX() - last.x, e.getY() - last.y);
						last = e.getPoint();
					} else if (current != null) {
						current.addPoint(e.getX(), e.getY());
						repaint();
					}
				}

				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						createPopup().show(SelectionLayer.this, e.getX(), e.getY());
						return;
					}
					if (last != null) {
						commitMove();
						last = null;
					} else if (current != null) {
						// Fewer than three points enclose no area, so such a lasso is dropped.
						if (current.npoints > 2) {
							addArea(current);
						}
						current = null;
						repaint();
					}
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private boolean inArea(Point p) {
			for (Polygon area : areas) {
				if (area.contains(p)) {
					return true;
				}
			}
			return false;
		}

		protected void paintComponent(Graphics g) {
			// Works on a copy, so the dashed stroke and alpha don't carry over to other painting.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT,
					BasicStroke.JOIN_MITER, 10f, new float[] { 4f, 4f }, 0f));
			for (Polygon area : areas) {
				// The fill is 15% opaque; the outline is drawn fully opaque.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.15f));
				g2.setColor(Color.blue);
				g2.fill(area);
				g2.setComposite(AlphaComposite.SrcOver);
				g2.draw(area);
			}
			if (current != null) {
				g2.setColor(Color.gray);
				g2.drawPolyline(current.xpoints, current.ypoints, current.npoints);
			}
			g2.dispose();
		}
	}
}
