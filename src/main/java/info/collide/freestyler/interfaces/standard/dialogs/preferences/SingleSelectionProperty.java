/*
 * A preference whose value is one of a fixed list of Choice objects; it reports the chosen
 * Choice's own value rather than the Choice.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

public class SingleSelectionProperty extends Property {
	private Choice value, choices[];
		
	
	public SingleSelectionProperty(String name, Choice[] choices, Choice initialValue){
		super(name, initialValue);
	
		// setValue does not check the value against this list.
		this.choices = choices;
	}
	
	
	public void setValue(Object value) {
		// Only Choice instances are accepted; null or any other type throws
		// IllegalArgumentException.
		if(value instanceof Choice){
			this.value = (Choice)value;
		}		
		else{
			throw new IllegalArgumentException("Expected an argument of class Boolean.");
		}
	}
	

	public Choice[] getChoices(){
		return choices;
	}
	
	
	public Object getValue() {
		// Unwraps the choice, for example into an Integer compression level or a
		// PasteModeSelection.
		return value.getValue();
	}
}
