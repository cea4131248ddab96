/*
 * Draws an evaluation edge as a thick antialiased line between the centres of its two end boxes,
 * coloured from the edge weight by computeColor, with an editable text field showing that weight.
 * Typed weights from 0 to 100 are stored in the EvaluationEdgeModel, sent to the sync client, and
 * then the attached OptionNode re-computes its score; weights arriving from the sync subsystem go
 * through the same re-evaluation. initView must run before updateView, keyReleased or
 * objectChanged, since each of them uses weightField.
 */
package info.collide.plugins.qoc;

import info.collide.graph.EdgeComponent;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdge;
import info.collide.mm.sync.SyncEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class EvaluationEdge extends SimpleEdge implements KeyListener {
	public JTextField weightField; // gets filled with the correct weight
	/**
	 * Holds only the weight field once initView has run; stays null when the boolean constructor
	 * skips initView.
	 */
	public EdgeComponent edgeComps[] = null;
   
    
    // Border for textfields with errors
    private static final LineBorder RED_BORDER = new LineBorder( Color.RED );
    
    // no border for textfields
    private static final EmptyBorder NO_BORDER = new EmptyBorder(0,0,0,0);
    
	// define edge look ...
	private static final Stroke DEFAULT_STROKE = new BasicStroke(5.0f);
	
	
	public EvaluationEdge() {
		this(new EvaluationEdgeModel());
	}
	
	
    public EvaluationEdge(EvaluationEdgeModel model){
		super(model);
		initView();
	}
	
	public EvaluationEdge(Node node1, Node node2) {
		this(new EvaluationEdgeModel(node1.getUID(), node2.getUID()));
		initView();
	}
	
	
	/**
     * This constructor can be used by partially derived classes
     * to allow a derived Model to be set.
     */
    public EvaluationEdge(boolean createModel) {
    	super(false); // save time by not creating model here
    	// With createModel false, model and view are left for the subclass to set, and initView is
    	// not called here.
    	if (createModel)
    		model = new EvaluationEdgeModel();
    }
	
	
	public EdgeComponent[] getEdgeComponents() {
		return edgeComps;
	}
	
	
	public int getWeight() {
		return ((EvaluationEdgeModel) model).getWeight();
	}
	
	
	protected void drawEdge(Graphics2D g, Rectangle r[]) {
		int edgeWeight = ((EvaluationEdgeModel) model).getWeight();
		Color lineColor = computeColor(edgeWeight);
		g.setColor(lineColor);

		g.setStroke(getStroke());
		g.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// Joins the centres of r[0] and r[1]; a box at (10,20) of size 40x30 gives the point
		// (30,35).
		g.drawLine(r[0].x+r[0].width/2, r[0].y+r[0].height/2, 
				r[1].x+r[1].width/2, r[1].y+r[1].height/2);
	}
	
	
	protected Stroke getStroke() {
		return DEFAULT_STROKE;
	}
	
	
	/**
	 * Returns null here; NegativeEdge overrides it, so weight 100 gives (255,0,0) and weight 0
	 * gives (255,200,200).
	 */
	protected Color computeColor(int weight) {
		return null;
	}
	
	
	public void initView(){
		super.initView();
        // The starting text is replaced by the model weight when updateView runs at the end of
        // this method.
        weightField = new JTextField("1", 3);
        weightField.setOpaque( false );
        weightField.setBorder(BorderFactory.createEmptyBorder());
        weightField.setHorizontalAlignment(JTextField.CENTER);
        weightField.addKeyListener(this);
        weightField.setVisible(true);
        edgeComps = new EdgeComponent[1];
		edgeComps[0] = new EdgeComponent(weightField, 0.5, 10);    
		
		updateView();
	}
	
	
	public void updateView() {
		int tmpW = ((EvaluationEdgeModel)model).getWeight();
        weightField.setText(Integer.toString(tmpW));
	}
	
    // force a repaint
    public void updateUI() {
    	// Needs the edge to sit in a container, since repainting the parent is what shows the new
    	// line colour.
    	this.getParent().repaint();
    }
    
    public void keyPressed(KeyEvent e){
    }
    
    public void keyTyped(KeyEvent e){
    }
    
    public void keyReleased(KeyEvent e){
        
        int tmpW;
        // Only whole numbers from 0 to 100 are accepted: "150" or "-3" turns the text red and
        // leaves the model unchanged, and empty or non-numeric text is caught the same way.
        try {
			tmpW = Integer.parseInt(weightField.getText());
	        if (tmpW <= 100 && tmpW >=0 ){
				((EvaluationEdgeModel) model).setWeight(tmpW);
				// Local edits are pushed to other clients before the score is recomputed; without
				// a client the change stays local.
				if (getClient() != null) {
					getClient().changeObject(getLabel(), model, false);
				}
				updateUI();
				// Only one end is re-evaluated, node1 first when it is an OptionNode.
				if (getNode1() instanceof OptionNode)
					((OptionNode)getNode1()).evaluate();
				else if (getNode2() instanceof OptionNode)
					((OptionNode)getNode2()).evaluate();
				weightField.setForeground(Color.BLACK);
				
			} else {
				weightField.setForeground(Color.RED); // show error
			}
		} catch (NumberFormatException nfe) {
			weightField.setForeground(Color.RED); // show error
			
		}

    	
    	// various nice visual effects
		if (weightField.getText().equals("")) weightField.setBorder( RED_BORDER );
		else weightField.setBorder(NO_BORDER);

    }


	public void objectChanged(SyncEvent event) {
		// Adopts the synced model object, so edits from other clients reach the field and the
		// option score without being sent back out.
		model = (EvaluationEdgeModel)event.getObject();
		updateView();
		
		try {
			if (getNode1() instanceof OptionNode)
				((OptionNode)getNode1()).evaluate();
			else if (getNode2() instanceof OptionNode)
				((OptionNode)getNode2()).evaluate();
		} catch (NullPointerException ex) { System.out.println("EvaluationEdge.objectChanged(). damn NullPointerException!"); ex.printStackTrace(); }
		
		// Clears any red error styling left from local typing, because the synced weight replaces
		// the text.
		weightField.setForeground(Color.BLACK);
		weightField.setBorder(NO_BORDER);
	}
}
