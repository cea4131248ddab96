package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.InOutputGateView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * View for the lamp: a round light that is lit while its input carries voltage.
 * 
 */
public class LampView extends InOutputGateView {

	/**
	 * Constructor
	 * 
	 * @param model
	 *            model which will be presented
	 */
	public LampView(LampModel model) {
		super();
		this.setModel(model);
	}

	@Override
	public void updateView() {
		redrawName();
		repaint();
	}

	@Override
	public void paintBody(Graphics2D g, int yspace, int h) {
		// The light is 32x32, centred like the switch button.
		int x = (StandardWidth - 32) / 2;
		g.setColor(((LampModel) getModel()).isOnVoltage() ? Color.YELLOW : Color.DARK_GRAY);
		g.fillOval(x, yspace, 32, 32);
		g.setColor(Color.BLACK);
		g.drawOval(x, yspace, 32, 32);
	}

	@Override
	public void paintInputs(Graphics2D g, int yspace, int h) {
		g.setColor(new Color(0, 82, 0));
		// Input stub from the left edge to the light, centred on yspace + h/2, the point used by
		// calculatePositionOfInputs.
		g.fillRect(0, yspace + h / 2 - 1, (StandardWidth - 32) / 2, 3);
	}

	@Override
	public void paintOutputs(Graphics2D g, int yspace, int h) {
	}

	@Override
	public void paintComponent(Graphics g) {
		int yspace = getYSpace();
		int h = 32;
		// Height is yspace plus the 32-pixel light plus 3. Example: yspace 10 gives 45.
		this.setPreferredSize(new Dimension(StandardWidth, yspace + h + 3));

		Graphics2D g2d = (Graphics2D) g;
		paintInputs(g2d, yspace, h);
		paintBody(g2d, yspace, h);
		// Stored positions are dropped when their number no longer matches the lamp's 1 input and
		// 0 outputs.
		if (getPositionOfInAndOutputs().size() != getModel().getInputCount()
				+ getModel().getOutputCount()) {
			clearPositionOfInAndOutputs();
		}
	}

	@Override
	public void calculatePositionOfInputs() {
		int yspace = this.getYSpace();
		int h = 32;
		this.addPositionOfInAndOutputs(getModel().getNameOfInputs()
				.get(0), new Point(0, yspace + h / 2));
	}

	@Override
	public void calculatePositionOfOutputs() {
	}
}
