/*
 * Adds no state, keeping the inherited weight, its default of 100 and the XML handling under its
 * own type.
 */
package info.collide.plugins.qoc;

import info.collide.util.UniqueID;

import java.io.Serializable;

public class NegativeEdgeModel extends EvaluationEdgeModel implements Serializable {
   
    public NegativeEdgeModel() {
    }

    public NegativeEdgeModel(UniqueID un1, UniqueID un2) {
        super(un1, un2);
    }
}
