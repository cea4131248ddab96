/*
 * Hosts the interactive plot of a FunctionTermSet: a FunctionDisplay in the centre, with
 * translucent zoom, touchpad and option overlays along the bottom. Buttons, mouse wheel, touchpad
 * and navigator scrolling, and the option checkboxes all change the display, repaint it and then
 * call node.updateModel(this) so the owning node records the new view state. setContent works the
 * other way, pushing a stored SimpleFunctionModel into the display and the controls. The zoom
 * field always shows 100 / zoom, rounded to a whole percent.
 */
package info.collide.plugins.functions;

import info.collide.graph.AbstractView;
import info.collide.swing.Navigator;
import info.collide.swing.Touchpad;
import info.collide.swing.event.Navigatable;
import info.collide.swing.event.TouchpadEvent;
import info.collide.swing.event.TouchpadListener;
import info.collide.swing.event.ZoomEvent;
import info.collide.swing.event.ZoomListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class FunctionPanel extends AbstractView implements ActionListener,
		ComponentListener, MouseWheelListener, TouchpadListener, ZoomListener,
		Navigatable, ItemListener {

	public static final Font FONT_STD = new Font("system", Font.PLAIN,
			9);

	public static final ImageIcon PLUS_ICON = new ImageIcon(
			AbstractView.class.getResource("/info/collide/plugins/functions/resources/img/zoomin.png"));

	public static final ImageIcon MINUS_ICON = new ImageIcon(
			AbstractView.class.getResource("/info/collide/plugins/functions/resources/img/zoomout.png"));

	public static final ImageIcon UP_ICON = new ImageIcon(
			AbstractView.class.getResource("/info/collide/plugins/functions/resources/img/up.png"));

	public static final ImageIcon DOWN_ICON = new ImageIcon(
			AbstractView.class.getResource("/info/collide/plugins/functions/resources/img/down.png"));

	private FunctionDisplay screen;

	private JPanel controlPanel;

	private JButton minusButton;

	private JButton plusButton;

	/**
	 * Fractional scroll left over from scrollXBy; only whole units are passed on to the display.
	 */
	private double x = 0.0;

	/**
	 * Fractional scroll left over from scrollYBy, kept the same way as x.
	 */
	private double y = 0.0;

	private JToggleButton showOptions;

	private JPanel options;

	private JPanel zoomPanel;

	private JLabel zoomLabel;

	private JTextField zoomField;

	private JCheckBox optAutoscale;

	private JCheckBox optUnitEquality;

	private JCheckBox optDrawGrid;

	private JCheckBox optDrawTicks;

	private FunctionsProp prop;
	
	private FunctionNode node; 

	public FunctionPanel(FunctionTermSet termSet, FunctionNode node) {
		super();
		setInsets(8, 8, 8, 8);
		setLayout(new BorderLayout());

		screen = new FunctionDisplay(termSet);
		add(screen, BorderLayout.CENTER);

		controlPanel = new JPanel(new BorderLayout());
		controlPanel.setOpaque ( false );
		
		// The touchpad sends presses to padTouched and zoom gestures to zoomIn and zoomOut. The
		// navigator built on it drives scrollXBy and scrollYBy through the Navigatable interface.
		final Touchpad tc = new Touchpad();
		tc.addTouchpadListener(this);
		tc.addZoomListener(this);
		final Navigator n = Navigator.createNavigator(tc);
		n.addNavigatable(this);
		controlPanel.add(tc, BorderLayout.EAST);

		zoomPanel = new JPanel(new BorderLayout()) {
            @Override
			public void paintComponent(Graphics g) {
				g.setColor(new Color(1f, 1f, 1f, 0.5f));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		zoomPanel.setOpaque ( false );
		zoomPanel.setPreferredSize(new Dimension(45, 50));

		zoomLabel = new JLabel("Zoom:");
		zoomLabel.setFont(FONT_STD);
		zoomPanel.add(zoomLabel, BorderLayout.NORTH);

		zoomField = new JTextField("100%");
		zoomField.setFont(FONT_STD);
		zoomField.setEditable(false);
		zoomPanel.add(zoomField, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.setOpaque ( false );
		plusButton = new JButton(PLUS_ICON);
		plusButton.setActionCommand("plus");
		plusButton.addActionListener(this);
		plusButton.setMargin(new Insets(0, 0, 0, 0));
		plusButton.setContentAreaFilled(false);
		buttonPanel.add(plusButton, BorderLayout.WEST);

		minusButton = new JButton(MINUS_ICON);
		minusButton.setActionCommand("minus");
		minusButton.addActionListener(this);
		minusButton.setMargin(new Insets(0, 0, 0, 0));
		minusButton.setContentAreaFilled(false);
		buttonPanel.add(minusButton, BorderLayout.EAST);

		zoomPanel.add(buttonPanel, BorderLayout.SOUTH);

		controlPanel.add(zoomPanel, BorderLayout.WEST);

		options = new JPanel(new GridLayout(0, 1)) {
            @Override
			public void paintComponent(Graphics g) {
				// Same translucent overlay as the zoom panel, in 50% dark grey behind the option
				// checkboxes.
				g.setColor(new Color(0.4f, 0.4f, 0.4f, 0.5f));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
		};
		options.setOpaque ( false );
		options.setPreferredSize(new Dimension(82, 50));

		optAutoscale = new JCheckBox(FunctionsProp.getProp("option.autoscale"));
		// All four options start checked. Unchecking autoscale also disables unit equality, as
		// handled in itemStateChanged.
		optAutoscale.setSelected(true);
		optAutoscale.setFont(FONT_STD);
		optAutoscale.addItemListener(this);
		optAutoscale.setContentAreaFilled(false);

		options.add(optAutoscale);

		optUnitEquality = new JCheckBox(FunctionsProp.getProp("option.unitequality"));
		optUnitEquality.setSelected(true);
		optUnitEquality.setFont(FONT_STD);
		optUnitEquality.addItemListener(this);
		optUnitEquality.setContentAreaFilled(false);
		options.add(optUnitEquality);

		optDrawGrid = new JCheckBox(FunctionsProp.getProp("option.drawgrid"));
		optDrawGrid.setSelected(true);
		optDrawGrid.setFont(FONT_STD);
		optDrawGrid.addItemListener(this);
		optDrawGrid.setContentAreaFilled(false);
		options.add(optDrawGrid);

		optDrawTicks = new JCheckBox(FunctionsProp.getProp("option.drawticks"));
		optDrawTicks.setSelected(true);
		optDrawTicks.setFont(FONT_STD);
		optDrawTicks.addItemListener(this);
		optDrawTicks.setContentAreaFilled(false);
		options.add(optDrawTicks);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.setOpaque ( false );
		southPanel.add(controlPanel, BorderLayout.EAST);
		southPanel.add(options, BorderLayout.WEST);
		add(southPanel, BorderLayout.SOUTH);

		addComponentListener(this);
		addMouseWheelListener(this);
		preventListeningAt(controlPanel);
		preventListeningAt(options);
		
		// the containing node
		this.node = node;
	}

	public FunctionDisplay getScreen() {
		return screen;
	}
	
	/**
	 * Updates the view according to the state stored in a model.
	 * 
	 * @param model The model storing this view's current state.
	 */
	public void setContent(SimpleFunctionModel model) {
		// Calling setSelected on a checkbox whose state changes fires itemStateChanged. That
		// handler applies the same value to the screen again and calls node.updateModel, so the
		// model values are applied to the screen first and then echoed back consistently.
		screen.setTermSet(model.getTermSet());
		setPreferredSize(model.getSize());
		invalidate();
		if (getParent() != null)
			getParent().validate();
		screen.setTranslateX(model.getTranslateX());
		screen.setTranslateY(model.getTranslateY());
		screen.setZoom(model.getZoom());
		screen.setAutoScale(model.isAutoScaled());
		screen.setPreserveUnitEquality(model.isUnitEqualityPreserved());
		screen.setDrawGrid(model.isGridDrawn());
		screen.setDrawTicks(model.isTicksDrawn());
		optAutoscale.setSelected(model.isAutoScaled());
		optUnitEquality.setSelected(model.isUnitEqualityPreserved());
		optDrawGrid.setSelected(model.isGridDrawn());
		optDrawTicks.setSelected(model.isTicksDrawn());
		// The zoom field shows the inverse of the zoom factor. For example, a zoom of 0.5 displays
		// "200%", and a zoom of 2 displays "50%".
		zoomField.setText(String.valueOf((int) Math.round(100.0 / screen.getZoom()))
				+ "%");
		repaint();
	}

	public void setTermSet(FunctionTermSet termSet) {
		screen.setTermSet(termSet);
	}
	
	@Override
	public void componentResized(ComponentEvent e) {
		// Keeps the panel about square plus 50 pixels, the preferred height of the zoom and option
		// overlays. For example, a width of 300 gives a preferred size of 300x350; the parent is
		// validated so the new size is laid out.
		setPreferredSize(new Dimension(getWidth(), getWidth() + 50));
		invalidate();
		if (getParent() != null) {
			getParent().validate();
		}
		node.updateModel(this);
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

    @Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// "minus" zooms out and "plus" zooms in. The field is refreshed afterwards either way, so
		// any other command just redisplays the current zoom.
		if (command == "minus") {
			screen.zoomView(false);
		} else if (command == "plus") {
			screen.zoomView(true);
		}

		zoomField.setText(String.valueOf((int) Math.round(100.0 / screen.getZoom()))
				+ "%");

		repaint();
		node.updateModel(this);
	}

    /**
     * Fills the whole clip area with light grey.
     */
    public void paintWithGrip(Graphics2D g) {
		g.setColor(Color.lightGray);
		Rectangle r = g.getClipBounds();
		g.fillRect(r.x, r.y, r.width, r.height);
	}

    public void paintWithoutGrip(Graphics2D g) {
		g.setColor(Color.black);
		Rectangle r = g.getClipBounds();
		// Draws a black outline one pixel inside the clip bounds, so the line stays within the
		// painted area.
		g.drawRect(r.x + 1, r.y + 1, r.width - 3, r.height - 3);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// A positive wheel rotation calls zoomView(true), the same as the plus button, and any
		// other value calls zoomView(false). The zoom field is not refreshed here.
		screen.zoomView(e.getWheelRotation() > 0);
		repaint();
		node.updateModel(this);
	}

	public void padSlided(TouchpadEvent e) {
		/* unused */
	}

	public void padTouched(TouchpadEvent e) {
		// The vertical direction wins. A press with both y and x non-zero scrolls only vertically,
		// and a press exactly at the origin does nothing. The scroll codes match scrollYBy (3 for
		// negative y, 4 for positive y) and scrollXBy (1 for negative x, 2 for positive x).
		if (e.getPoint().y < 0) { 
			screen.scrollView(3);
		} else if (e.getPoint().y > 0) { 
			screen.scrollView(4);
		} else if (e.getPoint().x < 0) { 
			screen.scrollView(1);
		} else if (e.getPoint().x > 0) { 
			screen.scrollView(2);
		}
		repaint();
		node.updateModel(this);
	}

	public void zoomIn(ZoomEvent e) {
		screen.zoomView(true);
		zoomField.setText(String.valueOf((int) Math.round(100.0 / screen.getZoom()))
				+ "%");
		repaint();
		node.updateModel(this);
	}

	public void zoomOut(ZoomEvent e) {
		screen.zoomView(false);
		zoomField.setText(String.valueOf((int) Math.round(100.0 / screen.getZoom()))
				+ "%");
		repaint();
		node.updateModel(this);
	}

	public void scrollXBy(double x) {
		// A NaN input or a NaN remainder resets the remainder to 0 and drops this step.
		if (Double.isNaN(x) || Double.isNaN(this.x)) {
			this.x = 0;
			return;
		}

		this.x += x;

		// Each whole unit becomes one display scroll, and the fraction is kept. For example, a
		// remainder of 0.6 plus 0.7 gives 1.3, which triggers one scrollView(2) and leaves 0.3. A
		// remainder of exactly 1.0 does not scroll, because the test is strictly greater than 1.
		while (Math.abs(this.x) > 1.0) {
			if (this.x > 0) {
				screen.scrollView(2);
				this.x -= 1.0;
			} else if (this.x < 0) {
				screen.scrollView(1);
				this.x += 1.0;
			}
			repaint();
		}
	}

	public void scrollYBy(double y) {
		if (Double.isNaN(y) || Double.isNaN(this.y)) {
			this.y = 0;
			return;
		}

		this.y += y;

		// Works like scrollXBy: positive remainders step with code 4 and negative ones with code
		// 3, keeping the fractional rest.
		while (Math.abs(this.y) > 1.0) {
			if (this.y > 0) {
				screen.scrollView(4);
				this.y -= 1.0;
			} else if (this.y < 0) {
				screen.scrollView(3);
				this.y += 1.0;
			}
			repaint();
		}
	}

	/**
	 * Only the option labels are relabelled; the "Zoom:" label and the zoom percentage are not
	 * localized.
	 */
	public void changeLanguage() {
		optAutoscale.setText(FunctionsProp.getProp("option.autoscale"));
		optUnitEquality.setText(FunctionsProp.getProp("option.unitequality"));
		optDrawGrid.setText(FunctionsProp.getProp("option.drawgrid"));
		optDrawTicks.setText(FunctionsProp.getProp("option.drawticks"));
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
		if (source == optAutoscale) {
			// Autoscale also controls whether the unit-equality box can be used, so the latter
			// only applies while autoscaling is on.
			boolean state = e.getStateChange() == ItemEvent.SELECTED;
			screen.setAutoScale(state);
			optUnitEquality.setEnabled(state);
		} else if (source == optDrawGrid) {
			screen.setDrawGrid(e.getStateChange() == ItemEvent.SELECTED);
		} else if (source == optDrawTicks) {
			screen.setDrawTicks(e.getStateChange() == ItemEvent.SELECTED);
		} else if (source == optUnitEquality) {
			screen.setPreserveUnitEquality(e.getStateChange() == ItemEvent.SELECTED);
		}
		repaint();
		node.updateModel(this);
	}

}
