package info.collide.plugins.logiccircuit.dialog;

import java.util.Objects;

/**
 * A slot of a connected gate, shown as an entry of a mapping combobox: the name of the gate and
 * the name of its slot the cable is plugged into.
 */
public class SlotContainer
{
	private final String gateName;

	private final String slotName;

	public SlotContainer(String gateName, String slotName)
	{
		this.gateName = gateName;
		this.slotName = slotName;
	}

	public String getGateName()
	{
		return gateName;
	}

	public String getSlotName()
	{
		return slotName;
	}

	@Override
	public String toString()
	{
		// The text of the combobox entry is the gate name and slot name joined by one space; a
		// null name shows as "null".
		return gateName + " " + slotName;
	}

	/**
	 * Two containers are equal when gate and slot names are, so the combobox finds the selected
	 * slot and a slot map finds a gate slot mapped twice.
	 */
	@Override
	public boolean equals(Object o)
	{
		// instanceof is false for null too, so equals(null) returns false without a separate
		// check.
		if (!(o instanceof SlotContainer))
		{
			return false;
		}
		SlotContainer other = (SlotContainer) o;
		return Objects.equals(gateName, other.gateName) && Objects.equals(slotName, other.slotName);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares, so equal containers meet in hash maps
		// and sets; either name may be null.
		return Objects.hash(gateName, slotName);
	}
}
