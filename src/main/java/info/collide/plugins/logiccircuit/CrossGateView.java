package info.collide.plugins.logiccircuit;

import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.abstractview.AbstractGateView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * View of a CrossGate.
 */
public class CrossGateView extends AbstractGateView {

	/** Dimension of the cross gate view. */
	public static int CROSS_WIDTH = 9;

	/** Dimension of the cross gate view. */
	public static int CROSS_HEIGHT = 9;

	/** Position of the input and output label in the middle of the circle */
	public static Point THEMIDDLE = new Point(5, 5);

	/**
	 * Constructor to init the view of this gate with a given model.
	 * 
	 * @param model model of this view.
	 */
	public CrossGateView(ResizeGateModel model) {
		super(model);
	}

	@Override
	public void initView() {
		super.initView();

		this.setPreferredSize(new Dimension(CrossGateView.CROSS_WIDTH,
				CrossGateView.CROSS_HEIGHT));
	}

	@Override
	public void updateView() {
		validate();
		repaint();
	}

	/**
	 * The paint body of this view.
	 */
	@Override
	public void paintBody(Graphics2D g, int yspace, int height) {
		// Just draw a circle
		if (((CrossGateModel) getModel()).isOnVoltage()) {
			g.setColor(LogicCircuitProp.VOLTAGECOLOR);
		} else {
			g.setColor(LogicCircuitProp.NOVOLTAGECOLOR);
		}

		// The circle fills the whole 9x9 view; the connection point (5, 5) sits at its centre.
		g.fillOval(0, // = x
				0, // = y
				CROSS_WIDTH, // width
				CROSS_HEIGHT); // height

	}

	@Override
	public void paintInputs(Graphics2D g, int yspace, int height) {
		// is the paintBody, nothing to do here
		// Dont need extra space
	}

	@Override
	public void paintOutputs(Graphics2D g, int yspace, int height) {
		// is the paintBody, nothing to do here
		// Inputs & Output are in the middle of the cross, so do nothing here
	}

	/**
	 * We have to paint the points where we can start to drag cables out
	 * of it in the middle of the cross gate.
	 */
	@Override
	public void calculatePositionOfInputs() {
		addPositionOfInAndOutputs(getModel().getNameOfInputs().get(0),
				CrossGateView.THEMIDDLE);
	}

	/**
	 * Just to override the superclass and let this paint only the objectnodes.
	 */
	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Only the body is painted; inputs and outputs share the centre point, so nothing else
		// needs drawing.
		paintBody(g2d, 0, 0);

		// Stale positions are dropped whenever their count no longer equals inputs plus outputs,
		// for example after resizing.
		if (getPositionOfInAndOutputs().size() != getModel().getInputCount() + getModel().getOutputCount()) {
			clearPositionOfInAndOutputs();
		}
	}

	/**
	 * We have to paint the points where we can start to drag cables out
	 * of it in the middle of the cross gate.
	 */
	@Override
	public void calculatePositionOfOutputs() {
		// Positions are made for every possible output, not just active ones, so all names up to
		// the maximum map to the centre.
		for (int i = 0; i < ((CrossGateModel)getModel()).getMaxOutputCount() ; i++) {
			addPositionOfInAndOutputs(getModel().getNameOfOutputs().get(i),
					CrossGateView.THEMIDDLE);
		}
	}
}
