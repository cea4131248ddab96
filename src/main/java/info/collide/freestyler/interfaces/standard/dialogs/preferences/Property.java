/*
 * Base for a named preference value that remembers its starting value; each subclass decides how
 * the current value is stored and checked.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

public abstract class Property {
	private String name;
	private Object initialValue;
	
	
	
	public Property(){
	}
	
	
	public Property(String name, Object initialValue){
		setName(name);
		setInitialValue(initialValue);
		// setValue runs from this constructor, before any subclass constructor body, so an
		// override must not rely on fields that body sets.
		setValue(initialValue);
	}
	
	
	public void setName(String name){
		this.name = name;
	}
	
	
	public String getName(){
		return name;
	}
	
	
	public void setInitialValue(Object initialValue){
		this.initialValue = initialValue;
	}
	
	
	public Object getInitialValue(){
		return initialValue;
	}
	
	
	public abstract void setValue(Object value);
	
	
	public abstract Object getValue();	
}
