/*
 * Holds the dialog's property groups keyed by group name and refuses a second group whose name is
 * already present. PreferencesDialog builds it from the groups it creates, then reads the groups
 * back to build tabs and to save.
 */
package info.collide.freestyler.interfaces.standard.dialogs.preferences;

import java.util.Hashtable;

public class PreferencesDialogModel {
	/**
	 * Hashtable keeps no ordering, so getPropertyGroups returns groups in no set order.
	 */
	private Hashtable<String, PropertyGroup> propertyGroups;
	
	
	public PreferencesDialogModel(){
		propertyGroups = new Hashtable<String, PropertyGroup>();
	}
	
	
	public PreferencesDialogModel(PropertyGroup[] groups) throws IllegalArgumentException{
		this();
		addPropertyGroups(groups);
	}
	
	
	public void addPropertyGroups(PropertyGroup[] groups) throws IllegalArgumentException{
		// Groups before a duplicate stay added when the exception is thrown, so a failed call
		// leaves a partly filled model.
		for(int i = 0; i < groups.length; i++){
			if(propertyGroups.containsKey(groups[i].getName())){
				throw new IllegalArgumentException("A PropertyGroup with the name " + groups[i].getName() + " is already contained in this model.");
			}
			else{
				propertyGroups.put(groups[i].getName(), groups[i]);
			}
		}
	}
	
	
	public void addPropertyGroup(PropertyGroup group) throws IllegalArgumentException{
		if(!propertyGroups.containsKey(group.getName())){
			propertyGroups.put(group.getName(), group);
		}
		else{
			throw new IllegalArgumentException("A PropertyGroup with this name is already contained in this model.");
		}
	}
	
	
	public void removePropertyGroup(PropertyGroup group){
		// Removes by name, so whatever group is stored under that name is removed, even a
		// different object.
		removePropertyGroup(group.getName());
	}
	
	
	public void removePropertyGroup(String name){
		propertyGroups.remove(name);
	}
	
	
	public PropertyGroup getPropertyGroup(String name){
		return propertyGroups.get(name);
	}
	
	
	public void removeAllGroups(){
		propertyGroups.clear();
	}
	
	
	public int getSize(){
		return propertyGroups.size();
	}
	
	
	public PropertyGroup[] getPropertyGroups(){
		// Returns a new array on each call; changing it does not change the model.
		return propertyGroups.values().toArray(new PropertyGroup[0]);		
	}
}
