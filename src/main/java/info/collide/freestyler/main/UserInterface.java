package info.collide.freestyler.main;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main window of FreeStyler: the toolbars on top, the central container
 * (a card layout with the cards "pagePane" and "pageManager") in the middle,
 * the palette space on the right, the awareness panel on the left and the
 * remote message board below.
 */
public class UserInterface extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel toolbarPanel;

	private JPanel centralContainer;

	private CardLayout centralLayout;

	private Component awarenessPanel;

	public UserInterface(String title) {
		super(title);
		getContentPane().setLayout(new BorderLayout());
		toolbarPanel = new JPanel();
		// Stacks the toolbars top to bottom; addToolbar sets each to left alignment because
		// BoxLayout lines up components by their alignmentX.
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.Y_AXIS));
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);
		centralLayout = new CardLayout();
		centralContainer = new JPanel(centralLayout);
		getContentPane().add(centralContainer, BorderLayout.CENTER);
	}

	public JFrame getFrame() {
		return this;
	}

	public Container getCentralContainer() {
		return centralContainer;
	}

	public LayoutManager getCentralLayoutMgr() {
		return centralLayout;
	}

	public Container getToolbarPanel() {
		return toolbarPanel;
	}

	/** Places a toolbar below the ones already shown. */
	public void addToolbar(Component toolbar) {
		// Only a JComponent has an alignment to set; other components keep their own.
		if (toolbar instanceof javax.swing.JComponent) {
			((javax.swing.JComponent) toolbar)
					.setAlignmentX(Component.LEFT_ALIGNMENT);
		}
		toolbarPanel.add(toolbar);
	}

	public void setPaletteSpace(Component paletteSpace) {
		getContentPane().add(paletteSpace, BorderLayout.EAST);
	}

	public void setMessageBoard(Component board) {
		getContentPane().add(board, BorderLayout.SOUTH);
	}

	public void setAwarenessPanel(Component panel) {
		// BorderLayout shows one component at WEST, so the old panel is taken out of the content
		// pane before the new one goes in.
		removeAwarenessPanel();
		awarenessPanel = panel;
		getContentPane().add(panel, BorderLayout.WEST);
		// The frame may already be showing, so the new panel is laid out at once.
		validate();
	}

	public void removeAwarenessPanel() {
		if (awarenessPanel != null) {
			getContentPane().remove(awarenessPanel);
			awarenessPanel = null;
			validate();
			repaint();
		}
	}

	/** Shows an error to the user. */
	public void error(String message) {
		JOptionPane.showMessageDialog(this, message, "Error",
				JOptionPane.ERROR_MESSAGE);
	}

	public void error(Exception e) {
		e.printStackTrace();
		// getMessage() may be null; toString() then gives at least the exception's class.
		error(e.getMessage() != null ? e.getMessage() : e.toString());
	}
}
