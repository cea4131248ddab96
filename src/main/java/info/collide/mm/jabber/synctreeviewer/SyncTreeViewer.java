package info.collide.mm.jabber.synctreeviewer;

import info.collide.mm.jabber.JabberClient;
import info.collide.mm.sync.SyncTree;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

/**
 * this class creates the GUI where the tree from a jabberclient is visualized
 */
public class SyncTreeViewer implements ActionListener {

	JFrame frame;

	JButton button;

	JScrollPane scrollPane;

	JTree tree;

	JabberClient jabberClient;

	public SyncTreeViewer(JabberClient jabberClient) {
		this.jabberClient = jabberClient;
		// create the graphic components
		this.frame = new JFrame("Jabber Tree Viewer");
		this.frame.getContentPane().setLayout(new BorderLayout());
		this.button = new JButton("read tree");
		this.button.addActionListener(this);
		this.frame.getContentPane().add(this.button, BorderLayout.NORTH);

		this.scrollPane = new JScrollPane();
		this.frame.getContentPane().add(this.scrollPane, BorderLayout.CENTER);


		// show the window
		this.frame.setSize(150, 200);
		this.frame.setVisible(true);
	}
	
	public void updateTree() {
		// A fresh snapshot of the whole tree is fetched and wrapped in a new JTree on every click,
		// so expansion state is not kept between reads.
		SyncTree syncTree = this.jabberClient.getRootTree();
		JabberTreeViewerMutableTreeNode node = this.buildTree(syncTree);
		this.tree = new JTree(node);
		this.scrollPane.setViewportView(this.tree);
	}
	
	private JabberTreeViewerMutableTreeNode buildTree(SyncTree tree) {
		JabberTreeViewerMutableTreeNode node;
		// Only nodes that have children allow children in the Swing model, so leaves show as
		// leaves and not as empty folders.
		if(tree.getChildCount()>0) {
			node = new JabberTreeViewerMutableTreeNode(tree,true);
			// if there are children (nodes) add them to the tree
			for (int i = 0; i < tree.getChildCount(); i++) {
				JabberTreeViewerMutableTreeNode tempNode = this.buildTree(tree.childAt(i));
				node.add(tempNode);
			}
		} else {
			// no children = leaf, don't look for more children
			node = new JabberTreeViewerMutableTreeNode(tree,false);
		}
		return node;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only events from the "read tree" button trigger a refresh.
		if (e.getSource().equals(this.button)) {
			this.updateTree();
		}
	}
	 
}
