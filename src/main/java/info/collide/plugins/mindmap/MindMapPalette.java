/*
 * Builds the mind-map palette: a graph of sample nodes plus Once, create-edge and delete-edge
 * controls, optionally wrapped in a tab pane with a query tab loaded by class name. The
 * constructor fills the sample graph, and getUI then creates the buttons and checkbox, so getUI
 * must run before actionPerformed or setNodeModeUI touch them. actionPerformed keeps the two
 * toggle buttons mutually exclusive and switches the inherited edge or node mode. setNodeModeUI
 * only resets the controls.
 */
package info.collide.plugins.mindmap;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.plugins.argumentation.ArgumentationEdge;
import info.collide.plugins.mindmap.interfaces.AbstractMindMapQueryTab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

/**
 * This is the palette of a mind map. It shows the available nodes and edges.
 * It loads MindMapQueryTab by name and uses it through the abstract type
 * AbstractMindMapQueryTab.
 */
public class MindMapPalette extends AbstractPalette implements ActionListener
{
	private JGraph palette;

	private JToggleButton drawButton;
	private JToggleButton delButton;
	private JCheckBox onceBox;

	private boolean onceMode = true;

	public MindMapPalette(MindMapRefFrame mindMapRefFrame)
	{
		super(mindMapRefFrame);

		// Each sample node type is placed once at a fixed position in the palette graph.
		palette = new JGraph();
		EllipseNode e = new EllipseNode();
		RhombNode r = new RhombNode();
		TriangleNode t = new TriangleNode();
		NailNode n = new NailNode();
		ActiveListNode al = new ActiveListNode();
		AnnotationNode an = new AnnotationNode();
		FlagRectangleNode frp = new FlagRectangleNode();
		ContactNode cn = new ContactNode();

		palette.addNode(e, new Point(20, 10));
		palette.addNode(r, new Point(110, 10));
		palette.addNode(t, new Point(20, 70));
		palette.addNode(n, new Point(90, 70));
		palette.addNode(al, new Point(20, 148));
		palette.addNode(an, new Point(20, 214));
		palette.addNode(frp, new Point(140, 160));
		palette.addNode(cn, new Point(27, 286));

		palette.setInteractionMode(2);
	}

	/**
	 * Returns the UI component of the palette, with an additional query tab if one can be loaded.
	 */
	public Component getUI()
	{
		JPanel mp = new JPanel();
		mp.setLayout(new GridLayout(2, 1));

		// A new checkbox and new buttons are created on every call, replacing the fields that
		// actionPerformed and setNodeModeUI read.
		onceBox = new JCheckBox("Once", true);
		mp.add(onceBox);

		JPanel southPanel = new JPanel();
		mp.add(southPanel);
		southPanel.setLayout(new GridLayout(2, 2));
		ImageIcon img = new ImageIcon();

		img = new ImageIcon(this.getClass().getResource("/info/collide/plugins/mindmap/resources/img/relation.create.gif"));
		drawButton = new JToggleButton(img);
		drawButton.setActionCommand("edgedraw-simple");
		drawButton.setToolTipText("create edge");
		drawButton.addActionListener(this);
		southPanel.add(drawButton);

		img = new ImageIcon(this.getClass().getResource("/info/collide/plugins/mindmap/resources/img/relation.delete.gif"));
		delButton = new JToggleButton(img);
		delButton.setActionCommand("edgedelete");
		delButton.setToolTipText("delete edge");
		delButton.addActionListener(this);
		southPanel.add(delButton);

		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.add(palette, BorderLayout.CENTER);
		p.add(mp, BorderLayout.SOUTH);

		// *********************************************************************
		// add the query panel only if the manager is a freestyler class and
		// the class MindMapQueryTab can be loaded
		if (this.manager.getClass().toString().indexOf("freestyler") > -1)
		{
			// tabPanel stays null if the class cannot be found, instantiated or accessed, because
			// those exceptions are swallowed; the plain panel p is then returned instead of the
			// tab pane.
			AbstractMindMapQueryTab tabPanel = null;
			try
			{
				// The class is looked up by name at run time and used only through
				// AbstractMindMapQueryTab.
				tabPanel = (AbstractMindMapQueryTab) this.getClass().getClassLoader().loadClass(
						"info.collide.plugins.mindmap.interfaces.MindMapQueryTab").newInstance();
				tabPanel.setFreeStyler(manager);
			}
			catch (InstantiationException e)
			{}
			catch (IllegalAccessException e)
			{}
			catch (ClassNotFoundException e)
			{}

			if (tabPanel != null)
			{
				// Tabs sit at the bottom: "Nodes" holds the palette panel and "Queries" holds the
				// loaded tab.
				JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
				tabbedPane.addTab("Nodes", p);
				tabbedPane.addTab("Queries", tabPanel);
				return tabbedPane;
			}
		}
		// *********************************************************************

		return p;
	}

	/**
	 * Switches between edge drawing, edge deletion and node mode.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Selecting one button clears the other and disables Once, whose state is read at that
		// moment and passed to toEdgeMode; deselecting returns to node mode and re-enables Once.
		if (ae.getSource() == drawButton)
		{
			if (drawButton.isSelected())
			{
				delButton.setSelected(false);
				onceBox.setEnabled(false);
				// Drawing passes a new blue ArgumentationEdge to toEdgeMode.
				toEdgeMode(new ArgumentationEdge(Color.blue," " ,true), onceBox.isSelected());
			}
			else
			{
				toNodeMode();
				onceBox.setEnabled(true);
			}
		}
		else if (ae.getSource() == delButton)
		{
			if (delButton.isSelected())
			{
				drawButton.setSelected(false);
				onceBox.setEnabled(false);
				// The delete button passes null where the draw button passes an edge.
				toEdgeMode(null, onceBox.isSelected());
			}
			else
			{
				toNodeMode();
				onceBox.setEnabled(true);
			}
		}
	}

	/**
	 * Resets the user interface to node mode.
	 */
	public void setNodeModeUI()
	{
		// setSelected does not fire action events, so this resets the controls without re-entering
		// actionPerformed or calling toNodeMode.
		drawButton.setSelected(false);
		delButton.setSelected(false);
		onceBox.setEnabled(true);
	}
}
