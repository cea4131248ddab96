package info.collide.plugins.erplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * writes a MySQL CREATE TABLE statement for every relation of an ER-view: entity tables first,
 * so that the relationship tables and weak relationship tables can reference them. Key attributes
 * form the primary key; an attribute that is the key of another entity table becomes a foreign key
 * to that table.
 */
public class MySQL
{

	private HashMap<String, RelationObjects> entityRelationList;
	private HashMap<String, RelationObjects> rshipRelationList;
	private HashMap<String, RelationObjects> weakRelationList;
	private DefaultStyledDocument docQueries = new DefaultStyledDocument();

	/**
	 * Konstruktor
	 * 
	 * @param entityRelationList
	 * @param rshipRelationList
	 * @param weakRelationList
	 */
	public MySQL(HashMap<String, RelationObjects> entityRelationList,
			HashMap<String, RelationObjects> rshipRelationList,
			HashMap<String, RelationObjects> weakRelationList)
	{
		this.entityRelationList = entityRelationList;
		this.rshipRelationList = rshipRelationList;
		this.weakRelationList = weakRelationList;
		// The whole document is built once, here. Later changes to the three maps do not reach it.
		constructSQLQuerie();
	}

	/**
	 * Writes the statements, each followed by a blank line; within a group the tables are sorted
	 * by their IDs, so the text does not depend on the map order.
	 */
	private void constructSQLQuerie()
	{
		SimpleAttributeSet plain = new SimpleAttributeSet();
		StyleConstants.setBold(plain, false);
		// Entity tables come first, then relationships, then weak relations, so referenced tables
		// are created before the tables that use them.
		HashMap<String, RelationObjects>[] lists = new HashMap[] { entityRelationList, rshipRelationList, weakRelationList };
		for (int i = 0; i < lists.length; i++)
		{
			// A TreeMap copy orders the tables by ID; a HashMap's order would change the output
			// from run to run.
			Iterator<String> it = new TreeMap<String, RelationObjects>(lists[i]).keySet().iterator();
			while (it.hasNext())
			{
				String current = it.next();
				try
				{
					// Each statement is appended at the end. If the insert fails, the trace is
					// printed and only that table is missing.
					docQueries.insertString(docQueries.getLength(), createTable(current, lists[i].get(current)) + "\n\n", plain);
				}
				catch (BadLocationException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the CREATE TABLE statement of one relation.
	 */
	private String createTable(String tableID, RelationObjects relation)
	{
		ArrayList<String> lines = new ArrayList<String>();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> columns = new ArrayList<String>();
		HashMap<String, ArrayList<String>> foreignColumns = new HashMap<String, ArrayList<String>>();
		HashMap<String, ArrayList<String>> foreignTargets = new HashMap<String, ArrayList<String>>();

		// Attributes are taken in ID order, so columns and the renaming below do not depend on map
		// order.
		Iterator<String> it = new TreeMap<String, RelationAttributeObjects>(attributes(relation)).keySet().iterator();
		while (it.hasNext())
		{
			String id = it.next();
			RelationAttributeObjects a = relation.getAttribute(id);
			String owner = ownerTable(tableID, id);
			String column = a.getName();
			// The same name from two entities (e.g. two "id" keys) gets the entity name in front.
			if (columns.contains(column))
				column = (owner != null ? entityRelationList.get(owner).getName() : relation.getName()) + "_" + column;
			columns.add(column);
			String line = "  " + quote(column) + " " + sqlType(a.getType(), a.getValue());
			// A key column is always NOT NULL, whatever its own flag says.
			if (a.getNotNull() || a.getKey())
				line += " NOT NULL";
			lines.add(line);
			if (a.getKey())
				keys.add(quote(column));
			if (owner != null)
			{
				if (!foreignColumns.containsKey(owner))
				{
					foreignColumns.put(owner, new ArrayList<String>());
					foreignTargets.put(owner, new ArrayList<String>());
				}
				foreignColumns.get(owner).add(quote(column));
				// The reference uses the attribute's own name, not the column name that may have
				// been prefixed above.
				foreignTargets.get(owner).add(quote(a.getName()));
			}
		}
		if (!keys.isEmpty())
			lines.add("  PRIMARY KEY (" + join(keys) + ")");
		Iterator<String> fk = new TreeMap<String, ArrayList<String>>(foreignColumns).keySet().iterator();
		while (fk.hasNext())
		{
			String owner = fk.next();
			lines.add("  FOREIGN KEY (" + join(foreignColumns.get(owner)) + ") REFERENCES "
					+ quote(entityRelationList.get(owner).getName()) + " (" + join(foreignTargets.get(owner)) + ")");
		}
		String sql = "CREATE TABLE " + quote(relation.getName()) + " (\n";
		// Commas go between lines and not after the last one; three lines give two commas.
		for (int i = 0; i < lines.size(); i++)
			sql += lines.get(i) + (i < lines.size() - 1 ? ",\n" : "\n");
		return sql + ");";
	}

	/**
	 * Returns the ID of the other entity table whose key the attribute is, or null.
	 */
	private String ownerTable(String tableID, String attributeID)
	{
		Iterator<String> it = entityRelationList.keySet().iterator();
		while (it.hasNext())
		{
			String entityID = it.next();
			RelationObjects entity = entityRelationList.get(entityID);
			// Only another table counts. The attribute must hang on that entity (its upper knot is
			// that entity) and be its key. The first match in map order wins.
			if (!entityID.equals(tableID) && entity.getAttributContainsKey(attributeID)
					&& entityID.equals(entity.getAttributUpperKnot(attributeID))
					&& entity.getAttribute(attributeID).getKey())
				return entityID;
		}
		return null;
	}

	private static HashMap<String, RelationAttributeObjects> attributes(RelationObjects relation)
	{
		HashMap<String, RelationAttributeObjects> map = new HashMap<String, RelationAttributeObjects>();
		Iterator<String> it = relation.getAttributeIterator();
		while (it.hasNext())
		{
			String id = it.next();
			map.put(id, relation.getAttribute(id));
		}
		return map;
	}

	/**
	 * Maps the data type names of the attribute nodes to MySQL column types; VARCHAR and CHAR take
	 * the attribute's value as their length.
	 */
	private static String sqlType(String type, int value)
	{
		if ("VARCHAR".equals(type))
			return "VARCHAR(" + (value > 0 ? value : 255) + ")";
		if ("CHAR".equals(type))
			return "CHAR(" + (value > 0 ? value : 1) + ")";
		if ("INTEGER".equals(type) || "DATE".equals(type) || "TIME".equals(type) || "BOOLEAN".equals(type)
				|| "FLOAT".equals(type))
			return type;
		// An unknown or null type name becomes VARCHAR(255).
		return "VARCHAR(255)";
	}

	private static String quote(String name)
	{
		// Backticks inside a name are doubled, e.g. a`b becomes `a``b`.
		return "`" + name.replace("`", "``") + "`";
	}

	private static String join(ArrayList<String> parts)
	{
		String s = "";
		for (int i = 0; i < parts.size(); i++)
			s += (i > 0 ? ", " : "") + parts.get(i);
		return s;
	}

	/**
	 * returns the SQL queries
	 * 
	 * @return SQL queries
	 */
	public DefaultStyledDocument getSQLQueries()
	{
		return docQueries;
	}
}
