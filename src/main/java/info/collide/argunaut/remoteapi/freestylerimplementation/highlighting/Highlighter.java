package info.collide.argunaut.remoteapi.freestylerimplementation.highlighting;

import info.collide.graph.Node;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * This class Highlites a Node 
 * or a component.
 *
 */
class Highlighter extends Thread implements Serializable {
	private boolean high = true;
	private Node node;
	private Color redColor = Color.RED;
	private int flashinterval = 100;
	/**
	 * Cleared by end(). The loop stops only after the current sleep finishes.
	 */
	boolean run = true;
	transient Component component;
	private Border oldborder;
	private Border newborder;
	public Highlighter(Node node){
		this.node = node;
		// The node's border is taken at construction and restored when the flashing stops.
		oldborder = node.getUI().getBorder();
	}
	public Highlighter(Component component){
		this.component = component;
	}
	/**
	 * starts the Highlighting 
	 */
	@Override
	public void run(){
		if (node!=null){
			// The border is built when the thread starts, so setColor takes effect only if called
			// before start.
			newborder = new LineBorder(redColor,5);
		}
		// After the loop a node gets its old border back, while a component is left visible.
		while(run){
			if (node!=null)nodeRun(high);
			else if (component!=null)componentRun(high);
			
			// The state alternates every flashinterval ms. At 100 ms a full on-off cycle takes 200
			// ms.
			high=!high;
			try{
			sleep(flashinterval);
			}catch(InterruptedException ex){
				// An interrupt does not stop the loop; only end() does.
				ex.printStackTrace();
			}
		}
		// unhighligting
		if (node!=null)nodeRun(false);
		else if (component!=null)componentRun(true);
	}	
	
	/**
	 * Highlites a node
	 * @param visible = true Visablity of the Node
	 */
	private void nodeRun(boolean visible){
		
		if (visible){
			node.getUI().setBorder(newborder);
			node.getUI().revalidate();
		}
		else{
			node.getUI().setBorder(oldborder);
			node.getUI().revalidate();
		}
	}	
/**
 * Highlites a component
 * @param high isibility of a component 
 */
	private void componentRun(boolean high){
		if (high){
			component.setVisible(true);
		}else {
			component.setVisible(false);
		}
	}
	/**
	 * ends this Thread
	 *
	 */
	public void end(){
		// Returns at once. The thread finishes up to flashinterval ms later.
		run = false;
	}
	/**
	 * sets the color for highlighting
	 * @param color 
	 */
	protected void setColor(Color color){
		redColor = color;
	}
	/**
	 * sets the flashinterval for highlighting
	 * @param flashinterval
	 */
	protected void setFlashinterval(int flashinterval) {
		this.flashinterval = flashinterval;
	}
}
