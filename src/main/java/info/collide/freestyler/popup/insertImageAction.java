package info.collide.freestyler.popup;

import info.collide.graph.ImageNode;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.swing.SwingUtility;

import javax.swing.JFileChooser;

/**
 * Extension of the <code>PopupAction</code> class, implementing the 'Insert
 * Image' action.
 * 
 */
public class insertImageAction extends PopupAction {
	
	/** File dialog. */
	JFileChooser filedlg;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            textual description of the action.
	 */
	public insertImageAction(String name) {
		super(name);
		// One chooser is kept per action, so a later dialog opens in the last folder visited.
		// FILES_ONLY keeps directories from being chosen.
		filedlg = new JFileChooser();
		filedlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	public insertImageAction() {
		super("Insert Image");
		filedlg = new JFileChooser();
		filedlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Inserts an
	 * <code>ImageNode</code>.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void graphAction(PopupEvent e) {
		// The dialog is parented to the graph. Cancel and error results skip the insert.
		int returnVal = filedlg.showOpenDialog(jgraph);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			// Any exception from loading the file or adding the node is shown in a dialog instead
			// of being thrown.
			try {
				jgraph.addNode(new ImageNode(filedlg.getSelectedFile()));
			} catch (Exception ex) {
				SwingUtility.showExceptionDialog(jgraph, ex, false);
			}
		}
	}

	/**
	 * Implementation of the <code>nodeAction</code> method. Does nothing.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void nodeAction(PopupEvent e) {
	}

	/**
	 * Implementation of the <code>strokeAction</code> method. Does nothing.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void strokeAction(PopupEvent e) {
	}

}
