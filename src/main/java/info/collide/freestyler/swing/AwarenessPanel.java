/*
 * Shows each page's overview panel as a tab in a tabbed pane that fills this panel, with tabs at
 * the bottom that scroll. The view operations map directly onto tab insert, remove, retitle and
 * select calls.
 */
package info.collide.freestyler.swing;

import info.collide.awareness.OverviewPanel;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JTabbedPane;

public class AwarenessPanel extends AwarenessView {

	private static final long serialVersionUID = -5937853490548877717L;

	private JTabbedPane tabPane;

	public AwarenessPanel() {
		tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		setBounds(0, 0, 250, 250);
		setLayout(new GridLayout());
		add(tabPane);
	}

	@Override
	public void insertOverviewPanel(String name, OverviewPanel op, int index) {
		tabPane.insertTab(name, null, (Component) op, null, index);
	}

	@Override
	public void removeOverviewPanel(OverviewPanel op) {
		tabPane.remove((Component) op);
	}

	@Override
	public void setOverviewPanelTitle(OverviewPanel op, String name) {
		// The title is located through the panel's current tab position, so the panel must already
		// be inserted; otherwise indexOfComponent returns -1 and setTitleAt fails.
		tabPane.setTitleAt(tabPane.indexOfComponent((Component) op), name);
	}

	@Override
	public void setSelectedIndex(int index) {
		tabPane.setSelectedIndex(index);
	}
}
