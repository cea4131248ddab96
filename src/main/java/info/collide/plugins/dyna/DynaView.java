package info.collide.plugins.dyna;

import info.collide.graph.AbstractView;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Base view for dyna nodes, with name and value fields filled from the DynaModel of the node.
 */
public abstract class DynaView extends AbstractView implements ActionListener {
    /** node represented by this view */
    protected DynaNode node;
    /** textfield showing name of the nodeModel 
     *(may be used in subclasses, too) */
    protected JTextField nameField;
    /** textfield showing value of modelData 
     *(may be used in subclasses, too) */
    protected JTextField valueField;

    protected DynaProp prop;

    protected Point lastPopup;

    /**
     * Set by DynaPalette in readonly mode; while true the "settings" action does nothing.
     */
    private boolean locked = false;

    public DynaView() {
	nameField = new JTextField();
	valueField = new JTextField();
	prop = new DynaProp();
    }

    public void updateView() {
	// The node must be set and its model must be a DynaModel before this is called.
	nameField.setText(((DynaModel)node.getModel()).getName());
	valueField.setText("" + ((DynaModel)node.getModel()).getValue());
	repaint();
    }

	public abstract void settings();    

    public void setLastPopup(Point p) {
	lastPopup = p;
    }
    
    public void actionPerformed(ActionEvent e) {
	
	if (e.getActionCommand().equals("settings")) {
	    // Replaces any stored popup point with the view's top left corner, even when the view is
	    // locked.
	    setLastPopup(new Point((int)this.getBounds().getX(),(int)this.getBounds().getY()));
	    if (!locked)
		settings();
	}
    }

    void setLocked(boolean b) {
	locked = b;
    }

    public void paintWithoutGrip(Graphics2D g){}

    public void paintWithGrip(Graphics2D g){}
}// DynaView
