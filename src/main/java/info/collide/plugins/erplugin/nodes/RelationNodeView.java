package info.collide.plugins.erplugin.nodes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * The view/GUI of relations in an ER diagram: the diamond of a weak relation without its inner
 * line.
 */
public class RelationNodeView extends WeakRelationNodeView {

	public RelationNodeView(String text) {
		super(text);
	}

	/**
	 * Draws a filled diamond whose tips lie 10 pixels inside the view.
	 */
	@Override
	public void paintWithoutGrip(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Tips at top, right, bottom and left. For a 100x60 view they are (50,10), (90,30),
		// (50,50) and (10,30).
		int[] x = { getWidth() / 2, getWidth() - 10, getWidth() / 2, 10 };
		int[] y = { 10, getHeight() / 2, getHeight() - 10, getHeight() / 2 };
		g.setColor(Color.white);
		g.fillPolygon(x, y, 4);
		g.setColor(Color.black);
		g.drawPolygon(x, y, 4);
	}
}
