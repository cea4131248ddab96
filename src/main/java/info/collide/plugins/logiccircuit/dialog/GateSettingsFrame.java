package info.collide.plugins.logiccircuit.dialog;

import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.KeyPairSet;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;
import info.collide.plugins.logiccircuit.abstractmodel.ResizeGateModel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Frame that allow to edit all available gate settings of one normal or resizable gate.
 * 
 */
public class GateSettingsFrame extends JDialog
{
	private boolean resizeGate = false;
	private AbstractGate node;

	// gates connected to this gate, available for the mapping
	private ArrayList<SlotContainer> possibleInputGates = new ArrayList<SlotContainer>();
	private ArrayList<SlotContainer> possibleOutputGates = new ArrayList<SlotContainer>();

	// gates which are mapped to this gate
	private KeyPairSet<String, SlotContainer> mappedGates = new KeyPairSet<String, SlotContainer>();

	// gate data as current entry
	private KeyPairSet<String, SlotContainer> currentSlotMap = new KeyPairSet<String, SlotContainer>();
	/**
	 * The values being edited, which may not be saved yet. FillFrame builds its widgets from these
	 * fields, not from the model.
	 */
	private String currentGateName;
	private boolean currentShowGateName;
	private int currentInputCounter;
	private int currentOutputCounter;

	private JPanel remappingPanelInput;
	private JPanel remappingPanelOutput;
	/**
	 * These start empty. A normal gate never fills them, so the remapping panels fall back to the
	 * model's input and output counts.
	 */
	private JComboBox inputComboBox = new JComboBox();
	private JComboBox outputComboBox = new JComboBox();
	private JPanel backgroundPanel = new JPanel();
	private JTextField editName;
	private JCheckBox showName;

	/**
	 * These lists are replaced on every FillFrame call, so a list fetched earlier refers to panels
	 * that are no longer shown.
	 */
	private ArrayList<MappingPanel> mappingPanelsInput;
	private ArrayList<MappingPanel> mappingPanelsOutput;

	/**
	 * Creates the frame for a normal or resizeable gate. Also load all settings from selected gate.
	 * 
	 * @param node
	 *            The selected circuit item.
	 * @param resizeGate
	 *            Resizeable gate ?
	 */
	public GateSettingsFrame(AbstractGate node, boolean resizeGate)
	{
		this.node = node;
		this.resizeGate = resizeGate;
		this.setModal(true);
		this.setTitle(LogicCircuitProp.getProp("node.settings"));
		this.setLocationRelativeTo(node.getUI()); // center dialog near the correct node
		this.setResizable(false);

		// store current gate settings
		currentGateName = node.getModel().getName();
		currentShowGateName = node.getModel().isShowName();

		// Counters are read only for resize gates. For normal gates they stay 0 and are not used,
		// because the combo boxes stay empty.
		if (resizeGate)
		{
			currentInputCounter = node.getModel().getInputCount();
			currentOutputCounter = node.getModel().getOutputCount();
		}

		// detect all elements
		currentSlotMap = new KeyPairSet<String, SlotContainer>();
		// Each cable on this gate becomes one choice. The key is this gate's slot name; the value
		// is the other gate's name and slot.
		for (Map.Entry<String, CableEdge> entry : node.getModel().getConfigurationOfCable().getAllEntries())
		{
			CableEdge cable = entry.getValue();
			AbstractGate otherGate = cable.getOtherNode(node);
			String gateName = otherGate.getModel().getName();
			String thisGateSlotName = entry.getKey();
			String otherGateSlotName = cable.getOtherSlotName(node);
			SlotContainer slot = new SlotContainer(gateName, otherGateSlotName);

			// is input slot ?
			if (node.getModel().isSlotAnInput(thisGateSlotName))
			{
				possibleInputGates.add(slot);
			}
			else
			// output slot
			{
				possibleOutputGates.add(slot);
			}
			// mappedGates keeps the mapping as it was when the frame opened. currentSlotMap starts
			// equal to it and is replaced by ChangeSlotCounterListener.
			mappedGates.put(thisGateSlotName, slot);

			// first has same value
			currentSlotMap.put(thisGateSlotName, slot);
		}

		// create background panel
		FillFrame();
		add(backgroundPanel);
	}

	/**
	 * @return The combo box with input count data.
	 */
	public JComboBox getInputComboBox()
	{
		return inputComboBox;
	}

	/**
	 * @param inputComboBox
	 *            Set new combo box for input count data.
	 */
	public void setInputComboBox(JComboBox inputComboBox)
	{
		this.inputComboBox = inputComboBox;
	}

	/**
	 * @return The combo box with output count data.
	 */
	public JComboBox getOutputComboBox()
	{
		return outputComboBox;
	}

	/**
	 * @param outputComboBox
	 *            Set new combo box for output count data.
	 */
	public void setOutputComboBox(JComboBox outputComboBox)
	{
		this.outputComboBox = outputComboBox;
	}

	/**
	 * @return The selected node.
	 */
	public AbstractGate getNode()
	{
		return node;
	}

	/**
	 * @param node
	 *            Set node.
	 */
	public void setNode(AbstractGate node)
	{
		this.node = node;
	}

	/**
	 * @return Returns the current gate name.
	 */
	public String getCurrentGateName()
	{
		return currentGateName;
	}

	/**
	 * @param currentGateName
	 *            Set the current gate name.
	 */
	public void setCurrentGateName(String currentGateName)
	{
		this.currentGateName = currentGateName;
	}

	/**
	 * @return The current input count.
	 */
	public int getCurrentInputCounter()
	{
		return currentInputCounter;
	}

	/**
	 * @param currentInputCounter
	 *            Set current input count.
	 */
	public void setCurrentInputCounter(int currentInputCounter)
	{
		this.currentInputCounter = currentInputCounter;
	}

	/**
	 * @return The current output count.
	 */
	public int getCurrentOutputCounter()
	{
		return currentOutputCounter;
	}

	/**
	 * @param currentOutputCounter
	 *            Set current output count.
	 */
	public void setCurrentOutputCounter(int currentOutputCounter)
	{
		this.currentOutputCounter = currentOutputCounter;
	}

	/**
	 * @return Show name from gate ?
	 */
	public boolean isCurrentShowGateName()
	{
		return currentShowGateName;
	}

	/**
	 * @param currentShowGateName
	 *            Show name in gate ?
	 */
	public void setCurrentShowGateName(boolean currentShowGateName)
	{
		this.currentShowGateName = currentShowGateName;
	}

	/**
	 * @return The map for the current mapped gates.
	 */
	public KeyPairSet<String, SlotContainer> getCurrentSlotMap()
	{
		return currentSlotMap;
	}

	/**
	 * @param currentSlotMap
	 *            Set map for current mapped gates.
	 */
	public void setCurrentSlotMap(KeyPairSet<String, SlotContainer> currentSlotMap)
	{
		this.currentSlotMap = currentSlotMap;
	}

	/**
	 * @return The text field to edit the gate name.
	 */
	public JTextField getEditName()
	{
		return editName;
	}

	/**
	 * @param editName
	 *            Set new text field for the gate name.
	 */
	public void setEditName(JTextField editName)
	{
		this.editName = editName;
	}

	/**
	 * @return The map of all mapped gates.
	 */
	public KeyPairSet<String, SlotContainer> getMappedGates()
	{
		return mappedGates;
	}

	/**
	 * @param mappedGates
	 *            Set new map of mapped gates.
	 */
	public void setMappedGates(KeyPairSet<String, SlotContainer> mappedGates)
	{
		this.mappedGates = mappedGates;
	}

	/**
	 * @return Help panel for mapping config at all input gates.
	 */
	public ArrayList<MappingPanel> getMappingPanelsInput()
	{
		return mappingPanelsInput;
	}

	/**
	 * @param mappingPanelsInput
	 *            Set new help panel.
	 */
	public void setMappingPanelsInput(ArrayList<MappingPanel> mappingPanelsInput)
	{
		this.mappingPanelsInput = mappingPanelsInput;
	}

	/**
	 * @return Help panel for mapping config at all output gates.
	 */
	public ArrayList<MappingPanel> getMappingPanelsOutput()
	{
		return mappingPanelsOutput;
	}

	/**
	 * @param mappingPanelsOutput
	 *            Set new help panel.
	 */
	public void setMappingPanelsOutput(ArrayList<MappingPanel> mappingPanelsOutput)
	{
		this.mappingPanelsOutput = mappingPanelsOutput;
	}

	/**
	 * @return Help list with possible inputs.
	 */
	public ArrayList<SlotContainer> getPossibleInputGates()
	{
		return possibleInputGates;
	}

	/**
	 * @param possibleInputGates
	 *            Set new help list.
	 */
	public void setPossibleInputGates(ArrayList<SlotContainer> possibleInputGates)
	{
		this.possibleInputGates = possibleInputGates;
	}

	/**
	 * @return Help list with possible outputs.
	 */
	public ArrayList<SlotContainer> getPossibleOutputGates()
	{
		return possibleOutputGates;
	}

	/**
	 * @param possibleOutputGates
	 *            Set new help list.
	 */
	public void setPossibleOutputGates(ArrayList<SlotContainer> possibleOutputGates)
	{
		this.possibleOutputGates = possibleOutputGates;
	}

	/**
	 * Is it a resizeable gate or not.
	 * 
	 * @return If dialog is resizable gate it will return {@code True} or {@code False} if not.
	 */
	public boolean isResizeGate()
	{
		return resizeGate;
	}

	/**
	 * @param resizeGate
	 *            Set resizeable gate.
	 */
	public void setResizeGate(boolean resizeGate)
	{
		this.resizeGate = resizeGate;
	}

	/**
	 * @return The help object with name config.
	 */
	public JCheckBox getShowName()
	{
		return showName;
	}

	/**
	 * @param showName
	 *            Set help object with name config.
	 */
	public void setShowName(JCheckBox showName)
	{
		this.showName = showName;
	}

	/**
	 * Creates a new background panel, filled with all new changes. This is called, every time to update the frame. Then
	 * this panel is entered again.
	 */
	public void FillFrame()
	{
		// Every call rebuilds all child widgets. editName, showName and the combo boxes returned
		// by the getters are new objects after each call.
		backgroundPanel.removeAll();
		// With a null layout, every child is placed with setBounds. The fixed width of 300 and row
		// heights of 25 and 30 must stay consistent with the y offsets below.
		backgroundPanel.setLayout(null);

		// NAME and showname
		JPanel namePanel = new JPanel();
		namePanel.setLayout(new GridLayout(1, 3));
		namePanel.add(new JLabel(LogicCircuitProp.getProp("node.name")));

		editName = new JTextField(currentGateName);
		namePanel.add(editName);
		showName = new JCheckBox(LogicCircuitProp.getProp("node.name.show"), currentShowGateName);
		namePanel.add(showName);

		namePanel.setBounds(0, 0, 300, 25);
		backgroundPanel.add(namePanel);

		// resizeable gate ?
		if (resizeGate)
		{
			ResizeGateModel resizeModel = (ResizeGateModel) node.getModel();
			JPanel resizePanel = new JPanel();
			resizePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			// New INPUT counter combo box
			resizePanel.add(new JLabel(LogicCircuitProp.getProp("counter.inputs")));
			inputComboBox = new JComboBox();
			inputComboBox.setBackground(Color.WHITE);

			// Fill input counter ComboBox
			int currentUsedInputs = resizeModel.getUsedInputs();
			for (int i : resizeModel.getAllowedInputs())
			{
				// Counts below the number of slots in use are not offered, so the gate cannot be
				// shrunk below its connected slots.
				if (i >= currentUsedInputs)
				{
					inputComboBox.addItem(String.valueOf(i));
				}
			}
			// If the stored count is not in the list, the first item stays selected, which is the
			// smallest allowed count. fillRemappingPanelInput reads that selection.
			inputComboBox.setSelectedItem(String.valueOf(currentInputCounter));
			resizePanel.add(inputComboBox);

			// EMPTY space in the middle
			resizePanel.add(new JPanel());

			// New OUTPUT counter combo box
			resizePanel.add(new JLabel(LogicCircuitProp.getProp("counter.outputs")));
			outputComboBox = new JComboBox();
			outputComboBox.setBackground(Color.WHITE);

			int currentUsedOutputs = resizeModel.getUsedOutputs();
			for (int i : resizeModel.getAllowedOutputs())
			{
				if (i >= currentUsedOutputs)
				{
					outputComboBox.addItem(String.valueOf(i));
				}
			}
			outputComboBox.setSelectedItem(String.valueOf(currentOutputCounter));

			// create input-/output-combobox listeners
			ChangeSlotCounterListener listener = new ChangeSlotCounterListener(this);
			inputComboBox.addItemListener(listener);
			outputComboBox.addItemListener(listener);
			resizePanel.add(outputComboBox);

			// Add input-/output-combobox container panel
			resizePanel.setBounds(0, 25, 300, 30);
			backgroundPanel.add(resizePanel);
		}

		// INPUT to gatemapping
		int yspace = (resizeGate) ? 30 : 0;
		JLabel labelMappingInput = new JLabel(LogicCircuitProp.getProp("node.mapping.input"));
		labelMappingInput.setBounds(10, 30 + yspace, 280, 25);
		backgroundPanel.add(labelMappingInput);

		// input count multiplied by 25 (YSIZE)
		int remappingInputHeight = fillRemappingPanelInput();
		remappingPanelInput.setBounds(0, 60 + yspace, 300, remappingInputHeight);
		backgroundPanel.add(remappingPanelInput);

		// OUTPUT to gatemapping
		JLabel labelMappingOutput = new JLabel(LogicCircuitProp.getProp("node.mapping.output"));
		labelMappingOutput.setBounds(10, 60 + yspace + remappingInputHeight, 280, 25);
		backgroundPanel.add(labelMappingOutput);

		// output count multiplied by 25 (YSIZE)
		int remappingOutputHeight = fillRemappingPanelOutput();
		remappingPanelOutput.setBounds(0, 90 + yspace + remappingInputHeight, 300, remappingOutputHeight);
		backgroundPanel.add(remappingPanelOutput);

		// SAVE- and CANCEL-Button
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JButton saveButton = new JButton(LogicCircuitProp.getProp("label.save"));
		saveButton.addActionListener(new SaveSettingsActionListener(this));
		JButton cancelButton = new JButton(LogicCircuitProp.getProp("label.cancel"));
		// Inside the anonymous listener, "this" refers to the listener, so the dialog is captured
		// here.
		final JDialog self = this;
		cancelButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Cancel only closes the dialog. Slot counts already set by
				// ChangeSlotCounterListener remain on the model.
				self.dispose();
			}
		});

		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		buttonPanel.setBounds(0, 95 + yspace + remappingInputHeight + remappingOutputHeight, 300, 30);
		backgroundPanel.add(buttonPanel);

		// overall
		backgroundPanel.setSize(300, 125 + yspace + remappingInputHeight + remappingOutputHeight + 30);
		backgroundPanel.validate();
		// Repaints the rebuilt children after removeAll and re-adding them.
		backgroundPanel.updateUI();

		// The dialog size is recalculated on every rebuild to match the panel's height.
		this.setSize(300, 125 + yspace + remappingInputHeight + remappingOutputHeight + 30);
	}

	/**
	 * Generates the remapping panel for the input.
	 * 
	 * @return The new height of the filled panel.
	 */
	private int fillRemappingPanelInput()
	{
		remappingPanelInput = new JPanel();
		GateNodeModel gateModel = node.getModel();

		int currentInputs = gateModel.getInputCount();
		if (inputComboBox.getItemCount() > 0)
		{
			// Items are Strings added with String.valueOf, so this cast and parse hold. This
			// branch runs only for resize gates.
			currentInputs = Integer.valueOf((String) inputComboBox.getSelectedItem());
		}
		remappingPanelInput.setLayout(new GridLayout(currentInputs, 1));
		mappingPanelsInput = new ArrayList<MappingPanel>();

		for (String inputName : gateModel.getNameOfCurrentDisplayedInputs(currentInputs))
		{
			// The saved choice is looked up by this gate's slot name, the key that both the
			// constructor and ChangeSlotCounterListener write.
			SlotContainer currentSelectedGate = currentSlotMap.getByKey1(inputName);

			String inputLabel = LogicCircuitProp.getProp("label.input.prefix") + " " + inputName + ": ";
			// Every input panel gets the full list of connected input gates, so any input slot can
			// be mapped to any of them.
			MappingPanel mp = new MappingPanel(possibleInputGates, currentSelectedGate, inputLabel, inputName);
			mappingPanelsInput.add(mp);
			remappingPanelInput.add(mp);
		}
		// 25 pixels per row. FillFrame uses this value for the offsets of everything below.
		return currentInputs * 25;
	}

	/**
	 * Generates the remapping panel for the output.
	 * 
	 * @return The new height of the filled panel.
	 */
	private int fillRemappingPanelOutput()
	{
		remappingPanelOutput = new JPanel();
		GateNodeModel gateModel = node.getModel();

		int currentOutputs = gateModel.getOutputCount();
		if (outputComboBox.getItemCount() > 0)
		{
			currentOutputs = Integer.valueOf((String) outputComboBox.getSelectedItem());
		}
		remappingPanelOutput.setLayout(new GridLayout(currentOutputs, 1));
		mappingPanelsOutput = new ArrayList<MappingPanel>();

		for (String outputName : gateModel.getNameOfCurrentDisplayedOutputs(currentOutputs))
		{
			// The saved choice is looked up by this gate's slot name, the same key as for the
			// inputs.
			SlotContainer currentSelectedGate = currentSlotMap.getByKey1(outputName);

			String outputLabel = LogicCircuitProp.getProp("label.output.prefix") + " " + outputName + ": ";
			MappingPanel mp = new MappingPanel(possibleOutputGates, currentSelectedGate, outputLabel, outputName);
			mappingPanelsOutput.add(mp);
			remappingPanelOutput.add(mp);
		}
		return currentOutputs * 25;
	}
}
