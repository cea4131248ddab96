package info.collide.plugins.logiccircuit;

import info.collide.graph.SimpleDirectedEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;
import java.util.Arrays;

import org.w3c.dom.Element;

/**
 * The model for a cable edge of the logic circuit graph. It is basically a
 * simple directed edge, but it is extended to save a voltage value, as well as
 * the cable split factor, where the cable gets a turn.
 */
@SuppressWarnings("serial")
public class CableEdgeModel extends SimpleDirectedEdgeModel implements Serializable {

	/**
	 * the voltage state of the cable edge. True if this edge has a
	 * high-voltage-signal, false if the edge has voltage 0.
	 */
	private boolean onVoltage = false;

	/**
	 * The split factor where the cable can get turned.
	 */
	private double cableSplitFactor = 0.5;

	/**
	 * Index 0 is the source (from) slot and index 1 the target (to) slot.
	 */
	private String[] slots = new String[2];

	/**
	 * Construct a default model.
	 */
	public CableEdgeModel() {
	}

	/**
	 * Construct with the given node IDs.
	 * 
	 * @param node1
	 *            ID of 1st node
	 * @param node2
	 *            ID of 2nd node
	 */
	public CableEdgeModel(UniqueID node1, UniqueID node2) {
		super(node1, node2);
	}

	/**
	 * Test whether we currently transport a signal.
	 * 
	 * @return true if this edge has a high-voltage-signal, false if the edge has voltage 0.
	 */
	public boolean isOnVoltage() {
		return onVoltage;
	}

	/**
	 * Set whether we transport a high-voltage signal.
	 * 
	 * @param onVoltage
	 *            whether we transport a high-voltage signal or not
	 */
	public void setOnVoltage(boolean onVoltage) {
		this.onVoltage = onVoltage;
	}

	/**
	 * @return the cableSplitFactor
	 */
	public double getCableSplitFactor() {
		return cableSplitFactor;
	}

	/**
	 * @param cableSplitFactor
	 *            the cableSplitFactor to set
	 */
	public void setCableSplitFactor(double cableSplitFactor) {
		this.cableSplitFactor = cableSplitFactor;
	}

	public String[] getSlots() {
		return slots;
	}

	public String getSlot1() {
		return slots[0];
	}

	public String getSlot2() {
		return slots[1];
	}

	public String getFromSlot() {
		return getSlot1();
	}

	public String getToSlot() {
		return getSlot2();
	}

	/**
	 * @param slots
	 *            the slots to set
	 */
	public void setSlots(String[] slots) {
		this.slots = slots;
	}

	public void setSlot1(String slot) {
		slots[0] = slot;
	}

	public void setSlot2(String slot) {
		slots[1] = slot;
	}

	public void setFromSlot(String slot) {
		setSlot1(slot);
	}

	public void setToSlot(String slot) {
		setSlot2(slot);
	}

	@Override
	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);

		// A null slot is written as an attribute; on reading a missing attribute comes back as an
		// empty string, which edgeAdded treats as not set.
		thisnode.setAttribute("slot1", getSlot1());
		thisnode.setAttribute("slot2", getSlot2());
		thisnode.setAttribute("onvoltage", Boolean.toString(this.onVoltage));
	}

	@Override
	public void configureByXML(Element thisnode) {
		super.configureByXML(thisnode);
		String voltage = thisnode.getAttribute("onvoltage");

		setOnVoltage(Boolean.parseBoolean(voltage));

		setSlot1(thisnode.getAttribute("slot1"));
		setSlot2(thisnode.getAttribute("slot2"));
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		CableEdgeModel that = (CableEdgeModel) o;

		if (onVoltage != that.onVoltage) {
			return false;
		}
		// Equality also compares voltage and slots, so a cable's model stops being equal to its
		// earlier state once its voltage or slots change.
		if (!Arrays.equals(slots, that.slots)) {
			return false;
		}
		if (!Arrays.equals(getNodes(), that.getNodes())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		result = (onVoltage ? 1 : 0);
		// Node IDs are left out of the hash; equal models still get equal hashes, since node IDs
		// only narrow equality.
		result = 31 * result + Arrays.hashCode(slots);
		return result;
	}

	/**
	 * An Edge can have a Reference to the Slots of it's two Nodes. This function will find the correct Slot according to
	 * the Gate Parameter and will set it.
	 * 
	 * @param gate
	 *            Abstract Gate, which is Node1 or Node2 of the connection.
	 * @param newName
	 *            new name of the Slot.
	 * @return true, if the gate is a node in this connection model. True, if this model has the Gate as Node1 or Node2
	 *         in the connection.
	 */
	public boolean updateConnectionSlot(AbstractGate gate, String newName) {
		if (gate.getUID().equals(this.getNodeID1()) || gate.getUID().equals(this.getNodeID2())) {

			// When the gate is on both ends of the cable, only slot1 is updated.
			if (gate.getUID().equals(this.getNodeID1())) {
				this.setSlot1(newName);
			} else {
				this.setSlot2(newName);
			}

			return true;
		}
		return false;
	}

}
