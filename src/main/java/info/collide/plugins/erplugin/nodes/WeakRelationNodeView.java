/*
 * Draws a weak relation as a white diamond with a smaller diamond inside, sized to the width of an
 * editable text area at its centre. The horizontal points of the diamond are recomputed from the
 * text area's current width on every paint and every mouse event, while the vertical points are
 * fixed, so the painted outer diamond and the hit test use the same shape. Key listeners added to
 * the view are attached to the text area, whose content is the label read and written by getText
 * and setText.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

/**
 * The view/GUI of weak relations in an ER diagram
 */
public class WeakRelationNodeView extends AbstractView {

	private JTextArea textArea;

	public WeakRelationNodeView() {
		this(""); //$NON-NLS-1$
	}

	public WeakRelationNodeView(String text) {
        textArea = new JTextArea(text);
        textArea.setOpaque(false);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        setLayout(new GridBagLayout());
       
        add(textArea, gbc);
       	setInsets(29, 35, 30, 35);        
	}
	
	 public void paintWithGrip(Graphics2D g) {
		}
	 public void paintWithoutGrip(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	        g.setColor(Color.red);

	        // Outer diamond
	        int[] xWerte={35+textArea.getWidth()/2,60+textArea.getWidth(), 35+textArea.getWidth()/2, 10};
	    	int[] yWerte={10, 37, 64, 37};
	    	
	    	// Diamond inside
	    	int[] xWerte2={35+textArea.getWidth()/2,55+textArea.getWidth(), 35+textArea.getWidth()/2, 15};
	    	int[] yWerte2={14, 37, 60, 37};
	    	
	    	g.setColor(Color.white);  
	    	g.fillPolygon(xWerte, yWerte, 4);
	    	
	    	g.setColor(Color.black);
	    	g.drawPolygon(xWerte, yWerte, 4);
	    	
	    	g.setColor(Color.black); 
	    	g.drawPolygon(xWerte2, yWerte2, 4);
	    	}
	 
	 public String getText() {
	        return textArea.getText();
	    }

	 public void setEditable(boolean b) {
		 textArea.setEditable(b);
	 }
	 
	 public void setText(String s) {
	        textArea.setText(s);
	    }
	    
	 @Override
	 public void addKeyListener(KeyListener l) {
	        textArea.addKeyListener(l);
	    }



	 
	 // manually specify the clickable area (only the outer diamond or the text area)
	@Override
	public void mouseClicked(MouseEvent e) {
        
    // Only the outer diamond counts as a hit, so clicks in the component's corners outside it are
    // dropped unless they come from the text area.
    int[] xpoints = {35+textArea.getWidth()/2, 60+textArea.getWidth(), 35+textArea.getWidth()/2, 10};
        int[] ypoints = {10, 37, 64, 37};
        Polygon poly;
        poly = new Polygon(xpoints, ypoints, 4);
        if (poly.contains(e.getX(), e.getY()) || e.getSource() == textArea) {
            super.mouseClicked(e);
        }
       
    }

    @Override
    public void mousePressed(MouseEvent e) {
        
    int[] xpoints = {35+textArea.getWidth()/2, 60+textArea.getWidth(), 35+textArea.getWidth()/2, 10};
        int[] ypoints = {10, 37, 64, 37};
        Polygon poly; 
        poly = new Polygon(xpoints, ypoints, 4);
        if (poly.contains(e.getX(), e.getY()) || e.getSource() == textArea) {
            super.mouseClicked(e);
        }
       
    }

	// end manually specify area
}
