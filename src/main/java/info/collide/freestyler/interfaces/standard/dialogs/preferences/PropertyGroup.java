/*
 * A named, ordered set of properties that becomes one tab of the preferences dialog, keyed by
 * property name. It refuses duplicate names. The LinkedHashMap keeps insertion order, so
 * getProperties, and the editors built from it, follow the order in which properties were added.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import java.util.LinkedHashMap;

public class PropertyGroup {
	private String name;
	private LinkedHashMap<String, Property> properties = new LinkedHashMap<String, Property>();
	
	
	
	public PropertyGroup(String name){
		setName(name);
	}
	
	
	public PropertyGroup(String name, Property[] properties) throws IllegalArgumentException{
		this(name);
		addProperties(properties);
	}
	
	
	public void setName(String name){
		this.name = name;
	}
	
	
	public String getName(){
		return name;
	}
	
	
	public void addProperty(Property property) throws IllegalArgumentException{
		if(!properties.containsKey(property.getName())){
			properties.put(property.getName(), property);
		}
		else{
			throw new IllegalArgumentException("A Property with this name is already contained in this PropertyGroup.");
		}
	}
	
	
	public void removeProperty(Property property){
		// Removes by name, so any property stored under that name goes, even a different object.
		removeProperty(property.getName());
	}
	
	
	public void removeProperty(String propertyName){
		properties.remove(propertyName);
	}
	
	
	public Property getProperty(String name){
		try{
			return properties.get(name);
		}
		catch(ClassCastException ex){
			return null;
		}
	}
	
	
	public void addProperties(Property[] properties) throws IllegalArgumentException{
		for(int i = 0; i < properties.length; i++){
			// Properties before a duplicate stay added when the exception is thrown. In
			// PreferencesDialog, the catch then substitutes an empty group with the same name.
			if(this.properties.containsKey(properties[i].getName())){
				throw new IllegalArgumentException("A Property with the name " + properties[i].getName() + " is already contained in this model.");
			}
			else{
				this.properties.put(properties[i].getName(), properties[i]);
			}
		}
	}	
	
	
	public Property[] getProperties(){
		// Returns a new array on each call, in insertion order.
		return properties.values().toArray(new Property[0]);		
	}
}
