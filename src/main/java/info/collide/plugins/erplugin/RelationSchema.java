/*
 * Converts an ER diagram held in a JGraph into relational tables and hands the result to a view.
 * The constructor first copies the entity, attribute, relationship and weak nodes into maps keyed
 * by node ID, and sorts the edges it recognizes into attribute, relationship and weak lists. From
 * these it builds three maps of RelationObjects tables: one per strong entity that has attributes,
 * one per relationship node, and one per weak relationship node. Relationship tables receive the
 * key attributes of each participant as foreign keys, following weak edges when the participant is
 * a weak entity, and a later pass clears key flags according to edge functionalities. All state
 * lives in instance maps that are filled once during construction and read back through three
 * getters.
 */
package info.collide.plugins.erplugin;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.erplugin.edges.RelationEdge;
import info.collide.plugins.erplugin.edges.RelationEdgeModel;
import info.collide.plugins.erplugin.nodes.AttributeNode;
import info.collide.plugins.erplugin.nodes.AttributeNodeModel;
import info.collide.plugins.erplugin.nodes.EntityNode;
import info.collide.plugins.erplugin.nodes.EntityNodeModel;
import info.collide.plugins.erplugin.nodes.RelationNode;
import info.collide.plugins.erplugin.nodes.RelationNodeModel;
import info.collide.plugins.erplugin.nodes.WeakEntityNode;
import info.collide.plugins.erplugin.nodes.WeakEntityNodeModel;
import info.collide.plugins.erplugin.nodes.WeakRelationNode;
import info.collide.plugins.erplugin.nodes.WeakRelationNodeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the lookup maps built from the graph, the intermediate edge lists and the output tables.
 * All work happens inside the constructor; afterwards only the three getters expose results.
 */
public class RelationSchema {
  /**
   * Strong entity nodes keyed by node ID, each holding the ID and label text. Filled by
   * saveInLists and used both to decide which end of an edge is an entity and to name entity
   * tables and affiliated participants.
   */
  private HashMap<String,ERObjects> entityNodes = new HashMap<String,ERObjects>();
  /**
   * Attribute nodes keyed by node ID with text, data type name, data value, key flag and not-null
   * flag. Every addAttribute call below reads its values from here, so an edge end looked up in
   * this map must be an attribute node, or get returns null and the chained getter throws a
   * NullPointerException.
   */
  private HashMap<String,ERAttributeObjects> attributeNodes = new HashMap<String,ERAttributeObjects>();
  /**
   * Relationship nodes keyed by ID; a relationship edge becomes part of a relationship table only
   * when one of its ends is found here.
   */
  private HashMap<String,ERObjects> relationNodes = new HashMap<String,ERObjects>();
  /**
   * Weak relationship nodes keyed by ID; a weak edge contributes to a weak relationship table only
   * when one of its ends is found here, though the table name is taken from the weak entity, not
   * from this node's text.
   */
  private HashMap<String,ERObjects> weakRelationNodes = new HashMap<String,ERObjects>();
  /**
   * Weak entity nodes keyed by ID; they name weak relationship tables, and a weak entity at the
   * end of a relationship edge triggers the walk over weak edges that collects inherited key
   * attributes.
   */
  private HashMap<String,ERObjects> weakEntityNodes = new HashMap<String,ERObjects>();
  
  /**
   * Output tables for relationship nodes, keyed by relationship node ID. A table is created lazily
   * on the first edge of its node, so a relationship node without relationship edges gets no
   * table.
   */
  private HashMap<String,RelationObjects> relationRelationshipArray = new HashMap<String,RelationObjects>();
  /**
   * Output tables for strong entities, keyed by entity ID. An entity gets a table only if at least
   * one attribute edge touches it, so an entity without attributes does not appear here.
   */
  private HashMap<String,RelationObjects> relationEntityArray = new HashMap<String,RelationObjects>();
  /**
   * Output tables for weak relationship nodes, keyed by the weak relationship node ID and named
   * after an attached weak entity.
   */
  private HashMap<String,RelationObjects> relationWeakRelationshipArray = new HashMap<String,RelationObjects>();
  
  //Zwischenspeicher
  private ArrayList<EREdgeObjects> relationshipEdges = new ArrayList<EREdgeObjects>();
  /**
   * Edges with an attribute node on at least one end. Like relationshipEdges above, each entry
   * keeps the graph's own end order, so every consumer below tests both ID1 and ID2 to find which
   * end is the attribute.
   */
  private ArrayList<EREdgeObjects> attributeEdges = new ArrayList<EREdgeObjects>();
  /**
   * Edges with no attribute end that touch a weak relationship node but no relationship node. They
   * are walked in pairs to reach the nodes lying on the far side of a weak relationship.
   */
  private ArrayList<EREdgeObjects> weakEdges = new ArrayList<EREdgeObjects>();
  
  
  /**
   * Runs the whole conversion synchronously, then constructs the view with this instance; creating
   * the view first would hand it empty maps. The new view object is not stored in any field of
   * this class.
   */
  public RelationSchema(JGraph graph){
    transformERInRelations(graph);
    //Ausgabe
    new RelationSchemaView(this);
  }
  
  
  /**
   * Fills the output maps in a fixed order: entity tables from attribute edges, relationship
   * tables from relationship edges, key trimming on relationship tables, then weak relationship
   * tables. saveInLists must run first because all later steps read only the lists and maps it
   * fills and never touch the graph again.
   */
  private void transformERInRelations(JGraph graph){
    saveInLists(graph);
   
       
    // Entity tables: for each attribute edge, whichever end is a strong entity owns the table and
    // the other end is taken as the attribute. Edges whose ends include no strong entity, such as
    // attributes of relationships or weak entities, are skipped in this loop and handled by later
    // passes.
    for (int i = 0; i < this.attributeEdges.size(); i++) {
      // EntityNode1
     
      if (entityNodes.containsKey(attributeEdges.get(i).getID1())) {
        // The first attribute edge of an entity creates its table and names it after the entity
        // text; later edges of the same entity reuse that table. The attribute keeps its own key
        // flag, and the Nothing functionality marks it as not coming through any relationship.
        if (!relationEntityArray.containsKey(attributeEdges.get(i).getID1())){
          relationEntityArray.put(attributeEdges.get(i).getID1(), new RelationObjects ());
          relationEntityArray.get(attributeEdges.get(i).getID1()).setName(entityNodes.get(attributeEdges.get(i).getID1()).getText());
        }
       //entityAttribut
   //saves attribut into the matching entity
  	relationEntityArray.get((attributeEdges.get(i).getID1())).addAttribute(
  			attributeEdges.get(i).getID2(),attributeEdges.get(i).getID1(), 
  			attributeNodes.get(attributeEdges.get(i).getID2()).getText(),attributeNodes.get(attributeEdges.get(i).getID2()).getKey(),attributeNodes.get(attributeEdges.get(i).getID2()).getType(),attributeNodes.get(
  	  					attributeEdges.get(i).getID2()).getDataValue(),RelationEdgeModel.functionality.Nothing,attributeNodes.get(attributeEdges.get(i).getID2()).getNotNull());
  	
  }
            
    //EntityNode2   	  
      else if (entityNodes.containsKey((attributeEdges.get(i).getID2()))){
        // Mirror of the branch above for edges drawn from attribute to entity: the entity is ID2
        // and the attribute ID1, so every argument swaps ends accordingly.
        if (!relationEntityArray.containsKey(attributeEdges.get(i).getID2())){
         
            relationEntityArray.put(attributeEdges.get(i).getID2(), new RelationObjects ());
            relationEntityArray.get((attributeEdges.get(i).getID2())).setName(entityNodes.get(attributeEdges.get(i).getID2()).getText());
          }
      relationEntityArray.get((attributeEdges.get(i).getID2())).addAttribute(
    	  			attributeEdges.get(i).getID1(),attributeEdges.get(i).getID2(), 
    	  			attributeNodes.get(attributeEdges.get(i).getID1()).getText(),attributeNodes.get(attributeEdges.get(i).getID1()).getKey(),attributeNodes.get(attributeEdges.get(i).getID1()).getType(),attributeNodes.get(
    	  	  					attributeEdges.get(i).getID1()).getDataValue(),RelationEdgeModel.functionality.Nothing,attributeNodes.get(attributeEdges.get(i).getID1()).getNotNull());
      
      }
  }         
//RelationsNode1
    for(int i = 0 ; i < this.relationshipEdges.size();i++){
      
     
      // Relationship tables, case where the relationship node is ID1 and the other end, ID2, is
      // the participant. Because the table is created only on the first edge of a relationship, a
      // relationship with three edges still yields one table that gathers columns from all three
      // participants.
      if (relationNodes.containsKey(relationshipEdges.get(i).getID1())){ 
        if (!(this.relationRelationshipArray.containsKey(relationshipEdges.get(i).getID1()))){
           this.relationRelationshipArray.put(relationshipEdges.get(i).getID1(), new RelationObjects()); 
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setName(relationNodes.get(relationshipEdges.get(i).getID1()).getText());
        }
      
//RELATIONSHIPTABLE
//FKs
        
   for(int j = 0 ; j < this.attributeEdges.size(); j++){
     
     // Foreign keys: scan all attribute edges for ones touching the participant (ID2 of the
     // relationship edge). The inner check passes only key attributes, so non-key attributes of
     // the participant are never carried into the relationship table.
     if(relationshipEdges.get(i).getID2() == attributeEdges.get(j).getID1()){
       // A key attribute is added as a key, passed with the participant ID and with this
       // relationship edge's functionality, which the key-trimming pass later reads back per
       // attribute.
       if (this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey() == true){
         this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID2()),
      		  (attributeEdges.get(j).getID1()), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), true, 
      		  attributeNodes.get(attributeEdges.get(j).getID2()).getType(), attributeNodes.get(attributeEdges.get(j).getID2()).
      		  getDataValue(), relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
         // The participant is recorded with its name and this edge's functionality, for strong and
         // weak entities alike. These calls sit inside the key check, so they run once per key
         // attribute found; a participant with two keys is recorded twice with identical values,
         // and one with no key attributes is not recorded at all.
         if (entityNodes.containsKey(relationshipEdges.get(i).getID2())){
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID2(), this.entityNodes.
        		   get(relationshipEdges.get(i).getID2()).getText());
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID2(), relationshipEdges.get(i).getFunctionality());
         }
         
         if (weakEntityNodes.containsKey(relationshipEdges.get(i).getID2())){
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID2(), this.weakEntityNodes.
        		   get(relationshipEdges.get(i).getID2()).getText());
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID2(), relationshipEdges.get(i).getFunctionality());
         }
         
         
       }  
     }
     
     else if(relationshipEdges.get(i).getID2() == attributeEdges.get(j).getID2()){
       
       // Same foreign key copy for attribute edges drawn with the participant as ID2 and the
       // attribute as ID1.
       if (this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey() == true) {
       
         this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID1()), 
       		  (attributeEdges.get(j).getID2()), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), true,
       		  this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()). 
       		  getDataValue(), relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
         // Participant recorded again, exactly as in the branch above.
         if (entityNodes.containsKey(relationshipEdges.get(i).getID2())){
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID2(), this.entityNodes.
         		   get(relationshipEdges.get(i).getID2()).getText());
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID2(), relationshipEdges.get(i).getFunctionality());
         }
         
         if (weakEntityNodes.containsKey(relationshipEdges.get(i).getID2())){
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID2(), this.weakEntityNodes.
        		   get(relationshipEdges.get(i).getID2()).getText());
           this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID2(), relationshipEdges.get(i).getFunctionality());
         }
       }       
     }
     //Attribute
     if(relationshipEdges.get(i).getID1() == attributeEdges.get(j).getID1()){
       // Own columns: attributes attached directly to the relationship node are added whatever
       // their key flag, always as non-key columns with Nothing functionality and with the
       // relationship ID passed as their owner.
       this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID2()), (relationshipEdges.get(i).getID1()),
    		   this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), false, this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(),
    		   this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(), RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
       
       
     }
     
     else if(relationshipEdges.get(i).getID1() == attributeEdges.get(j).getID2()){
       // Same own-column rule for attribute edges drawn with the relationship node as ID2.
       this.relationRelationshipArray.get(relationshipEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID1()), (relationshipEdges.get(i).getID1()),
    		   this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), false, this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(),
    		   this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(), RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
      
     }
   }
 
   // Weak participant W: the code follows weak edges outward. k picks each weak edge touching W; l
   // picks each weak edge sharing k's far end X; m copies key attributes of l's other end.
   // Example: weak edges W–X and E–X with E keyed by id add W's and E's key attributes as foreign
   // keys, W's arriving when l is k itself.
   if (this.weakEntityNodes.containsKey(relationshipEdges.get(i).getID2())){
     for (int k = 0 ; k < this.weakEdges.size(); k++){
  	  // W is ID1 of edge k, so X is k's ID2. The two inner branches handle an edge l drawn from X,
  	  // whose far end is l's ID2, or drawn to X, whose far end is l's ID1.
  	  if(relationshipEdges.get(i).getID2() == this.weakEdges.get(k).getID1()){
  		  for(int l = 0 ; l < this.weakEdges.size(); l++){
  			  // Edge l starts at X; its far end is l's ID2.
  			  if(this.weakEdges.get(k).getID2() == this.weakEdges.get(l).getID1()){
  				  // For each far-end node only key attributes are copied, with this relationship
  				  // edge's functionality, and both orientations of the attribute edge are checked.
  				  for(int m = 0 ; m < attributeEdges.size(); m++){
  					  if(this.weakEdges.get(l).getID2() == this.attributeEdges.get(m).getID1()){
  						  if (this.attributeNodes.get(attributeEdges.get(m).getID2()).getKey() == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).
  							  addAttribute((attributeEdges.get(m).getID2()), (attributeEdges.get(m).getID1()), 
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getText(), true, 
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getType(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getDataValue(), relationshipEdges.get(i).getFunctionality(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
  							  
  						  }
  					  }
  					  
  					  else if(this.weakEdges.get(l).getID2() == this.attributeEdges.get(m).getID2()){
  						  // Attribute edge drawn with the far-end node as ID2 and the attribute as
  						  // ID1; same key-only rule.
  						  if(this.attributeNodes.get(attributeEdges.get(m).getID1()).getKey() == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).addAttribute((attributeEdges.get(m).getID1()), 
  									  (attributeEdges.get(m).getID2()), this.attributeNodes.get(attributeEdges.get(m).getID1()).getText(), true, 
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getType(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getDataValue(),relationshipEdges.get(i).getFunctionality(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
  							 
  						  }
  					  }
  				  }
  				  
  				  
  			  }
  			  else if (this.weakEdges.get(k).getID2() == this.weakEdges.get(l).getID2()){
  				  // Edge l ends at X, so its other end is l's ID1. When l is k itself that end is
  				  // W, which is how the weak entity's own key attributes reach the table.
  				  for (int m = 0 ; m < attributeEdges.size(); m++){
  					  if (this.weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID1()){
  						  if (this.attributeNodes.get(attributeEdges.get(m).getID2()).getKey() == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).
  							  addAttribute((attributeEdges.get(m).getID2()), (attributeEdges.get(m).getID1()), 
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getText(), true, 
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getType(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getDataValue(), relationshipEdges.get(i).getFunctionality(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
  						  }
  					  }
  					  
  					  else if(this.weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID2()){
  						  if(this.attributeNodes.get(attributeEdges.get(m).getID1()).getKey() == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).addAttribute((attributeEdges.get(m).getID1()), 
  									  (attributeEdges.get(m).getID2()), this.attributeNodes.get(attributeEdges.get(m).getID1()).getText(), true, 
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getType(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getDataValue(), relationshipEdges.get(i).getFunctionality(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
  						  }
  					  }
  				  }
  				  
  				  
  			  }
  		  }
  	  }
  	  
  	  else if(relationshipEdges.get(i).getID2() == this.weakEdges.get(k).getID2()){
  		  // W is ID2 of edge k, so X is k's ID1; the same two-branch search runs with the ends of
  		  // k swapped.
  		  for(int l = 0 ; l < this.weakEdges.size(); l++){
  			  // Edge l starts at X with far end l's ID2; l equal to k matches here and yields W's
  			  // own keys.
  			  if (this.weakEdges.get(k).getID1()== this.weakEdges.get(l).getID1()){
  				  for(int m = 0 ; m < this.attributeEdges.size(); m++){
  					  if (this.weakEdges.get(l).getID2() == this.attributeEdges.get(m).getID1()){
  						  if(this.attributeNodes.get(this.attributeEdges.get(m).getID2()).getKey( ) == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).addAttribute((this.attributeEdges.get(m).getID2()), 
  									  (this.attributeEdges.get(m).getID1()), this.attributeNodes.get(this.attributeEdges.get(m).getID2()).getText(), true,
  									  this.attributeNodes.get(this.attributeEdges.get(m).getID2()).getType(), this.attributeNodes.get(this.attributeEdges.get(m).getID2()).
  									  getDataValue(), relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
  						  }
  					  }
  					  
  					  else if(this.weakEdges.get(l).getID2() == this.attributeEdges.get(m).getID2()){
  						  if (this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getKey() == true){
  							  this.relationRelationshipArray.
  						      get(relationshipEdges.get(i).getID1()).addAttribute((this.attributeEdges.get(m).getID1()), 
  									  (this.attributeEdges.get(m).getID2()), this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getText()
  									  , true, this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getType(), this.attributeNodes.get(this.
  											  attributeEdges.get(m).getID1()).getDataValue(), relationshipEdges.get(i).getFunctionality(),
  											  this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
  						
  						  }
  					  }
  				  }
  			  }
  			  
  			  else if(this.weakEdges.get(k).getID1() == this.weakEdges.get(l).getID2()){
  				  // Edge l ends at X with far end l's ID1.
  				  for(int m = 0 ; m < this.attributeEdges.size(); m++){
  					  if(this.weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID1()){
  						  if (this.attributeNodes.get(this.attributeEdges.get(m).getID2()).getKey() == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).addAttribute(
  									  (this.attributeEdges.get(m).getID2()), (this.attributeEdges.get(m).getID1()), this.attributeNodes.
  									  get(this.attributeEdges.get(m).getID2()).getText(), true,this.attributeNodes.get(this.
  											  attributeEdges.get(m).getID2()).getType(),this.attributeNodes.get(this.attributeEdges.get(m).getID2()).
  											  getDataValue(), relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
  						  }
  					  }
  					  
  					  else if(this.weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID2()){
  						  if(this.attributeNodes.get(attributeEdges.get(m).getID1()).getKey() == true){
  							  this.relationRelationshipArray.
  							  get(relationshipEdges.get(i).getID1()).addAttribute(
  									  (this.attributeEdges.get(m).getID1()), (this.attributeEdges.get(m).getID2()), 
  									  this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getText(),true,
  									  this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getType(),
  									  this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getDataValue(), 
  									  relationshipEdges.get(i).getFunctionality(),
  									  this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
  						  }
  					  }
  				  }
  			  }
  		  }
  	  }
 }
}
}
  
//relationsnode2
 
	  else if (relationNodes.containsKey(this.relationshipEdges.get(i).getID2())){
	    // Mirror of the whole block above for edges stored with the relationship node as ID2: the
	    // participant is ID1, the table is keyed by ID2, and every lookup swaps ends.
	    if (!(this.relationRelationshipArray.containsKey(relationshipEdges.get(i).getID2()))){
	      this.relationRelationshipArray.put(relationshipEdges.get(i).getID2(), new RelationObjects());
	      this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setName(relationNodes.get(relationshipEdges.get(i).getID2()).getText());
	    }
//RELATIONSHIPTABLE
//FKs	    
	    for(int j = 0 ; j < this.attributeEdges.size();j++){
	      // Foreign keys of participant ID1: only key attributes are copied, with this edge's
	      // functionality, and the participant is recorded as affiliated once per key attribute
	      // found.
	      if (relationshipEdges.get(i).getID1() == attributeEdges.get(j).getID1()){
	        if(this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey() == true){
	          this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID2()), 
	        		  (attributeEdges.get(j).getID1()), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), true, 
	        		  this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
	        		  relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
	          // Participant name and functionality recorded for a strong entity; the next check
	          // does the same for a weak entity.
	          if (entityNodes.containsKey(relationshipEdges.get(i).getID1())){
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID1(), 
	            		this.entityNodes.get(relationshipEdges.get(i).getID1()).getText());
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID1(), relationshipEdges.get(i).getFunctionality());
	          }
	          
	          if (weakEntityNodes.containsKey(relationshipEdges.get(i).getID1())){
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID1(),
	            		this.weakEntityNodes.get(relationshipEdges.get(i).getID1()).getText());
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID1(), relationshipEdges.get(i).getFunctionality());
	          }
	        }
	      }
	      
	      else if (relationshipEdges.get(i).getID1() == attributeEdges.get(j).getID2()){
	        if(this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey() == true){
	          this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID1()),
	        		  (attributeEdges.get(j).getID2()), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), true, 
	        		  this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
	        		  relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
	          
	          if (entityNodes.containsKey(relationshipEdges.get(i).getID1())){
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID1(), 
	            		this.entityNodes.get(relationshipEdges.get(i).getID1()).getText());
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID1(), relationshipEdges.get(i).getFunctionality());
	          }
	          
	          if (weakEntityNodes.containsKey(relationshipEdges.get(i).getID1())){
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesID(relationshipEdges.get(i).getID1(), this.weakEntityNodes.
	            		get(relationshipEdges.get(i).getID1()).getText());
	            this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).setAffiliatedEntitiesFunc(relationshipEdges.get(i).getID1(), relationshipEdges.get(i).getFunctionality());
	          }
	        }
	      }
	      //Attribute
	      if (relationshipEdges.get(i).getID2() == attributeEdges.get(j).getID1()){
	        // The relationship's own attributes, always added as non-key columns with Nothing
	        // functionality.
	        this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID2()), (attributeEdges.get(j).getID1()),
	          this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), false, this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(),
	          this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(), RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
	      }
	      
	      else if (relationshipEdges.get(i).getID2() == attributeEdges.get(j).getID2()){
	        this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID1()), (attributeEdges.get(j).getID2()), 
	          this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), false, this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), 
	          this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
	          
	      }
	    }
	    
	    // Weak participant reached through ID1. k, l and m run the same two-step walk over weak
	    // edges as in the ID1 case above, adding the key attributes found to the table keyed by
	    // ID2.
	    if (weakEntityNodes.containsKey(relationshipEdges.get(i).getID1())){
	      for(int k = 0 ; k < weakEdges.size(); k++){
	        if (relationshipEdges.get(i).getID1() == weakEdges.get(k).getID1()){
	          for(int l = 0 ; l < weakEdges.size() ; l++){
	            // Edge l starts at the far end of k, so attributes are taken from l's ID2.
	            if (weakEdges.get(k).getID2() == weakEdges.get(l).getID1()){
	              for(int m = 0 ; m < this.attributeEdges.size(); m++){
	                if (weakEdges.get(l).getID2() == attributeEdges.get(m).getID1()){
	                  if (this.attributeNodes.get(attributeEdges.get(m).getID2()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(m).getID2()),
	                      (attributeEdges.get(m).getID1()), this.attributeNodes.get(attributeEdges.get(m).getID2()).getText(), true, 
	                      this.attributeNodes.get(attributeEdges.get(m).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID2()).getDataValue(), 
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
	                  }
	                }
	                else if(weakEdges.get(l).getID2() == attributeEdges.get(m).getID2()){
	                  if (this.attributeNodes.get(attributeEdges.get(m).getID1()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(m).getID1()), 
	                      (attributeEdges.get(m).getID2()), this.attributeNodes.get(attributeEdges.get(m).getID1()).getText(), true, 
	                      this.attributeNodes.get(attributeEdges.get(m).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID1()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
	                  }
	                }
	              }
	            }
	            else if (weakEdges.get(k).getID2() == weakEdges.get(l).getID2()){
	              // Edge l ends at the far end of k; l equal to k falls here and contributes the
	              // weak entity's own keys.
	              for(int m = 0 ; m < this.attributeEdges.size(); m++){
	                if (weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID1()){
	                  if (this.attributeNodes.get(attributeEdges.get(m).getID2()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(m).getID2()),
	                      (attributeEdges.get(m).getID1()), this.attributeNodes.get(attributeEdges.get(m).getID2()).getText(), true,
	                      this.attributeNodes.get(attributeEdges.get(m).getID2()).getType(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
	                  }
	                }
	                else if(weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID2()){
	                  if (this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(m).getID1()), 
	                      (attributeEdges.get(m).getID2()), this.attributeNodes.get(this.attributeEdges.get(m).getID1()).getText(), true, 
	                      this.attributeNodes.get(attributeEdges.get(m).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID1()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
	                  }
	                }
	              }
	            }
	          }
	        }
	        else if (relationshipEdges.get(i).getID1() == weakEdges.get(k).getID2()){
	          // Weak entity is ID2 of edge k, so the shared node is k's ID1.
	          for(int l = 0 ; l < weakEdges.size(); l++){
	            if (weakEdges.get(k).getID1() == weakEdges.get(l).getID1()){
	              for(int m = 0 ; m < this.attributeEdges.size(); m++){
	                if (weakEdges.get(l).getID2() == this.attributeEdges.get(m).getID1()){
	                  if (this.attributeNodes.get(attributeEdges.get(m).getID2()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((this.attributeEdges.get(m).getID2()),
	                      (this.attributeEdges.get(m).getID1()), this.attributeNodes.get(attributeEdges.get(m).getID2()).getText(), true, 
	                      this.attributeNodes.get(attributeEdges.get(m).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID2()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
	                  }
	                }
	                else if(weakEdges.get(l).getID2() == this.attributeEdges.get(m).getID2()){
	                  if (this.attributeNodes.get(attributeEdges.get(m).getID1()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((this.attributeEdges.get(m).getID1()), 
	                      (this.attributeEdges.get(m).getID2()), this.attributeNodes.get(attributeEdges.get(m).getID1()).getText(), true,
	                      this.attributeNodes.get(attributeEdges.get(m).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID1()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
	                  }
	                }
	              }
	            }
	            else if (this.weakEdges.get(k).getID1() == weakEdges.get(l).getID2()){
	              // Edge l ends at the shared node; its ID1 is the node whose key attributes are
	              // copied.
	              for(int m = 0 ; m < this.attributeEdges.size(); m++){
	                if(weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID1()){
	                  if (attributeNodes.get(attributeEdges.get(m).getID2()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((attributeEdges.get(m).getID2()), 
	                      (attributeEdges.get(m).getID1()), this.attributeNodes.get(attributeEdges.get(m).getID2()).getText(), true, 
	                      this.attributeNodes.get(attributeEdges.get(m).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID2()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID2()).getNotNull());
	                  }
	                }
	                else if(weakEdges.get(l).getID1() == this.attributeEdges.get(m).getID2()){
	                  if(attributeNodes.get(this.attributeEdges.get(m).getID1()).getKey() == true){
	                    this.relationRelationshipArray.get(relationshipEdges.get(i).getID2()).addAttribute((this.attributeEdges.get(m).getID1()), 
	                      (this.attributeEdges.get(m).getID2()), this.attributeNodes.get(attributeEdges.get(m).getID1()).getText(), true,
	                      this.attributeNodes.get(attributeEdges.get(m).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(m).getID1()).getDataValue(),
	                      relationshipEdges.get(i).getFunctionality(),this.attributeNodes.get(attributeEdges.get(m).getID1()).getNotNull());
	                  }
	                }
	              }
	            }
	          }
	        }
	      }
	    } 
	  }	
    } 
  
    // TODO Überprüfung der Funktionalitäten vor dem Anlegen der NN-Tabelle(kompliziert) und Fremdschlüssel richtig setzen.

  	     Iterator<String> r =this.relationRelationshipArray.keySet().iterator();
  	     // Key trimming: for each relationship table, walk its attributes through the
  	     // functionality iterator and clear key flags according to the functionalities recorded
  	     // while building the table.
  	     while (r.hasNext()) {
  	       String temp = r.next();
  			 
  	       // counter counts attributes seen in this table and entityID remembers the upper node of
  	       // the first one; both are reset for each table.
  	       Iterator<String> r2 =this.relationRelationshipArray.get(temp).getFunctionalityIterator();
  	       int counter = 0;
  	       String entityID = "";
  	       while(r2.hasNext()){
  	    	   String temp2 = r2.next();
  	    	   // When isFunctionalityOnlyOne is true, only attributes sharing the first
  	    	   // attribute's upper node keep their key. Example: attributes a1 and a2 from E1 and
  	    	   // b1 from E2, yielded in that order: entityID becomes E1, a1 and a2 stay keys, b1
  	    	   // loses its key. Which node is kept depends on the order the iterator yields.
  	    	   if(this.relationRelationshipArray.get(temp).isFunctionalityOnlyOne() == true){
  	        	if(counter == 0){ 
  	    	    	entityID = this.relationRelationshipArray.get(temp).getAttributUpperKnot(temp2); 
  	    	    }
  	    	    // Clearing a flag that is already false is harmless, so the relationship's own
  	    	    // non-key columns pass through this check unchanged.
  	    	    if(this.relationRelationshipArray.get(temp).getAttributUpperKnot(temp2) != entityID){
  	    	    this.relationRelationshipArray.get(temp).getAttribute(temp2).setKey(false);
  	    	    }
  	    	   }
  	    	   else if(this.relationRelationshipArray.get(temp).getFunctionality(temp2) == RelationEdgeModel.functionality.ONE){
  	    		   // Otherwise each attribute whose functionality is ONE loses its key. Example:
  	    		   // an N edge to E1 and a ONE edge to E2 leave only E1's foreign keys flagged as
  	    		   // keys.
  	    		   this.relationRelationshipArray.get(temp).getAttribute(temp2).setKey(false);
  	    	   }
  	    	   // Incremented on every attribute so that only the first one sets entityID.
  	    	   counter++;  	    		  	    	  	    	   
  	       }
  	  
  			 
  	     }  
  	    	    	     
//RelationsNode; NN-WeakRelationship
	for (int i = 0; i < weakEdges.size(); i++){
		
		// Weak relationship tables: a weak edge with the weak relationship node as ID1 contributes
		// to the table keyed by that node, and the kind of its other end, ID2, decides which
		// columns it supplies.
		if (weakRelationNodes.containsKey(weakEdges.get(i).getID1())){
			// Created lazily on the first weak edge of that node; later edges add to the same
			// table.
			if (!(relationWeakRelationshipArray.containsKey(weakEdges.get(i).getID1()))){
				relationWeakRelationshipArray.put(weakEdges.get(i).getID1(), new RelationObjects());
			}
             // The table is named after the weak entity, not the weak relationship. Each weak edge
             // with a weak entity end sets the name again, so the last such edge wins; a table
             // with no weak entity end never has setName called.
             if (weakEntityNodes.containsKey(weakEdges.get(i).getID2())){
				relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).setName(weakEntityNodes.get(weakEdges.get(i).getID2()).getText());
			}
			for(int j = 0 ; j < this.attributeEdges.size(); j++){
				// A weak entity at the other end contributes all its attributes with their own key
				// flags, so its full key survives in this table.
				if (weakEntityNodes.containsKey(weakEdges.get(i).getID2())){
					if(weakEdges.get(i).getID2() == attributeEdges.get(j).getID1()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID2()),
					     attributeEdges.get(j).getID1(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(),this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey(), 
					     this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
					     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
					}
					else if(weakEdges.get(i).getID2() == this.attributeEdges.get(j).getID2()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID1()), 
					     attributeEdges.get(j).getID2(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText() , this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey() , 
					     this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
					     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
					}
				}
				// A strong entity at the other end contributes only its key attributes, which keep
				// their key flag.
				if (entityNodes.containsKey(weakEdges.get(i).getID2())){
					if(weakEdges.get(i).getID2() == attributeEdges.get(j).getID1()){
						if(this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey() == true){
							relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID2()),
							     (attributeEdges.get(j).getID1()), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey(),
							     this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
							     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
						}
					}
					else if(weakEdges.get(i).getID2() == this.attributeEdges.get(j).getID2()){
						if(this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey() == true){
							relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID1()), 
							     (attributeEdges.get(j).getID2()), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey(),
							     this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
							     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
						}
					}
				}
				// Attributes attached to the weak relationship node itself, with their own key
				// flags. This check runs for each weak edge of the node, so the same attributes
				// are passed to addAttribute once per such edge.
				if (weakRelationNodes.containsKey(weakEdges.get(i).getID1())){
					if(weakEdges.get(i).getID1() == attributeEdges.get(j).getID1()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID2()),
					     attributeEdges.get(j).getID1(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey(), 
					     this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
					     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
					}
					else if(weakEdges.get(i).getID1() == this.attributeEdges.get(j).getID2()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID1()).addAttribute((attributeEdges.get(j).getID1()),
					     attributeEdges.get(j).getID2(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey(), 
					     this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
					     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
					}
				}
			}
		}
		else if (weakRelationNodes.containsKey(weakEdges.get(i).getID2())){
			// Mirror for weak edges stored with the weak relationship node as ID2; the other end
			// is ID1 and every lookup swaps ends.
			if(!(relationWeakRelationshipArray.containsKey(weakEdges.get(i).getID2()))){
				relationWeakRelationshipArray.put(weakEdges.get(i).getID2(), new RelationObjects());
			}
			// Name taken from a weak entity at ID1; the last such edge processed sets the final
			// name.
			if(weakEntityNodes.containsKey(weakEdges.get(i).getID1())){
				relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).setName(weakEntityNodes.get(weakEdges.get(i).getID1()).getText());
			}
			for(int j = 0 ; j < this.attributeEdges.size(); j++){
				if (weakEntityNodes.containsKey(weakEdges.get(i).getID1())){
					if(weakEdges.get(i).getID1() == attributeEdges.get(j).getID1()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID2()),
							attributeEdges.get(j).getID1(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey(),
							this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
							RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
					}
					else if(weakEdges.get(i).getID1() == attributeEdges.get(j).getID2()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID1()),
							attributeEdges.get(j).getID2(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(),this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey(),
							this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
							RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
					}
				}
				// Strong entity at ID1: only its key attributes are copied.
				if (entityNodes.containsKey(weakEdges.get(i).getID1())){
					if(weakEdges.get(i).getID1() == attributeEdges.get(j).getID1()){
						if(this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey() == true){
							relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID2()),
							     attributeEdges.get(j).getID1(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey(),
							     this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
							     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
						}
					}
					else if(weakEdges.get(i).getID1() == attributeEdges.get(j).getID2()){
						if(this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey() == true){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID1()),
							     attributeEdges.get(j).getID2(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey(),
							     this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
							     RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
						}
					}
				}
				// Own attributes of the weak relationship node, added again for each weak edge
				// that touches it.
				if (weakRelationNodes.containsKey(weakEdges.get(i).getID2())){
					if(weakEdges.get(i).getID2() == attributeEdges.get(j).getID1()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID2()),
							attributeEdges.get(j).getID1(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getKey(),
							this.attributeNodes.get(attributeEdges.get(j).getID2()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID2()).getDataValue(),
							RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID2()).getNotNull());
					}
					else if(weakEdges.get(i).getID2() == attributeEdges.get(j).getID2()){
						relationWeakRelationshipArray.get(weakEdges.get(i).getID2()).addAttribute((attributeEdges.get(j).getID1()),
							attributeEdges.get(j).getID2(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getText(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getKey(),
							this.attributeNodes.get(attributeEdges.get(j).getID1()).getType(), this.attributeNodes.get(attributeEdges.get(j).getID1()).getDataValue(),
							RelationEdgeModel.functionality.Nothing,this.attributeNodes.get(attributeEdges.get(j).getID1()).getNotNull());
					}
				}
			}
		}
	}
  }
	
  //Normale Läufe alle Knoten und Kanten in Listen speichern
  private void saveInLists(JGraph graph){
    // Reads the node and edge arrays once. The five node checks are separate ifs, so a node
    // passing more than one instanceof test would be stored in each matching map.
    Node[] nodeArray = graph.getNodeArray();
    Edge[] edgeArray = graph.getEdgeArray();
     
    for(int i = 0; i < nodeArray.length; i++){
      // Each entry stores the model's ID and label text, casting the model to the class that
      // matches the node type to read the text.
      if(nodeArray[i] instanceof EntityNode){
        entityNodes.put(nodeArray[i].getModel().getID(), new ERObjects());
        entityNodes.get(nodeArray[i].getModel().getID()).setID(nodeArray[i].getModel().getID());
        entityNodes.get(nodeArray[i].getModel().getID()).setText(((EntityNodeModel)nodeArray[i].getModel()).getText());
      }
      
      // Attribute entries also keep the data type as its enum constant name, the data value, the
      // key flag and the not-null flag, which later become the column properties passed to
      // addAttribute.
      if(nodeArray[i] instanceof AttributeNode){
        attributeNodes.put(nodeArray[i].getModel().getID(), new ERAttributeObjects());
        attributeNodes.get(nodeArray[i].getModel().getID()).setID(nodeArray[i].getModel().getID());
        attributeNodes.get(nodeArray[i].getModel().getID()).setText(((AttributeNodeModel)nodeArray[i].getModel()).getText());
        attributeNodes.get(nodeArray[i].getModel().getID()).setType(((AttributeNodeModel)nodeArray[i].getModel()).getDataType().name());
        attributeNodes.get(nodeArray[i].getModel().getID()).setDataValue(((AttributeNodeModel)nodeArray[i].getModel()).getDataValue());
        attributeNodes.get(nodeArray[i].getModel().getID()).setKey(((AttributeNodeModel)nodeArray[i].getModel()).getKey());  
        attributeNodes.get(nodeArray[i].getModel().getID()).setNotNull(((AttributeNodeModel)nodeArray[i].getModel()).getNotNull());    
      }
      
      if(nodeArray[i] instanceof RelationNode){
        relationNodes.put(nodeArray[i].getModel().getID(), new ERObjects());
        relationNodes.get(nodeArray[i].getModel().getID()).setID(nodeArray[i].getModel().getID());
        relationNodes.get(nodeArray[i].getModel().getID()).setText(((RelationNodeModel)nodeArray[i].getModel()).getText());
      }
      
      if(nodeArray[i] instanceof WeakRelationNode){
        weakRelationNodes.put(nodeArray[i].getModel().getID(), new ERObjects());
        weakRelationNodes.get(nodeArray[i].getModel().getID()).setID(nodeArray[i].getModel().getID());
        weakRelationNodes.get(nodeArray[i].getModel().getID()).setText(((WeakRelationNodeModel)nodeArray[i].getModel()).getText());
      }
      
      if(nodeArray[i] instanceof WeakEntityNode){
        weakEntityNodes.put(nodeArray[i].getModel().getID(), new ERObjects());
        weakEntityNodes.get(nodeArray[i].getModel().getID()).setID(nodeArray[i].getModel().getID());
        weakEntityNodes.get(nodeArray[i].getModel().getID()).setText(((WeakEntityNodeModel)nodeArray[i].getModel()).getText());
      } 
    }
    
    // Each counter always equals the index of the entry just added to its list, so the setters
    // after each add reach that new entry.
    int aCounter = 0;
    int rCounter = 0;
    int wCounter = 0;
    
    for(int i = 0 ; i < edgeArray.length; i++){
      // An edge with an attribute node on either end always becomes an attribute edge, whatever
      // its other end is; only edges with no attribute end are sorted further.
      if(!((((edgeArray[i].getNode1() instanceof AttributeNode) || (edgeArray[i].getNode2() instanceof AttributeNode))))){
        // Edges touching a relationship node go to relationshipEdges. Edges touching neither a
        // relationship nor a weak relationship node, such as entity to entity, are dropped.
        if((((edgeArray[i].getNode1() instanceof RelationNode) || (edgeArray[i].getNode2() instanceof RelationNode)))){  
          relationshipEdges.add(new EREdgeObjects());
          relationshipEdges.get(rCounter).setID1(edgeArray[i].getNode1().getID());
          relationshipEdges.get(rCounter).setID2(edgeArray[i].getNode2().getID()); 
          // The cast requires every such edge to be a RelationEdge instance, otherwise it throws
          // ClassCastException and construction fails.
          relationshipEdges.get(rCounter).setFunctionality(((RelationEdge)edgeArray[i]).getFunctionality());
          rCounter++;
        }
        else if(((edgeArray[i].getNode1() instanceof WeakRelationNode) || (edgeArray[i].getNode2() instanceof WeakRelationNode))){
          // Tested only after the relationship check, so an edge joining a relationship node and a
          // weak relationship node is filed as a relationship edge, not a weak edge.
          weakEdges.add(new EREdgeObjects());
          weakEdges.get(wCounter).setID1(edgeArray[i].getNode1().getID());
          weakEdges.get(wCounter).setID2(edgeArray[i].getNode2().getID()); 
          weakEdges.get(wCounter).setFunctionality(((RelationEdge)edgeArray[i]).getFunctionality());
          wCounter++;
        }
      }
      else{
        // Attribute edges keep both end IDs in graph order; consumers test both ends to find the
        // attribute.
        attributeEdges.add(new EREdgeObjects());
        attributeEdges.get(aCounter).setID1(edgeArray[i].getNode1().getID());
        attributeEdges.get(aCounter).setID2(edgeArray[i].getNode2().getID());  
        // Attribute edges carry no functionality, marked by Nothing.
        attributeEdges.get(aCounter).setFunctionality(RelationEdgeModel.functionality.Nothing);
        aCounter++;
      }
    }

  }
  
  //getter
  public HashMap<String, RelationObjects> getRelationEntitys(){
    // Returns the internal map itself, not a copy, so changes made by a caller alter this schema;
    // the two getters below behave the same way.
    return this.relationEntityArray;
  }
  public HashMap<String, RelationObjects> getRelationRelationship(){
    return this.relationRelationshipArray;
  }
  public HashMap<String,RelationObjects> getRelationWeakRelationship(){
    return this.relationWeakRelationshipArray;
  }
}
