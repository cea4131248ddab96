/*
 * Node showing its text pane at the bottom of a yellow JPanelTriangle with a line width of 5. The
 * no-argument and model constructors build the view at once. The boolean constructor does not, so
 * view stays null until initView is called.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.plugins.mindmap.resources.MindMapRessources;
import info.collide.swing.JPanelTriangle;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

/**
 * Extended node. Designed to use for ideas.
 */
public class TriangleNode extends TextNode
{
	/**
	 * Read from the resources once, when the class is initialised, and shared by every default
	 * model.
	 */
	final static String DEFAULT_TEXT = MindMapRessources.getString("triangle.idea");

	private JPanelTriangle view;
	private int linewidth = 5;

	/**
	 * Constructor: Create new idea node with the default text.
	 */
	public TriangleNode()
	{
		super(new TriangleNodeModel(DEFAULT_TEXT));
		initView();
	}

	public TriangleNode(TriangleNodeModel model)
	{
		super(model);
		initView();
	}

	public TriangleNode(boolean createModel)
	{
		super(false);
		if (createModel)
		{
			model = new TriangleNodeModel(DEFAULT_TEXT);
		}
	}

	public void initView()
	{
		// The colour is set before super.initView, so it is already in place while the superclass
		// initialises.
		color = new Color(255, 255, 156);

		super.initView();

		if (this.view == null)
		{

			textPane.setBackground(color);
			// create new triangle object
			view = new JPanelTriangle(textPane, linewidth, color);

			// change the offset of the panel
			view.setLayout(new BorderMinimizeLayout(linewidth + view.getXOffset(), linewidth + 1
					+ view.getYOffset()));
			// With linewidth 5 the layout offsets above are 5 plus the X offset and 6 plus the Y
			// offset.
			view.add(textPane, BorderLayout.SOUTH);

			view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view
					.getPreferredSize().height);
		}
	}

	public JComponent getUI()
	{
		return view;
	}
}
