/*
 * Keeps a fixed action command and source component, and sends action events to listeners chained
 * with AWTEventMulticaster.
 */
package info.collide.swing;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Helper to implement the event model of the actioncommand JSelectionList event listeners.
 */ 
public class ActionEventSupport {

    public ActionEventSupport(String actionCommand, Component source) {
		this.actionCommand_ = actionCommand;
		this.source_ = source;
	}

	protected String actionCommand_;
    
    protected Component source_;
    
    protected ActionListener actionListener_;
    
    public String getActionCommand() {
        return actionCommand_;       	
    }

    public Component getSource() {
        return source_;       	
    }
    
	/**
	 * Ignores null listeners, and synchronizes the chain update with removal.
	 */
	public synchronized void addActionListener(ActionListener l) {
		if (l != null) {
			actionListener_ = AWTEventMulticaster.add(actionListener_, l);
		}
	}

	public synchronized void removeActionListener(ActionListener l) {
		if (l != null) {
			actionListener_ = AWTEventMulticaster.remove(actionListener_, l);
		}
	}

	/**
	 * Each call builds one ACTION_PERFORMED event from the stored source and command and passes it
	 * to the whole chain. With no listener registered, the call does nothing.
	 */
	public void fireActionEvent() {
		if (actionListener_ != null) {
			actionListener_.actionPerformed(new ActionEvent(source_, ActionEvent.ACTION_PERFORMED, actionCommand_));
		}
	}
}
