package info.collide.mm.jabber.synctreeviewer;

import info.collide.graph.AbstractModel;
import info.collide.graph.SimpleEdgeModel;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.xml.helpers.Point;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * creates a TreeNode using SyncTree-Object which will be used to create a JTree
 * this tree represents the state of the current Jabbertree
 */
public class JabberTreeViewerMutableTreeNode extends DefaultMutableTreeNode {
	public JabberTreeViewerMutableTreeNode() {
		super();
	}
	public JabberTreeViewerMutableTreeNode(Object userObject) {
		super(userObject);
	}
	
	public JabberTreeViewerMutableTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject,allowsChildren);
	}
	
	/**
	 * this method represents the SyncTree in a string, which will be printed in the tree-GUI
	 */
	@Override
	public String toString() {
		// The base text comes from the user object; the model details are then appended to it.
		String result = super.toString();
		if (this.userObject instanceof SyncTree) {
			Object object = ((SyncTree) this.userObject).getObject();
			if (object instanceof AbstractModel) {
				result = result + 
						" ID: " + 
						((AbstractModel)object).getID().toString(); 
				}
			// This check is separate from the AbstractModel check, so an edge that is also an
			// AbstractModel shows its own ID followed by both node IDs.
			if (object instanceof SimpleEdgeModel) {
				// if this is an edge, show the IDs of its nodes
				SimpleEdgeModel model = (SimpleEdgeModel)object;
				// This expects getNodes() to return at least two entries; fewer would throw.
				String id1 = model.getNodes()[0].toString();
				String id2 = model.getNodes()[1].toString();
				result = result + 
						" ID 1: " + id1 + 
						" ID 2: " + id2;
			}
			if (object instanceof Point) {
				// The value is cast to java.awt.Point, so any other value type throws
				// ClassCastException.
				java.awt.Point position = ((java.awt.Point) ((Point) object).getValue());
				result = result +
						" Position: x: " + position.x +
						" y: " + position.y;
			}
		}
		return result;
	}

	/**
	 * @return SyncLabel of the SyncTree at this Position
	 */
	public SyncLabel getLabel() {
		// This assumes the user object is a SyncTree; the no-argument constructor leaves it null,
		// and getLabel would then fail.
		return ((SyncTree)this.userObject).getLabel();
	}
}
