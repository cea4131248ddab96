/*
 * Builds a styled document once, in the constructor, with one bold "TEST" block for each key of
 * the entity, relationship and weak-relationship maps, and hands that same document out through
 * getSQLQueries. The keys themselves are not written, so only the number of entries affects the
 * text.
 */
package info.collide.plugins.erplugin;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * writes a placeholder "TEST" line for every relation of an ER-view
 */
public class TestSQL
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
	public TestSQL(HashMap<String, RelationObjects> entityRelationList,
			HashMap<String, RelationObjects> rshipRelationList,
			HashMap<String, RelationObjects> weakRelationList)
	{
		this.entityRelationList = entityRelationList;
		this.rshipRelationList = rshipRelationList;
		this.weakRelationList = weakRelationList;
		constructSQLQuerie();
	}

	/**
	 * Each block is "TEST" plus two newlines, appended at the current end of the document. For
	 * example, 3 entities, 2 relationships and 1 weak relationship give 6 blocks of 6 characters,
	 * 36 in all.
	 */
	private void constructSQLQuerie()
	{
		SimpleAttributeSet bold = new SimpleAttributeSet();

		// Entities
		Iterator<String> it = entityRelationList.keySet().iterator();

		while (it.hasNext())
		{
			String current = it.next();

			StyleConstants.setBold(bold, true);
			try
			{
				docQueries.insertString(docQueries.getLength(), "TEST" + "\n\n", bold);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
		}

		// Relationship
		Iterator<String> it2 = rshipRelationList.keySet().iterator();

		while (it2.hasNext())
		{
			String current = it2.next();

			StyleConstants.setBold(bold, true);
			try
			{
				docQueries.insertString(docQueries.getLength(), "TEST" + "\n\n", bold);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
		}

		// Relationship entity2weakEntity
		Iterator<String> it3 = weakRelationList.keySet().iterator();

		while (it3.hasNext())
		{
			String current = it3.next();

			StyleConstants.setBold(bold, true);
			try
			{
				docQueries.insertString(docQueries.getLength(), "TEST" + "\n\n", bold);
			}
			catch (BadLocationException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * returns the SQL queries
	 * 
	 * @return SQL queries
	 */
	public DefaultStyledDocument getSQLQueries()
	{
		// Returns the same document every time, so the view that displays it and a later save use
		// the same content, including edits made in the text pane.
		return docQueries;
	}
}
