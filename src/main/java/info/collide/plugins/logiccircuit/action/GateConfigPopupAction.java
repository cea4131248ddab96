/*
 * Popup menu entry that opens the modal gate settings dialog for the clicked node, telling it
 * whether the node's model is a ResizeGateModel so that input and output counters are also
 * offered.
 */
package info.collide.plugins.logiccircuit.action;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;
import info.collide.plugins.logiccircuit.dialog.GateSettingsFrame;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

/**
 * Popup action to open the gate mapping dialog.
 * 
 */
public class GateConfigPopupAction extends PopupAction
{

	/**
	 * Set the action title.
	 */
	public GateConfigPopupAction()
	{
		super(LogicCircuitProp.getProp("node.open.settings"));
	}

	@Override
	public void nodeAction(PopupEvent e)
	{
		GateSettingsFrame popupframe;
		// Both branches cast the node to AbstractGate; only the resize flag passed to the dialog
		// differs.
		if (node.getModel() instanceof ResizeGateModel)
		{
			popupframe = new GateSettingsFrame((AbstractGate) node, true);
		}
		else
		{
			popupframe = new GateSettingsFrame((AbstractGate) node, false);
		}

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
