/*
 * A graph layer on a FreeStyler page that holds nodes and edges, with a copy/cut/paste popup menu.
 * Dropped nodes first raise the current page's graph layer, and queued nodes are placed one after
 * another by a stateful flow layout. Copying rebuilds nodes from duplicated models under fresh IDs
 * and reconnects copied edges by array position. A layer button, when set, mirrors whether the
 * layer is in front.
 */
package info.collide.freestyler.graph;

import info.collide.freestyler.graph.layouts.GeneralGraphLayout;
import info.collide.freestyler.graph.layouts.GraphFlowLayout;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.popup.CopyAction;
import info.collide.freestyler.popup.CutAction;
import info.collide.freestyler.popup.PasteAction;
import info.collide.freestyler.swing.Layer;
import info.collide.graph.AbstractNode;
import info.collide.graph.Edge;
import info.collide.graph.EdgeNotAllowedException;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.SelectionHandler;
import info.collide.graph.SimpleEdgeModel;
import info.collide.graph.StyledEdge;
import info.collide.graph.util.EdgeFactory;
import info.collide.locale.LocalizedMessage;
import info.collide.popup.action.PopupProp;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;

public class NodeJGraph extends JGraph implements Layer
{
	private static final long serialVersionUID = 9035917869817568862L;
	
	/**
	 * Its selected state reflects front or background; while null, putToFront and putToBackground
	 * do nothing.
	 */
	private AbstractButton layerButton;
	
	/**
	 * Assigned only inside deleteAllNodes.
	 */
	private SelectionHandler model;

  /**
   * Read by addNodeInQueue; only setGraphLayout assigns it, and init calls that.
   */
  private GeneralGraphLayout layout;
  
	/**
	 * Holds the last edge built by createRelation, assigned before addEdge runs, so it keeps the
	 * edge even when addEdge rejects it.
	 */
	public StyledEdge styledEdge;
	
	protected FreeStyler freeStyler;
	
	/**
	 * Skips init, so no layout is installed and freeStyler stays null.
	 */
	public NodeJGraph()
	{
		super();
	}

	public NodeJGraph(FreeStyler freeStyler)
	{
		super();
		this.freeStyler = freeStyler;
		init();
	}
	
	/**
	 * Installs a new GraphFlowLayout, so placement restarts at the top-left margin, and replaces
	 * all popup entries with copy, cut and paste, each labelled in English, German and Spanish.
	 */
	public void init()
	{
    setGraphLayout(new GraphFlowLayout());
		// Adding popup item(s)
		getPopupMenu().removeAll();
		addPopupAction(
      new CopyAction(
        new LocalizedMessage(PopupProp.getProp("copynodes", Locale.ENGLISH),
                             PopupProp.getProp("copynodes", Locale.GERMAN),
					  	               PopupProp.getProp("copynodes", new Locale("es")))));
		addPopupAction(
			new CutAction(
				new LocalizedMessage(PopupProp.getProp("cutnodes", Locale.ENGLISH),
						                 PopupProp.getProp("cutnodes", Locale.GERMAN),
					  	               PopupProp.getProp("cutnodes", new Locale("es")))));		
		addPopupAction(
			new PasteAction(
				new LocalizedMessage(PopupProp.getProp("paste", Locale.ENGLISH),
						                 PopupProp.getProp("paste", Locale.GERMAN),
					  	               PopupProp.getProp("paste", new Locale("es")))));		
	}
	
	public void setFreeStyler(FreeStyler freeStyler)
	{
		this.freeStyler = freeStyler;
	}
	
	public FreeStyler getFreeStyler()
	{
		return freeStyler;
	}

	/**
	 * Needs freeStyler set; raises the current page's graph layer to the front before the
	 * inherited drop.
	 */
	public void dropNode(Node node, Point position)
	{
		int layer = freeStyler.pagecomposer.getCurrentPage().getGraphLayer();
		freeStyler.pagecomposer.getCurrentPage().toFront(layer);
		
		super.dropNode(node, position);
	}
	

  public void addNodeInQueue(Node node)
  {
    // The layout keeps the previous slot and node size between calls, so successive nodes fill a
    // row, start new rows, then restart at the margin.
    Point nodePlace = layout.getNodePlace(node.getUI().getPreferredSize(),
                                          freeStyler.pagecomposer.getVisibleSize());
    addNode(node, nodePlace);
  }


  /**
   * Adds the specified node to the graph at the specified location.
   * Does nothing in case the node or location is null.
   *
   * <p>
   * This method is responsible for performing node specific
   * initialization.
   * You can overwrite this
   * method to provide you task specific behaviour.
   * <p>
   *
   * @param node The node to be added to the graph.
   * @param location The location where to add the node.
   */
  protected void addNodeInternal(Node node, Point location)
  {
    if (node == null || location == null)
      return;

    super.addNodeInternal(node, location);

    // Each such node also gets its own copy action, and a separator is inserted at menu index 1.
    if (node instanceof AbstractNode)
    {
      AbstractNode abstractNode = (AbstractNode) node;
      abstractNode.addPopupAction(new CopyAction("actions.copy"));
      abstractNode.getPopupMenu().insert(new JSeparator(), 1);
    }
  }

  /**
   * Replacing the layout also discards its placement state.
   */
  public void setGraphLayout(GraphFlowLayout layout)
  {
    this.layout = layout;
  }

	/**
	 * Create new relation between two node graphobjects
	 */
	public void createRelation(Node n1, Node n2)
	{
		try
		{
      // Edges from this method get a light-gray background; a rejected edge only produces a
      // warning dialog with the exception's message.
      styledEdge = new StyledEdge(n1, n2);
      styledEdge.setBackground(Color.lightGray);
			this.addEdge(styledEdge);
		}
		catch(EdgeNotAllowedException except)
		{
			JOptionPane.showMessageDialog(this, except.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Deletes all selected nodes.
	 */
	public void deleteSelectedNodes()
	{
		Vector selected = getSelectedNodes();
		for(int i = 0; i < selected.size(); i++)
		{
      removeNode((Node) selected.get(i));
		}
	}
	
	public void deleteAllNodes()
	{
		// The multi-selection handler keeps its own ordered list of selected nodes, so it is
		// cleared here as well.
		removeNodes();
		model = this.getSelectionHandler();
		if(model instanceof NodeMultiSelectionModel)
		{
			((NodeMultiSelectionModel)model).clearNodesVector();
		}
	}

	public void orderNodes()
	{
	}
	
	/**
	 * Select all nodes if boolean param is true, unselect them otherwize.
	 */
	public void setSelectedAllNodes(boolean selected)
	{
		Node n;
		for(Enumeration en = getNodeVector().elements(); en.hasMoreElements(); )
		{
			n = (Node)en.nextElement();
			n.setSelected(selected);
		}
	}
	
	/**
	 * Invert selection of all nodes.
	 */
	public void invertNodeSelection()
	{
		Node n;
		for(Enumeration en = getNodeVector().elements(); en.hasMoreElements(); )
		{
			n = (Node)en.nextElement();
			n.setSelected(!n.isSelected());
		}
	}

	/**
	 * Creates a copy of the current NodeJGraph and returns it.
	 */
	public NodeJGraph copyNodeJGraph()
	{
		// The copy starts with a null FreeStyler; the page composer then sets the new graph's
		// associations before content is copied.
		NodeJGraph copyGraph = new NodeJGraph(null);
		freeStyler.pagecomposer.setGraphAssociations(copyGraph);
		
		copyGraph.addJGraphContent(this.getNodeArray(), this.getEdgeArray());
		return copyGraph;
	}

	/*
	 * Creates and puts a copy of the given nodes and edges into this NodeJGraph.
	 */	
	public void addJGraphContent(Node n[], Edge eds[])
	{
    // A null node array copies nothing, edges included.
    if (n != null)
		{
			Node[] copyNodes = new Node[n.length];
			for(int i = 0; i < n.length; i++)
			{
				try
        {
					// Only the first node the factory builds from the duplicated model is used,
					// and it gets a new UniqueID so the copy does not share the source node's
					// identity.
					Node[] newNode = getNodeFactory().createNodes(duplicateSerializable(n[i].getModel()));
					newNode[0].setID(new UniqueID());
					// copyNodes[i] corresponds to n[i], which lets edges be remapped by index.
					copyNodes[i] = newNode[0];
					addNode(newNode[0], n[i].getUI().getLocation());
                }
                catch(Exception e){}
			}
			
			// A null edge array counts as zero edges.
			int edgecount = (eds == null ? 0 : eds.length);
			int j;
			EdgeFactory ef = getEdgeFactory();
			for(int i = 0; i < edgecount; i++)
			{
				Edge newEdge;
				Edge edge = eds[i];
				UniqueID edgeNodes[] = edge.getNodeIDs();
				// find the positions of the edge's end nodes in the source array
				for(j = 0; !(n[j].getID().equals(edgeNodes[0])); j++);
				// Example: an edge from n[2] to n[0] gives index1 2 and index2 0, so the new edge
				// joins copyNodes[2] to copyNodes[0].
				int index1 = j;
				for(j = 0; !(n[j].getID().equals(edgeNodes[1])); j++);
				int index2 = j;
				try
				{
          // The edge model is duplicated as a SimpleEdgeModel; any failure is printed and that
          // edge is skipped.
          newEdge = ef.createEdge(duplicateSerializable((SimpleEdgeModel)edge.getEdgeModel()));
          newEdge.setNode1(copyNodes[index1]);
          newEdge.setNode2(copyNodes[index2]);
          addEdge(newEdge);
        }
        catch (Exception e)
        {
          System.err.println(e);
        }
      }
    }
  }

	public void putToFront()
	{
		if(layerButton != null)
			layerButton.setSelected(true);
	}

	public void putToBackground()
	{
		if(layerButton != null)
			layerButton.setSelected(false);
	}

	public void setLayerButton(AbstractButton layerButton)
	{
		this.layerButton = layerButton;
	}
}
