package info.collide.plugins.erplugin;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel whose background runs from one colour at the top to another at the bottom.
 */
public class JGradientPanel extends JPanel {

	private Color from;
	private Color to;

	public JGradientPanel(Color from, Color to, LayoutManager layout) {
		super(layout);
		this.from = from;
		this.to = to;
		// The panel is not opaque, so the JPanel fill in super.paintComponent does not paint over
		// the gradient drawn just before it.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		// Both ends have x 0, so the gradient runs only from top to bottom.
		g2.setPaint(new GradientPaint(0, 0, from, 0, getHeight(), to));
		g2.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}
