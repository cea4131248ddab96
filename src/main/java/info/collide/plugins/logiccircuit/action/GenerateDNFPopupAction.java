package info.collide.plugins.logiccircuit.action;

import info.collide.plugins.logiccircuit.Lamp;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.dialog.GenerateDNFDialog;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Popup Action to open the dialog to generate the DNF for one lamp.
 */
public class GenerateDNFPopupAction extends PopupAction
{

	/**
	 * Set the title of the action.
	 */
	public GenerateDNFPopupAction()
	{
		super(LogicCircuitProp.getProp("lamp.open.generate.dnf"));
	}

	@Override
	public void nodeAction(PopupEvent e)
	{
		// The cast needs this action to be attached only to Lamp nodes; on any other node it
		// throws a ClassCastException.
		GenerateDNFDialog popupframe = new GenerateDNFDialog((Lamp) node);
		popupframe.setVisible(true);
		popupframe.toFront();
	}

	@Override
	public void graphAction(PopupEvent e)
	{
		// not implemented.
	}

	@Override
	public void strokeAction(PopupEvent e)
	{
		// not implemented.
	}

}
