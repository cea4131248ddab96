package info.collide.plugins.logiccircuit.dialog;

import info.collide.plugins.logiccircuit.LogicCircuitProp;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Encapsulate combobox with mapping label, for mapping the file gates to the graph gates.
 */
public class MappingPanel extends JPanel
{
	private JLabel label = new JLabel();
	private JComboBox combobox = new JComboBox();
	private String mappedSlot;

	/**
	 * Initializes the MappingPanel.
	 * 
	 * @param possibleGates
	 *            - ArrayList of possible Gates is to be displayed
	 * @param selectedGate
	 *            - the Gate that needs to be selected
	 * @param labelString
	 *            - text of the label
	 * @param slotname
	 *            - name of the slot the combobox belongs to
	 */
	public MappingPanel(ArrayList<SlotContainer> possibleGates, SlotContainer selectedGate, String labelString,
			String slotname)
	{

		ArrayList<SlotContainer> newPossibleGates = new ArrayList<SlotContainer>();
		String noGateSpace = LogicCircuitProp.getProp("label.combobox.nogate");
		SlotContainer noGate = new SlotContainer(noGateSpace, "-");

		// The "no gate" entry is always first, so a panel can be left unmapped even when
		// possibleGates is empty.
		newPossibleGates.add(noGate); // selection "no Gate" is always possible
		newPossibleGates.addAll(possibleGates);

		combobox = new JComboBox(newPossibleGates.toArray());
		// A null selection selects the "no gate" label; the item itself is a SlotContainer whose
		// gate name is that label.
		combobox.setSelectedItem(selectedGate == null ? noGateSpace : selectedGate);
		combobox.setName(slotname);
		this.mappedSlot = slotname;
		combobox.setBackground(Color.WHITE);
		combobox.setBounds(85, 0, 195, 20);
		label = new JLabel(labelString, SwingConstants.LEFT);
		label.setBounds(20, 0, 80, 20);
		this.setLayout(null);
		this.add(label);
		this.add(combobox);
	}

	public JComboBox getCombobox()
	{
		return combobox;
	}

	public void setCombobox(JComboBox combobox)
	{
		this.combobox = combobox;
	}

	public JLabel getLabel()
	{
		return label;
	}

	public void setLabel(JLabel label)
	{
		this.label = label;
	}

	public String getMappedSlot()
	{
		return mappedSlot;
	}

	/**
	 * Returns the selected SlotContainer, including the "no gate" entry when nothing is mapped.
	 */
	public SlotContainer getSelectedGateName()
	{
		// The cast relies on every combobox item being a SlotContainer, as built in the
		// constructor.
		return (SlotContainer) combobox.getSelectedItem();
	}
}
