package info.collide.freestyler.interfaces.standard.dialogs.preferences;

/**
 * One choice of a {@link SingleSelectionProperty}: a label (the last part
 * of its key in the language bundle) and the value stored when it is chosen.
 */
public class Choice {

	private String label;

	/**
	 * Kept as given and returned unchanged by getValue; it may be any object.
	 */
	private Object value;

	public Choice(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	public String getLabel() {
		return label;
	}

	public Object getValue() {
		return value;
	}
}
