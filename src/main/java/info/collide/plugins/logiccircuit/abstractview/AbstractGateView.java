package info.collide.plugins.logiccircuit.abstractview;

import info.collide.graph.AbstractView;
import info.collide.plugins.logiccircuit.abstractmodel.GateNodeModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * This is the abstract class for the graphical representation of an instruction-gate.
 */
public abstract class AbstractGateView extends AbstractView
{
	/** The model, that hold the actual gate-status for this view */
	private GateNodeModel	model;

	public final static Font	DEFAULT_FONT			= new Font ("SansSerif", Font.PLAIN, 12);
	public final static Font	IDENT_FONT				= new Font ("Verdana", Font.PLAIN, 16);
	public final static Font	IDENT_FONT_SMALL	= new Font ("Verdana", Font.PLAIN, 14);
	public final static int		DEFAULT_FONT_PIXEL_SIZE		= 10;
	public final static int		DEFAULT_FONT_PIXEL_WIDTH	= 8;

	public final static int		LINE_HEIGHT			= 16;
	public final static int		FIELD_WIDTH			= 16;

	/**
	 * Used as the node width by every layout step below; output connectors and output positions
	 * sit at this x, so widening it moves them too.
	 */
	public int								StandardWidth		= 74 + 2;

	/**
	 * The position of in- and outputs represents by a string (String is not
	 * allowed to be null!!!) is all position of in- and outputs on this graph.
	 */
	public HashMap<String, Point>	PositionOfInAndOutputs	= new HashMap<String, Point> ();

	public JLabel									IdentLabel						= new JLabel ();
	public JLabel									NameLabel							= new JLabel ();

	/**
	 * Default constructor.
	 */
	public AbstractGateView()
	{
	}

	/**
	 * Create a new instruction-gate with the specified model parameter
	 * 
	 * @param model
	 *          the model for this view
	 */
	public AbstractGateView(GateNodeModel model)
	{
		this.model = model;
	}

	/**
	 * Returns the model, that hold the actual gate-status.
	 * 
	 * @return the model
	 */
	public GateNodeModel getModel()
	{
		return model;
	}

	/**
	 * Sets the model, that hold the actual gate-status.
	 * 
	 * @param model
	 *          the model to set to
	 */
	public void setModel(GateNodeModel model)
	{
		this.model = model;
	}

	/**
	 * Gets all position of in- and outputs in the form of a String (all in- and
	 * outputs must differ!!!)
	 * 
	 * @return the position of in- and outputs
	 */
	public HashMap<String, Point> getPositionOfInAndOutputs()
	{
		// The map is built lazily: an empty map triggers recalculation from the model, so clearing
		// it forces the positions to be rebuilt on the next call.
		if (PositionOfInAndOutputs == null || PositionOfInAndOutputs.size () == 0)
		{
			calculatePositionOfInputs ();
			calculatePositionOfOutputs ();
		}
		return PositionOfInAndOutputs;
	}

	/**
	 * Adds the position of a single in- or output (all in- and outputs must
	 * differ!!!)
	 * 
	 * @param str
	 *          the name of the in- or output
	 * @param point
	 *          the position of the in- or output
	 */
	public void addPositionOfInAndOutputs(String str, Point point)
	{
		if (PositionOfInAndOutputs == null)
			PositionOfInAndOutputs = new HashMap<String, Point> ();

		// Keys are the in- and output names, so two connectors with the same name overwrite each
		// other and the map ends up smaller than input count plus output count.
		PositionOfInAndOutputs.put (str, point);
	}

	/**
	 * Clear all position-informations about in and outputs
	 */
	public void clearPositionOfInAndOutputs()
	{
		PositionOfInAndOutputs = new HashMap<String, Point> ();
	}

	/**
	 * Sets all position of in- and outputs in the form of a String (all in- and
	 * outputs must differ!!!)
	 * 
	 * @param positionOfInAndOutputs
	 *          the position of in- and outputs to set to
	 */
	public void setPositionOfInAndOutputs(HashMap<String, Point> positionOfInAndOutputs)
	{
		PositionOfInAndOutputs = positionOfInAndOutputs;
	}

	/**
	 * @return the identLabel
	 */
	public JLabel getIdentLabel()
	{
		return IdentLabel;
	}

	/**
	 * @param identLabel
	 *          the identLabel to set
	 */
	public void setIdentLabel(JLabel identLabel)
	{
		IdentLabel = identLabel;
	}

	/**
	 * @return the nameLabel
	 */
	public JLabel getNameLabel()
	{
		return NameLabel;
	}

	/**
	 * @param nameLabel
	 *          the nameLabel to set
	 */
	public void setNameLabel(JLabel nameLabel)
	{
		NameLabel = nameLabel;
	}

	/**
	 * Initializes the view (using null-layout)
	 */
	public void initView()
	{
		// Null layout means the name and identifier labels appear only where setBounds places
		// them.
		this.setLayout (null);
		int width = StandardWidth;
		int height = getTotalNodeHeight ();
		this.setPreferredSize (new Dimension (width, height));
		redrawName ();
	}

	public void redrawName()
	{
		// Assumes a model is set; with the default constructor and no setModel call this throws a
		// NullPointerException.
		if (getModel ().isShowName ())
		{
			JLabel Name = getNameLabel ();
			Name.setBounds (0, 0, StandardWidth, 16);
			Name.setSize (StandardWidth, 16);
			Name.setFont (DEFAULT_FONT);
			Name.setHorizontalAlignment (SwingConstants.CENTER);
			Name.setText (getModel ().getName ());
			Name.setVisible (true);

			// add to node
			this.add (Name);
		}
		else
		{
			// remove name-label
			remove (getNameLabel ());
			getNameLabel ().setVisible (false);
		}
	}

	/**
	 * Each class that extends the AbstractView is forced to update the View if a
	 * changes to the model was made.
	 */
	public abstract void updateView();

	/**
	 * Paints the body of the gate.
	 * 
	 * @param g2d
	 *          The graphical object to draw on
	 */
	public abstract void paintBody(Graphics2D g2d, int border, int height);

	/**
	 * Paints the input-indicators.
	 * 
	 * @param g2d
	 *          The graphical object to draw on
	 */
	public abstract void paintInputs(Graphics2D g2d, int border, int height);

	/**
	 * Paints the output-indicators.
	 * 
	 * @param g2d
	 *          The graphical object to draw on
	 */
	public abstract void paintOutputs(Graphics2D g2d, int border, int height);

	/**
	 * Updates the PositionOfInAndOutputs data structure with informations from
	 * this model
	 */
	public abstract void calculatePositionOfInputs();

	/**
	 * Updates the PositionOfInAndOutputs data structure with informations from
	 * this model
	 */
	public abstract void calculatePositionOfOutputs();

	/**
	 * Fills the whole node with its background color
	 */
	public void paintWithGrip(Graphics2D g)
	{
		g.setColor (getBackground ());
		g.fillRect (0, 0, (int) getSize ().getWidth (), (int) getSize ().getHeight ());
	}

	/**
	 * Draws the border of a non-selected GateNodeView
	 * 
	 * @param g
	 */
	public void paintWithoutGrip(Graphics2D g)
	{
		g.setColor (getBackground ().darker ());
		g.setStroke (new BasicStroke (2));
		g.drawRect (1, 1, (int) getSize ().getWidth () - 2, (int) getSize ().getHeight () - 2);
	}

	/**
	 * Gets the vertical space above the gate.
	 * 
	 * @return the size of the start-position of the gate (always 1 (nothing) or
	 *         16 (left free, because the name-label is there))
	 */
	public int getYSpace()
	{
		// Must match the name label height of 16 set in redrawName, so the gate body starts just
		// below the label.
		return (getModel ().isShowName () ? 16 : 1);
	}

	/**
	 * Gets the height of the gate. This method returns the maximum height, that
	 * is not under a specified min-height.
	 * 
	 * @return the actual height of the gate
	 */
	public int getGateHeight()
	{
		int biggestCounter = (getModel ().getInputCount () > getModel ().getOutputCount () ? getModel ().getInputCount () : getModel ()
				.getOutputCount ());
		// Each connector gets one LINE_HEIGHT row, e.g. 5 inputs and 2 outputs give 5 * 16 = 80
		// pixels.
		int h = biggestCounter * LINE_HEIGHT;

		// what ever we paint, the height should be at LEAST the height of 4 lines
		// of text (to paint the name of the inputs/outputs in a good manner)
		return (h < LINE_HEIGHT * 4 ? LINE_HEIGHT * 4 : h);
	}

	/**
	 * Gets the total height of the node.
	 * 
	 * @return the height of the node
	 */
	public int getTotalNodeHeight()
	{
		// The extra 3 pixels leave room below the body, which is drawn with height + 2 starting at
		// border - 1; e.g. shown name and 2 inputs give 16 + 64 + 3 = 83.
		return getYSpace () + getGateHeight () + 3;
	}

	/**
	 * Paints the scale to test the positioning in all dimensions
	 * 
	 * @param g
	 *          the graphical object to draw on
	 */
	public void paintScale(Graphics2D g)
	{
		g.setColor (Color.CYAN);
		// Debug aid: cyan ticks every 10 pixels down the left edge and red ticks every 16 pixels
		// (one line) near x = 74.
		g.drawLine (0, 0, 0, 30 * 16);
		// 10-pixel steps vertical
		for (int i = 0; i < (3 * 8); i++)
		{
			g.drawLine (0, i * 10, 10, i * 10);
		}

		g.setColor (Color.RED);
		g.drawLine (4 * 18 + 2, 0, 4 * 18 + 2, 30 * 16);
		// one-line steps (16 pixel)
		for (int i = 0; i < 20; i++)
		{
			g.drawLine (74, i * 16, 64, i * 16);
		}
	}
}
