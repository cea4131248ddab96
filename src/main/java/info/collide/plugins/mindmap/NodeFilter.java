package info.collide.plugins.mindmap;

import info.collide.graph.AbstractModel;
import info.collide.graph.Node;
import info.collide.graph.util.NodeFactory;
import info.collide.mm.undo.DeSerializer;
import info.collide.util.UniqueID;

import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * This finds nodes of the template's exact class, with subclasses not counted, and builds
 * independent copies of them with fresh IDs.
 */
public class NodeFilter {

	/** Node store for filtered nodes. */
	private Vector<Node> matchingNodes;

	/** Node template. */
	private Node template;

	/** Number of transfered nodes. */
	private int numberOfHits;

	private NodeFactory nodeFactory;

	private Node[] nodes;

	public NodeFilter() {
	}

	/**
	 * Constructor.
	 * 
	 * @param nodeSpace
	 *            Node store from which to be searched.
	 * @param template
	 *            Node to be found.
	 */
	public NodeFilter(Vector<Node> nodeSpace, Node template) {
		matchingNodes = new Vector<Node>();
		nodeFactory = new NodeFactory();
		// The factory mappings have to be registered before createNodes is used in the loop.
		this.nodeMapping();
		try {
			this.template = template;

			Class templateClass = template.getClass();
			Class nodeClass;
			Enumeration<Node> nodeEnumeration = nodeSpace.elements();
			Node node;

			while (nodeEnumeration.hasMoreElements()) {
				node = nodeEnumeration.nextElement();

				nodeClass = node.getClass();

				// Nodes are compared by runtime class, not by model content.
				if (nodeClass.equals(templateClass)) {
					// copy the model and give it a new ID
					AbstractModel clonedModel = (AbstractModel) DeSerializer.makeIndependentCopy(node.getModel());
					clonedModel.setID(new UniqueID());

					// create node from clonedModel
					nodes = nodeFactory.createNodes(clonedModel);
					// Only the first node that the factory creates for each model is kept.
					matchingNodes.addElement(nodes[0]);

				}
			}

			numberOfHits = matchingNodes.size();
		} catch (Exception e) {
			Logger.getLogger("info.collide.graph").fine(e.fillInStackTrace().toString());
		}
	}

	/** Set template to be found. */
	public void setTemplate(Node template) {
		this.template = template;
	}

	/** Return template represented by Object. */
	public Object getTemplate() {
		return template;
	}

	/** Return number of found nodes. */
	public int getNumberOfHits() {
		return this.numberOfHits;
	}

	/** Return Filter Vector. */
	public Vector<Node> getMatchingNodes() {
		return this.matchingNodes;
	}

	
	/**
	 * nodeFactory has to be non-null before this is called, so calling it on an instance made with
	 * the no-argument constructor throws.
	 */
	public void nodeMapping() {
		nodeFactory.insert(EllipseNodeModel.class, EllipseNode.class);

		nodeFactory.insert(RhombNodeModel.class, RhombNode.class);

		nodeFactory.insert(ActiveListNodeModel.class, ActiveListNode.class);

		nodeFactory.insert(ContactNodeModel.class, ContactNode.class);

		nodeFactory.insert(NailNodeModel.class, NailNode.class);

		nodeFactory.insert(PointNodeModel.class, PointNode.class);

		nodeFactory.insert(RectangleNodeModel.class, FlagRectangleNode.class);

		nodeFactory.insert(TriangleNodeModel.class, TriangleNode.class);

		nodeFactory.insert(AnnotationNodeModel.class, AnnotationNode.class);
	}
}
