package info.collide.graph;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.swing.JCircledColorChooser;
import info.collide.util.UniqueID;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

/**
 * 
 *         An edge that is always rendered in some color. A circle pops up in the
 *         middle of the edge. Clicking in the circle opens a color chooser in
 *         this circle. This edge is not directed.
 * 
 */
public class ColorChoosableEdge extends SimpleEdge implements ColorChooser, PropertyChangeListener, SyncListener {

    protected JCircledColorChooser chooser;
    protected EdgeComponent[] edgeComponents;

    /**
     * Set only while actionExecuted re-fires a synchronized color change, so that setChosenColor
     * ignores the resulting events instead of sending the change back to the session.
     */
    private boolean undoRedoActivated = false;

    // ==========
    // Constructor

    /**
     * Constructs default an ColorChoosableEdge with ColorChoosableEdgeModel
     */
    public ColorChoosableEdge() {
	this(new ColorChoosableEdgeModel());
    }

    /**
     * @param model
     *            ColorChoosableEdgeModel that represents the data of this edge
     */
    public ColorChoosableEdge(ColorChoosableEdgeModel model) {
	super(model);
	initView();
    }

   /**
     * @param node1
     *            Node adjacent to this edge
     * @param node2
     *            Node adjacent to this edge
     */
    public ColorChoosableEdge(Node node1, Node node2) {
	super(new ColorChoosableEdgeModel(new UniqueID(node1.getID()),
		new UniqueID(node2.getID())));
	initView();
    }

    /**
     * @param createModel
     *            true, if a nev Model should be created, false if not
     */
    public ColorChoosableEdge(boolean createModel) {
	// The boolean superclass constructor is used and initView is not called here, so chooser and
	// edgeComponents stay null until initView runs; with createModel false the model also stays
	// unset.
	super(false);
	if (createModel)
	    model = new ColorChoosableEdgeModel();
    }

    // ==================
    // Basic View Support

    /**
     * Creates a view consisting of a circle with a color chooser in it. 
     */
    @Override
    public void initView() {
	setOpaque(false);
	// The model stores the color as the decimal string of Color.getRGB(), so it is parsed back
	// with Integer.parseInt; a model color that is not an integer string throws
	// NumberFormatException here.
	chooser=new JCircledColorChooser(new Color(Integer.parseInt(((ColorChoosableEdgeModel)model).getColor())));
	chooser.addPropertyChangeListener("color", this);		
	edgeComponents = new EdgeComponent[1];
	// A single chooser at the middle of the edge (position 0.5) with normal 0, so it sits on the
	// line rather than beside it. getEdgeComponents later moves it.
	EdgeComponent ec=new EdgeComponent(chooser, 0.5, 0);
	// PALETTE_LAYER puts the chooser above components on the default layer, so the edge line does
	// not cover it.
	ec.setLayer(JLayeredPane.PALETTE_LAYER);
	edgeComponents[0]=ec;
    }

    // =================
    // Basic Edge Handling

    @Override
    public void updateUI() {
	repaint();
    }

    /**
     * The edge itself is the view. The circle pops up only in the middle of the edge.
     * 
     * @return The view for this edge
     */
    public JComponent getEdgeView() {
	return this;
    }


    /**
     * Overridden to paint the edge.
     * The circle is painted when it is added to the edge. 
     */
    @Override
    public void paintComponent(Graphics g) {
	// get graphic value
	Graphics2D g2d = (Graphics2D) g;
	// Node bounds come in container coordinates and are shifted by this component's location so
	// that they can be drawn in local coordinates. Only the first two rectangles are used.
	Rectangle[] bounds = getEdgeContainer().getBoundsForNodes(getNodeIDs());
	Point p = getLocation();
	bounds[0].translate(-p.x, -p.y);
	bounds[1].translate(-p.x, -p.y);
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
	
	// For a mostly vertical edge the two inner lines are offset by one pixel in x, otherwise in y.
	// This keeps the light and dark lines side by side across the 3-pixel base stroke.
	int xmove=Math.abs(bounds[1].x-bounds[0].x)<Math.abs(bounds[1].y-bounds[0].y)?1:0;
	int ymove=xmove==1?0:1; 
	//paint the background3D-framing edge
	g2d.setColor(new Color(Integer.parseInt(((ColorChoosableEdgeModel)model).getColor())));
	g2d.setStroke(new BasicStroke(3));
	drawEdge(g2d, bounds); 
	//paint inner edge line to simulate 3D-effect 
 	g2d.setStroke(new BasicStroke(1.1f));  
 	g2d.setColor(AbstractView.brighter(new Color(Integer.parseInt(((ColorChoosableEdgeModel)model).getColor())))); 
 	g2d.drawLine(bounds[0].x+bounds[0].width/2-xmove, bounds[0].y+bounds[0].height/2-ymove,bounds[1].x+bounds[1].width/2-xmove, bounds[1].y+bounds[1].height/2-ymove);
 	g2d.setColor(AbstractView.darker(new Color(Integer.parseInt(((ColorChoosableEdgeModel)model).getColor())))); 
 	g2d.drawLine(bounds[0].x+bounds[0].width/2+xmove, bounds[0].y+bounds[0].height/2+ymove,bounds[1].x+bounds[1].width/2+xmove, bounds[1].y+bounds[1].height/2+ymove);
    }

    @Override
    public EdgeComponent[] getEdgeComponents() {
	// get nodes bounds
	Rectangle[] r = getEdgeContainer().getBoundsForNodes(this.getNodeIDs());

	// The node areas set where the chooser sits. It lies between 0.35 and 0.5 from the smaller
	// node. For example, areas 100 and 400 give 0.25*0.15+0.35 = 0.3875.
	double a1 = r[0].width * r[0].height;
	double a2 = r[1].width * r[1].height;

	double pos;
	if (a1 < a2)
	    pos = ((a1 / a2) * 0.15) + 0.35;
	else
	    pos = 1 - ((a2 / a1) * 0.15 + 0.35);
	edgeComponents[0].setPosition(pos);
	return edgeComponents;
    }

  

    // ================
    // Synchronization
    // ================
    
    @Override
	public void actionExecuted(SyncActionEvent event){
		// The model, then the chooser, is updated to the remote color, and the event is fired with
		// undoRedoActivated set. The chooser's setColor(String) fires no property event, so
		// setChosenColor is not reached through the chooser and nothing is sent back.
		if (event.getAction().equals("color"))
		{
			((ColorChoosableEdgeModel)model).setColor(new Color(Integer.parseInt((String)event.getArgument())));
			String oldColor = Integer.toString((chooser).getColor().getRGB());
			(chooser).setColor((String)event.getArgument());
			
			// Undo/Redo
			undoRedoActivated = true;
			// Fired with the flag set so that any setChosenColor it reaches returns without
			// syncing or firing again.
			firePropertyChange("color", oldColor, new Color(Integer.parseInt((String)event.getArgument())));
			undoRedoActivated = false;
			
			updateUI();
		}
	}


    // =============
    // Color miscellaneous

    @Override
    public void chooseColor(){
        chooseColor(new Color(Integer.parseInt(((ColorChoosableEdgeModel)model).getColor())));
    }

    @Override
    public void chooseColor(Color color) {
      // The old color is read before the model changes, so listeners get the real previous value.
      Color oldColor=getChosenColor();
      ((ColorChoosableEdgeModel)model).setColor(color);
      firePropertyChange("color", oldColor, color);
    
    }

    @Override
    public Color getChosenColor() {
	return new Color(Integer.parseInt(((ColorChoosableEdgeModel)model).getColor()));
    }

    @Override
    public void setChosenColor(Color color) {
	// While a synchronized change is being applied this whole method is skipped, which stops the
	// change from echoing to the session.
	if (!undoRedoActivated)
		{
			// The old color is kept as the model's RGB string and sent as the undo argument, so
			// undo can restore it through the same "color" action.
			String oldColor = ((ColorChoosableEdgeModel)model).getColor().toString();
			String newColor = Integer.toString(color.getRGB());
			
			// Change for model
			((ColorChoosableEdgeModel)model).color(newColor);
			((ColorChoosableEdgeModel)model).setOldColor(oldColor);
			
			// Sync
			if (getClient() != null && getClient().inSession())
			{
				// Extended client
				if (getClient() instanceof ExtendedCouplingClient)
				{
					UndoProperties properties = new UndoProperties();
					properties.setUndoAction("color");
					properties.setUndoArgument(oldColor);
					
					((ExtendedCouplingClient)getClient()).execAction(this.getLabel(), "color", newColor, false, properties);
				}
				else
					getClient().execAction(this.getLabel(), "color", newColor, false);
			}
			
			// Undo/Redo
			firePropertyChange("color", oldColor, color);
		}
}

    @Override
    public void addColorChangeListener(PropertyChangeListener l) {
        addPropertyChangeListener("color", l);
    }

    @Override
    public void removeColorChangeListener(PropertyChangeListener l) {
        removePropertyChangeListener("color", l);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	// A color picked in the chooser goes through setChosenColor, which updates the model,
	// synchronizes, and notifies listeners before the edge is repainted.
	if(evt.getPropertyName().equals("color")){
	    setChosenColor((Color) evt.getNewValue());
	    updateUI();
	}
    }


}
