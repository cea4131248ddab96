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
 * Extension of the <code>PopupAction</code> class, implementing the 'Cut'
 * nodes action.
 * 
 */
public class CutAction extends PopupAction {

	/**
	 * Constructor.
	 */
	public CutAction() {
		super("Cut");
	}

	/**
	 * Constructor.
	 * 
	 * @param value
	 *            ignored; the name is taken from the language bundles.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public CutAction(String value) {
		// Builds the name from the "actions.cut" entries of the English, German and Spanish
		// bundles, in that order.
		this(
		        new LocalizedMessage(FreeStylerProperties.langBundle(
		                Locale.ENGLISH).getString("actions.cut"),
		                FreeStylerProperties.langBundle(Locale.GERMAN)
		                        .getString("actions.cut"),
		                FreeStylerProperties.langBundle(new Locale("es"))
		                        .getString("actions.cut")));
	}

	@Deprecated
	public CutAction(LocalizedMessage name) {
		super(name);
	}

	/**
	 * Implementation of the <code>graphActon</code> method. Cuts the nodes of
	 * a <code>NodeJGraph</code>.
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
		pc.cutElements(jgraph.getNodeVector(), null);
	}

	/**
	 * Implementation of the <code>strokeAction</code> method. Cuts the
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
		// Cuts every stroke the drawing area returns. The null node argument means no nodes go
		// with them.
		msda.getPageComposer().cutElements(null, msda.getStrokes());

	}

	/**
	 * Implementation of the <code>nodeAction</code> method. Cuts a node.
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
		// cutElements takes vectors, so the single clicked node is wrapped in a one-element
		// vector.
		Vector<Node> nodeVector = new Vector<Node>();
		nodeVector.add(node);
		pc.cutElements(nodeVector, null);
	}

}
