package info.collide.plugins.stochastic;

import info.collide.util.UniqueID;

/**
 * This class represents the internal data model of a synchronised converter node implementing a
 * model to store information for the synchronisation.
 * 
 */
public class SyncConverterModel extends ConverterModel {

	/**
	 * The default constructor for a synchronised converter model
	 */
	public SyncConverterModel() {
		super();
	}

	/**
	 * Creates a synchronised converter model with a given unique ID
	 * 
	 * @param id
	 *            The unique id of the converter model
	 */
	public SyncConverterModel(UniqueID id) {
		super(id);
	}

	/**
	 * The constructor for a synchronised converter node
	 * 
	 * @param name
	 *            The name to be set
	 * @param id
	 *            The unique id to be set
	 */
	public SyncConverterModel(String name, UniqueID id) {
		super(name, id);
	}

	/**
	 * 
	 * @param name
	 *            The name of the model
	 * @param id
	 *            The unique id
	 * @param content
	 *            The content matrix
	 * @param rows
	 *            Number of rows
	 * @param columns
	 *            Number of columns
	 */
	public SyncConverterModel(String name, UniqueID id, Object[][] content, int rows, int columns) {
		super(name, id, content, rows, columns);
	}
}
