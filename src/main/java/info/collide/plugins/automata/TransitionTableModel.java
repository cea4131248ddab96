package info.collide.plugins.automata;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * Model of a TransitionTableNode. The table is read from the graph, so it has no state of its own
 * beyond the AbstractModel data.
 */
public class TransitionTableModel extends AbstractModel implements Serializable {

	public TransitionTableModel() {
		super();
	}

	/**
	 * Keeps the given UniqueID; the constructor without arguments leaves the ID to AbstractModel.
	 */
	public TransitionTableModel(UniqueID newID) {
		super(newID);
	}
}
