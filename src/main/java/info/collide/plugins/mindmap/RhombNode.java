package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.swing.JPanelRhomb;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * Extended node. Designed to use for associations.
 */
public class RhombNode extends TextNode
{

	private JPanelRhomb view;
	private int linewidth = 2;

	/**
	 * Constructor: Create new Associationnode. Set the Stringobject for the Nodeobject (model).
	 */
	public RhombNode()
	{
		this(new RhombNodeModel());
	}

	public RhombNode(RhombNodeModel model)
	{
		super(model);
		initView();
	}

	public RhombNode(boolean createModel)
	{
		super(false);
		if (createModel)
		{
			model = new RhombNodeModel();
		}
	}

	public void initView()
	{
		super.initView();

		// The colour is assigned after super.initView, so anything in the superclass that uses
		// color sees the previous value.
		color = new Color(163, 237, 143);
		if (this.view == null)
		{
			this.textPane.setBackground(color);
			// create new association object
			view = new JPanelRhomb(textPane, linewidth, color);

			// change the offset of the panel
			view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1
					+ view.getYOffset()));

			view.add(textPane, BorderLayout.CENTER);

			view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view
					.getPreferredSize().height);
		}
	}

	public JComponent getUI()
	{
		return view;
	}
}
