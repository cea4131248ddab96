/*
 * Draws a switch or clock gate as one toggle button plus an output stub, choosing icon, size and
 * output position by the model's type string. The controller registers its listener on the button,
 * and its clicks change the model; updateView then redraws the icon and the name. Each paint
 * resets the preferred size and draws the output bar at the height of the output's connection
 * point (yspace + 16). It also drops the stored connection positions when their count is wrong. A
 * switch is StandardWidth wide, a clock 44 px.
 */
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
 * 
 * This class is the view of a switch or clock gate, a representation
 * for a SwitchAndClockModel.
 * 
 */
public class SwitchAndClockView extends InOutputGateView {

	/**
	 * A single button takes the clicks in both modes; only its icon and bounds change with the
	 * type.
	 */
	private JToggleButton button;
	/**
	 * Last Graphics2D handed to paintOutputs in switch mode, kept for getG2d.
	 */
	private Graphics2D g2d;
	private Graphics g;

	public SwitchAndClockView(SwitchAndClockModel model) {

		this.setModel(model);
		// hier entsteht der lichtschalter button
		button = new JToggleButton(LogicCircuitProp
				.getImageIconByProp("switch.imagepath.off"));
		// Takes no focus: losing it would release the button held down to move the node, and flip it.
		button.setFocusable(false);
	}

	/**
	 * Calls super and redraws the Button.
	 */
	public void initView() {
		// Both branches are identical: the base setup, then the button placed for the current
		// type.
		if (((SwitchAndClockModel)this.getModel()).getType().equals("Switch")) {
				super.initView();
				redrawButton();
				repaint(); 
			} else {
				super.initView();
				redrawButton();
				repaint(); 
			}
	}


	/**
	 * Updates the Button and the Name.
	 */
	public void updateView() {
		redrawButton();
		redrawName();

		this.repaint(); 

	}

	
	/**
	 * Redraws the button or changes the image.
	 */
	public void redrawButton() {
		if (((SwitchAndClockModel) this.getModel()).getType().equals("Switch")) {
					if (((SwitchAndClockModel) this.getModel()).isOnVoltage())
						button.setIcon(LogicCircuitProp
								.getImageIconByProp("switch.imagepath.on"));
					else
						button.setIcon(LogicCircuitProp
								.getImageIconByProp("switch.imagepath.off"));
					int yspace = this.getYSpace();
					// Centres the 64×32 button horizontally; for example, a width of 100 gives x =
					// 18.
					button.setBounds((StandardWidth - 64) / 2, yspace, 64, 32);

					this.add(button);

		} else {
			// A clock's icon shows whether it is running, not its current voltage.
			if (((SwitchAndClockModel) this.getModel()).isActive())
				button.setIcon(LogicCircuitProp
						.getImageIconByProp("clock.imagepath.on"));
			else
				button.setIcon(LogicCircuitProp
						.getImageIconByProp("clock.imagepath.off"));
			int yspace = this.getYSpace();
			// A 32×32 button 6 px from the left inside the 44 px clock width, leaving 6 px on the
			// right.
			button.setBounds(6, yspace, 32, 32);
			this.add(button);
		}
	}

	/**
	 * Adds the ActionListener.
	 * 
	 * @param al
	 */
	public void addClockButtonActionListener(ActionListener al) {
		button.addActionListener(al);
	}

	public void addSwitchButtonActionListener(ActionListener al) {
		button.addActionListener(al);
	}

	/**
	 * Implementations of the paint-methods.
	 * 
	 * @param g
	 * @param yspace
	 * @param h
	 */
	public void paintBody(Graphics2D g, int yspace, int height) {

	}

	/**
	 * Empty because the model sets zero inputs.
	 */
	public void paintInputs(Graphics2D g, int yspace, int height) {

	}

	public void paintOutputs(Graphics2D g, int yspace, int h) {
		if (((SwitchAndClockModel) this.getModel()).getType().equals("Switch")) {	
			this.setG2d(g);

			g.setFont(DEFAULT_FONT);
			g.setColor(new Color(0, 82, 0));
			// An 11×3 bar ending at the right edge and centred on yspace + h/2, where
			// calculatePositionOfOutputs puts the connector; with h = 32 it covers yspace+15 to
			// yspace+17.
			g.fillRect(StandardWidth - 10, yspace + h / 2 - 1, 11, 3);
		} else {
			g.setFont(DEFAULT_FONT);
			g.setColor(new Color(0, 82, 0));
			g.fillRect(getGateWidth() - 10, yspace + h / 2 - 1, 11, 3);

		}
	}

	public void paintComponent(Graphics g) {
		this.setG(g);
        
		if (((SwitchAndClockModel) this.getModel()).getType().equals("Switch")) { 

			int yspace = this.getYSpace();
			int h = 32;

			int width = StandardWidth;
			int height = yspace + h + 3;

			this.setPreferredSize(new Dimension(width, height));
			Graphics2D g2d = (Graphics2D) g;
			this.paintOutputs(g2d, yspace, h);

			// The model has no inputs and one output, so a positions map holding anything but one
			// entry is cleared.
			if (this.getPositionOfInAndOutputs().size() != this.getModel()
					.getInputCount()
					+ this.getModel().getOutputCount())
				this.clearPositionOfInAndOutputs();

		} else {
			int yspace = this.getYSpace();
			int h = 32;

			// The same 44 px that getGateWidth returns.
			int width = 44;
			int height = yspace + h + 3;

			this.setPreferredSize(new Dimension(width, height));
			Graphics2D g2d = (Graphics2D) g;
			this.paintOutputs(g2d, yspace, h);

			if (this.getPositionOfInAndOutputs().size() != this.getModel()
					.getInputCount()
					+ this.getModel().getOutputCount())
				this.clearPositionOfInAndOutputs();

		}
	}

	/**
	 * Implementations of the position-methods.
	 * 
	 */
	public void calculatePositionOfInputs() {

	}

	public void calculatePositionOfOutputs() {
		if (((SwitchAndClockModel) this.getModel()).getType().equals("Switch")) {  
			int yspace = this.getYSpace();
			int h = 32;
			this.addPositionOfInAndOutputs(this.getModel()
					.getNameOfOutputs().get(0),
					new Point(StandardWidth, yspace + h / 2));
		} else {


			int yspace = this.getYSpace();
			int h = 32;

			// Clock connector at x = 44, the right edge, at mid-height yspace + 16.
			this.addPositionOfInAndOutputs(this.getModel()
					.getNameOfOutputs().get(0),
					new Point(44, yspace + h / 2));
		}
	}

	public void redrawName() {

		if (this.getModel().isShowName()) {
			JLabel Name = this.getNameLabel();
			// The name label spans the full gate width as a 16 px row at the top.
			Name.setBounds(0, 0, getGateWidth(), 16);
			Name.setSize(getGateWidth(), 16);
			Name.setFont(DEFAULT_FONT);
			Name.setHorizontalAlignment(SwingConstants.CENTER);
			Name.setText(this.getModel().getName());
			Name.setVisible(true);
			this.add(Name);
		} else {
			// A hidden name is detached as well as hidden, so showing it again re-adds the label.
			this.remove(getNameLabel());
			getNameLabel().setVisible(false);
		}			
		
	
	}
	/* (non-Javadoc)
	 * @see info.collide.plugins.logiccircuit.abstractview.InOutputGateView#getGateHeight()
	 */
	public int getGateHeight() {
		return 32;
	}

	/**
	 * 44 px: two 16 px units plus 12, matching the clock's preferred width.
	 */
	public int getGateWidth() {
		return 16*2 + 12;
	}

	public void setG2d(Graphics2D g2d) {
		this.g2d = g2d;
	}

	public Graphics2D getG2d() {
		return g2d;
	}
	
	public void setG(Graphics g) {
		this.g = g;
	}

	public Graphics getG() {
		return g;
	}

}
