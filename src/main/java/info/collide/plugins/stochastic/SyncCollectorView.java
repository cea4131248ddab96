package info.collide.plugins.stochastic;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

class SyncCollectorView extends JPanel {

	/** The node this view belongs to */
	private SyncCollectorNode node;

	/** If display buttons for changing dimensions etc. */
	private boolean navigationOn;

	/** The panels holding the buttons to init an external operation, or simply to reset this node */
	private JPanel couplePanel, buttonLine;

	/** The button for synchronising the collector node with an external view */
	private JButton initButton, joinButton;

	/** The button for resetting the set fields and records */
	private JButton delButton, resetButton;

	/** The colour of this node */
	private static final Color nodeColor = new Color(180, 100, 201);

	/**
	 * The constructor of the inner panel
	 * 
	 * @param node
	 *            The SyncCollectorNode, for which this is a view.
	 */
	public SyncCollectorView(SyncCollectorNode node) {
		this.node = node;
		// The base size is 126 by 92; getPreferredSize returns this size, so setSize is what the
		// node's scaling changes.
		setSize(new Dimension(112 + 14, 66 + 26));
		BorderLayout myLayout = new BorderLayout();
		myLayout.setHgap(0);
		myLayout.setVgap(0);
		setLayout(myLayout);
		couplePanel = new JPanel();
		couplePanel.setBackground(nodeColor);
		couplePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 2));
		initButton = new JButton(new ImageIcon(getClass().getResource("resources/img/init.gif")));
		initButton.setPreferredSize(new Dimension(22, 22));
		initButton.setBackground(nodeColor);
		initButton.setActionCommand("init");
		initButton.addActionListener(node);
		joinButton = new JButton(new ImageIcon(getClass().getResource("resources/img/join.gif")));
		joinButton.setPreferredSize(new Dimension(22, 22));
		joinButton.setBackground(nodeColor);
		joinButton.setActionCommand("join");
		joinButton.addActionListener(node);
		couplePanel.add(initButton);
		couplePanel.add(joinButton);

		buttonLine = new JPanel();
		buttonLine.setOpaque(false);
		buttonLine.setBackground(nodeColor);
		buttonLine.setLayout(new BorderLayout(4, 2));

		resetButton = new JButton(new ImageIcon(getClass().getResource("resources/img/coll_res.gif")));
		resetButton.setToolTipText(Prop.getProp("Collector.tooltip.reset"));
		resetButton.setBackground(nodeColor);
		resetButton.setPreferredSize(new Dimension(44, 22));
		resetButton.setActionCommand("reset");
		resetButton.addActionListener(node);
		buttonLine.add(resetButton, BorderLayout.EAST);

		add(couplePanel, BorderLayout.CENTER);
		add(buttonLine, BorderLayout.SOUTH);
		couplePanel.setVisible(true);
		// The reset button line stays hidden until the model has at least one row, as decided by
		// updateView.
		buttonLine.setVisible(false);
		navigationOn = false;
		setOpaque(false);
	}

	/**
	 * Returns the preferred size of this collector node
	 * 
	 * @return The preferred size of the node
	 */
	@Override
	public Dimension getPreferredSize() {
		return getSize();
	}

	/**
	 * Shows the button line of the view
	 */
	public void enableNavigation() {
		if (!navigationOn) {
			int width = (int) getSize().getWidth();
			buttonLine.setVisible(true);
			navigationOn = true;
		}
	}

	/**
	 * Hides the button line of the view
	 */
	public void disableNavigation() {
		if (navigationOn) {
			buttonLine.setVisible(false);
			navigationOn = false;
		}
	}

	/**
	 * Paints the node as a cylinder
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2D = (Graphics2D) g;
		int bwidth = (int) getSize().getWidth() - 3;
		int bheight = (int) getSize().getHeight() - 2;
		// h is one eighth of the height and serves as the half-height of the top and bottom
		// ellipses of the cylinder; for a 92 pixel high view bheight is 90 and h is 11.
		int h = bheight / 8;
		float thick = 2;
		BasicStroke stroke = new BasicStroke(thick, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10.0f);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(nodeColor);
		Stroke def = g2D.getStroke();
		g2D.setStroke(stroke);
		g2D.setColor(nodeColor);
		g2D.fillRect(1, h, bwidth, bheight - (2 * h));
		g2D.setColor(Color.black);
		g2D.drawRect(1, h, bwidth, bheight - (2 * h));
		g2D.setColor(nodeColor);
		g2D.fillOval(1, 1, bwidth, 2 * h);
		g2D.setColor(Color.black);
		g2D.drawOval(1, 1, bwidth, 2 * h);
		g2D.drawArc(1, bheight - (2 * h), bwidth, 2 * h, 180, 180);
		g2D.drawRect(bwidth / 4, h - 2, bwidth / 2, 4);
		g2D.setColor(nodeColor);
		// The bottom ellipse is filled after its arc has been drawn, which covers the upper half
		// of the arc so that only the lower curve shows.
		g2D.fillOval(3, bheight - (2 * h), bwidth - 3, 2 * h);
		g2D.setStroke(def);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
	}

	/**
	 * Updates the view of this collector node
	 */
	public void updateView() {
		if (node.getRows() > 0) {
			enableNavigation();
		} else {
			disableNavigation();
		}
	}

	/**
	 * Returns the insets for the view
	 * 
	 * @return The insets
	 */
	@Override
	public Insets getInsets() {
		// The large top inset keeps the buttons below the drawn top ellipse of the cylinder.
		return new Insets(30, 4, 12, 4);
	}

}
