/*
 * Abstract Swing view for a node. It shows the model's name as the title of a titled border and
 * marks highlighting by swapping that border's line, redrawing after each change. A subclass must
 * set titleBorder, through initView or setTitleBorder, before setHighlighting or update is called,
 * since both dereference it.
 */
package info.collide.plugins.netsim.abstracts;

import info.collide.argunaut.remoteapi.freestylerimplementation.highlighting.Highlightable;
import info.collide.graph.AbstractView;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * The abstract NodeView representing a node.
 * 
 */
public abstract class NetworkNodeView extends AbstractView implements
		Highlightable {
	private static final long serialVersionUID = 100L;

	/**
	 * Left null by the no-argument constructor, so setModel must run before update.
	 */
	protected NetworkNodeModel model;
	protected TitledBorder titleBorder;

	protected static final Color ACTIVE_COLOR = new Color(34, 139, 34);
	protected static final Color INACTIVE_COLOR = Color.BLACK;

	public NetworkNodeView() {
	}

	public NetworkNodeView(NetworkNodeModel model) {
		super();
		this.model = model;
	}

	/**
	 * Initializes the NetworkNodeView. Objects that extend this abstract class
	 * MUST implement this method.
	 */
	public abstract void initView();

	/**
	 * Kleine Hilfsmethode um den View zu highlighten.
	 * 
	 * @param active
	 *            Wenn true, wird der View hervorgehoben.
	 */
	public boolean setHighlighting(boolean active) {
		// Active gives a 3-pixel green line and inactive a 1-pixel black one. The method returns
		// true in both cases.
		if (active) {
			titleBorder.setBorder(new LineBorder(ACTIVE_COLOR, 3));
		} else {
			titleBorder.setBorder(new LineBorder(INACTIVE_COLOR, 1));
		}
		redraw();
		return true;
	}

	public void update() {
		// The name is read only here, so a renamed model shows its new title after the next update
		// call.
		titleBorder.setTitle(model.getName());
		redraw();
	}

	public void paintWithoutGrip(Graphics2D g) {
		// Fills the whole clip rectangle with the graphics object's current color. paintWithGrip
		// draws nothing.
		g.fillRect(0, 0, g.getClipBounds().width, g.getClipBounds().height);
	}

	public void paintWithGrip(Graphics2D g) {
	}

	public NetworkNodeModel getModel() {
		return model;
	}

	public void setModel(NetworkNodeModel model) {
		this.model = model;
	}

	public TitledBorder getTitleBorder() {
		return titleBorder;
	}
	
	public void setTitleBorder(TitledBorder titleBorder) {
		this.titleBorder = titleBorder;
	}
}
