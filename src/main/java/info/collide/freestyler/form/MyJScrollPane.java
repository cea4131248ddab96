/*
 * Scroll pane around a JList with preferred and maximum size fixed at 135x160; the minimum size is
 * left to JScrollPane.
 */
package info.collide.freestyler.form;

import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.JScrollPane;

class MyJScrollPane extends JScrollPane
{
	public MyJScrollPane(JList jl) {
	  super(jl);
	}

	public Dimension getPreferredSize() {
	  return new Dimension(135, 160);
	}

	public Dimension getMaximumSize() {
	  return getPreferredSize();
	}
}
