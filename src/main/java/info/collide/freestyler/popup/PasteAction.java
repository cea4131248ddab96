package info.collide.freestyler.popup;

import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.locale.LocalizedMessage;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extension of the <code>PopupAction</code> class, implementing the 'Paste'
 * nodes action.
 * 
 */
public class PasteAction extends PopupAction {

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            textual description of the action.
	 */
	public PasteAction(String name) {
		super(name);
	}

	public PasteAction() {
		// Default English label.
		super("Paste");
	}

	public PasteAction(LocalizedMessage message) {
		super(message);
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Pastes the copied
	 * elements.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void graphAction(PopupEvent e) {
		PageComposer pc = null;
		try {
			// Paste ignores the event. The page composer decides what gets inserted.
			pc = ((PageComposer) jgraph.getPaletteHandler());
		} catch (ClassCastException ex) {
			Logger
			        .getLogger("info.collide.freestyler")
			        .log(
			                Level.SEVERE,
			                "Error while casting return from JGraph.getPaletteHandler() to PageComposer.",
			                ex);
		}
		pc.pasteElements();
	}

	/**
	 * Implementation of the <code>strokeAction</code> method. Pastes the
	 * copied elements.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void strokeAction(PopupEvent e) {
		MoveStrokeDrawingArea msda = null;
		try {
			// The stroke area must be a MoveStrokeDrawingArea, because only it gives access to the
			// page composer.
			msda = ((MoveStrokeDrawingArea) strokeArea);
		} catch (ClassCastException ex) {
			Logger
			        .getLogger("info.collide.freestyler")
			        .log(
			                Level.SEVERE,
			                "Error while casting return from this instance's StrokeDrawingArea to MoveStrokeDrwingArea.",
			                ex);
		}
		msda.getPageComposer().pasteElements();

	}

	/**
	 * Implementation of the <code>nodeAction</code> method. Does nothing.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void nodeAction(PopupEvent e) {
	}

}
