package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.InOutputGateView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * View of the clock.
 */
public class ClockView extends InOutputGateView {

	/**
	 * Current used button of this gate.
	 */
	private JToggleButton clockButton;

	/**
	 * Constructor of this We always have one and only one output.
	 * 
	 * @param model
	 *            The model of this view.
	 */
	public ClockView(ClockModel model) {
		setModel(model);
	}

	@Override
	public void initView() {
		super.initView();
		// The button must exist before redrawButton, updateView or addClockButtonActionListener is
		// called, since they all use it without a null check.
		clockButton = new JToggleButton(LogicCircuitProp.getImageIconByProp("clock.imagepath.off"));
		// Takes no focus: losing it would release the button held down to move the clock, and start it.
		clockButton.setFocusable(false);

		redrawButton();

		repaint();
	}

	@Override
	public void updateView() {
		redrawButton();
		redrawName();
		repaint();
	}

	/**
	 * The clock icon has a height of 32px.
	 */
	@Override
	public int getGateHeight() {
		return 32;
	}

	/**
	 * The width of the clock gate, leaving some space around the button.
	 */
	public int getGateWidth() {
		return 44;
	}

	/**
	 * Setting up the button as needed.
	 */
	public void redrawButton() {
		if (((ClockModel) this.getModel()).isActive()) {
			clockButton.setIcon(LogicCircuitProp.getImageIconByProp("clock.imagepath.on"));
		} else {
			clockButton.setIcon(LogicCircuitProp.getImageIconByProp("clock.imagepath.off"));
		}

		int yspace = getYSpace();
		// The 32x32 button sits 6 px from the left inside the 44 px wide gate, leaving 6 px on
		// each side.
		clockButton.setBounds(6, yspace, 32, 32);

		// Re-adding the same button on each redraw is harmless in Swing, as a component already in
		// this container is just moved.
		add(clockButton);
	}

	/**
	 * Adds our controller to the switch button.
	 * 
	 * @param al
	 *            This is the controller.
	 */
	public void addClockButtonActionListener(ActionListener al) {
		clockButton.addActionListener(al);
	}

	@Override
	public void paintBody(Graphics2D g, int yspace, int height) {
		// Dont need a body, since there is the button
	}

	@Override
	public void paintInputs(Graphics2D g, int yspace, int height) {
		// No extra space for inputs
	}

	/**
	 * Just an additional line left to show that this is the edge of the clock
	 * from where you can drag a cable.
	 * 
	 * @param g
	 *            The Drawn.
	 * @param yspace
	 *            The space which is used in the y direction.
	 * @param h
	 *            The height of the paint area.
	 */
	@Override
	public void paintOutputs(Graphics2D g, int yspace, int h) {
		g.setFont(DEFAULT_FONT);
		g.setColor(new Color(0, 82, 0));
		// Draws a 3 px high bar over the last 10 px plus one of the gate, centred on the button:
		// with h = 32 it spans yspace + 15 to yspace + 17.
		g.fillRect(getGateWidth() - 10, yspace + h / 2 - 1, 10 + 1, 3);
	}

	@Override
	public void paintComponent(Graphics g) {
		int yspace = getYSpace();
		int h = 32;
		int width = 44;
		// The extra 3 px below the button leave room for the output bar drawn at the middle of the
		// button.
		int height = yspace + h + 3;

		setPreferredSize(new Dimension(width, height));

		Graphics2D g2d = (Graphics2D) g;

		paintOutputs(g2d, yspace, h);

		// Positions are cleared whenever their count differs from inputs plus outputs (0 + 1
		// here), so they are rebuilt on the next calculation.
		if (getPositionOfInAndOutputs().size() != getModel().getInputCount() + getModel().getOutputCount()) {
			clearPositionOfInAndOutputs();
		}
	}

	/**
	 * Just to overwrite the name tag, since it starts at the top and not at the
	 * middle of the button.
	 */
	@Override
	public void redrawName() {
		if (this.getModel().isShowName()) {
			JLabel Name = getNameLabel();
			// The name label takes the top 16 px across the full gate width, above the button
			// offset by getYSpace.
			Name.setBounds(0, 0, getGateWidth(), 16);
			Name.setSize(getGateWidth(), 16);
			Name.setFont(DEFAULT_FONT);
			Name.setHorizontalAlignment(SwingConstants.CENTER);
			Name.setText(getModel().getName());
			Name.setVisible(true);
			add(Name);
		} else {
			remove(getNameLabel());
			getNameLabel().setVisible(false);
		}

	}

	/**
	 * No inputs so do nothing.
	 */
	@Override
	public void calculatePositionOfInputs() {
	}

	/**
	 * The output sits at the right edge, in the middle of the button.
	 */
	@Override
	public void calculatePositionOfOutputs() {
		int yspace = getYSpace();
		int h = 32;
		// x = 44 is the right edge of the gate, matching the end of the bar drawn in paintOutputs.
		addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(0), new Point(44, yspace + h / 2));
	}

}
