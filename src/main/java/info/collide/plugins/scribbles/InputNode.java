package info.collide.plugins.scribbles;

import info.collide.draw.Stroke;
import info.collide.graph.AbstractNode;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The NodeUI
 * 
 */
public class InputNode extends AbstractNode implements ActionListener {

	/**
	 * Created only in initView(). After InputNode(boolean), it stays null until initView() is
	 * called.
	 */
	private InputNodeView inputNodeView;

	// ################################################################
	// CONSTANTS
	// ################################################################

	/**
	 * The colors for the background color chooser
	 */
	public static Color[] bgColors = { Color.white,
			new Color(255, 215, 215),
			new Color(253, 255, 217),
			new Color(220, 255, 217),
			new Color(217, 253, 255),
			new Color(221, 219, 255),
			new Color(247, 219, 255) };

	/**
	 * The default pen colors
	 */
	public static Color[] drawColors = { Color.black, new Color(254, 220, 27), new Color(255, 128, 0),
			new Color(255, 0, 0), Color.blue, new Color(0, 176, 0) };

	/**
	 * The default background
	 */
	public static final Color DEFAULT_BACKGROUND = bgColors[2];

	/**
	 * The default color
	 */
	public static final Color DEFAULT_COLOR = Color.black;

	/**
	 * The default note size
	 */
	public static final Dimension DEFAULT_NOTE_SIZE = new Dimension(200, 125);

	/**
	 * The minimum note size
	 */
	public static final Dimension MINIMUM_NOTE_SIZE = new Dimension(160, 50);

	/**
	 * The size of the note thumbnail icon size for the chooser
	 */
	public static final Dimension CHOOSER_ICON_SIZE = new Dimension(24, 12);

	/**
	 * the default line spacing for the pattern
	 */
	public static final int DEFAULT_BACKGROUND_LINE_SPACE = 16;

	/**
	 * the default pattern for the noteview
	 */
	public static final PatternType DEFAULT_BACKGROUND_PATTERN = PatternType.NOTHING;

	/**
	 * The default thickness for the strokes
	 */
	public static final int DEFAULT_THICKNESS = 2;

	/**
	 * The default transparency for the strokes
	 */
	public static final int DEFAULT_TRANSPARENCY = 255;

	// ################################################################
	// METHODS
	// ################################################################

	/**
	 * standard constructor
	 */
	public InputNode() {
		this(new InputNodeModel());
	}

	/**
	 * constructor with certain model
	 * 
	 * @param model
	 */
	public InputNode(InputNodeModel model) {
		super(model);
		initView();
	}

	/**
	 * local constructor
	 */
	public InputNode(boolean createModel) {
		// This constructor creates no view. The caller must set a model and call initView() before
		// using anything that touches inputNodeView.
		super(false);
		if (createModel)
			this.model = new InputNodeModel();
	}

	/**
	 * init everything
	 */
	public void initView() {
		InputNodeModel inputNodeModel = (InputNodeModel) model;
		inputNodeView = new InputNodeView(this);
		// init strokes
		if (inputNodeModel.getStrokes() == null) {
			// A fresh model takes the drawing area's stroke list. A model that already has
			// strokes, for example from XML, hands them to the drawing area instead.
			inputNodeModel.setStrokes(inputNodeView.getStrokeDrawingArea().getStrokes());
		} else {
			// drawing area has no strokes yet, set them
			inputNodeView.getStrokeDrawingArea().setStrokes(inputNodeModel.getStrokes());
			// the area copies them into its own list, which the model keeps from now on
			inputNodeModel.setStrokes(inputNodeView.getStrokeDrawingArea().getStrokes());
		}

		// update strokes with palette values
		setDrawingColor(ScribblesPalette.getSelectedColor());
		// The palette thickness goes through setThickness, so it is treated as an exponent.
		setThickness(ScribblesPalette.getSelectedThickness());
		setTransparency(ScribblesPalette.getSelectedTransparency());

		updateUI();
	}

	/**
	 * Update UI to new model state
	 * 
	 */
	public void updateUI() {
		InputNodeModel inputNodeModel = (InputNodeModel) model;

		// set background color
		inputNodeView.setBackgroundColor(inputNodeModel.getBackgroundColor());

		// set size
		inputNodeView.setSize(inputNodeModel.getSize());
		// Preferred size is set too, so layouts honor the model size. setSizeWithoutPreferredSize
		// deliberately does not do this.
		inputNodeView.setPreferredSize(inputNodeModel.getSize());

		// set pattern
		inputNodeView.setBackgroundPattern(inputNodeModel.getBackgroundPattern(), inputNodeModel
				.getBackgroundPatternLineSpace());
	}

	/**
	 * @return the view component of this node
	 */
	public JComponent getUI() {
		return inputNodeView;
	}

	// ################################################################
	// GET/SET and INSPECTOR-UPDATE
	// ################################################################

	/**
	 * Set color for newly drawn strokes
	 * 
	 * @param color
	 */
	public void setDrawingColor(Color color) {
		inputNodeView.setDrawingColor(color);
	}

	/**
	 * Set the thickness for newly drawn strokes
	 * 
	 * @param newThickness
	 *          exponent; the stroke width is 2 to this power
	 */
	public void setThickness(float newThickness) {
		// Width is 2^newThickness. For example, 0 gives 1.0, 2 gives 4.0 and 0.5 gives about 1.41.
		inputNodeView.getStrokeDrawingArea().setThickness((float) Math.pow(2f, newThickness));
	}

	/**
	 * Set the transparency for newly drawn strokes
	 * 
	 * @param newTransparency
	 *          between 0 and 255
	 */
	public void setTransparency(int newTransparency) {
		inputNodeView.getStrokeDrawingArea().setTransparency(newTransparency);
	}

	/**
	 * Set the background color of view and model
	 */
	public void setBackgroundColor(Color color) {
		inputNodeView.setBackgroundColor(color);
		((InputNodeModel) model).setBackgroundColor(color);
		inputNodeView.repaint();
	}

	/**
	 * set the paint type and linespace
	 */
	public void setBackgroundPattern(PatternType pattern, int lineSpace) {
		inputNodeView.setBackgroundPattern(pattern, lineSpace);
		((InputNodeModel) model).setBackgroundPattern(pattern, lineSpace);
	}

	/**
	 * Set a new size without the real inner component size to avoid overlapping
	 * stuff.
	 */
	public void setSizeWithoutPreferredSize(Dimension size) {
		// Only the actual size changes. The preferred size keeps its earlier value.
		boolean resized = !size.equals(((InputNodeModel) model).getSize());
		inputNodeView.setSize(size);
		((InputNodeModel) model).setSize(size);
		// a size the user dragged is shared; the model's own size, set again by updateUI, is not
		if (resized) {
			propagateModelChange();
		}
	}

	// ################################################################
	// ActionListener Methods for the strokeDrawingArea
	// ################################################################

	/**
	 * Handles the clear and background buttons and the background color chooser
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() instanceof JButton) {
			if (inputNodeView.isClearButton((JButton) ae.getSource())) {
				clearStrokes();
			} else if (inputNodeView.isBgChangeButton((JButton) ae.getSource())) {
				// background pattern change
				if (changeBackgroundPattern()) {
					propagateModelChange();
				}
			}

		} else if (ae.getSource() instanceof JComboBox) {
			// Combo items are Integer indices into bgColors. An index outside 0..6 throws
			// ArrayIndexOutOfBoundsException.
			int i = ((Integer) ((JComboBox) ae.getSource()).getSelectedItem()).intValue();
			Color c = getBackgroundColorAtIndex(i);
			if (changeBackgroundColor(c)) {
				propagateModelChange();
			}
		}
	}

	/**
	 * return a background color for the color chooser
	 * 
	 * @param i
	 *          index in the background color array
	 * @return background color
	 */
	public static Color getBackgroundColorAtIndex(int i) {
		return InputNode.bgColors[i];
	}

	/**
	 * Send the changed model to the other clients
	 */
	public void propagateModelChange() {
		// An unsynchronized node keeps the change local.
		if (isSynchronized()) {
			// Inform whole graph that this node has changed
			getClient().changeObject(getLabel(), getModel(), false);
		}
	}

	/**
	 * removes all strokes
	 */
	private void clearStrokes() {
		// remove all strokes
		if (inputNodeView.getStrokeDrawingArea().getStrokes().size() == 0) {
			return;
		}
		inputNodeView.getStrokeDrawingArea().deleteStrokes();
	}

	/**
	 * Change the background pattern
	 * 
	 * @return if it was changed
	 */
	private boolean changeBackgroundPattern() {
		InputNodeModel inputNodeModel = (InputNodeModel) model;
		boolean change = false;

		// The dialog starts from the model's current pattern and line space.
		BackgroundChangeDialog bcd = new BackgroundChangeDialog(inputNodeModel.getBackgroundPatternLineSpace(),
				inputNodeModel.getBackgroundPattern(), inputNodeView);

		// the dialog is modal
		bcd.setVisible(true);

		// A null pattern means the dialog was closed without OK.
		if (bcd.getSelectedPattern() != null) {
			// The change is reported only if the pattern or the line space differs. The model
			// never holds a null line space, because every setter and initDefaults store a value.
			if (bcd.getSelectedPattern() != inputNodeModel.getBackgroundPattern()
					|| bcd.getSelectedLineSpace() != inputNodeModel.getBackgroundPatternLineSpace().intValue()) {
				PatternType pattern = bcd.getSelectedPattern();
				int lineSpace = bcd.getSelectedLineSpace();
				setBackgroundPattern(pattern, lineSpace);
				change = true;
			}
		}

		// return if we changed the background
		return change;
	}

	/**
	 * Change the background color
	 * 
	 * @param color
	 * @return if the bg color was changed
	 */
	private boolean changeBackgroundColor(Color color) {
		InputNodeModel inputNodeModel = (InputNodeModel) model;
		boolean change = false;

		// Picking the color already shown is not a change, so nothing is sent.
		if (!color.equals(inputNodeModel.getBackgroundColor())) {
			setBackgroundColor(color);
			change = true;
		}
		return change;
	}

	// ################################################################
	// SYNC INTERFACE
	// ################################################################

	/**
	 * @see info.collide.graph.AbstractNode#join(info.collide.mm.sync.Client,
	 *      info.collide.mm.sync.SyncTree)
	 */
	@Override
	public void join(Client client, SyncTree tree) {
		// The drawing area joins the subtree that init() appended below this node. The model is
		// then pointed at the drawing area's strokes again.
		super.join(client, tree);

		// forward to inner view
		inputNodeView.getStrokeDrawingArea().join(client, tree.getFirstChild());
		// set inner model object to use strokes from drawing area
		((InputNodeModel) model).setStrokes(inputNodeView.getStrokeDrawingArea().getStrokes());
	}

	/**
	 * @see info.collide.graph.AbstractNode#leave()
	 */
	@Override
	public void leave() {
		super.leave();
		inputNodeView.getStrokeDrawingArea().leave();
	}

	/**
	 * @see info.collide.graph.AbstractNode#init(info.collide.mm.sync.Client,
	 *      info.collide.mm.sync.SyncLabel)
	 */
	@Override
	public SyncTree init(Client client, SyncLabel parentLabel) {
		SyncTree tree = super.init(client, parentLabel);

		// The drawing area's sync tree hangs under this node's label, so strokes synchronize as
		// children of the node.
		SyncTree child = inputNodeView.getStrokeDrawingArea().init(client, tree.getLabel());
		tree.addChild(child);

		return tree;
	}

	/**
	 * Stroke changes go to the drawing area, everything else to the node
	 */
	@Override
	public void objectChanged(SyncEvent event) {
		// Stroke events belong to the drawing area's subtree. All other events update the node
		// model.
		if (event.getObject() instanceof Stroke) {
			inputNodeView.getStrokeDrawingArea().objectChanged(event);
		} else {
			super.objectChanged(event);
			// the strokes stay those of the drawing area, shared through its own subtree
			((InputNodeModel) model).setStrokes(inputNodeView.getStrokeDrawingArea().getStrokes());
		}
	}

}
