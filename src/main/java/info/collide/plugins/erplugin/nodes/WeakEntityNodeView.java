/*
 * Draws a weak entity as a yellow box with a double black border around an editable, transparent
 * text area, and limits mouse handling to that box. The text area holds the label: key listeners
 * added to the view are attached to it, and setText and getText read and write it. The click and
 * press handlers pass an event on only when it falls inside the outer rectangle or comes from the
 * text area.
 */
package info.collide.plugins.erplugin.nodes;

import info.collide.graph.AbstractView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Polygon;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;

/**
 * The view/GUI of weak entities in an ER diagram
 */
public class WeakEntityNodeView extends AbstractView {

	private JTextArea textArea;

	public WeakEntityNodeView() {
		this(""); //$NON-NLS-1$
	}

	public WeakEntityNodeView(String text) {   
        textArea = new JTextArea(text);
        // Not opaque, so the yellow fill painted behind the text area shows through.
        textArea.setOpaque(false);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
    
        add(textArea, gbc);
        
        setInsets(10, 25, 10, 20);
	}
	
	 public void paintWithGrip(Graphics2D g) {
		}
	
	 public void paintWithoutGrip(Graphics2D g) {
		g.setStroke(new BasicStroke(2f));
		 
		// draw filled rectangle
        g.setColor(Color.yellow);
        
        // Both rectangles are inset from the component's edges. For a 200x100 view, the fill and
        // outer border span 180x80 from (10,10) and the inner border spans 174x74 from (13,13),
        // which leaves a 3-pixel gap between the two lines.
        g.fillRect(10, 10, (int)getSize().getWidth()-20, (int)getSize().getHeight()-20);

		// draw outer rectangle
        g.setColor(Color.black);
        g.drawRect(10, 10, (int)getSize().getWidth()-20, (int)getSize().getHeight()-20);
        
        
        // draw inner rectangle
        g.drawRect(13, 13, (int)getSize().getWidth()-26, (int)getSize().getHeight()-26);
    }
	 
	 @Override
	 public void addKeyListener(KeyListener l) {
        textArea.addKeyListener(l);
    }
	 
	 public void setEditable(boolean b) {
		 textArea.setEditable(b);
	 }
	 
	 public void setText(String text) {
        textArea.setText(text);
    }


    public String getText() {
        return textArea.getText();
    }
	 
	 @Override
	 public void mouseClicked(MouseEvent e) {
    // Uses the same rectangle as the outer border, so clicks in the 10-pixel margin are ignored
    // unless they come from the text area.
    int[] xpoints = {10, (int)this.getSize().getWidth()-10, (int)this.getSize().getWidth()-10, 10};
        int[] ypoints = {10, 10, (int)this.getSize().getHeight()-10, (int)this.getSize().getHeight()-10};
        Polygon poly;
        poly = new Polygon(xpoints, ypoints, 4);
        if (poly.contains(e.getX(), e.getY()) || e.getSource() == textArea) {
            super.mouseClicked(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {	
    int[] xpoints = {10, (int)this.getSize().getWidth()-10, (int)this.getSize().getWidth()-10, 10};
        int[] ypoints = {10, 10, (int)this.getSize().getHeight()-10, (int)this.getSize().getHeight()-10};
        
        Polygon poly; 
        poly = new Polygon(xpoints, ypoints, 4);
        if (poly.contains(e.getX(), e.getY()) || e.getSource() == textArea) {
            super.mouseClicked(e);
        }
    }


	
}
