package info.collide.plugins.netsim.abstracts;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Random;

/**
 * A hardwareNode represents a physical computer and simulates the corresponding
 * OSI-layers.
 * 
 */
public abstract class HardwareNode extends NetworkNode implements MouseListener {
	private static final long serialVersionUID = 100L;

	/**
	 * Shared by every hardware node, so random sequences are not reproducible per node.
	 */
	protected static Random rnd = new Random();

	/**
	 * Creates a new HardwareNode.
	 */
	public HardwareNode() {
	}

	public HardwareNode(HardwareNodeModel model) {
		super(model);
	}

	public HardwareNode(boolean createModel) {
		super(createModel);
	}

	public void updateBorder() {
	}

	/**
	 * Converts this node to an array of nodes.
	 * 
	 * @return the node converted to an array
	 */
	protected NetworkNode[] getThisNodeAsArray() {
		// Simulation tuples take node arrays, so a single target is wrapped.
		NetworkNode[] nodeArray = { this };
		return nodeArray;
	}

	/**
	 * Creates a new sequence number for the net-simulation (range:
	 * 100000-999998)
	 * 
	 * @return new sequence number
	 */
	protected int getNewSequenceNumber() {
		// nextInt(899999) gives 0..899998, so the result spans 100000 to 999998 inclusive.
		return rnd.nextInt(899999) + 100000;
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	@Override
	public HardwareNodeModel getModel() {
		return (HardwareNodeModel) model;
	}

	public void setModel(HardwareNodeModel model) {
		this.model = model;
	}
}
