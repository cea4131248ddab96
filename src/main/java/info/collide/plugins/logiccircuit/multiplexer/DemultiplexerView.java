package info.collide.plugins.logiccircuit.multiplexer;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.DynamicMultiplexerGateView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Draws the View Component of the Demultiplexer.
 */
public class DemultiplexerView extends DynamicMultiplexerGateView {

	/**
	 * 
	 * Constructor Demultiplexer View, get the model for this view, initialise
	 * the labels and set the border
	 * 
	 * @param m
	 *            Model for this component
	 */
	public DemultiplexerView(ResizeGateModel m) {
		super(m);
		setIdentLabel(new JLabel());
		setNameLabel(new JLabel());
		setBorder(new LineBorder(Color.BLACK, 1, false));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// draw components

	/**
	 * Draws a label containing the demultiplexer-string in the middle of the
	 * grey box. The label has to be updated, when a new identifier is set.
	 */
	@Override
	public void redrawIdentifier() {
		// identifier
		int labelheight = getYSpace() + getGateHeight() / 2 - 16;
		JLabel ident = getIdentLabel();
		ident.setBounds(0, labelheight, StandardWidth, 32);
		ident.setSize(StandardWidth, 32);
		ident.setFont(IDENT_FONT_SMALL);
		ident.setHorizontalAlignment(SwingConstants.CENTER);
		// The HTML wrapper lets a JLabel wrap a long identifier over more than one line.
		ident.setText("<html>" + getModel().getIdentifier() + "</html>");
		ident.setForeground(Color.BLACK);
		// Adds the label to the component each time this runs.
		add(getIdentLabel());
	}

	/**
	 * Draws the data input on the left side and the address inputs S0, S1 and
	 * S2 at the bottom of the gate, next to the input strings.
	 * 
	 * @param g
	 *            the graphics object
	 */
	@Override
	public void paintInputs(Graphics2D g, int yspace, int height) {
		// draw input value specific things
		g.setFont(DEFAULT_FONT);
		g.setColor(new Color(0, 82, 0));
		// Data input stub at the left edge, vertically centred to match the D connection point.
		g.fillRect(0, yspace + height / 2 - 1, 4, 3);
		// The x positions 21, 37 and 53 must match the S0 to S2 points in
		// calculatePositionOfInputs so stubs and cable ends line up.
		g.fillRect(21, this.getGateHeight() + yspace + 2, 3, 5);
		g.fillRect(37, this.getGateHeight() + yspace + 2, 3, 5);
		g.fillRect(53, this.getGateHeight() + yspace + 2, 3, 5);
		drawInputStrings(g, yspace, height);
	}

	/**
	 * Draws additionally the small outputvector, which is the combination of
	 * all outputs, at the gates output and next to the output strings.
	 * 
	 * @param g
	 *            the graphics object
	 */
	@Override
	public void paintOutputs(Graphics2D g, int yspace, int height) {
		// draw output value specific things
		g.setFont(DEFAULT_FONT);
		g.setColor(new Color(0, 82, 0));
		// Output counts other than 2, 4 or 8 draw no stubs.
		switch (this.getModel().getOutputCount()) {
		case 2:
			// With two outputs the stubs sit at 16 and 48 below yspace, the same points used for
			// connecting cables.
			g.fillRect(StandardWidth - 5, yspace + 16 - 1, 5, 3);
			g.fillRect(StandardWidth - 5, yspace + 48 - 1, 5, 3);
			break;
		case 4:
			int posy;
			for (int i = 0; i < 4; i++) {
				// Outputs are 16 pixels apart starting 8 down: output 3 lands at yspace + 56.
				posy = yspace + 8 + 16 * (i);
				g.fillRect(StandardWidth - 5, posy - 1, 5, 3);
			}
			break;
		case 8:
			for (int i = 0; i < 8; i++) {
				posy = yspace + 8 + 16 * (i);
				g.fillRect(StandardWidth - 5, posy - 1, 5, 3);
			}
			break;
		}
		drawOutputStrings(g, yspace, height);
	}

	/**
	 * Add the input strings next to the graphical inputs.
	 * 
	 * @param g
	 *            the graphics object
	 */
	@Override
	public void drawInputStrings(Graphics2D g, int yspace, int height) {
		// draw input value specific things
		g.setFont(DEFAULT_FONT);
		g.setColor(new Color(0, 82, 0));
		// Only the data input name comes from the model; the address labels are fixed text.
		g.drawString(this.getModel().getNameOfInputs().get(0), 7,
				yspace + height / 2 + 5);
		// Labels sit 16 pixels apart, just left of each address stub.
		g.drawString("S0", 16, getTotalNodeHeight() - 4 - 10);
		g.drawString("S1", 32, getTotalNodeHeight() - 4 - 10);
		g.drawString("S2", 48, getTotalNodeHeight() - 4 - 10);
	}

	/**
	 * Add the output strings on the front of the gate. The name of the out
	 * string is the number of the output.
	 * 
	 */
	@Override
	public void drawOutputStrings(Graphics2D g, int yspace, int height) {
		// draw output value specific things
		g.setFont(DEFAULT_FONT);
		g.setColor(new Color(0, 82, 0));
		int posy;
		switch (this.getModel().getOutputCount()) {
		case 2:
			// The two-output case labels its pins 1 and 2, while the 4 and 8 cases start numbering
			// at 0.
			g.drawString("1", StandardWidth - 8 - 8, yspace + 16 + 5);
			g.drawString("2", StandardWidth - 8 - 8, yspace + 48 + 5);
			break;
		case 4:
			for (int i = 0; i < 4; i++) {
				posy = yspace + 8 + 16 * (i);
				g.drawString(String.valueOf(i), StandardWidth - 8 - 8,
						posy + 5);
			}
			break;
		case 8:
			for (int i = 0; i < 8; i++) {
				posy = yspace + 8 + 16 * (i);
				g.drawString(String.valueOf(i), StandardWidth - 8 - 8,
						posy + 5);
			}
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// calculate positions of in- and outputs

	/*
	 * For the Demultiplexer only the Data-line has to be connected to one input.
	 * All the other 3 are address line and are connected to the bottom of the gate.
	 */
	@Override
	public void calculatePositionOfInputs() {
		int yspace = getYSpace();
		int height = getGateHeight();

		this.addPositionOfInAndOutputs(getModel().getNameOfInputs().get(0),
				new Point(0, yspace + height / 2));
		this.addPositionOfInAndOutputs(getModel().getNameOfInputs().get(1),
				new Point(21, this.getTotalNodeHeight() - 2));
		this.addPositionOfInAndOutputs(getModel().getNameOfInputs().get(2),
				new Point(37, this.getTotalNodeHeight() - 2));
		this.addPositionOfInAndOutputs(getModel().getNameOfInputs().get(3),
				new Point(53, this.getTotalNodeHeight() - 2));
	}

	/*
	 * The outputs are placed on the right side of the gate, one position per
	 * output for 2, 4 or 8.
	 */
	@Override
	public void calculatePositionOfOutputs() {
		int yspace = getYSpace();
		int posy;
		// The layout is chosen by the output count, as in paintOutputs, so points and stubs
		// agree.
		switch (getModel().getOutputCount()) {
		case 2:
			this.addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(0),
					new Point(StandardWidth, yspace + 16));
			this.addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(1),
					new Point(StandardWidth, yspace + 48));
			break;
		case 4:
			for (int i = 0; i < 4; i++) {
				posy = yspace + 8 + 16 * (i);
				this.addPositionOfInAndOutputs(getModel().getNameOfOutputs()
						.get(i), new Point(StandardWidth, posy));
			}
			break;
		case 8:
			for (int i = 0; i < 8; i++) {
				posy = yspace + 8 + 16 * (i);
				this.addPositionOfInAndOutputs(getModel().getNameOfOutputs()
						.get(i), new Point(StandardWidth, posy));
			}
			break;
		}
	}
}
