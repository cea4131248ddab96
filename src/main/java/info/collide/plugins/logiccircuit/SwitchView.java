/*
 * Shows a switch gate as a 64x32 toggle button whose icon follows the model's voltage, with a
 * green output stub on the right edge. initView must run first, because it creates the button that
 * redrawButton and addSwitchButtonActionListener use.
 */
package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.InOutputGateView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * View for this model.
 * 
 * 
 */
public class SwitchView extends InOutputGateView {

	private JToggleButton switchButton;
	
	/**
	 * Constructor
	 * 
	 * @param model
	 *            model which will be presented
	 */
	public SwitchView(SwitchModel model) {
		super();
		this.setModel(model);
	}

	@Override
	public void initView() {
		super.initView();
		switchButton = new JToggleButton(LogicCircuitProp.getImageIconByProp("switch.imagepath.off"));
		// Takes no focus: losing it would release the button held down to move the switch, and flip it.
		switchButton.setFocusable(false);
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
	 * The icon is chosen from the model's voltage, and the button is centred horizontally at
	 * yspace; with a width of 100 it would start at x=18.
	 */
	public void redrawButton(){
		if(((SwitchModel)getModel()).isOnVoltage()){
			switchButton.setIcon(LogicCircuitProp
					.getImageIconByProp("switch.imagepath.on"));
		} else {
			switchButton.setIcon(LogicCircuitProp
					.getImageIconByProp("switch.imagepath.off"));
		}
		int yspace = getYSpace();
		switchButton.setBounds((StandardWidth - 64) / 2, yspace, 64, 32);
		this.add(switchButton);
	} 


	public void addSwitchButtonActionListener(ActionListener al){
		switchButton.addActionListener(al);
	}
	
	@Override
	public void paintBody(Graphics2D g, int yspace, int height) {
		
	}

	@Override
	public void paintInputs(Graphics2D g, int yspace, int height) {
	}

	@Override
	public void paintOutputs(Graphics2D g, int yspace, int h) {
		g.setFont(DEFAULT_FONT);
		g.setColor(new Color(0, 82, 0));
		// The 11-pixel bar runs from StandardWidth-10 to the right edge and is three pixels tall
		// around the band's middle, ending where calculatePositionOfOutputs places the output
		// point.
		g.fillRect(StandardWidth - 10, yspace + h / 2 - 1, 11, 3);
	}


	@Override
	public void paintComponent(Graphics g) {
		int yspace = getYSpace();
		int h = 32;
		int width = StandardWidth;
		// The height covers the top space, the 32-pixel band and a 3-pixel margin; for example,
		// yspace 20 gives 55.
		int height = yspace + h + 3;
		this.setPreferredSize(new Dimension(width, height));
	    
		Graphics2D g2d = (Graphics2D) g;

		paintOutputs(g2d, yspace, h);
		// Stored slot positions are dropped whenever their count no longer matches inputs plus
		// outputs.
		if (getPositionOfInAndOutputs().size() != getModel().getInputCount()
				+ getModel().getOutputCount()) {
			clearPositionOfInAndOutputs();
		}
	}

	@Override
	public void calculatePositionOfInputs() {
	}

	@Override
	public void calculatePositionOfOutputs() {
		int yspace = this.getYSpace();
		int h = 32;
		// Only the first output name is used, so the model needs at least one output.
		this.addPositionOfInAndOutputs(getModel().getNameOfOutputs()
				.get(0), new Point(StandardWidth, yspace + h / 2));
	}
}
