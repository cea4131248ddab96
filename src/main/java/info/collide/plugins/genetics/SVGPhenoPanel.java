package info.collide.plugins.genetics;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;

import org.apache.batik.swing.JSVGCanvas;

public class SVGPhenoPanel extends JSVGCanvas implements PhenoView  {



	public boolean anders = false;
	private String shapeID = "shape_none";
	private double size = 1.0;
	
	
	private Color[] colors = new Color[1];
	
	// Standardgroesse
	private final Dimension dim = new Dimension(35,35);
	
	

     /**
     * Konstruktor
     */
    public SVGPhenoPanel() {
    	super();
    	this.setPreferredSize(dim);
    	this.setBackground(Color.white);
    	// A single colour slot; each setter repaints with the current shape, colour array and
    	// size.
    	colors[0] = COLOR_STANDARD;
    	
    }
    
    /**
     * Veraendert die Farbe des Panels
     * @param c Color die neue Farbe
     */
    public void setSVGColor(Color c) {  
    	colors[0]=c;
    	// If the shape id is unknown the panel keeps only its colour.
    	try {
    		PhenoPainter.setStates(shapeID,this,colors,size);    		
    	}catch(ShapeException se) {
    		// Wenn shapeID in der Klasse keine moegliche ID mit einem Shape gesetzt werden kann,
    		// bleibt die Box einfach farbig
    	}
    }
    
    public void setSVGSize(double size) {
    	this.size = size;
    	try {
    		PhenoPainter.setStates(shapeID,this,colors,size);    		
    	}catch(ShapeException se) {
    		// Wenn shapeID in der Klasse keine moegliche ID mit einem Shape gesetzt werden kann,
    		// bleibt die Box einfach farbig
    	}	
    }
    
    public void setShapeIdentifier(String identifier) {
    	try {
    		// The id is stored before painting, so it is kept even when painting fails.
    		shapeID = identifier;
    		PhenoPainter.setStates(shapeID,this,colors,size);
    	}catch(ShapeException se) {
    		// Wenn shapeID in der Klasse keine moegliche ID mit einem Shape gesetzt werden kann,
    		// bleibt die Box einfach farbig
    	}
    }
    
	public  Color getSVGColor() {
		return colors[0];
	}
	
	public double getSVGSize() {
		return size;
	}
	
	public String getShapeIdentifier() {
		return shapeID;
	}
    
    public static void main(String[] args) {
		JFrame f = new JFrame();
		SVGPhenoPanel svgp = new SVGPhenoPanel();
		f.getContentPane().add(svgp); 
		 	    
		f.pack();
		f.show();
    }
    
	
	
}
