/*
 * A JPanel whose preferred and maximum size are both fixed at 180x190.
 */
package info.collide.freestyler.form;

import java.awt.Dimension;

import javax.swing.JPanel;

class MyJPanel extends JPanel
{
	public MyJPanel() {
	}

	public Dimension getPreferredSize() {
	  return new Dimension(180, 190);
	}

	public Dimension getMaximumSize() {
	  return getPreferredSize();
	}
}
