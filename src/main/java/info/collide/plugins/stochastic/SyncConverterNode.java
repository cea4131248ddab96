package info.collide.plugins.stochastic;

import info.collide.graph.AbstractNode;
import info.collide.graph.dnd.DragImage;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.util.ClassLoaderUtility;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Represents a single converter node object which is used to transform simple values into more
 * complex sequenzes of fields. It is the inverse of class DrawingCollectorNode and adopts the views
 * provided by the ConverterNode class to fit the requirements for synchronization.
 * 
 */
public class SyncConverterNode extends ConverterNode implements SyncListener, DragImage {

	/** The shrink factor for the node sizes */
	private static double SHRINK_FACTOR = 1.0;

	/** The icon for a synchronous converter */
	public static final ImageIcon ICON = new ImageIcon(ClassLoaderUtility.getClassLoader().getResource(
			"info/collide/plugins/stochastic/resources/img/sync_converter_drag.gif"));

	/** The view associated with this synchronous converter node */
	private SyncConverterView view;

	/**
	 * The default constructor for a SyncConverterNode
	 */
	public SyncConverterNode() {
		this(new SyncConverterModel());
		// With a factor of 1.0 this block never runs and the view keeps its own size.
		if (SyncConverterNode.SHRINK_FACTOR != 1.0) {
			Dimension size = view.getPreferredSize();
			double width = (size.getWidth() * SyncConverterNode.SHRINK_FACTOR);
			double height = (size.getHeight() * SyncConverterNode.SHRINK_FACTOR);
			size = new Dimension((int) width, (int) height);
			view.setSize(size);
			view.updateUI();
		}
		view.setToolTipText(Prop.getProp("SyncConverter.tip"));
	}

	/**
	 * Constructor for creating a SyncConverterNode from a given model
	 * 
	 * @param newModel
	 *            The converter to be used
	 */
	public SyncConverterNode(SyncConverterModel newModel) {
		// The model must be set before the view is built, since the view belongs to this node.
		this.model = newModel;
		view = new SyncConverterView(this);
	}

	/**
	 * Constructor for creating an empty SyncConverterNode
	 * 
	 * @param createModel
	 *            If a model should be created automatically or not
	 */
	public SyncConverterNode(boolean createModel) {
		// No view is built here; initView must run before any method that updates the view.
		super(false);
		if (createModel) {
			model = new SyncConverterModel();
		}
	}

	/**
	 * Initializes the view of this converter
	 */
	@Override
	public void initView() {
		view = new SyncConverterView(this);
	}

	/**
	 * Returns the Java Swing component representing the user interface of this node, i.e. the
	 * converter view itself
	 */
	@Override
	public JComponent getUI() {
		return view;
	}

	/**
	 * Returns the drag image for a synchronous converter node
	 * 
	 * @return The drag image
	 */
	@Override
	public Image getDragImage() {
		return SyncConverterNode.ICON.getImage();
	}

	/**
	 * Adds a drawing as a new row to the already exisiting ones.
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
	 */
	@Override
	public boolean addDrawing(Object[][] drawing, int rows, int columns, String[] colnames, long id) {
		// If no row can be added the drawing is dropped and false is returned, leaving the model
		// and the view unchanged.
		if (!addRow()) {
			return (false);
		}

		int myRow = getCurrentRows() - 1;
		int myCols = getCurrentColumns();

		// An empty table first gets the "Experiment" column, which holds the 1-based number of
		// each added drawing.
		if (myCols == 0) {
			addColumn("Experiment");
			myCols++;
		}

		setCell(myRow, 0, "" + (myRow + 1));

		int myCol = 0;

		// Every non-null cell from column 1 onwards is flattened into one row, column by column
		// and then row by row; column 0 of the drawing is skipped. A drawing with values in 3
		// cells fills columns 1 to 3 and adds "El. n" columns as needed.
		for (int j = 1; j < columns; j++) {
			for (int i = 0; i < rows; i++) {
				if (drawing[i][j] != null) {
					myCol++;
					// A column is added only when this drawing has more values than any earlier
					// one, so shorter rows leave their later cells unset.
					if (myCol > (myCols - 1)) {
						addColumn("El. " + myCol);
						myCols++;
					}
					setCell(myRow, myCol, drawing[i][j]);
				}
			}
		}

		view.updateView();
		this.fireChangeEvent();
		if (getClient() != null) {
			getClient().changeObject(this.getLabel(), this.getModel(), false);
		}
		return true;
	}

	/**
	 * Adds a drawing as a new row to the already exisiting ones.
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
	 */
	@Override
	public boolean addDrawing(Object[][] drawing, int rows, int columns, String[] colnames, long id, AbstractNode sender) {
		return this.addDrawing(drawing, rows, columns, colnames, id);
	}

	/**
	 * Adds a drawing as a new row to the already exisiting ones without refreshing the view.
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
	 */
	@Override
	public boolean addDrawingNoRefresh(Object[][] drawing, int rows, int columns, String[] colnames, long id) {
		if (!addRow()) {
			return (false);
		}

		int myRow = getCurrentRows() - 1;
		int myCols = getCurrentColumns();

		if (myCols == 0) {
			addColumn("Experiment");
			myCols++;
		}

		setCell(myRow, 0, "" + (myRow + 1));

		int myCol = 0;

		for (int j = 1; j < columns; j++) {
			for (int i = 0; i < rows; i++) {
				if (drawing[i][j] != null) {
					myCol++;
					if (myCol > (myCols - 1)) {
						addColumn("El. " + myCol);
						myCols++;
					}
					setCell(myRow, myCol, drawing[i][j]);
				}
			}
		}

		// This variant leaves out the view update and the change event and only sends the model to
		// the shared client.
		if (getClient() != null) {
			getClient().changeObject(this.getLabel(), this.getModel(), false);
		}
		return true;
	}

	/**
	 * Adds a drawing as a new row to the already exisiting ones without refreshing the view.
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
	 */
	@Override
	public boolean addDrawingNoRefresh(Object[][] drawing, int rows, int columns, String[] colnames, long id, AbstractNode sender) {
		return (this.addDrawingNoRefresh(drawing, rows, columns, colnames, id));
	}

	@Override
	public boolean addDrawingNoRefresh(int[] drawing, int rows) {
		return this.addDrawingNoRefresh(drawing, rows, null);
	}

	@Override
	public boolean addDrawingNoRefresh(int[] drawing, int rows, AbstractNode sender) {
		// Column 0 carries the 1-based row number and column 1 the ordinal urn value; since column
		// 0 is skipped when the row is flattened, only the values end up as fields.
		Object[][] data = new Object[rows][2];
		for (int row = 0; row < rows; row++) {
			data[row][0] = "" + (row + 1);
			data[row][1] = new UrnContent(new Integer(drawing[row]), UrnContent.LEVEL_ORDINAL);
		}
		return this.addDrawingNoRefresh(data, rows, 2, DrawingTableModel.DEFAULT_COLNAMES, 0, sender);
	}

	/**
	 * Refreshes the user interface.
	 * 
	 * @see SyncConverterView#updateView
	 */
	@Override
	public void refreshUI(AbstractNode sender) {
		view.updateView();
		this.fireChangeEvent();
	}

	/**
	 * If the action is a "reset" the model is updated and the view is refreshed.
	 * 
	 * @see ConverterModel
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("reset")) {
			((ConverterModel) model).resetAll();
			view.updateView();
			this.fireChangeEvent();
		}
	}

	/**
	 * Replaces the model by the changed one and updates the view
	 * 
	 * @see SyncConverterView#updateView
	 */
	public void objectChanged(SyncEvent evt) {
		// The whole model is replaced by the received object, so any local change that has not yet
		// been sent is lost.
		model = (SyncConverterModel) evt.getObject();
		view.updateView();
		this.fireChangeEvent();
	}
}
