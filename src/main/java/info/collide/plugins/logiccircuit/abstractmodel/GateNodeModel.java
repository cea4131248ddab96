package info.collide.plugins.logiccircuit.abstractmodel;

import info.collide.graph.AbstractModel;
import info.collide.plugins.logiccircuit.AbstractGate;
import info.collide.plugins.logiccircuit.CableEdge;
import info.collide.plugins.logiccircuit.KeyPairSet;
import info.collide.plugins.logiccircuit.LogicCircuitProp;
import info.collide.plugins.logiccircuit.dialog.SlotContainer;
import info.collide.plugins.logiccircuit.exception.NoFreeInputException;
import info.collide.plugins.logiccircuit.exception.NoFreeOutputException;
import info.collide.util.UniqueID;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * this class models the abstract concept of a block in a logic circuit.
 * 
 * 
 */
public abstract class GateNodeModel extends AbstractModel implements
		Serializable {

	/*
	 * list of the names assigned to the inputs
	 */
	private ArrayList<String> nameOfInputs = new ArrayList<String>();

	/*
	 * list of the names assigned to the outputs
	 */
	private ArrayList<String> nameOfOutputs = new ArrayList<String>();

	/*
	 * name of the gate
	 */
	private String name;

	/*
	 * whether or not the name of the gate should be shown
	 */
	private boolean showName = false;

	/*
	 * identifier for the gate
	 */
	private String identifier;

	/*
	 * configuration of the slots
	 */
	private HashMap<String, UniqueID> configurationByUniqueID;
	/**
	 * Transient: cable links are not serialized; getConfigurationOfCable rebuilds an empty set
	 * after deserialization.
	 */
	private transient KeyPairSet<String, CableEdge> configurationOfCable;

	/**
	 * default constructor
	 */
	public GateNodeModel() {
		super();
		this.configurationByUniqueID = new HashMap<String, UniqueID>();
		this.configurationOfCable = new KeyPairSet<String, CableEdge>();
	}

	/**
	 * constructor.
	 */
	public GateNodeModel(String name) {
		super();
		this.name = name;
		this.configurationByUniqueID = new HashMap<String, UniqueID>();
		this.configurationOfCable = new KeyPairSet<String, CableEdge>();
	}

	/**
	 * The cables are not serialized, so a copy (the model another program sends, a pasted gate)
	 * holds no slots either: its cables take them again as they are added to it.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		configurationByUniqueID.clear();
	}

	public ArrayList<String> getNameOfInputs() {
		return nameOfInputs;
	}

	public void setNameOfInputs(ArrayList<String> nameOfInputs) {
		this.nameOfInputs = nameOfInputs;
	}
	
	public ArrayList<String> getNameOfOutputs() {
		return nameOfOutputs;
	}

	public void setNameOfOutputs(ArrayList<String> nameOfOutputs) {
		this.nameOfOutputs = nameOfOutputs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isShowName() {
		return showName;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public HashMap<String, UniqueID> getConfigurationByUniqueID() {
		return configurationByUniqueID;
	}

	public void setConfigurationByUniqueID(HashMap<String, UniqueID> configurationByUniqueID) {
		this.configurationByUniqueID = configurationByUniqueID;
	}

	public KeyPairSet<String, CableEdge> getConfigurationOfCable() {
		// Non-null after deserialization, because transient fields come back as null.
		if (configurationOfCable == null) {
			configurationOfCable = new KeyPairSet<String, CableEdge>();
		}
		return configurationOfCable;
	}

	public void setConfigurationOfCable(
			KeyPairSet<String, CableEdge> configurationOfCable) {
		this.configurationOfCable = configurationOfCable;
	}

	@Override
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);

		element.setAttribute("name", getName());
		element.setAttribute("showname", String.valueOf(showName));

		// Each slot becomes a child element named after the slot, holding the connected node's ID
		// or the text "null".
		for (String slot : configurationByUniqueID.keySet()) {
			UniqueID Id = configurationByUniqueID.get(slot);
			Element Configuration = element.getOwnerDocument().createElement(
					slot);

			Text TextId;
			if (Id != null) {
				TextId = element.getOwnerDocument().createTextNode(Id.getID());
			} else {
				TextId = element.getOwnerDocument().createTextNode("null");
			}
			Configuration.appendChild(TextId);
			element.appendChild(Configuration);
		}
	}

	@Override
	public void configureByXML(Element element) {
		super.configureByXML(element);

		try {
			setName(element.getAttribute("name"));
			setShowName(Boolean.valueOf(element.getAttribute("showname")));
			
			// Every child node is read as a slot entry, so a child with no text will throw and end
			// the loop; exceptions are caught and printed.
			NodeList Inputs = element.getChildNodes();

			for (int i = 0; i < Inputs.getLength(); i++) {
				Node Input = Inputs.item(i);
				// Slots written as "null" are skipped, which leaves them free.
				if (!"null".equals(Input.getFirstChild().getNodeValue())) {
					configurationByUniqueID.put(Input.getNodeName(),
							new UniqueID(Input.getFirstChild().getNodeValue()));
				}
			}

		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	public abstract int getInputCount();
	public abstract int getOutputCount();
	
	/**
	 * Is a slot an input.
	 * 
	 * @param SlotName
	 *            Name of the Slot
	 * @return true if it is an input, else false
	 */
	public boolean isSlotAnInput(String SlotName) {
		return getNameOfInputs().contains(SlotName);
	}

	/**
	 * Is a slot an output.
	 * 
	 * @param SlotName
	 *            Name of the Slot
	 * @return true if it is an output, else false
	 */
	public boolean isSlotAnOutput(String SlotName) {
		return getNameOfOutputs().contains(SlotName);
	}

	/**
	 * Get next free input slot.
	 * 
	 * @return SlotID of the slot
	 * @throws NoFreeInputException
	 *             exception thrown when no input slot is free
	 */
	public String getNextFreeInput() throws NoFreeInputException {
		// Only the first getInputCount names are searched, so hidden slots past the current size
		// are never handed out.
		for (int i = 0; i < getInputCount(); i++) {
			String slotName = nameOfInputs.get(i);
			if (configurationByUniqueID.get(slotName) == null) {
				return slotName;
			}
		}
		throw new NoFreeInputException();
	}

	/**
	 * Get next free output slot.
	 * 
	 * @return SlotID of the slot
	 * @throws NoFreeOutputException
	 *             exception thrown when no output slot is free
	 */
	public String getNextFreeOutput() throws NoFreeOutputException {
		for (int i = 0; i < getOutputCount(); i++) {
			String slotName = nameOfOutputs.get(i);
			if (configurationByUniqueID.get(slotName) == null) {
				return slotName;
			}
		}
		throw new NoFreeOutputException();
	}

	/**
	 * Add a node to the configuration.
	 * 
	 * @param slotName
	 *            name of the slot
	 * @param Node
	 *            gate or extern component
	 */
	public void addToConfiguration(String slotName, AbstractGate Node,
			CableEdge cable) {
		if (slotName==null){
			System.out.println("INVALID addToConfigurationCall!");
		}
	
		// A null slot name is only reported, and is still stored as a key.
		getConfigurationByUniqueID().put(slotName, Node.getUID());
		getConfigurationOfCable().put(slotName, cable);
	}

	/**
	 * Deletes the Cable from the configuration.
	 * 
	 * @param cable
	 */
	public void deleteCable(CableEdge cable) {
		// The slot is looked up before the cable is removed, because after removal the reverse
		// lookup finds nothing.
		String slot = getConfigurationOfCable().getByKey2(cable);
		getConfigurationOfCable().removeByKey2(cable);
		getConfigurationByUniqueID().remove(slot);
	}

	/**
	 * Returns the amount of shown inputs in use.
	 * 
	 * @return the Amount of used inputs
	 */
	public int getUsedInputs() {
		int result = 0;
		// Counts only the currently shown slots, the first getInputCount names.
		for (int i = 1; i <= this.getInputCount(); i++) {
			String nameofinput = this.getNameOfInputs().get(i - 1);
			if (getConfigurationByUniqueID().get(nameofinput) != null) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Returns the amount of shown outputs in use.
	 * 
	 * @return the Amount of used outputs
	 */
	public int getUsedOutputs() {
		int result = 0;
		for (int i = 1; i <= this.getOutputCount(); i++) {
			String nameofoutput = this.getNameOfOutputs().get(i - 1);
			if (configurationByUniqueID.get(nameofoutput) != null) {
				result++;
			}
		}
		return result;
	}

	/**
	 * Changes the configuration of this model. The currentSlotMap represents
	 * the changes.
	 * 
	 * @param currentSlotMap
	 *            the changes
	 */
	public void changeConfiguration(
			KeyPairSet<String, SlotContainer> currentSlotMap, AbstractGate gateofthismodel) {
		// Built into new maps so the old configuration stays unchanged if an abort happens.
		HashMap<String, UniqueID> newconfigurationByUniqueID = new HashMap<String, UniqueID>();
		KeyPairSet<String, CableEdge> newconfigurationOfCable = new KeyPairSet<String, CableEdge>();
		for (Map.Entry<String, SlotContainer> entry : currentSlotMap
				.getAllEntries()) {
			String thisSlotName = entry.getKey();
			String otherGateName = entry.getValue().getGateName();
			String otherSlotName = entry.getValue().getSlotName();
			AbstractGate gate = null;
			// The connected gate is found by its model name, so renaming it while the dialog is
			// open stops the remap.
			for (CableEdge cable : this.getConfigurationOfCable().keys2()) {
				if (cable.getOtherNode(gateofthismodel).getModel().getName()
						.equals(otherGateName)) {
					gate = cable.getOtherNode(gateofthismodel);
					break;
				}
			}
			if (gate == null) {
				LogicCircuitProp
						.getLogger()
						.log(Level.WARNING,
								"Try to Map the slots but another Node's name was Changed! Cannot Reconfigure the Node!");
				// Returns with nothing changed, even if earlier entries were already matched.
				return;
			}
			newconfigurationByUniqueID.put(thisSlotName, gate.getUID());
			CableEdge edge = null;
			for (CableEdge cable : this.getConfigurationOfCable().keys2()) {
				if (cable.getOtherNode(gateofthismodel) == gate
						&& cable.getOtherSlotName(gateofthismodel).equals(
								otherSlotName)) {
					edge = cable;
					break;
				}
			}
			// Updates the cable's end as well, so both sides agree on the new slot name.
			edge.getModel().updateConnectionSlot(gateofthismodel, thisSlotName);
			newconfigurationOfCable.put(thisSlotName, edge);
		}
		setConfigurationByUniqueID(newconfigurationByUniqueID);
		setConfigurationOfCable(newconfigurationOfCable);
		// Required to draw the cables right again.
		for (CableEdge cable : newconfigurationOfCable.keys2()) {
			cable.updateUI();
		}
	}

	/**
	 * Returns the outputnames from 1 to the value of currentOutputs
	 * 
	 * @param currentOutputs
	 *            The amount of outputss
	 * @return the names
	 */
	public ArrayList<String> getNameOfCurrentDisplayedOutputs(
			int currentOutputs) {
		ArrayList<String> result = new ArrayList<String>();
		// currentOutputs must not exceed the number of output names, or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < currentOutputs; i++) {
			String outputName = this.getNameOfOutputs().get(i);
			result.add(outputName);
		}
		return result;
	}

	/**
	 * Returns the inputnames from 1 to the value of currentInputs
	 * 
	 * @param currentInputs
	 *            The amount of inputs
	 * @return the names
	 */
	public ArrayList<String> getNameOfCurrentDisplayedInputs(int currentInputs) {
		ArrayList<String> result = new ArrayList<String>();
		// currentInputs must not exceed the number of input names, or get throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < currentInputs; i++) {
			String inputName = this.getNameOfInputs().get(i);
			result.add(inputName);
		}
		return result;
	}

}
