package info.collide.plugins.genetics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;

import org.apache.batik.swing.JSVGCanvas;

public class SVGPhenoToggleButton extends JToggleButton implements PhenoView, MouseListener
{
	
    private String shapeID = "shape_none";
    private double size = 1.0;
	
	/**
	 * One colour slot, starting at the standard colour, handed to PhenoPainter on every change.
	 */
	private Color[] colors = { COLOR_STANDARD };
	
	// ok this seems like a waste to me at this time
	// just to show an image
	private JSVGCanvas canv = new JSVGCanvas();
	
	// Standardgroesse
	private final Dimension dim = new Dimension(35,35);
	
	

     /**
     * Konstruktor
     */
    public SVGPhenoToggleButton() {
    	super();
    	this.setPreferredSize(dim);
    	// Clicks on the canvas would not reach the button, so the button listens on the canvas
    	// itself.
    	canv.addMouseListener(this);
    	this.add(canv);
    	// this is probably not needed
    	this.addMouseListener(this);
    }
    
    /**
     * Veraendert die Farbe des Panels
     * @param c Color die neue Farbe
     */
    public void setSVGColor(Color c) {  
    	colors[0]=c;
    	try {
    		PhenoPainter.setStates(shapeID,canv,colors,size);    		
    	} catch(ShapeException se) {
    		// Wenn shapeID in der Klasse keine moegliche ID mit einem Shape gesetzt werden kann,
    		// bleibt die Box einfach farbig
    	}
    }
    
    public void setSVGSize(double size) {
    	this.size = size;
    	try {
    		PhenoPainter.setStates(shapeID,canv,colors,size);    		
    	}catch(ShapeException se) {
    		// Wenn shapeID in der Klasse keine moegliche ID mit einem Shape gesetzt werden kann,
    		// bleibt die Box einfach farbig
    	}	
    }
    
    public void setShapeIdentifier(String identifier) {
    	try {
    		// Stored before painting, so an unknown id is still remembered.
    		shapeID = identifier;
    		PhenoPainter.setStates(shapeID,canv,colors,size);
    	} catch(ShapeException se) {
    		// Wenn shapeID in der Klasse keine moegliche ID mit einem Shape gesetzt werden kann,
    		// bleibt die Box einfach farbig
    	}
    }
    
    /**
     * MouseListener impl
     * @param e
     */
    public void mouseClicked(MouseEvent e) {
    	// Selection is toggled by hand and an action event fired, since clicks on the inner canvas
    	// bypass the normal button handling.
    	changeSelection();
    	fireActionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, 
                this.getActionCommand())); 
    }
    
    /**
     * Schaltet den Auswahlzustand um.
     */
    private synchronized void changeSelection() {
    		this.setSelected(!this.isSelected());
    }
    
    /**
     * overwritten 'cause I need it to be repainted
     *
     */
    public void setSelected(boolean b) {
    	// Every selection change rebuilds the UI so the border reflects the new state.
    	super.setSelected(b);
    	updateUI();
    }
    
    /* the next 4 are the MouseListener methods */
    
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}

	public void mousePressed(MouseEvent e) {}

	public void mouseReleased(MouseEvent e) {}

    
    /**
     * updates the UI to reflect the state of selectedness
     *
     */
    public void updateUI() {
    	// A selected button gets a 2 pixel red border; an unselected one has its border removed.
    	super.updateUI();
    	if( isSelected() ) {
    		this.setBorder(BorderFactory.createLineBorder(Color.red,2));
    	} else {
    		if( this.getBorder() != null )
    			this.setBorder(null);
    	}
    }   
    
}
