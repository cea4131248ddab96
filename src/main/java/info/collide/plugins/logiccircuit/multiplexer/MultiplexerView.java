/*
 * Draws a multiplexer gate and records where its pins lie, for three input counts: 3 (data 0–1
 * plus S0), 6 (data 0–3 plus S0–S1) and 11 (data 0–7 plus S0–S2); any other count draws and
 * registers no input pins. Data pins sit on the left edge, select pins along the bottom, and the
 * single output on the right edge at mid height. paintInputs draws the pin stubs and then calls
 * drawInputStrings for the labels, while calculatePositionOfInputs registers the same coordinates
 * under the model's input names, so stubs and connection points must change together. Select pins
 * are read from input-name indices 8, 9 and 10 in every case, so the model's name list must reach
 * those indices even for three inputs.
 */
package info.collide.plugins.logiccircuit.multiplexer;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.DynamicMultiplexerGateView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.border.LineBorder;

public class MultiplexerView extends DynamicMultiplexerGateView {

	public MultiplexerView(ResizeGateModel model) {
		super(model);
		
		setIdentLabel(new JLabel());
		setNameLabel(new JLabel());

		setBorder(new LineBorder(java.awt.Color.BLACK, 1, false));
	}

	/**
	 * Paints the inputs
	 */
	public void paintInputs(Graphics2D g, int yspace, int height) {
		g.setFont(DEFAULT_FONT);
		g.setColor(new java.awt.Color(0, 0x52, 0));
		switch (getModel().getInputCount()) {
		case 3:
			// Stubs start one pixel above yspace+16 and yspace+48 so the 3-pixel-high bar is
			// centred on the points registered in calculatePositionOfInputs.
			g.fillRect(0, yspace + 15, 4, 3);
			g.fillRect(0, yspace + 47, 4, 3);
			// The select stub is 3 wide from StandardWidth/2 - 1, so it is centred on the middle,
			// and it starts 2 pixels below the gate body.
			g.fillRect(StandardWidth / 2 - 1, getGateHeight() + yspace + 2, 3,
					5);
			break;
		case 6:
			for (int i = 0; i < 4; i++) {
				// Data pins are 16 pixels apart from yspace+8: i=0 gives yspace+8 and i=3 gives
				// yspace+56; drawing from posy-1 centres the stub on posy.
				int posy = yspace + 16 * i + 8;
				g.fillRect(0, posy - 1, 4, 3);
			}
			g.fillRect(21, getGateHeight() + yspace + 2, 3, 5);
			g.fillRect(53, getGateHeight() + yspace + 2, 3, 5);
			break;
		case 11:
			for (int i = 0; i < 8; i++) {
				int posy = yspace + 16 * i + 8;
				g.fillRect(0, posy - 1, 4, 3);
			}
			g.fillRect(21, getGateHeight() + yspace + 2, 3, 5);
			g.fillRect(37, getGateHeight() + yspace + 2, 3, 5);
			g.fillRect(53, getGateHeight() + yspace + 2, 3, 5);
			break;
		default:
			break;
		}
		drawInputStrings(g, yspace, height);
	}

	/**
	 * Paints the outputs
	 */
	public void paintOutputs(Graphics2D g, int yspace, int height) {
		g.setFont(DEFAULT_FONT);
		g.setColor(new java.awt.Color(0, 0x52, 0));
		// The output stub fills the last 5 pixels of the width, centred on yspace+height/2, the
		// point calculatePositionOfOutputs registers.
		g.fillRect(StandardWidth - 5, yspace + height / 2 - 1, 5, 3);

		drawOutputStrings(g, yspace, height);
	}

	@Override
	public void drawInputStrings(Graphics2D g, int yspace, int height) {
		g.setFont(DEFAULT_FONT);
		g.setColor(new java.awt.Color(0, 0x52, 0));
		switch (getModel().getInputCount()) {
		case 3:
			g.drawString("0", 7, yspace + 16 + 5);
			g.drawString("1", 7, yspace + 48 + 5);
			// Select labels sit 14 pixels above the node bottom, just over their stubs, with x
			// chosen near each stub's column.
			g.drawString("S0", StandardWidth / 2 - 4, getTotalNodeHeight() - 4 - 10);
			break;
		case 6:
			for (int i = 0; i < 4; i++) {
				int posy = yspace + 16 * i + 8;
				g.drawString(String.valueOf(i), 7, posy + 5);
			}
			g.drawString("S0", 16, getTotalNodeHeight() - 4 - 10);
			g.drawString("S1", 48, getTotalNodeHeight() - 4 - 10);
			break;
		case 11:
			for (int i = 0; i < 8; i++) {
				int posy = yspace + 16 * i + 8;
				g.drawString(String.valueOf(i), 7, posy + 5);
			}
			g.drawString("S0", 16, getTotalNodeHeight() - 4 - 10);
			g.drawString("S1", 32, getTotalNodeHeight() - 4 - 10);
			g.drawString("S2", 48, getTotalNodeHeight() - 4 - 10);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Method for calculating the input positions
	 */
	public void calculatePositionOfInputs() {
		int yspace = getYSpace();
		int height = getGateHeight();

		switch (getModel().getInputCount()) {
		case 3:
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(0),
					new Point(0, yspace + 16));
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(1),
					new Point(0, yspace + 48));
			// Select pins attach 2 pixels above the total node bottom, at the same x as their
			// painted stubs.
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(8),
					new Point(StandardWidth / 2 - 1, getTotalNodeHeight() - 2));
			break;
		case 6:
			for (int i = 0; i < 4; i++) {
				int posy = yspace + 16 * i + 8;
				addPositionOfInAndOutputs(getModel().getNameOfInputs().get(i),
						new Point(0, posy));
			}
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(8),
					new Point(21, getTotalNodeHeight() - 2));
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(9),
					new Point(53, getTotalNodeHeight() - 2));
			break;
		case 11:
			for (int i = 0; i < 8; i++) {
				int posy = yspace + 16 * i + 8;
				addPositionOfInAndOutputs(getModel().getNameOfInputs().get(i),
						new Point(0, posy));
			}
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(8),
					new Point(21, getTotalNodeHeight() - 2));
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(9),
					new Point(37, getTotalNodeHeight() - 2));
			addPositionOfInAndOutputs(getModel().getNameOfInputs().get(10),
					new Point(53, getTotalNodeHeight() - 2));
			break;
		default:
			break;
		}
		
	}
	
	public void calculatePositionOfOutputs() {
		int yspace = getYSpace();
		int height = getGateHeight();
		
		addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(0),
				new Point(StandardWidth, yspace + height / 2));
	}

	public void drawOutputStrings(Graphics2D g, int yspace, int height) {
		g.setFont(DEFAULT_FONT);
		g.setColor(new java.awt.Color(0, 0x52, 0));
		// The output name is drawn 16 pixels in from the right edge, level with the output stub.
		g.drawString(getModel().getNameOfOutputs().get(0), StandardWidth - 8
				- 8, yspace + height / 2 + 5);
	}
}
