/*
 * Holds one merge candidate found by UniteRelation: a relationship ID and its two entity IDs, each
 * paired with that entity's functionality in the relationship. Values are set only in the
 * constructor and are read through getters.
 */
package info.collide.plugins.erplugin;

import info.collide.plugins.erplugin.edges.RelationEdgeModel;

/**
 * DS for UniteRelation- algo
 */
class UniteObjects
{

	private String RelationID;
	private String Entity1ID;
	/**
	 * Looked up by Entity1ID in the relationship's affiliated-entity functionality map. unite
	 * reads it to choose between the 1:1 path and the other path.
	 */
	private RelationEdgeModel.functionality E1Func;
	private String Entity2ID;
	private RelationEdgeModel.functionality E2Func;

	/**
	 * Constructor
	 * 
	 * @param RelationID
	 * @param Entity1ID
	 * @param E1Func
	 * @param Entity2ID
	 * @param E2Func
	 */
	public UniteObjects(String RelationID, String Entity1ID,
			RelationEdgeModel.functionality E1Func, String Entity2ID,
			RelationEdgeModel.functionality E2Func)
	{
		this.RelationID = RelationID;
		this.Entity1ID = Entity1ID;
		this.E1Func = E1Func;
		this.Entity2ID = Entity2ID;
		this.E2Func = E2Func;
	}

	public String getRelationID()
	{
		return RelationID;
	}

	public String getEntity1ID()
	{
		return Entity1ID;
	}

	public RelationEdgeModel.functionality getEntity1Func()
	{
		return E1Func;
	}

	public String getEntity2ID()
	{
		return Entity2ID;
	}

	public RelationEdgeModel.functionality getEntity2Func()
	{
		return E2Func;
	}

}
