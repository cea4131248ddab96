package info.collide.plugins.kvdiagram.graph.edge;

import info.collide.graph.StyledEdgeModel;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.io.Serializable;

public class KVEdgeModel extends StyledEdgeModel implements Serializable {

    /**
     * Fixed id, so serialized models keep deserializing while the field layout stays compatible.
     */
    private static final long serialVersionUID = 7782283780984699073L;

    /**
     * Constructor of KVEdgeModel.
     * Creates a model with null as both nodes.
     */
    public KVEdgeModel() {
    }

    /**
     * Constructor of KVEdgeModel.
     * Creates a model with two given nodes.
     *
     * @param firstNode First node that the edge should be connected to.
     * @param secondNode Second node that the edge should be connected to.
     */
    public KVEdgeModel(UniqueID firstNode, UniqueID secondNode) {
        // Passes only the node IDs. Angle, thickness and colour are left to whatever the
        // two-argument superclass constructor sets.
        super(firstNode, secondNode);
    }

    /**
     * Constructor of KVEdgeModel.
     * Creates a model with two given nodes.
     *
     * @param firstNode First node that the edge should be connected to.
     * @param secondNode Second node that the edge should be connected to.
     * @param lineAngle Angle in radian which is used to draw the line.
     * @param lineThickness Thickness of the line.
     * @param lineColor Color that is used to draw the line.
     */
    public KVEdgeModel(UniqueID firstNode, UniqueID secondNode, double lineAngle, float lineThickness, Color lineColor) {
        super(firstNode, secondNode, lineAngle, lineThickness, lineColor);
    }
}
