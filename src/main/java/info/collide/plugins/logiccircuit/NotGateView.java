package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractview.AbstractNotGateView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * View of a NOT gate as a fixed 49 by 32 body with one input on the left edge and one output on
 * the right edge, both centred vertically.
 */
public class NotGateView extends AbstractNotGateView {

	/**
	 * Constructor initialize model
	 * @param model Model of this view
	 */
	public NotGateView(NotGateModel model){
		setModel(model);
	}
	
	@Override
	public int getGateHeight(){
		// Fixed height; the input and output pins sit at half of it, 16 below yspace.
		return 32;
	}
	
	/**
	 * Calculates the width of the Gate, needed by many draws in this class.
	 * @return Width of the Gate 
	 */
	public int getGateWidth(){
		// Fixed width, so the output pin lands on x = 49, the right edge of the component.
		return 49;
	}

	/**
	 * Draw the body of the gate (a rectangle and the ancestor draw the border).
	 * @param g2d Graphic to draw
	 * @param yspace The y space to paint.
	 * @param height The height of the gate.
	 */
	@Override
	public void paintBody(Graphics2D g2d, int yspace, int height) {
		// detail pic
		g2d.setColor(Color.WHITE);
		// The fill and the first outline are one pixel larger on each side than the inner
		// rectangle, which gives the body a double border from x 4 to 38.
		g2d.fillRect(4, yspace - 1, 34, height+2);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(4, yspace - 1, 34, height+2);
		g2d.drawRect(5, yspace, 32, height);
	}

	/**
	 * Draws the input of this gate.
	 * @param g2d Graphic to draw
	 * @param yspace The y space to paint.
	 * @param height The height of the gate.
	 */
	@Override
	public void paintInputs(Graphics2D g2d, int yspace, int height) {
		// draw lines und punkt
		g2d.setColor(new Color(0, 82, 0));

		// A 3 pixel tall stub centred on the pin line: with height 32 it spans yspace+15 to
		// yspace+17, and x 0 to 3 reaches the body at x 4.
		g2d.fillRect(0, yspace + height / 2 - 1, 4, 3);

		// draw description
		g2d.drawString(getModel().getNameOfInputs().get(0), 7, yspace + height / 2 + 5);
	}

	/**
	 * Create the output nodes.
	 * @param g2d Graphic to draw
	 * @param yspace The y space to paint.
	 * @param height The height of the gate.
	 */
	@Override
	public void paintOutputs(Graphics2D g2d, int yspace, int height) {
		// negation circle
		g2d.setFont(DEFAULT_FONT);
		g2d.setColor(Color.BLACK);
		// The stroke is saved and restored so that only the negation circle is drawn two pixels
		// wide and later drawing keeps the caller's stroke.
		Stroke oldStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(2));
		// With width 49 the 9 pixel circle spans x 38 to 47, between the body edge and the output
		// stub at x 46.
		g2d.drawOval(getGateWidth() - 11, yspace + height / 2 - 4, 9, 9);
		g2d.setStroke(oldStroke);

		// line and point
		g2d.setColor(new Color(0, 82, 0));

		// Output stub from x 46 to 48, ending at the right edge where calculatePositionOfOutputs
		// places the pin.
		g2d.fillRect(getGateWidth() - 3, yspace + height / 2 - 1, 3, 3);

		// draw description
		g2d.drawString(getModel().getNameOfOutputs().get(0), getGateWidth() - 12 - 8, yspace + height / 2 + 5);
	}
	
	/** Paint the component according to the model.
	 * @param g The graphics
	 */
	@Override
	public void paintComponent(Graphics g) {
		// Body, pins and labels use the gate height h, while the preferred size uses the total
		// node height.
		int yspace = getYSpace();
		int h = getGateHeight();
		int width = getGateWidth();
		int height = getTotalNodeHeight();

		setPreferredSize(new Dimension(width, height));

		Graphics2D g2d = (Graphics2D) g;
		paintBody(g2d, yspace, h);
		paintInputs(g2d, yspace, h);
		paintOutputs(g2d, yspace, h);
		
		// If the stored pin positions do not match one entry per input and output, they are
		// cleared so they can be rebuilt.
		if (this.getPositionOfInAndOutputs().size() != getModel()
					.getInputCount()
					+ getModel().getOutputCount()) {
				clearPositionOfInAndOutputs();
		}
	}

	@Override
	public void updateView() {
		redrawName();
		redrawIdentifier();
	}
	
	@Override
	public void redrawName(){
		if ((this.getModel()).isShowName()){
			JLabel Name = getNameLabel();
			Name.setBounds(0, 0, getGateWidth(), 16);
			Name.setSize(getGateWidth(), 16);
			Name.setFont(DEFAULT_FONT);
			Name.setHorizontalAlignment(SwingConstants.CENTER);;
			Name.setText(this.getModel().getName());
			Name.setVisible(true);
			add(Name);
		}else{
			this.remove(this.getNameLabel());
			this.getNameLabel().setVisible(false);
		}
	}
	
	@Override
	public void redrawIdentifier(){
		// Centres the 16 pixel identifier label on the pin line: yspace + 16 - 8.
		int labelheight = getYSpace() + getGateHeight()/2 -8 ;
		JLabel ident = getIdentLabel();
		// (x,y,width, height)
		ident.setBounds(15, labelheight, 16, 16);
		ident.setSize(16, 16);
		ident.setFont(IDENT_FONT);
		ident.setHorizontalAlignment(SwingConstants.CENTER);
		ident.setText("<html>" + getModel().getIdentifier() + "</html>");
		ident.setForeground(Color.BLACK);
		// The name label is centred over the full gate width in the top 16 pixels; when hidden it
		// is removed as well as made invisible.
		add(getIdentLabel());
	}
	
	@Override
	public void calculatePositionOfInputs(){
		int yspace = getYSpace();
		int height = getGateHeight();
		// The input pin is keyed by its name and placed at x 0 on the vertical centre, matching
		// the stub drawn in paintInputs.
		this.addPositionOfInAndOutputs(getModel().getNameOfInputs()
				.get(0), new Point(0, yspace + height / 2));
	}
	
	@Override
	public void calculatePositionOfOutputs(){
		int yspace = getYSpace();
		int height = getGateHeight();
		// The output pin is at x = gate width, the right edge, matching the output stub.
		this.addPositionOfInAndOutputs(getModel().getNameOfOutputs()
				.get(0), new Point(getGateWidth(), yspace + height / 2));
	}
	
}
