package info.collide.graph;

import info.collide.modelling.LayerElement;
import info.collide.popup.PopupAction;
import info.collide.util.UniqueID;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.ChangeListener;

/**
 * A node in a graph
 * 
 * <p><b>Classes implementing this interface are not required to extend
 * JComponent</b>, however, they <b>are required</b> to provide a
 * getter for the node's UI component.</p>
 */
public interface Node extends Serializable, LayerElement {

  /**
   * Long.MIN_VALUE is used so the marker cannot clash with an ordinary non-negative ID.
   */
  public static final long INVALID_ID = Long.MIN_VALUE;
  
    /**
     * Get the node's model
     *
     * @return the model
     */
    public AbstractModel getModel();

    /**
     * Get the node's UI
     *
     * @return component representing the node
     */
    public JComponent getUI();

    /**
     * Set the ID for this node
     *
     * @param id the ID
     */
    public void setID(UniqueID id);

    /**
     * Get a unique ID for this node.
     * A UID is equal over all environments the graph might be in.
     *
     * @return unique ID
     */
    public UniqueID getUID();

    /**
     * Get the ID
     *
     * @return ID
     */
    public String getID();

    /**
     * Set creation time in milliseconds
     *
     * @param ms creation time in ms
     */
    public void setCreationTime(long ms);

    /**
     * Get the node's creation time. Can be used to define
     * the execution order of rules.
     *
     * @return creation time in milliseconds
     */
    public long getCreationTime();

    /**
     * Set selection state of node
     *
     * @param selected is selected itf true
     */
    public void setSelected(boolean selected);

    /**
     * Get selection state of node
     *
     * @return true if selected
     */
    public boolean isSelected();

    /**
     * Set dragging state of node (=sticky)
     *
     * @param sticky dragging state or true if sticky
     */
    public void setSticky(boolean sticky);

    /**
     * Get dragging state of node (=sticky)
     *
     * @return true if sticky
     */
    public boolean isSticky();
    
    /**
     * Set if node is resizeable according to selection.
     * If not, the resize handles won't be drawn.
     * 
     * @param resizeable resizeable or not
     */
    public void setResizeable(boolean resizeable);
    
    /**
     * Get is this node is resizeable?
     * 
     * @return resizeable or not
     */
    public boolean isResizeable();
    
    /**
     * Add a change listener to the node.
     * Some changes in the node's UI or model
     * might pass more events to the listener than
     * 'just' the events the listener is interested in.
     *
     * @param listener the listener that will be added
     */
    public void addChangeListener(ChangeListener listener);

    /**
     * Remove a change listener from the node.
     *
     * @param listener the listener that will be removed
     */
    public void removeChangeListener(ChangeListener listener);


    /**
     * Add a property change listener to the node.
     * Implementations might need to add the listener to both the node's UI
     * and its model to ensure that all relevant events are sent to the
     * listener. Note that the listener might receive unspecified events not
     * related to the listener's actual interest.
     *
     * @param listener the listener that will be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Removes a change listener from the node.
     *
     * @param listener the listener that will be removed
     */
    public void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Add a property change listener to the node.
     * Implementations might need to add the listener to both the node's UI
     * and its model to ensure that all relevant events are sent to the
     * listener. Note that the listener might receive unspecified events not
     * related to the listener's actual interest.
     *
     * @param propertyName the property name
     * @param listener the listener that will be added
     */
    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener);

    /**
     * Removes a change listener from the node.
     *
     * @param propertyName the name of the property
     * @param listener the listener that will be removed
     */
    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener);


    /**
     * Whether the default of creating a popup menu is enabled or not.
     * @param enabled iff true the default is enabled
     */
    public void setPopupEnabled(boolean enabled);

    /**
     * Set the popup menu for a node. The menu passed to the node must
     * be nonzero (not <tt>null</tt>) otherwise a default popup menu will be
     * created.
     *
     * @param popup the node's popup menu
     */
    public void setPopupMenu(JPopupMenu popup);

    /**
     * Add another action to the popup menu
     */
    public void addPopupAction(PopupAction action);

    /**
     * Get the node's popup menu
     *
     * @return popup menu
     */
    public JPopupMenu getPopupMenu();

    /**
     * Set the node container for this node.
     * Some action handlers may need access to
     * this node container.
     *
     * @param container remember this instance of NodeContainer
     */
    void setNodeContainer(NodeContainer container);

    /**
     * Get the node container for this node.
     * Some action handlers may need access to
     * this node container.
     *
     * @return the remembered instance
     */
    NodeContainer getNodeContainer();
    
    /**
     * Get whether the node is synchronized, i.e. if the ID-Stripes are drawn
     * @return boolean
     */
    public boolean isSynchronized();

}
