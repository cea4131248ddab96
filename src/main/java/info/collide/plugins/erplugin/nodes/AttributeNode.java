/*
 * Wraps an AttributeNodeModel in an AttributeNodeView and keeps the two in step for text, key
 * flag, not-null flag, data type, data value and the kind of node the attribute is joined to.
 * initView builds the view from the model, each key release copies the typed text back into the
 * model, and the view's setting button opens AttributeNodeDialog, which edits view and model
 * directly before propagateModel runs. objectChanged swaps in the model carried by a sync event
 * and refreshes the view, while edge additions and removals recompute the connection kind.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractNode;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.plugins.erplugin.NodeCustomBorder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Class defines an Attribute Node
 */
public class AttributeNode extends AbstractNode implements KeyListener, ActionListener
{

	private AttributeNodeView view;
	private AttributeNodeModel model1;
	  
	/**
	 * Creates an AttributeNode
	 */
	public AttributeNode()
	{
		this(new AttributeNodeModel());
	}
	
	public AttributeNode(boolean createModel)
	{
		super(createModel);
		
		if (createModel)
		{
			model = new AttributeNodeModel();
		}
		
		// model1 is only a cast of the inherited model field, so with createModel false it holds
		// whatever that field already holds.
		model1 = (AttributeNodeModel) model;
	}
	
	public AttributeNode(AttributeNodeModel model)
	{
		super(model);
	
		model1 = model;
		
		// Only this constructor builds the view; the boolean constructor leaves view null until
		// initView is called.
		initView();
	}

	@Override
	public void initView()
	{

		// The framework may have replaced the model (XML, session join) since the constructor.
		model1 = (AttributeNodeModel) model;

		/** UI initialization */
		view = new AttributeNodeView(model1.getText(), model1.getKey(), model1.getConnection(), model1.getDataType(), model1.getDataValue(), model1.getNotNull());
		view.setFont(AttributeNodeView.DEFAULT_FONT);
		view.addKeyListener(this);
		view.setting.addActionListener(this);

		/** border initialization */
		updateBorder();

		super.initView();
	}
	
	@Override
	public JComponent getUI()
	{
		return view;
	}
	
	protected void updateBorder()
	{
		Border customBorder = new NodeCustomBorder(NodeCustomBorder.NodeBorder.ATTRIBUTE);
		
		// getUI returns null until initView has built the view, so any earlier call returns
		// without setting a border.
		if (getUI() == null)
		{
			return;
		}
		if (selected)
		{
			getUI().setBorder(customBorder);
		}
		else
		{
			getUI().setBorder(DEFAULT_BORDER_DESELECTED);
		}
	}
	
	public void keyPressed(KeyEvent evt)
	{}

	/**
	 * stores the edited text in the model
	 */
	public void keyReleased(KeyEvent evt)
	{
		((AttributeNodeModel)model).setText(view.getText());
		// The whole view text is copied on every key release, so the model always matches what is
		// shown.
		propagateModel();
	}

	@Override
	public void objectChanged(SyncEvent e)
	{
		// The model is replaced by the event's object, and view is used without a null check, so
		// this needs initView to have run first.
		model = (AttributeNodeModel) e.getObject();
		model1 = (AttributeNodeModel) model;
		view.setText(model1.getText());
		view.setKey(model1.getKey());
		view.setNotNull(model1.getNotNull());
		view.setDataType(model1.getDataType());
		view.setDataValue(model1.getDataValue());
		view.setTextUnderline();
	}

	public void keyTyped(KeyEvent evt)
	{}

	@Override
	public void edgeAdded(NeighborEvent e)
	{
		super.edgeAdded(e);
		updateConnection(e.getNeighbors());
	}

	@Override
	public void edgeRemoved(NeighborEvent e)
	{
		super.edgeRemoved(e);
		updateConnection(e.getNeighbors());
	}

	/**
	 * An attribute joined to a (weak) entity may be a key; one joined only to a (weak) relation
	 * or to nothing may not.
	 */
	private void updateConnection(NodeEdge[] neighbors)
	{
		// An entity neighbour always wins over a relation neighbour, whatever the order: for
		// [RelationNode, EntityNode] c goes Nothing, Relationship, Entity, and for [EntityNode,
		// RelationNode] it stays Entity because the relation branch needs c to still be Nothing.
		// Null or empty neighbours give Nothing.
		AttributeNodeModel.connected c = AttributeNodeModel.connected.Nothing;
		for (int i = 0; neighbors != null && i < neighbors.length; i++)
		{
			if (neighbors[i].node instanceof EntityNode || neighbors[i].node instanceof WeakEntityNode)
				c = AttributeNodeModel.connected.Entity;
			else if (c == AttributeNodeModel.connected.Nothing
					&& (neighbors[i].node instanceof RelationNode || neighbors[i].node instanceof WeakRelationNode))
				c = AttributeNodeModel.connected.Relationship;
		}
		((AttributeNodeModel) model).setConnection(c);
		// Edges can arrive before initView, when view is still null; only the model is updated
		// then.
		if (view != null)
			view.setConnection(c);
	}

	
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == view.setting)
		{
			// The dialog is modal and shows itself in its constructor, so this call returns only
			// after it closes and propagateModel then sends the edited model.
			new AttributeNodeDialog(view,model1);
			propagateModel();
		}
	}
}
