package info.collide.plugins.functions;

import info.collide.frames.interoperability.PointSource;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * Used to hold a set of point source references.
 */
public class FunctionTermSet implements Serializable {
	/**
	 * Holds the source objects.
	 */
	private Vector sourceVector = new Vector<>();

	/**
	 * Holds the drawColors for the corresponding source objects.
	 */
	private Vector colorVector = new Vector<>();

	/**
	 * Holds the source's id in a vector. It's the same order as on
	 * <code>sourceVector</code> and <code>colorVector</code>. This Vector
	 * is necessary because the source has to be found again while synchronizing
	 * changes of it's data, although it's not know through which variable.
	 */
	private Vector idVector = new Vector<>();

	/**
	 * Constructor building a new set containing only one source object.
	 * 
	 * @param source
	 *            the source object.
	 * @param id
	 *            The <code>UniqueID</code> of the <code>source</code> object.
	 */
	public FunctionTermSet(PointSource source, UniqueID id) {
		// The source is added with a null draw color.
		this();
		addSource(source, id);
	}

	/**
	 * Creates a new empty set.
	 */
	public FunctionTermSet() {
	}

	/**
	 * Adds a source object with its id and draw color.
	 * 
	 * @param source
	 *            the source object.
	 */
	public void addSource(PointSource source, UniqueID id, Color drawColor) {
		// The three vectors are kept parallel: index i of each one describes the same source, so
		// every add or remove must touch all three.
		sourceVector.addElement(source);
		idVector.addElement(id);
		colorVector.addElement(drawColor);
	}

	/**
	 * Calls <code>addSource(PointSource source, UniqueID id, Color drawColor)</code> with a
	 * <code>null</code> Reference instead of artificial <code>drawColor</code> .
	 * 
	 * @param source
	 * @param id
	 */
	public void addSource(PointSource source, UniqueID id) {
		addSource(source, id, null);
	}

	/**
	 * Returns the color of the requested source.
	 * 
	 * @param source
	 *            the source, the color should be returned of.
	 * @return Color
	 */
	public Color getDrawColor(PointSource source) {
		// A lookup uses the first equal entry. If a source is added twice, only its first color is
		// ever returned or updated.
		if (sourceVector.contains(source))
			return (Color) colorVector.elementAt(sourceVector
					.indexOf(source));
		else
			return null;
	}

	/**
	 * Can be used to update a source object referenced by its id. This method
	 * does nothing if no source object is referenced by this id.
	 * 
	 * @param newSource
	 *            The source object that shall replace the old one but does the
	 *            same job.
	 * @param sourceID
	 *            The <code>UniqueID</code> of the <code>newSource</code>
	 *            object.
	 */
	public void updateSource(PointSource newSource, UniqueID sourceID) {
		// Replacement happens by id, so the new source takes the old one's position and keeps its
		// draw color.
		if (idVector.contains(sourceID))
			sourceVector.set(idVector.indexOf(sourceID), newSource);
	}

	/**
	 * Can be used to update a source object's <code>drawColor</code> . This
	 * method does nothing if <code>source</code> is not in the list.
	 * 
	 * @param source
	 * @param newColor
	 */
	public void updateSource(PointSource source, Color newColor) {
		if (sourceVector.contains(source))
			colorVector.set(sourceVector.indexOf(source),
					newColor);
	}

	/**
	 * Removes the source object with the given id.
	 * 
	 * @param id
	 *            The <code>UniqueID</code> of the object that shall be removed
	 *            from this set.
	 */
	public void removeSource(UniqueID id) {
		// The same index is removed from all three vectors to keep them aligned. Only the first
		// entry with this id is removed.
		if (idVector.contains(id)) {
			int i = idVector.indexOf(id);
			this.idVector.remove(i);
			this.sourceVector.remove(i);
			this.colorVector.remove(i);
		}
	}

	/**
	 * Returns the number of objects, that are included into the set.
	 * 
	 * @return int
	 */
	public int getNumberOfTerms() {
		return sourceVector.size();
	}

	/**
	 * Returns the source object at a requested index.
	 * 
	 * @param i
	 *            The index.
	 * @return PointSource
	 */
	public PointSource getTermAt(int i) {
		// An index outside 0 to getNumberOfTerms()-1 throws ArrayIndexOutOfBoundsException.
		return (PointSource) sourceVector.elementAt(i);
	}

	/**
	 * Answers, if the source vector is empty.
	 * 
	 * @return boolean
	 */
	public boolean isEmpty() {
		return sourceVector.size() == 0;
	}
}
