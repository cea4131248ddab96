package info.collide.plugins.stochastic;

import info.collide.graph.AbstractNode;
import info.collide.graph.dnd.DragImage;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.mm.core.MmClient;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.swing.SwingUtility;
import info.collide.util.ClassLoaderUtility;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * This class is the synchronised form of the ordinary Coolmodes drawing collector. It allows to
 * combine multiple drawing-based elements such as structures to unlinked tables. The unlinked table
 * node is able to initialize an external richer mutli-table editing environment. These different
 * representations and means of editing are complemenatry and useful for different purposes.
 * <p>
 * A synchronized collector node furthermore allows for collaborative work on the form of the
 * collector, and as data is directly mirrored can be used in conjunction with an external view,
 * thus displaying concurrent changes visible by multiple participants.
 * 
 */
public class SyncCollectorNode extends AbstractNode implements DrawingDrain, DrawingDataSource, NodeListener,
		SyncListener, ActionListener, DragImage {

	/** The shrink factor for the node size */
	private static double SHRINK_FACTOR = 0.7;

	/** The collector icon */
	public static final ImageIcon ICON = new ImageIcon(ClassLoaderUtility.getClassLoader().getResource(
			"info/collide/plugins/stochastic/resources/img/sync_collector.gif"));

	/** The collector view */
	private SyncCollectorView view;

	/** The MM client */
	protected MmClient mm;

	/** The server host name */
	protected String serverHostName;

	/** A matrix of the labels of the external table slots */
	private SyncLabel[][] myExtLabels;

	/** The table storing the cells associated with the external labels */
	private Hashtable cellByLabel;

	/**
	 * The default constructor for the synchronised collector view setting the view components and
	 * general properties
	 */
	public SyncCollectorNode() {
		this(new SyncCollectorModel());
		// With a factor of 0.7 a preferred size of 126 by 92 becomes 88 by 64, since each product
		// is truncated towards zero; a factor of exactly 1.0 skips the resize and leaves the
		// view's own size.
		if (SyncCollectorNode.SHRINK_FACTOR != 1.0) {
			Dimension size = view.getPreferredSize();
			double width = (size.getWidth() * SyncCollectorNode.SHRINK_FACTOR);
			double height = (size.getHeight() * SyncCollectorNode.SHRINK_FACTOR);
			size = new Dimension((int) width, (int) height);
			view.setSize(size);
			view.updateUI();
		}
		view.setToolTipText(Prop.getProp("SyncCollector.tip"));
	}

	/**
	 * The synchronised collector constructor for a given model
	 * 
	 * @param newModel
	 *            The corresponding model
	 */
	public SyncCollectorNode(SyncCollectorModel newModel) {
		// The model must be set before the view is built, because the view keeps a reference to
		// this node and reads its rows when it updates.
		this.model = newModel;
		view = new SyncCollectorView(this);
	}

	/**
	 * The synchronised collector constructor without a view
	 * 
	 * @param createModel
	 *            If a model should be created
	 */
	public SyncCollectorNode(boolean createModel) {
		// This constructor builds no view, so view stays null until initView is called; any method
		// that touches the view fails before that.
		super(false);
		if (createModel) {
			model = new SyncCollectorModel();
		}
	}

	/**
	 * Initializes the view of this collector node
	 */
	@Override
	public void initView() {
		view = new SyncCollectorView(this);
	}

	/**
	 * Returns the view of this collector node
	 */
	public JComponent getUI() {
		return view;
	}

	/**
	 * Returns the drag image
	 * 
	 * @return The drag image
	 */
	public Image getDragImage() {
		return SyncCollectorNode.ICON.getImage();
	}

	/**
	 * Returns the name associated with this collector
	 * 
	 * @return the name of the collector model
	 */
	public String getName() {
		return ((SyncCollectorModel) model).getName();
	}

	/**
	 * Sets the name for this collector
	 * 
	 * @param newName
	 *            A string which is used as a name for this collector
	 */
	public void setName(String newName) {
		((SyncCollectorModel) model).setName(newName);
	}

	/**
	 * Returns the a matrix of drawings for this collector node
	 * 
	 * @return a matrix of drawings
	 * @see DrawingDataSource
	 */
	public Object[][] getDrawing() {
		return ((SyncCollectorModel) model).getContent();
	}

	/**
	 * Returns the current table representing this collector node
	 * 
	 * @return the current table representing this collector node
	 */
	@Override
	public Object[][] getCurrentTable() {
		return getDrawing();
	}

	/**
	 * The number of rows in the current content table
	 */
	public int getRows() {
		return ((SyncCollectorModel) model).getRows();
	}

	/**
	 * The number of rows in the current content table
	 */
	@Override
	public int getCurrentRows() {
		return this.getRows();
	}

	/**
	 * The number of coulmns in the current content table
	 */
	@Override
	public int getCurrentColumns() {
		return this.getFieldCount();
	}

	/**
	 * The column head of the current content table
	 */
	@Override
	public String[] getCurrentColnames() {
		return ((SyncCollectorModel) model).getColnames();
	}

	/**
	 * The number of columns in the collector node, i.e. the number of fields
	 * 
	 * @return The number of columns
	 */
	public int getFieldCount() {
		return ((SyncCollectorModel) model).getColCount();
	}

	/**
	 * The number of rows in the collector node, i.e. the number of records
	 * 
	 * @return The number of rows
	 */
	public int getRecordCount() {
		return this.getRows();
	}

	/**
	 * Returns the value of the cell at a given position
	 * 
	 * @param i
	 *            The row i
	 * @param j
	 *            The column j
	 * @return The cell value at the given location
	 * @see SyncCollectorModel#getCell
	 */
	public Serializable getCell(int i, int j) {
		return ((SyncCollectorModel) model).getCell(i, j);
	}

	/**
	 * A field name for a given coulmn
	 * 
	 * @param i
	 *            The column indes i
	 * @return THe name of the field
	 */
	public String getTableField(int i) {
		return ((SyncCollectorModel) model).getColName(i);
	}

	/**
	 * Add a field to this collector
	 * 
	 * @param s
	 *            The string representing the field name
	 */
	public void addField(String s) {
		((SyncCollectorModel) model).addField(s);
	}

	/**
	 * Set the value of a cell at the row i of a given field s
	 * 
	 * @param s
	 *            The string representing the field name
	 * @param i
	 *            The row index
	 * @param o
	 *            the value of the cell in the form of a serialized object
	 */
	public void setCell(String s, int i, Object o) {
		((SyncCollectorModel) model).setCell(s, i, (Serializable) o);
	}

	/**
	 * Set the value of a cell at a the location (i,j)
	 * 
	 * @param i
	 *            The row index i
	 * @param j
	 *            THe column index j
	 * @param o
	 *            The object to be set at the cell
	 */
	public void setCell(int i, int j, Object o) {
		((SyncCollectorModel) model).setCell(i, j, (Serializable) o);
	}

	/**
	 * Adds an empty record to the collector
	 */
	public void addEmptyRecord() {
		((SyncCollectorModel) model).addRow();
	}

	/**
	 * Sets the value of a cell at the position (i,j) and changes the corresponding external
	 * drawings if available
	 * 
	 * @param i
	 *            The row index i
	 * @param j
	 *            The column index j
	 * @param o
	 *            The new value of the cell.
	 */
	public void setCellChangeExternal(int i, int j, Object o) {
		setCell(i, j, o);
		if (mm != null && myExtLabels != null && i < myExtLabels.length && j < myExtLabels[i].length) {
			// The external label matrix is indexed [row][column], the same order as the cell, and
			// exists only after initExternal or joinExternal has filled it.
			mm.changeObject(myExtLabels[i][j], (Serializable) o);
		}
	}

	/**
	 * Changes all objects in external representations (where for each element a separate drawing is
	 * available)
	 */
	public void changeObjectExternal() {
		try {
			int recordCount = myExtLabels == null ? 0 : Math.min(getRecordCount(), myExtLabels.length);
			int fieldCount = recordCount == 0 ? 0 : Math.min(getFieldCount(), myExtLabels[0].length);
			// The outer loop runs over fields and the inner over records, so the label matrix is
			// read as [record][field]; cells of a table that has grown since the labels were made
			// have no external label and are skipped.
			for (int i = 0; i < fieldCount; i++) {
				for (int j = 0; j < recordCount; j++) {
					mm.changeObject(myExtLabels[j][i], getCell(j, i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the drawing as the content of the correspnding collector model
	 * 
	 * @param drawing
	 *            The drawing table
	 * @param rows
	 *            The number of rows
	 * @param columns
	 *            The number of columns
	 * @param colnames
	 *            The string of the field names
	 * @param id
	 *            The id of the drawing
	 * @see SyncCollectorModel#setDrawing
	 */
	@Override
	public boolean addDrawing(Object[][] drawing, int rows, int columns, String[] colnames, long id) {
		((SyncCollectorModel) model).setDrawing(drawing, rows, colnames);
		view.updateView();
		// The whole model is sent to the shared client first; the per-cell external labels are
		// updated separately below, and only when an external session is connected.
		if (getClient() != null) {
			getClient().changeObject(this.getLabel(), this.getModel(), false);
		}
		if (mm != null) {
			changeObjectExternal();
		}
		// Listeners hear about the change only after both the shared and the external copies have
		// been sent.
		this.fireChangeEvent();
		return true;
	}

	/**
	 * Sets the drawing as the content of the correspnding collector model
	 * 
	 * @param drawing
	 *            The drawing table
	 * @param rows
	 *            The number of rows
	 * @param columns
	 *            The number of columns
	 * @param colnames
	 *            The string of the field names
	 * @param id
	 *            The id of the drawing
	 * @param sender
	 *            The sending node
	 * @see SyncCollectorModel#setDrawing
	 */
	@Override
	public boolean addDrawing(Object[][] drawing, int rows, int columns, String[] colnames, long id,
			AbstractNode sender) {
		return this.addDrawing(drawing, rows, columns, colnames, id);
	}

	/**
	 * Sets the drawing as the content of the correspnding collector model
	 * 
	 * @param drawing
	 *            The drawing table
	 * @param rows
	 *            The number of rows
	 * @param columns
	 *            The number of columns
	 * @param colnames
	 *            The string of the field names
	 * @param id
	 *            The id of the drawing
	 * @see SyncCollectorModel#setDrawing
	 */
	@Override
	public boolean addDrawingNoRefresh(Object[][] drawing, int rows, int columns, String[] colnames, long id) {
		// Every no-refresh variant goes through the refreshing addDrawing, so the view is updated
		// on this path as well.
		return this.addDrawing(drawing, rows, columns, colnames, id);
	}

	/**
	 * Sets the drawing as the content of the correspnding collector model
	 * 
	 * @param drawing
	 *            The drawing table
	 * @param rows
	 *            The number of rows
	 * @param columns
	 *            The number of columns
	 * @param colnames
	 *            The string of the field names
	 * @param id
	 *            The id of the drawing
	 * @param sender
	 *            The sending node
	 * @see SyncCollectorModel#setDrawing
	 */
	@Override
	public boolean addDrawingNoRefresh(Object[][] drawing, int rows, int columns, String[] colnames, long id,
			AbstractNode sender) {
		return this.addDrawing(drawing, rows, columns, colnames, id);
	}

	@Override
	public boolean addDrawingNoRefresh(int[] drawing, int rows) {
		return this.addDrawingNoRefresh(drawing, rows, null);
	}

	@Override
	public boolean addDrawingNoRefresh(int[] drawing, int rows, AbstractNode sender) {
		// Builds a two-column table: column 0 holds the 1-based row number as text, column 1 holds
		// the drawn value as ordinal urn content. With drawing {4, 7} and rows 2 this gives {{"1",
		// 4}, {"2", 7}}.
		Object[][] data = new Object[rows][2];
		for (int row = 0; row < rows; row++) {
			data[row][0] = "" + (row + 1);
			data[row][1] = new UrnContent(new Integer(drawing[row]), UrnContent.LEVEL_ORDINAL);
		}
		return this.addDrawingNoRefresh(data, rows, 2, DrawingTableModel.DEFAULT_COLNAMES, 0, sender);
	}

	/**
	 * Does nothing
	 */
	@Override
	public void refreshUI(AbstractNode sender) {
	}

	/**
	 * Gets called as soon as an object is changed. It informs the corresponding views about the
	 * changes
	 * 
	 * @param evt
	 *            The SyncEvent which has occured
	 * @see #setCell
	 */
	public void objectChanged(SyncEvent evt) {
		SyncLabel myLabel = evt.getLabel();
		// The node's own label carries the whole model, as the page's session shares it.
		if (myLabel.equals(getLabel()) && evt.getObject() instanceof SyncCollectorModel) {
			model = (SyncCollectorModel) evt.getObject();
			view.updateView();
			this.fireChangeEvent();
			return;
		}
		// Labels that were not registered as cells, such as the field labels, give no position and
		// are ignored; before an external session there are none.
		Point cell = cellByLabel == null ? null : (Point) cellByLabel.get(myLabel);
		if (cell != null) {
			// The point stores the row in x and the column in y, matching the order used when the
			// labels were registered.
			setCell((int) cell.getX(), (int) cell.getY(), evt.getObject());
			view.updateView();
			this.fireChangeEvent();
		}
	}

	/**
	 * The objects to be created. Uses the the added user node as parent node.
	 * 
	 * @param mm
	 *            The MM Client, i.e. the bridge to the server
	 * @param parentTree
	 *            The synchronisation tree to be passed
	 * @param parentLabel
	 *            The parent label
	 * @see MmClient
	 */
	public void initExternal(MmClient mm, SyncTree parentTree, SyncLabel parentLabel) {
		try {
			int fieldCount = getFieldCount();
			int recordCount = getRecordCount();

			// The matrix is sized from the table as it is at this moment; rows or fields added
			// later have no external label.
			myExtLabels = new SyncLabel[recordCount][fieldCount];
			cellByLabel = new Hashtable();
			for (int i = 0; i < fieldCount; i++) {
				// Each field gets one child label under the parent, and each record a child label
				// under its field, so the tree shape is field, then records.
				SyncLabel fieldLabel = mm.newChildLabel(parentLabel);
				SyncTree fieldNode = new SyncTree(fieldLabel, getTableField(i));
				mm.addSyncListener(fieldLabel, this);
				for (int j = 0; j < recordCount; j++) {
					SyncLabel recLabel = mm.newChildLabel(fieldLabel);
					myExtLabels[j][i] = recLabel;
					cellByLabel.put(recLabel, new Point(j, i));
					SyncTree recNode = new SyncTree(recLabel, getCell(j, i));
					fieldNode.addChild(recNode);
					mm.addSyncListener(recLabel, this);
				}
				parentTree.addChild(fieldNode);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Joins the fields meant to be external to this collector node
	 * 
	 * @param mm
	 *            The MMClient
	 * @param trees
	 *            The trees to be joined
	 */
	public void joinExternal(MmClient mm, List trees) {
		cellByLabel = new Hashtable();
		try {
			int fieldCount = trees.size();
			// The record count is taken from the first field only; a later field with more
			// children indexes past the matrix, and the loop stops at the exception.
			int recordCount = ((SyncTree) trees.get(0)).getChildCount();
			myExtLabels = new SyncLabel[recordCount][fieldCount];
			for (int i = 0; i < fieldCount; i++) {
				SyncTree tree = (SyncTree) trees.get(i);
				// Only subtrees whose object is a String are taken as fields; any other subtree
				// leaves its column of the label matrix empty.
				if (tree.getObject() instanceof String) {
					String s = (String) tree.getObject();
					addField(s);
					mm.addSyncListener(tree.getLabel(), this);
					for (int j = 0; j < tree.getChildCount(); j++) {
						Object val = tree.childAt(j).getObject();
						// Rows are appended on demand, so a join into an empty model grows the
						// table to match the longest field seen so far.
						if (getRecordCount() <= j) {
							addEmptyRecord();
						}
						setCell(s, j, val);
						SyncLabel cellLabel = tree.childAt(j).getLabel();
						myExtLabels[j][i] = cellLabel;
						cellByLabel.put(cellLabel, new Point(j, i));
						mm.addSyncListener(cellLabel, this);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Asks the user for the server host name, proposing the last one used
	 * 
	 * @param title
	 *            The string representing the title
	 * @return A string of the host name, or null if cancelled
	 */
	protected String getServerHostName(String title) {
		// An empty or missing previous host falls back to "localhost" as the value proposed in the
		// dialog.
		if (serverHostName == null || serverHostName.equals("")) {
			serverHostName = "localhost";
		}
		return (String) JOptionPane.showInputDialog(view, "Please enter server host name", title,
				JOptionPane.QUESTION_MESSAGE, null, null, serverHostName);
	}

	/**
	 * Initializes the external session
	 */
	public void initExternalSession() {
		try {
			// An existing client is reused, so the host is asked for only on the first init or
			// join.
			if (mm == null) {
				String s = getServerHostName("Enter Server Host Name");
				if (s == null) {
					return;
				}
				serverHostName = s;
				mm = new MmClient(serverHostName);
			}
			String name = (String) JOptionPane.showInputDialog(view, "Please enter a name for the session", "CoolModes",
					JOptionPane.QUESTION_MESSAGE, null, null, "");
			if (name == null) {
				return;
			}
			mm.createSession(new SyncLabel(name));

			// The session tree is built in memory under the root and written to the server in one
			// step once every field and record has been added.
			SyncTree root = new SyncTree(SyncTree.ROOT, SyncTree.DUMMY);

			initExternal(mm, root, SyncTree.ROOT);

			mm.writeSyncTree(root);
		} catch (Exception e) {
			SwingUtility.showExceptionDialog(view, e, true);
		}
	}

	/**
	 * Joins an external session
	 */
	public void joinExternalSession() {
		try {
			if (mm == null) {
				String s = getServerHostName("Enter server host name");
				if (s == null) {
					return;
				}
				serverHostName = s;
				mm = new MmClient(serverHostName);
			}

			SyncLabel[] sessions = mm.getSessions();

			SyncLabel session = (SyncLabel) JOptionPane.showInputDialog(view, "Please select a session", "CoolModel",
					JOptionPane.QUESTION_MESSAGE, null, sessions, null);
			if (session == null) {
				return;
			}
			mm.joinSession(session);

			// The children of the root are taken as the fields, in the same layout that
			// initExternal writes.
			SyncTree tree = mm.readSyncTree(SyncTree.ROOT);
			List trees = tree.getChildren();
			joinExternal(mm, trees);

			view.updateView();
			this.fireChangeEvent();
		} catch (Exception e) {
			SwingUtility.showExceptionDialog(view, e, true);
		}
	}

	/**
	 * If the action "reset" is performed the collector node is reset; if the action "join" is
	 * performed it is reset and an external session is joined; if the action "init" is performed a
	 * new external session is initialized.
	 * 
	 * @param e
	 *            The action event which is performed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("reset")) {
			((SyncCollectorModel) model).resetAll();
			if (getClient() != null) {
				getClient().changeObject(this.getLabel(), this.getModel(), false);
			}
			view.updateView();
			this.fireChangeEvent();
		} else if (e.getActionCommand().equals("init")) {
			initExternalSession();
		} else if (e.getActionCommand().equals("join")) {
			((SyncCollectorModel) model).resetAll();
			joinExternalSession();
		}
	}

	/**
	 * Does nothing
	 */
	public void edgeAdded(NeighborEvent e) {
	}

	/**
	 * Does nothing
	 */
	public void edgeRemoved(NeighborEvent e) {
	}

	/**
	 * Does nothing
	 */
	public void stateChanged(NeighborEvent e) {
	}

	/**
	 * Calls the inherited join method and updates the view to display any changes in the collector
	 * model
	 * 
	 * @param client
	 *            The client to be joined
	 * @param tree
	 *            the tree of sync
	 */
	@Override
	public void join(Client client, SyncTree tree) {
		super.join(client, tree);
		view.updateView();
	}

	public void objectCreated(SyncEvent event) {
	}

	public void objectDeleted(SyncEvent event) {
	}

	public void actionExecuted(SyncActionEvent event) {
	}
}
