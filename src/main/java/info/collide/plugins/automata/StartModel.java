/*
 * Data model for the automaton's start node; it adds no fields or behaviour of its own and leaves
 * all state to AbstractModel.
 */
package info.collide.plugins.automata;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 *
 * @see AbstractModel
 */
public class StartModel extends AbstractModel implements Serializable {

	/**
	 * Defers all setup to AbstractModel's no-argument constructor.
	 */
	public StartModel() {
		super();
	}

	/**
	 * Overwrites AbstractModel#AbstractModel(UniqueID).
	 */
	public StartModel(UniqueID newID) {
		super(newID);
	}

}
