/*
 * Builds a panel that shows a list of strings as a vertical stack of ActiveJTextField rows inside
 * a titled, coloured content panel, and paints a grey box with a dark outline behind it. The
 * constructor creates one row per content entry, addItem appends rows later, and getItems reads
 * the current texts back in row order. The size field counts rows and must stay equal to the
 * number of components in contentPanel, because setNodeJGraph and getItems index the panel by it.
 * getPreferredSize stores nodewidth and nodeheight, which paintComponent then uses for the
 * outline.
 */
package info.collide.plugins.mindmap;

import info.collide.freestyler.general.ActiveJTextField;
import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.freestyler.general.event.FileOpenMenuListener;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.plugins.mindmap.resources.MindMapRessources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * JPanelList implements a ListObject as JPanel, which encloses a
 * JGridLayout with ResultObjects. It is used to visualize the external
 * links (query results) of a ActiveListNode (ActiveContent).
 */
public class JPanelList extends JPanel
{
	/**
	 * XOFFSET goes into both layout insets, and each offset is also returned by its getter.
	 */
	final static int XOFFSET = 5;
	final static int YOFFSET = 5;
	/**
	 * Extra pixels added to each dimension of the content panel's preferred size.
	 */
	final static int SPACE = 10;

	JPanel contentPanel;
	TitledBorder border;

	Vector<ActiveJTextField> textFields = new Vector<ActiveJTextField>();

	int linewidth;
	/**
	 * Cached by getPreferredSize and read by paintComponent for the outline.
	 */
	int nodewidth;
	int nodeheight;
	/**
	 * Number of rows, kept in step with contentPanel's components and its grid row count.
	 */
	int size;
	Color color;
	String[] content;
	private KeyListener keyListener;
	NodeJGraph nodeJGraph;

	/**
	 * Constructor, generate the listpanel.
	 *
	 * @param linewidth
	 *            border width.
	 * @param color
	 *            background color of the list.
	 */
	public JPanelList(String[] content, int linewidth, Color color, KeyListener keyListener) {
		this.linewidth = linewidth;
		this.content = content;
		size = content.length;
		this.keyListener = keyListener;

		// With linewidth 2 the layout gets 7 and 8.
		setLayout(new BorderMinimizeLayout(linewidth + XOFFSET, linewidth + 1 + XOFFSET));
		contentPanel = new JPanel();

		// One grid row per entry; an empty content array gives zero rows, which GridLayout accepts
		// because the column count is one.
		contentPanel.setLayout(new GridLayout(size, 1));
		border = new TitledBorder(MindMapRessources.getString("list.externallink"));
		Font fontstyle = new Font("SansSerif", Font.PLAIN, 12);
		border.setTitleFont(fontstyle);
		contentPanel.setBorder(border);
		contentPanel.setBackground(color);

		contentPanel.setLayout(new GridLayout(size, 1));

		ActiveJTextField oneResult;
		for (int i = 0; i < content.length; i++)
		{
			// Rows built here get a white background, and nodeJGraph is still unassigned at this
			// point; setNodeJGraph later passes the graph to each row.
			oneResult = new ActiveJTextField(nodeJGraph, content[i], Color.white);
			oneResult.addKeyListener(keyListener);
			contentPanel.add(oneResult);			
			// textFields lists the rows in the same order as contentPanel's components.
			textFields.addElement(oneResult);
		}

		add(contentPanel, BorderLayout.CENTER);
	}

	public void setNodeJGraph(NodeJGraph njg) {
		this.nodeJGraph = njg;

		// Visits the first size components; the instanceof check skips any component that is not a
		// text field.
		for (int i = 0; i < size; i++) {
			Component comp = contentPanel.getComponent(i);
			if (comp instanceof ActiveJTextField) {
				((ActiveJTextField) comp).setNodeJGraph(nodeJGraph);
			}
		}
	}

	/**
	 * Returns the live vector, not a copy, so callers also see rows added later.
	 */
	public Vector<ActiveJTextField> getTextFields() {
		return textFields;
	}

	public void addItem(String text) {
		// contentPanel is detached, its grid grown by one row, and re-added at CENTER; for
		// example, 3 rows become size 4 and GridLayout(4,1).
		this.remove(contentPanel);
		size++;
		contentPanel.setLayout(new GridLayout(size, 1));

		ActiveJTextField oneResult = new ActiveJTextField(nodeJGraph, text, color);
		contentPanel.add(oneResult);
		oneResult.addKeyListener(keyListener);

		textFields.addElement(oneResult);

		this.add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Same steps as addItem(String), plus a file-open menu listener on the new row and an initial
	 * size of 20 by 50.
	 */
	public void addItem(String text, FileOpenMenuListener listener) {
		this.remove(contentPanel);
		size++;
		contentPanel.setLayout(new GridLayout(size, 1));

		ActiveJTextField oneResult = new ActiveJTextField(nodeJGraph, text, color);
		oneResult.setSize(new Dimension(20, 50));
		oneResult.addFileOpenMenuListener(listener);
		oneResult.addKeyListener(keyListener);

		contentPanel.add(oneResult);
		textFields.addElement(oneResult);

		this.add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Get the internal items.
	 *
	 * @return the items as string array, empty if there are no items.
	 */
	public String[] getItems()
	{
		String[] result = new String[size];

		for (int i = 0; i < size; i++)
		{
			// Each component is cast to ActiveJTextField, so every component of contentPanel up to
			// size must be one.
			result[i] = ((ActiveJTextField) contentPanel.getComponent(i)).getText();
		}

		return result;
	}

	public int getXOffset()
	{
		return XOFFSET;
	}

	public int getYOffset()
	{
		return YOFFSET;
	}

	public Dimension getPreferredSize()
	{
		int space = SPACE;
		// Example: a content panel preferring 120 by 60 gives 130 by 70; the values are kept in
		// nodewidth and nodeheight for paintComponent.
		nodewidth = (int) contentPanel.getPreferredSize().getWidth() + space;
		nodeheight = (int) contentPanel.getPreferredSize().getHeight() + space;

		return new Dimension(nodewidth, nodeheight);
	}

	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	public void paintComponent(Graphics g)
	{
		Graphics2D g2D = (Graphics2D) g;
		g2D.setColor(new Color((float) 204.0 / 255, (float) 204.0 / 255, (float) 204.0 / 255));
		// The fill calls getPreferredSize first, which refreshes nodewidth and nodeheight before
		// drawRect uses them; with linewidth 2 and a 130 by 70 node, the box starts at (1,1) and
		// the outline is 127 by 67.
		g2D.fillRect(linewidth / 2, linewidth / 2, this.getPreferredSize().width, this.getPreferredSize().height);
		g2D.setColor(Color.darkGray);
		g2D
				.drawRect(linewidth / 2, linewidth / 2, nodewidth - linewidth - 1, nodeheight - linewidth - 1);
	}
}
