/*
 * Small fixed-size, non-modal, non-resizable dialog that shows only a title and is centred by
 * SwingUtility.
 */
package info.collide.frames.dialogs;

import info.collide.swing.SwingUtility;

import java.awt.Dimension;

import javax.swing.JDialog;

class WaitDialog extends JDialog {

	public WaitDialog(String title) {

		setTitle(title);
		setSize(new Dimension(150, 10));
		setModal(false);
		setResizable(false);
		SwingUtility.centerComponent(this);

	}

}
