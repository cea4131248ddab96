package info.collide.plugins.erplugin;

import info.collide.plugins.erplugin.edges.RelationEdgeModel;

import java.util.HashMap;
import java.util.Iterator;

// Diese Klasse speichert alle Objekte, die mit der Beziehung in Verbindung stehen
public class RelationObjects
{
	// Name der Beziehung (z.B. $r04 oder showName)
	private String name;
	// Diese HashMap sichert sich alle Attribut-Objekte der Relationship
	private HashMap<String,RelationAttributeObjects> attributes=new HashMap<String,RelationAttributeObjects>();
	// Diese HashMap sichert sich funktionelle Beziehung der Relationship -> Attribute
	private HashMap<String,RelationEdgeModel.functionality> functional=new HashMap<String,RelationEdgeModel.functionality>();
	// Diese HashMap verbindet die Attribut-ID mit der ID des dazu passenden Entities
	private HashMap<String,String> attributUpperKnots=new HashMap<String,String>();
	// Die ID's der Entities mit ihrem Namen
	private HashMap<String,String> affiliatedEntitiesID=new HashMap<String,String>();
	// Die Funkntionalitaet der Entities	
	private HashMap<String,RelationEdgeModel.functionality> affiliatedEntitiesFunc=new HashMap<String,RelationEdgeModel.functionality>();
	
	public RelationObjects(){}
	
	public RelationObjects(String name){
		this.name = name;
	}
	
	/*
	 * Diese Methode fuegt ein neues Attribut in die Relationship-Klasse ein
	 */
	public void addAttribute(String id, String entityID,String name, boolean key, String type, int value, RelationEdgeModel.functionality func, boolean notNull)
	{
		// Storing under an existing id replaces the earlier attribute, its functionality and its
		// entity link together.
		attributes.put(id, new RelationAttributeObjects(name,key,type,value,notNull));
		functional.put(id, func);
		attributUpperKnots.put(id, entityID);
	}
	
	/*
	 * Diese Methode loescht ein bestehendes Attribut in der Relationship-Klasse (auch aus der Hashmap)
	 */
	public void deleteAttribute(String id)
	{
		attributes.remove(id);
		functional.remove(id);
	}
	
	/*
	 * Diese Methode liefert die Anzahl der bestehenden Attribute zurueck
	 */
	public int getAttributeNumber()
	{
		return attributes.size();
	}
	
	/*
	 * Liefert den RelationShipAttribute-Iterator zurueck
	 */
	public Iterator<String> getAttributeIterator()	{
		return attributes.keySet().iterator();
	}
	
	public RelationAttributeObjects getAttribute(String id){
		return attributes.get(id);
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	/*
	 * Liefert die Funktionalitaet des jeweiligen Attributs zurueck
	 */
	public RelationEdgeModel.functionality getFunctionality(String id) 
	{	
		return functional.get(id);
	}
	
	public Iterator<String> getFunctionalityIterator()
	{
		return functional.keySet().iterator();
	}
	
	/*
	 * Diese Methode liefert false, wenn eine Funktionalitaet N oder M ist, ansonsten true
	 */
	public boolean isFunctionalityOnlyOne() 
	{
		Iterator<String> it;
		it=functional.keySet().iterator();
		String current;
		while(it.hasNext())
		{
			current=it.next();
			if(functional.get(current)==RelationEdgeModel.functionality.N || functional.get(current)==RelationEdgeModel.functionality.M)
				return false;	
		}
		return true;
	}
	
	/**
	 * Returns true when no functionality is ONE, including when the map is empty, so both this and
	 * isFunctionalityOnlyOne are true for an empty relationship.
	 */
	public boolean isFunctionalityOnlyNM() 
	{
		Iterator<String> it;
		it=functional.keySet().iterator();
		String current;
		while(it.hasNext())
		{
			current=it.next();
			if(functional.get(current)==RelationEdgeModel.functionality.ONE)
				return false;	
		}
		return true;
	}
	
	/*
	 * Setzt Entity-Verbindung
	 */
	public void setAffiliatedEntitiesID(String entityID,String entityName)
	{
		// The map is keyed by entity id, so adding the same entity twice does not raise the count
		// that isAffiliatedWithOnlyTwo checks.
		affiliatedEntitiesID.put(entityID,entityName);
	}
	
	public boolean isAffiliatedWithOnlyTwo() 
	{
		if(affiliatedEntitiesID.size()==2)
		{
			return true;
		}
		return false;
	}
	
	/*
	 * Liefert Entity-Verbindung
	 */
	public HashMap<String,String> getAffiliatedEntitiesID()
	{
		// Returns the live map, not a copy, so callers' changes go straight into this object.
		return this.affiliatedEntitiesID;
	}
	
	/*
	 * Liefert Entity Verbindung
	 */
	public String getAffiliatedEntitiesID2(String entityID)
	{
		return affiliatedEntitiesID.get(entityID);
	}
	
	/*
	 * Setzt Funktionalitaet
	 */
	public void setAffiliatedEntitiesFunc(String entityID,RelationEdgeModel.functionality betweenRelationshipAndEntity)
	{
		affiliatedEntitiesFunc.put(entityID,betweenRelationshipAndEntity);
	}
	
	/*
	 * Liefert Funktionalitaet
	 */
	public HashMap<String, RelationEdgeModel.functionality> getAffiliatedEntitiesFunc()
	{
		return this.affiliatedEntitiesFunc ;
	}
	
	/*
	 * 	Uebergibt attributKante und liefert true, wenn dies die RelationshipAttribute verknüpft
	 */
	public boolean getAttributContainsKey(String id)
	{
		return this.attributes.containsKey(id);
	}
	
	/*
	 * Liefert die Entity-ID zurueck, zu der das Attribut gehoert
	 */
	public String getAttributUpperKnot(String attributID)
	{
		return this.attributUpperKnots.get(attributID);
	}
}
