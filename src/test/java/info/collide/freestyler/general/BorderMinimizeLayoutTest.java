/*
 * Checks that BorderMinimizeLayout(3, 4) keeps 3 pixels left and right and 4 top and bottom, and
 * leaves the centre at its preferred size.
 */
package info.collide.freestyler.general;

import static org.junit.Assert.assertEquals;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class BorderMinimizeLayoutTest {

	@Test
	public void keepsTheMarginAroundTheComponents() {
		JPanel view = new JPanel(new BorderMinimizeLayout(3, 4));
		JLabel north = new JLabel("n");
		north.setPreferredSize(new Dimension(10, 5));
		JLabel center = new JLabel("c");
		center.setPreferredSize(new Dimension(40, 20));
		view.add(north, BorderLayout.NORTH);
		view.add(center, BorderLayout.CENTER);

		// Width 40 + 2×3 = 46; height 5 + 20 + 2×4 = 33.
		assertEquals(new Dimension(46, 33), view.getPreferredSize());
		view.setSize(100, 60);
		view.doLayout();
		assertEquals(new Rectangle(3, 4, 94, 5), north.getBounds());
		// Centred in the space that is left: x = 3 + (94 − 40) / 2 = 30, y = 9 + (47 − 20) / 2 =
		// 22, with the half pixel dropped.
		assertEquals(new Rectangle(30, 22, 40, 20), center.getBounds());
	}
}
