/*
 * Finds relationships that can be folded into one of their two entities and performs that merge on
 * the maps it was given. The constructor scans relationshipMap once and stores the candidates in
 * uniteList. getListOfUniteNodes turns them into display strings in the same order, so a list
 * index can be passed to unite. unite copies the relationship's attributes into an entity and
 * removes the relationship from relationshipMap, but does not update uniteList, so callers build a
 * new instance to see the new state.
 */
package info.collide.plugins.erplugin;

import info.collide.plugins.erplugin.edges.RelationEdgeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Unite-algo for relationship
 */
public class UniteRelation
{
	private HashMap<String, RelationObjects> entityMap;
	private HashMap<String, RelationObjects> relationshipMap;
	/**
	 * Candidates are kept in the order they were found during the HashMap key iteration. unite and
	 * getListOfUniteNodes share indexes into this list.
	 */
	private ArrayList<UniteObjects> uniteList = new ArrayList<UniteObjects>();

	/**
	 * Constructor
	 * 
	 * @param entityMap
	 *            contains all entities
	 * @param relationshipMap
	 *            contains all relationships
	 */
	public UniteRelation(HashMap<String, RelationObjects> entityMap,
			HashMap<String, RelationObjects> relationshipMap)
	{
		this.entityMap = entityMap;
		this.relationshipMap = relationshipMap;

		fillUniteList();
	}

	/**
	 * checks which relationships can be united (just two entities, without
	 * functionality N:M)
	 */
	public void fillUniteList()
	{
		// Appends to uniteList without clearing it, so calling this again after the constructor
		// lists each candidate a second time.
		Iterator<String> it = relationshipMap.keySet().iterator();

		// all relationships
		while (it.hasNext())
		{
			String current = it.next();
			boolean onlyEntities = true;
			int counter = 0;
			// Checks if the conditions are right
			if (relationshipMap.get(current).isAffiliatedWithOnlyTwo() && !relationshipMap.get(current).isFunctionalityOnlyNM())
			{
				// These stay empty if fewer than two affiliated entity IDs are seen.
				String entity1ID = "";
				String entity2ID = "";

				// Affiliated IDs are taken in key iteration order: the first entity seen becomes
				// entity 1 and the second becomes entity 2. counter also counts IDs that are not
				// entities, but any such ID sets onlyEntities to false and drops the whole
				// relationship.
				Iterator<String> it2 = relationshipMap.get(current).getAffiliatedEntitiesID().keySet().iterator();

				// run through all objects affiliated with the relationship
				while (it2.hasNext())
				{
					String current2 = it2.next();

					// save IDs from affiliated entities
					if (!entityMap.containsKey(current2))
						onlyEntities = false;
					else
					{
						if (counter == 0)
							entity1ID = current2;
						if (counter == 1)
							entity2ID = current2;
					}
					counter++;
				}

				// Saves into list
				if (onlyEntities)
				{
					uniteList.add(new UniteObjects(current, entity1ID, relationshipMap.get(current)
							.getAffiliatedEntitiesFunc().get(entity1ID), entity2ID, relationshipMap.get(
							current).getAffiliatedEntitiesFunc().get(entity2ID)));
				}
			}
		}
	}

	/**
	 * unite gets an index and unite the right entities
	 * 
	 * @param index
	 */
	public void unite(int index)
	{
		// 1:1
		if (uniteList.get(index).getEntity1Func() == RelationEdgeModel.functionality.ONE
				&& uniteList.get(index).getEntity2Func() == RelationEdgeModel.functionality.ONE)
		{
			// For 1:1 the target is the entity that already holds the relationship's first key
			// attribute ID. Example: with relationship attributes {k as key, d} and entity 1
			// holding k, d is copied into entity 1 and the relationship is removed. A relationship
			// that has attributes but no key attribute is kept unchanged.
			Iterator<String> it = relationshipMap.get(uniteList.get(index).getRelationID()).getAttributeIterator();
			// A relationship without attributes counts as merged straight away and is simply
			// removed.
			boolean united = !it.hasNext();
			while (it.hasNext())
			{
				String current = it.next();

				if (relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(current).getKey())
				{
					if (entityMap.get(uniteList.get(index).getEntity1ID()).getAttributContainsKey(current))
					{
						united = true;
						Iterator<String> it2 = relationshipMap.get(uniteList.get(index).getRelationID()).getAttributeIterator();
						while (it2.hasNext())
						{
							String current2 = it2.next();

							if (!entityMap.get(uniteList.get(index).getEntity1ID()).getAttributContainsKey(current2))
							{
								// Attributes missing from the entity are copied under the same ID
								// with the relationship attribute's name, type, value and not-null
								// flag. The remaining arguments are fixed values, false and
								// Nothing among them.
								entityMap.get(uniteList.get(index).getEntity1ID()).addAttribute(
										current2,
										"",
										relationshipMap.get(uniteList.get(index).getRelationID())
												.getAttribute(current2).getName(),
										false,
										relationshipMap.get(uniteList.get(index).getRelationID())
												.getAttribute(current2).getType(),
										relationshipMap.get(uniteList.get(index).getRelationID())
												.getAttribute(current2).getValue(),
										RelationEdgeModel.functionality.Nothing,
										relationshipMap.get(uniteList.get(index).getRelationID())
												.getAttribute(current2).getNotNull());
							}
						}
					}
					else
					{
						// Entity 2 is tried only when entity 1 lacks the key attribute.
						if (entityMap.get(uniteList.get(index).getEntity2ID()).getAttributContainsKey(current))
						{
							united = true;
							Iterator<String> it2 = relationshipMap.get(uniteList.get(index).getRelationID()).getAttributeIterator();
							while (it2.hasNext())
							{
								String current2 = it2.next();

								if (!entityMap.get(uniteList.get(index).getEntity2ID()).getAttributContainsKey(current2))
								{
									entityMap.get(uniteList.get(index).getEntity2ID()).addAttribute(
											current2,
											"",
											relationshipMap.get(uniteList.get(index).getRelationID())
													.getAttribute(current2).getName(),
											false,
											relationshipMap.get(uniteList.get(index).getRelationID())
													.getAttribute(current2).getType(),
											relationshipMap.get(uniteList.get(index).getRelationID())
													.getAttribute(current2).getValue(),
											RelationEdgeModel.functionality.Nothing,
											relationshipMap.get(uniteList.get(index).getRelationID())
													.getAttribute(current2).getNotNull());
								}
							}
						}
					}
					// Only the first key attribute is checked; if neither entity has it, no
					// attributes are copied and the relationship is kept.
					break;
				}
			}
			if (united)
				relationshipMap.remove(uniteList.get(index).getRelationID());

			// any Plural
		}
		else
		{
			// Otherwise the attributes go to the entity whose functionality is not ONE, checking
			// entity 1 first. If entity 1 is not ONE, they go to entity 1; if entity 1 is ONE and
			// entity 2 is not, they go to entity 2. The relationship is removed in every case on
			// this path.
			if (uniteList.get(index).getEntity1Func() != RelationEdgeModel.functionality.ONE)
			{
				// to entity1
				entityMap.get(uniteList.get(index).getEntity1ID());
				Iterator<String> it = relationshipMap.get(uniteList.get(index).getRelationID()).getAttributeIterator();
				while (it.hasNext())
				{
					String current = it.next();

					// Attributes the entity already has, compared by ID, are left as they are.
					if (!entityMap.get(uniteList.get(index).getEntity1ID()).getAttributContainsKey(current))
					{
						entityMap.get(uniteList.get(index).getEntity1ID()).addAttribute(
								current,
								"",
								relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(current)
										.getName(),
								false,
								relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(current)
										.getType(),
								relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(current)
										.getValue(),
								RelationEdgeModel.functionality.Nothing,
								relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(current)
										.getNotNull());
					}
				}
			}
			else
			{
				// to entity2
				if (uniteList.get(index).getEntity2Func() != RelationEdgeModel.functionality.ONE)
				{
					entityMap.get(uniteList.get(index).getEntity2ID());
					entityMap.get(uniteList.get(index).getEntity2ID());
					Iterator<String> it = relationshipMap.get(uniteList.get(index).getRelationID()).getAttributeIterator();
					while (it.hasNext())
					{
						String current = it.next();

						if (!entityMap.get(uniteList.get(index).getEntity2ID()).getAttributContainsKey(
								current))
						{
							entityMap.get(uniteList.get(index).getEntity2ID()).addAttribute(
									current,
									"",
									relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(
											current).getName(),
									false,
									relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(
											current).getType(),
									relationshipMap.get(uniteList.get(index).getRelationID()).getAttribute(
											current).getValue(), RelationEdgeModel.functionality.Nothing,
									relationshipMap.get(uniteList.get(index).getRelationID())
											.getAttribute(current).getNotNull());
						}
					}
				}
			}
			relationshipMap.remove(uniteList.get(index).getRelationID());
		}
	}

	/**
	 * returns a list of all relationships that can be united
	 * 
	 * @return entries of the form "entity,relationship,entity"
	 */
	public String[] getListOfUniteNodes()
	{
		// Builds "entity1,relationship,entity2" from the names in the maps, for example
		// "Student,attends,Course", in uniteList order. Each relationship is looked up in
		// relationshipMap, so every candidate must still be present there.
		String s[] = new String[uniteList.size()];
		for (int i = 0; i < uniteList.size(); i++)
		{
			s[i] = ""
					+ entityMap.get(uniteList.get(i).getEntity1ID()).getName()
					+ ","
					+ relationshipMap.get(uniteList.get(i).getRelationID()).getName()
					+ ","
					+ entityMap.get(uniteList.get(i).getEntity2ID()).getName();
		}
		return s;
	}

}
