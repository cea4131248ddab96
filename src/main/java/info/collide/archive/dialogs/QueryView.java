package info.collide.archive.dialogs;

import info.collide.archive.xml.Query;
import info.collide.archive.xml.Request;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base of the views in which the user puts a query to the archive.
 */
public abstract class QueryView extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Connects the view's buttons to the query controller. */
	public abstract void addController(QueryController controller);

	/** Adds a further listener to the search button. */
	public abstract void addSearchController(ActionListener searchController);

	/** @return the query the view shows. */
	public abstract Query getQuery();

	/** Fills the view from a request (e.g. a result chosen). */
	public abstract void setRequest(Request request);

	/** @return the names of the result items to show. */
	public abstract Vector getItemFilter();

	/** Empties the view. */
	public abstract void reset();

	/** Relabels the view after a change of language. */
	public abstract void updateLanguage();
}
