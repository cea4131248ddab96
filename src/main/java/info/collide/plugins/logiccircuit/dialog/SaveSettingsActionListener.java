package info.collide.plugins.logiccircuit.dialog;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.KeyPairSet;
import info.collide.plugins.logiccircuit.LogicCircuitProp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action performed, when the user wants to save all changes he made for this gate.
 */
public class SaveSettingsActionListener implements ActionListener
{
	private GateSettingsFrame frame;

	/**
	 * Constructor for the SaveSettingsActionListener
	 * 
	 * @param frame
	 *            GateSettingsFrame, this ActionListener belongs to
	 */
	public SaveSettingsActionListener(GateSettingsFrame frame)
	{
		this.frame = frame;
	}



	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Save input, output and actual gate name.
		frame.getNode().getView().clearPositionOfInAndOutputs();
		frame.setCurrentGateName(frame.getEditName().getText());
		frame.setCurrentShowGateName(frame.getShowName().isSelected());

		if (frame.isResizeGate())
		{
			// Input and output counts are only taken from the comboboxes when the gate can be
			// resized.
			frame.setCurrentInputCounter(Integer.valueOf(frame.getInputComboBox().getSelectedItem().toString()));
			frame.setCurrentOutputCounter(Integer.valueOf(frame.getOutputComboBox().getSelectedItem().toString()));
		}

		// Saving the Mapping of the gates
		// IMPROVE the MappingPanels can be saved in the gates as Field. don't need to get it again from the
		// GateSettingsFrame

		String noGateSpace = LogicCircuitProp.getProp("label.combobox.nogate");
		KeyPairSet<String, SlotContainer> slotMap = new KeyPairSet<String, SlotContainer>();
		// Input and output panels fill one shared map, so a gate mapped to both an input and an
		// output slot is also rejected.
		for (MappingPanel mp : frame.getMappingPanelsInput())
		{
			String slot = mp.getMappedSlot();
			SlotContainer gateName = mp.getSelectedGateName();
			// if one gates is mapped twice, its not possible. show error
			if (!gateName.getGateName().equals(noGateSpace))
			{
				// put returns false when the mapping cannot be added, which is treated as a gate
				// mapped twice; saving stops with an error.
				boolean canBeAdded = slotMap.put(slot, gateName);
				if (!canBeAdded)
				{
					String title = LogicCircuitProp.getProp("settings.save.not.possible"); //$NON-NLS-1$
					String text = LogicCircuitProp.getProp("gate.mapped.multiple"); //$NON-NLS-1$
					JOptionPane.showMessageDialog(SwingUtilities.getRoot(frame), text, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}
		for (MappingPanel mp : frame.getMappingPanelsOutput())
		{
			String slot = mp.getMappedSlot();
			SlotContainer gateName = mp.getSelectedGateName();
			// if one gates is mapped twice, its not possible. show error
			if (!gateName.getGateName().equals(noGateSpace))
			{
				boolean canBeAdded = slotMap.put(slot, gateName);
				if (!canBeAdded)
				{
					String title = LogicCircuitProp.getProp("settings.save.not.possible"); //$NON-NLS-1$
					String text = LogicCircuitProp.getProp("gate.mapped.multiple"); //$NON-NLS-1$
					JOptionPane.showMessageDialog(SwingUtilities.getRoot(frame), text, title, JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		}

		// The slot map is stored before the name and completeness checks, so it stays on the frame
		// even if saving is aborted below.
		frame.setCurrentSlotMap(slotMap);

		// check for gates with same name
		for (Node n : ((JGraph) frame.getNode().getNodeContainer()).getNodeVector())
		{
			// The edited node itself is excluded, so keeping its current name is allowed.
			if ((n instanceof AbstractGate) && (n != frame.getNode())
					&& ((AbstractGate) n).getModel().getName().equals(frame.getEditName().getText()))
			{
				String title = LogicCircuitProp.getProp("name.already.exists.title"); //$NON-NLS-1$
				String text = LogicCircuitProp.getProp("name.already.exists.text"); //$NON-NLS-1$
				JOptionPane.showMessageDialog(SwingUtilities.getRoot(frame), text, title, JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// Saving requires at least as many mapped slots as gates to map.
		if (frame.getCurrentSlotMap().size() < frame.getMappedGates().size())
		{
			String title = LogicCircuitProp.getProp("settings.save.not.possible"); //$NON-NLS-1$
			String text = LogicCircuitProp.getProp("not.all.gates.mapped"); //$NON-NLS-1$
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(frame), text, title, JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The node is only changed after every check has passed; any failed check returns with the
		// node untouched.
		frame.getNode().getModel().setName(frame.getEditName().getText());
		frame.getNode().getModel().setShowName(frame.getShowName().isSelected());
		frame.getNode().changeConfiguration(frame.getCurrentSlotMap());
		frame.getNode().getUI().updateUI();
		frame.getNode().getUI().updateView();

		frame.dispose();
	}

}
