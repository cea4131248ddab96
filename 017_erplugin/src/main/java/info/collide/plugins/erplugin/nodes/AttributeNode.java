package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractNode;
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
		
		// As in RelationEdge, this cast requires an AttributeNodeModel; initView is not called by
		// this constructor.
		model1 = (AttributeNodeModel) model;
	}
	
	public AttributeNode(AttributeNodeModel model)
	{
		super(model);
	
		model1 = model;
		
		initView();
	}

	@Override
	public void initView()
	{

		/** UI initialization */
		view = new AttributeNodeView(model1.getText(), model1.getKey(), model1.getConnection(), model1.getDataType(), model1.getDataValue(), model1.getNotNull());
		view.setFont(AttributeNodeView.DEFAULT_FONT);
		view.addKeyListener(this);
		// The settings button opens the property dialog, which writes to both the view and model1.
		view.setting.addActionListener(this);

		/** border initialization */
		updateBorder();

		// The view must exist before super.initView runs, since getUI returns it.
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
		
		// Before initView has created the view there is nothing to style, so this returns early.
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
	}

	public void keyTyped(KeyEvent evt)
	{}

	
	
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == view.setting)
		{
			// The dialog is modal and shows itself in its constructor, so this call blocks until
			// the dialog closes.
			new AttributeNodeDialog(view,model1);
		}
	}
}
