package info.collide.freestyler.swing;

import info.collide.awareness.OverviewPanel;

import javax.swing.JPanel;

public abstract class AwarenessView extends JPanel {
	/**
	 * 
	 * @param name Must be filled with the actual page title
	 */
	public abstract void insertOverviewPanel(String name, OverviewPanel op, int index);
	
	public abstract void removeOverviewPanel(OverviewPanel op);

	public abstract void setOverviewPanelTitle(OverviewPanel op, String newTitle);

	public abstract void setSelectedIndex(int index);

}
