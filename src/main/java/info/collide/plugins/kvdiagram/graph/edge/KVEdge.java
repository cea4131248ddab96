package info.collide.plugins.kvdiagram.graph.edge;

import info.collide.graph.EdgeComponent;
import info.collide.graph.Node;
import info.collide.graph.StyledEdge;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class KVEdge extends StyledEdge {

    /**
     * Has exactly one slot, for the image label. The slot stays null if initView has not run or
     * the image failed to load.
     */
    private EdgeComponent[] edgeComponents = new EdgeComponent[1];

    /**
     * Constructor of KVEdge.
     * Creates a new model and initializes the view.
     */
    public KVEdge() {
        this(new KVEdgeModel());
    }

    /**
     * Constructor of KVEdge.
     * Assigns given model and initializes the view.
     *
     * @param predefinedModel Predefined model that is assigned to this edge.
     */
    public KVEdge(KVEdgeModel predefinedModel) {
        super(predefinedModel);
        initView();
    }

    /**
     * Constructor of KVEdge.
     * Creates a model with two given nodes.
     *
     * @param firstNode First node that the edge should be connected to.
     * @param secondNode Second node that the edge should be connected to.
     */
    public KVEdge(Node firstNode, Node secondNode) {
        this(new KVEdgeModel(firstNode.getUID(), secondNode.getUID()));
    }

    /**
     * Constructor of KVEdge.
     * Can be used whether to create a model or not.
     *
     * @param addDefaultModel If is set to true, a default model will be created.
     */
    public KVEdge(boolean addDefaultModel) {
        // Unlike the other constructors, this one does not call initView itself. The colour,
        // thickness and image label are only set once initView runs.
        super(false);
        if (addDefaultModel) {
            model = new KVEdgeModel();
        }
    }

    /**
     * @see StyledEdge#initView()
     */
    @Override
    public void initView() {
        super.initView();
        setBackground(Color.black);
        setThickness(2f);
        setOpaque(false);

        try {
            // If the resource is missing, getResource returns null and ImageIcon throws. The
            // exception is swallowed and the edge is left without a component.
            ImageIcon img = new ImageIcon(getClass().getResource("/info/collide/plugins/kvdiagram/resources/img/kvedge.png"));
            JLabel label = new JLabel(img);
            this.edgeComponents[0] = new EdgeComponent(label, 0.5, 1);
        } catch (Exception e) {
        }
    }

    /**
     * @see Edge#getEdgeComponents()
     */
    @Override
    public EdgeComponent[] getEdgeComponents() {
        // Returns the internal array, not a copy; its single slot may be null.
        return this.edgeComponents;
    }
}
