/*
 * Shows an image icon inside a scalable outline shape; the constructor stores the client rectangle
 * size divided by the icon position, and fitTo divides the new size by these ratios so the icon
 * keeps its relative place.
 */
package info.collide.plugins.functions;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class IconShape extends NestedShape {

	protected JLabel iconLabel;

	protected double original_x_factor;

	protected double original_y_factor;

	public IconShape(ImageIcon ii, Point p, Area outline,
			Rectangle clientRect, BasicStroke stroke) {
		super(outline, clientRect, stroke);
		// For example, width 100 and p.x 25 give 4, so fitTo with width 200 places the icon at x
		// 50.
		this.original_x_factor = ((double) clientRect.width) / p.x;
		this.original_y_factor = ((double) clientRect.height) / p.y;
		this.iconLabel = new JLabel(ii);
		add(this.iconLabel);
		// The panel uses no layout manager, so the label needs an explicit size to appear.
		this.iconLabel.setSize(this.iconLabel.getPreferredSize());
		this.iconLabel.setLocation(p);
	}

	/**
	 * Scales the shape and moves the icon proportionally.
	 */
	@Override
	public void fitTo(Dimension d) {
		super.fitTo(d);
		this.iconLabel.setLocation((int) (d.width / this.original_x_factor),
				(int) (d.height / this.original_y_factor));
	}

}
