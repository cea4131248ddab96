package info.collide.plugins.genetics;

import info.collide.graph.SimpleEdgeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * This class stores the data of the Genetics InfoEdge. It is regular
 * model class and delegates all the performance to the SimpleEdgeModel.
 */

public class InfoEdgeModel extends SimpleEdgeModel
	implements Serializable {
	
	/**
	 * empty constructor.
	 */
	public InfoEdgeModel() {
		// Endpoints are left unset until they are assigned later.
		super();
	}
	
	/**
	 * model contructor.
	 */
	public InfoEdgeModel(UniqueID fromNode, UniqueID toNode) {
		// The endpoints are the ids of the nodes the edge joins.
		super(fromNode, toNode);
	}
}
