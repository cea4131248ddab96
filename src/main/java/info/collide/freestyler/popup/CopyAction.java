package info.collide.freestyler.popup;

import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.graph.Node;
import info.collide.locale.LocalizedMessage;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extension of the <code>PopupAction</code> class, implementing the 'Copy'
 * nodes action.
 * 
 */
public class CopyAction extends PopupAction {

	/**
	 * Constructor.
	 */
	public CopyAction() {
		super("Copy");
	}

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            ignored; the name is taken from the language bundles.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public CopyAction(String value) {
		// Builds the name from the "actions.copy" entries of the English, German and Spanish
		// bundles, in that order.
		this(new LocalizedMessage(FreeStylerProperties
		        .langBundle(Locale.ENGLISH).getString("actions.copy"),
		        FreeStylerProperties.langBundle(Locale.GERMAN).getString(
		                "actions.copy"),
		        FreeStylerProperties.langBundle(new Locale("es")).getString(
		                "actions.copy")));
	}

	@Deprecated
	public CopyAction(LocalizedMessage name) {
		super(name);
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Copies the nodes
	 * of a <code>NodeJGraph</code>.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void graphAction(PopupEvent e) {
		PageComposer pc = null;
		try {
			pc = ((PageComposer) jgraph.getPaletteHandler());
		} catch (ClassCastException ex) {
			Logger
			        .getLogger("info.collide.freestyler")
			        .log(
			                Level.SEVERE,
			                "Error while casting return from JGraph.getPaletteHandler() to PageComposer.",
			                ex);
		}
		// The null stroke argument means only the graph's node vector is handed to the page
		// composer.
		pc.copyElements(jgraph.getNodeVector(), null);
	}

	/**
	 * Implementation of the <code>strokeAction</code> method. Copies the
	 * strokes.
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
		// Copies every stroke the drawing area returns. The null node argument means no nodes go
		// with them.
		msda.getPageComposer().copyElements(null, msda.getStrokes());

	}

	/**
	 * Implementation of the <code>nodeAction</code> method. Copies a node.
	 * 
	 * @param e
	 *            the <code>PopupEvent</code>.
	 */
	public void nodeAction(PopupEvent e) {
		PageComposer pc = null;
		try {
			pc = ((PageComposer) node.getNodeContainer().getPaletteHandler());
		} catch (ClassCastException ex) {
			Logger
			        .getLogger("info.collide.freestyler")
			        .log(
			                Level.SEVERE,
			                "Error while casting return from NodeContainer.getPaletteHangler() to PageComposer.",
			                ex);
		}
		// copyElements takes vectors, so the single clicked node is wrapped in a one-element
		// vector.
		Vector<Node> nodeVector = new Vector<Node>();
		nodeVector.add(node);
		pc.copyElements(nodeVector, null);
	}

}
