/*
 * Adds no state to EvaluationEdgeModel; both constructors only forward, the second with the two
 * endpoint ids.
 */
package info.collide.plugins.qoc;

import info.collide.util.UniqueID;

import java.io.Serializable;

public class PositiveEdgeModel extends EvaluationEdgeModel implements Serializable {

    public PositiveEdgeModel() {
    }

    public PositiveEdgeModel(UniqueID un1, UniqueID un2) {
        super(un1, un2);
    }
}
