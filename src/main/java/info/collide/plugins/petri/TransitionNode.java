package info.collide.plugins.petri;

import info.collide.graph.AbstractNode;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLString;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * A class for displaying a transition and managing the processes there which
 * lead to a correct firing.
 */

public class TransitionNode extends AbstractNode implements NodeListener,SyncListener, LocaleListener, ActionListener, KeyListener {
	
	// static default transition color
	public static final Color transColor = new Color(72,164, 255);

	// static default relief of transitions
	public static final Border DEFAULT_BORDER_DESELECTED = new LineBorder(transColor, 7);
	public static final Border DEFAULT_BORDER_SELECTED = new CompoundBorder(new LineBorder(Color.black, 1),
			new LineBorder(transColor, 6));

    // The wrong edge message.
    private static final String wrongEdgeMessage =
        new String("Edges only between transitions and places!");
    
	private TransitionView view;
    // While this value is true the transition counts as disabled and cannot be fired.
	private boolean lock = false; 

	// those vectors save all adjacent places and edges
	private Vector incoming;
	private Vector outgoing;
	
	public TransitionNode()
	{
		// Creates a model and builds the view right away; the boolean constructor instead leaves
		// view creation to a later initView call.
		this(new TransitionModel());
	}
	
	public TransitionNode(TransitionModel newModel)
	{
		super(newModel);
		incoming = new Vector();
		outgoing = new Vector();
		initView();
	}
	
	public TransitionNode(boolean createModel)
	{
		// No view is built here and the model may stay null, so initView must run before any
		// method that touches view or model.
		super(false);
		if(createModel)
			model = new TransitionModel();
		incoming = new Vector();
		outgoing = new Vector();
	}
	
	public void initView()
	{
		//only once needed:
		//create a new view if there is none
		if(view == null) {
			view = new TransitionView(this);
			// check runs before the view is assigned to getUI users below it, but setEnabled only
			// updates the view when the enabled state actually changes.
			check();
			((TransitionView)getUI()).updateView();
		}
		
		//add this as a LocaleListener
		LocaleManager.getLocaleManager().addLocaleListener(this);
		super.initView();
	}
	
	public JComponent getUI()
	{
		return view;
	}
	
	public void setName(String newName)
	{
        // Skips equal names so typing that leaves the text unchanged sends no sync action; a null
        // name is always passed on.
        if (newName == null || !newName.equals(getName()))
        {
            ((TransitionModel)model).setName(newName);
            // if we're synchronising
            if(isSynchronized())
            {
            	// The final false is passed to the client as given; remote peers apply this in
            	// actionExecuted under "setName".
            	getClient().execAction(getLabel(),"setName", new XMLString(newName), false);
            }
        }
    }
	
	public String getName()
	{
		return ((TransitionModel)model).getName();
	}
	
	public boolean isEnabled()
	{
		// A locked transition reports disabled even if the model says enabled, so the fire button
		// and getContent both see it as disabled.
		return ( !lock && ((TransitionModel)model).isEnabled());
	}
		
	public void setEnabled(boolean e)
	{
        // Compares with the model's own flag, ignoring the lock, so requests made while locked
        // still write through to the model.
        if (e != ((TransitionModel)model).isEnabled())
        {
			 ((TransitionModel)model).setEnabled(e);
			 view.updateView();
        }
	}
	
    /**
     * How should the transition outline be changed when it was
     * (de-)selected?
     */
    protected void updateBorder()
    {
        // Prevent this call from occuring too early
        if (this.getUI() == null)
        {
            return;
        }
        // Pass the update request to the UI
        ((TransitionView)this.getUI()).updateBorder(selected);

    }
	

	/**
	 * Checks if one transition is enabled.
	 */
	public void check()
	{
		// The incoming and outgoing vectors hold pairs: even index is the PlaceNode, the next odd
		// index its PetriEdge.
		int weight = 1;
		int tokens = 0;
		PlaceModel nodeModel = null;
		PlaceNode node = null;
		PetriEdge edge = null;
		PetriEdgeModel edgeModel = null;
		
		//if there is at least one input place which has no token or not enough tokens, it is obviously not enabled 
		for(int i=0; i<incoming.size()/2; i++){
			node = (PlaceNode)incoming.get(i*2);
			nodeModel = node.getModel();
			edge = (PetriEdge)incoming.get(i*2+1);
			edgeModel = (PetriEdgeModel)edge.getEdgeModel();
				
			//check for every place if there are enough tokens on it (also for multiple edges)
			if(nodeModel.getTokens() < edgeModel.getWeightInt()){
				setEnabled(false); //if there is at least one place without enough token, the transition is disabled
				return;
			}
		}
						
		//no outgoing place may exceed its capacity after firing
		for(int i=0; i<outgoing.size()/2; i++)
		{
			node = (PlaceNode)outgoing.get(i*2);
			nodeModel = node.getModel();
			edge = (PetriEdge)outgoing.get(i*2+1);
			edgeModel = (PetriEdgeModel)edge.getEdgeModel();
			
			// Example: capacity 5, 4 tokens, outgoing weight 2 gives 6, over capacity, unless the
			// same place also feeds this transition.
			if(nodeModel.getTokens()+edgeModel.getWeightInt()>nodeModel.getCapacity())
			{
				//if an outgoing place is used for incoming too, check the double capacity
				if(!incoming.contains(node))
				{
					setEnabled(false);
					return;
				}
				else{
					// indexOf finds the first occurrence of the place, so with several edges from
					// one place only the first edge's weight is subtracted.
					PetriEdgeModel edgemodel = (PetriEdgeModel)((PetriEdge)incoming.get(incoming.indexOf(node)+1)).getEdgeModel();
					int incomingweight = edgemodel.getWeightInt();
					// Example continued: with incoming weight 2 the net result is 4, within
					// capacity 5, so the transition stays enabled.
					if(nodeModel.getTokens()+edgeModel.getWeightInt()-incomingweight>nodeModel.getCapacity())
					{
						setEnabled(false);
						return;
					}
				}
			}
		}

		// Reached with no connections at all, so an unconnected transition is enabled.
		setEnabled(true);
	}

	/**
	 * Adds an edge to incoming vector.
	 * @param node
	 * @param edge
	 */
	public void addIncoming(PlaceNode node, PetriEdge edge)
	{
		incoming.add(node);
		incoming.add(edge);
		
		check();
	}
	
	public void addOutgoing(PlaceNode node, PetriEdge edge)
	{
    	outgoing.add(node);
		outgoing.add(edge);
		
		check();
	}
	
	public void removeConnection(PlaceNode node, PetriEdge edge)
	{
		// The incoming pair is located by its edge and removed by index, so only the edge
		// decides which vector was hit.
		int index = incoming.indexOf(edge);
		boolean removed = index > 0;
		if(removed)
		{
			incoming.remove(index);
			incoming.remove(index - 1);
		}
		if(!removed)
		{
			// Only tried when the edge was not among the incoming pairs, keeping the node/edge
			// pairing of the other vector intact.
			removed = outgoing.remove(node);
			removed = outgoing.remove(edge);
		}
		check();
	}
	
	/**
     * Fires the transition. Notice: At this moment, a fire is done
     * without checking if the debit would take effect on negative incoming places
     * or if the credit would go over the capacity of outgoing places.
     * 
     * If this node is synchronized, the fire is also sent as a "syncFired" action.
     */
	public void fire()
	{	
		PlaceNode node;
		PetriEdge edge;
		PetriEdgeModel edgeModel;
    	// used for synchronizing actions in undo
		UniqueID groupID = new UniqueID();
    	// sync the fire
        if (isSynchronized())
        {   
        	// The extended client also gets undo properties naming "syncFired" as the undo action,
        	// grouped under the same ID.
        	if(getClient() instanceof ExtendedCouplingClient){
        		UndoProperties properties = new UndoProperties();
        		properties.setUndoAction("syncFired");
        		properties.setUndoArgument(new XMLString("undo fired"));
        		properties.setGroupID(groupID);
        		((ExtendedCouplingClient)getClient()).execAction(getLabel(), "syncFired", new XMLString("user fired"), false, properties);
        	}else{
        		getClient().execAction(getLabel(),"syncFired", new XMLString("user fired"), false);
        	}
        }
        
		// transport tokens from all incoming places
		for(int i=0; i<incoming.size()/2; i++)
		{
			// Tokens are taken from all inputs before any are added to outputs; no enabled check
			// happens here, callers such as actionPerformed do it.
			node = (PlaceNode)incoming.get(i*2);
			edge = (PetriEdge)incoming.get(i*2+1);
			edgeModel = (PetriEdgeModel)edge.getEdgeModel();
			node.decreaseTokens(edgeModel.getWeightInt(), groupID);
			((PlaceView)node.getUI()).updateView();
		}
		
		// transport tokens to all outgoing places
		for(int i=0; i<outgoing.size()/2; i++)
		{
			node = (PlaceNode)outgoing.get(i*2);
			edge = (PetriEdge)outgoing.get(i*2+1);
			edgeModel = (PetriEdgeModel)edge.getEdgeModel();
			node.increaseTokens(edgeModel.getWeightInt(), groupID);
			((PlaceView)node.getUI()).updateView();
		}
	}
	
	public void edgeAdded(NeighborEvent e)
	{
    	super.edgeAdded(e);
        if(e.getEdge() instanceof PetriEdge)
		{
    		PlaceNode node = (PlaceNode)e.getNode();
    		PetriEdge edge = (PetriEdge)e.getEdge();

        	// Edges not starting at this transition count as incoming; the node is cast to
        	// PlaceNode, so a non-place neighbour throws ClassCastException.
        	if(((PetriEdge)e.getEdge()).getFrom() == this) //is outgoing edge?
        	{
        		addOutgoing(node, edge);
        	}
        	else
        	{
        		addIncoming(node, edge);
        	}
        	
        	((TransitionView)getUI()).updateView();
        }
	}

	public void edgeRemoved(NeighborEvent e) 
	{
		super.edgeRemoved(e);
        if(e.getEdge() instanceof PetriEdge)
		{
            PetriEdge edge = (PetriEdge)e.getEdge();
            
            // Unlike edgeAdded, non-place neighbours are skipped here instead of failing the cast.
            if(e.getNode() instanceof PlaceNode)
            {
                PlaceNode node = (PlaceNode)e.getNode();
                removeConnection(node, edge);
                
                ((TransitionView)getUI()).updateView();
            }
        }
	}

	public void stateChanged(NeighborEvent e)
	{
		super.stateChanged(e);
		check();
		((TransitionView)getUI()).updateView();
	}
	
	/**
	 * Joins the synchronization and re-checks whether the transition is enabled.
	 */
	public void join(Client client, SyncTree tree)
	{
		super.join(client, tree);
		check();
		view.updateView();
	}

	public void objectDeleted(SyncEvent e)
	{
		
	}
	
	public void objectCreated(SyncEvent e) 
	{
		
	}
    
	// a fire by another user makes the fire button blink,
	// a rename by another user updates the local model
	public void actionExecuted(SyncActionEvent e)
	{
		// The argument of a remote fire is ignored; the local token changes come from the places'
		// own sync, so only the button blinks.
		if (e.getAction().equals("syncFired")) {
			view.blink();
		} else if (e.getAction().equals("setName")) {
			((TransitionModel) model).setName((XMLString) e.getArgument());
			view.updateView();
		}
	}
	/*
	 * Fetches new TransitionModel from given SyncEvent
	 */
	public void objectChanged(SyncEvent evt){
    	// Replaces the whole model, including its enabled flag, without re-running check.
    	model = (TransitionModel)evt.getObject();
		view.updateView();
    }
	
	public void keyReleased(KeyEvent evt) {
    	// Sends a rename on every key release; setName drops it when the text is unchanged.
    	setName(((JTextField)evt.getComponent()).getText());
	}
	public void keyPressed(KeyEvent evt) {}
	public void keyTyped(KeyEvent evt) {}
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("fire") && this.isEnabled())
		{
			this.fire();
			view.updateView();
		}
	}

	@Override
	public Map getContent()
	{
		Map m = new Hashtable(super.getContent());
		// Refreshes the enabled state first so "enabled" and "value" reflect current tokens, not a
		// stale result.
		check();
		m.put("enabled", ""+this.isEnabled());
		m.put("value", ""+this.isEnabled());
		return m;
	}

    /**
     * Replaces the default name of the old locale with the one of the current locale.
     * @param oldLocale Locale used before language change.
     */
    private void changeLanguage(Locale oldLocale)
    {
        // Only a name still equal to the old locale's default is translated; user-chosen names are
        // left alone.
        if (!getName().equals(PetriProp.getProp("petri.defaultname",oldLocale)))
        {
            return;
        }

        setName(PetriProp.getProp("petri.defaultname"));
        view.updateView();
        fireChangeEvent();

        if (getClient() != null)
        {
            // Pushes the whole model to other clients, in addition to the setName action sent by
            // setName.
            getClient().changeObject(getLabel(), getModel(), false);
        }
    }

    /**
     * Receives a locale switch event and proceeds by changing language.
     * @param event Event to be processed.
     */
    public void localeChanged(LocaleEvent event)
    {
        Locale oldLocale = event.getOldLocale();

        // The bundle must be reloaded before changeLanguage reads the new default name.
        PetriProp.reloadBundle();
        changeLanguage(oldLocale);
    }
    
	void lockFireButtons(boolean state){
		// Does not re-run check; the lock only masks the model's flag in isEnabled.
		lock = state;
		view.updateView();
	}
	
	// Make name change textfield editable or not
	void enableTextField(boolean state){
		view.getNameField().setEditable(state);
		view.updateView();
	}
}
