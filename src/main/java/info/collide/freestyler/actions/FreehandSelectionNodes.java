/*
 * Toolbar tool that limits freehand selection to nodes and shows its toggle button selected while
 * that mode holds.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.FreehandSelectionControl;
import info.collide.freestyler.popup.NodeStrokeMode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Draw toolbar tool: freehand selection of nodes.
 */
public class FreehandSelectionNodes extends FSAction {

	private static final long serialVersionUID = 1L;

	public FreehandSelectionNodes(FreeStyler fs) {
		super(fs, "toolbar.freehand.nodes", "info/collide/freestyler/interfaces/standard/icons/freehand.nodes.24.gif");
		setTooltip((String) getValue(NAME));
		// Toolbar (64) plus toggle (8): getItem makes an icon-only JToggleButton, with the bundle
		// name set above as its tooltip.
		type = 72;
	}

	public void actionPerformed(ActionEvent e) {
		FreehandSelectionControl.getInstance(freeStyler.getPageComposer())
				.setSelectionMode(NodeStrokeMode.NODES_ONLY);
	}

	/**
	 * The button state is recomputed from the control's mode on every update, not kept from the
	 * click.
	 */
	public void update(AbstractButton button) {
		button.setSelected(FreehandSelectionControl.getInstance(
				freeStyler.getPageComposer()).getSelectionMode() == NodeStrokeMode.NODES_ONLY);
	}
}
