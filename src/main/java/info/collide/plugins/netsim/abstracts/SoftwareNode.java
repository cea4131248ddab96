package info.collide.plugins.netsim.abstracts;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * A softwareNode represents a program (command prompt, browser) installed on a
 * computer. Subclasses react on mouseClicked; their views add the node as
 * MouseListener.
 * 
 */
public abstract class SoftwareNode extends NetworkNode implements MouseListener {
	private static final long serialVersionUID = 100L;

	/**
	 * Creates a new SoftwareNode.
	 */
	public SoftwareNode() {
	}

	public SoftwareNode(SoftwareNodeModel model) {
		super(model);
	}

	public SoftwareNode(boolean createModel) {
		super(createModel);
	}

	/**
	 * Empty, so software nodes keep their border unchanged.
	 */
	public void updateBorder() {
	}

	/**
	 * Only mouseClicked is left to subclasses; the other MouseListener methods do nothing.
	 */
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
	public SoftwareNodeModel getModel() {
		// setModel accepts only a SoftwareNodeModel, so models set through it always pass this
		// cast.
		return (SoftwareNodeModel) model;
	}

	public void setModel(SoftwareNodeModel model) {
		this.model = model;
	}
}
