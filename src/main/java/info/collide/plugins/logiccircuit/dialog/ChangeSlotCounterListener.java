package info.collide.plugins.logiccircuit.dialog;

import info.collide.plugins.logiccircuit.KeyPairSet;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for changes in the input/output combo boxes.
 * 
 */
public class ChangeSlotCounterListener implements ItemListener
{
	private GateSettingsFrame frame;

	/**
	 * Create new listener instance by frame.
	 * 
	 * @param frame
	 *            The frame instance to get for the listener.
	 */
	public ChangeSlotCounterListener(GateSettingsFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// DESELECTED is ignored so that the frame is rebuilt once per change, not twice.
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			// update gate slot counter
			if (e.getSource() == frame.getOutputComboBox())
			{
				((ResizeGateModel) frame.getNode().getModel()).setOutputs(Integer.valueOf(e.getItem().toString()));
			}

			// The slot count on the model changes here, when the item is picked, not when the
			// frame is saved.
			if (e.getSource() == frame.getInputComboBox())
			{
				((ResizeGateModel) frame.getNode().getModel()).setInputs(Integer.valueOf(e.getItem().toString()));
			}

			// store current values of the frame
			frame.setCurrentGateName(frame.getEditName().getText());
			// FillFrame rebuilds every widget from the current* fields. The name and checkbox must
			// be copied first, or text typed but not yet saved is lost.
			frame.setCurrentShowGateName(frame.getShowName().isSelected());
			// Both counters are read from the combo boxes, which still show the values from before
			// the rebuild.
			frame.setCurrentInputCounter(Integer.valueOf(frame.getInputComboBox().getSelectedItem().toString()));
			frame.setCurrentOutputCounter(Integer.valueOf(frame.getOutputComboBox().getSelectedItem().toString()));

			// create new slot map for gate
			String noGateSpace = LogicCircuitProp.getProp("label.combobox.nogate");
			KeyPairSet<String, SlotContainer> slotMap = new KeyPairSet<String, SlotContainer>();

			// create map from input mapping panel
			for (MappingPanel mp : frame.getMappingPanelsInput())
			{
				String slot = mp.getMappedSlot();
				SlotContainer gateName = mp.getSelectedGateName();
				// Slots left on the "no gate" entry are not put in the map, so they come back
				// unmapped after the rebuild. A gate whose name equals that label is dropped as
				// well.
				if (!gateName.getGateName().equals(noGateSpace))
				{
					slotMap.put(slot, gateName);
				}
			}

			// create map from output mapping panel
			for (MappingPanel mp : frame.getMappingPanelsOutput())
			{
				String slot = mp.getMappedSlot();
				SlotContainer gateName = mp.getSelectedGateName();
				if (!gateName.getGateName().equals(noGateSpace))
				{
					slotMap.put(slot, gateName);
				}
			}
			// FillFrame looks up each displayed slot in this map by its own slot name, the same
			// key used here.
			frame.setCurrentSlotMap(slotMap);

			// update frame after changes
			frame.FillFrame();

		}

	}
}
