package info.collide.plugins.erplugin.nodes;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The view/GUI of entities in an ER diagram: the box of a weak entity without its inner line.
 */
public class EntityNodeView extends WeakEntityNodeView {

	public EntityNodeView(String text) {
		super(text);
	}

	/**
	 * Draws a filled rectangle with a 10 pixel margin on every side.
	 */
	@Override
	public void paintWithoutGrip(Graphics2D g) {
		// The drawn lines are 2 pixels wide.
		g.setStroke(new BasicStroke(2f));
		g.setColor(Color.yellow);
		// For example, a 100x60 view gives an 80x40 box at (10,10).
		g.fillRect(10, 10, getWidth() - 20, getHeight() - 20);
		g.setColor(Color.black);
		g.drawRect(10, 10, getWidth() - 20, getHeight() - 20);
	}
}
