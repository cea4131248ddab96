package info.collide.plugins.petri;

import info.collide.graph.AbstractNode;
import info.collide.graph.JGraph;
import info.collide.graph.NodeContainer;
import info.collide.graph.event.EdgeEvent;
import info.collide.graph.event.GraphListener;
import info.collide.graph.event.NodeEvent;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncListener;
import info.collide.xml.helpers.XMLString;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * the Node containing a collection of places 
 * 
 *
 */
public class MarkingNode extends AbstractNode implements GraphListener, 
														 SyncListener,
														 LocaleListener,
														 ActionListener,
														 KeyListener {
	
  /**
   * Drawn in the consistent colour only, whatever the model's state.
   */
  public static final Border DEFAULT_BORDER_DESELECTED = new LineBorder(
  		MarkingView.consistentColor,
  		7);

  public static final Border DEFAULT_BORDER_SELECTED = new CompoundBorder(
  		new LineBorder(Color.black,1),
  		new LineBorder(
			MarkingView.consistentColor,
			6));

	private MarkingView view;

	public MarkingNode() {
		// Delegates with a fresh model named "unnamed".
		this(new MarkingModel());
	}
	
	/**
	 * @param newModel the model of this marking
	 */
	public MarkingNode(MarkingModel newModel) {
		super(newModel);
		initView();
	}
	
	public MarkingNode(boolean createModel) {
	    // No view is built here; initView must be called before getUI returns anything but null.
	    super(false);
	    if(createModel) {
	        model = new MarkingModel();
	    }
	}

	/**
	 * 
	 * @see info.collide.graph.Node#initView()
	 */
	public void initView() {
		// The view is built only once, so a second call does not replace the panel; the locale
		// listener is still added on every call.
		if(this.view == null) {
			this.view = new MarkingView(this);
			updateUI();
		}
        LocaleManager.getLocaleManager().addLocaleListener(this);
		super.initView();
	}

	/**
	 * Listens to the graph it is put on, so that adding or removing a place
	 * marks the stored marking inconsistent.
	 */
	public void setNodeContainer(NodeContainer container) {
		if (getNodeContainer() instanceof JGraph)
			((JGraph) getNodeContainer()).removeGraphListener(this);
		super.setNodeContainer(container);
		if (container instanceof JGraph)
			((JGraph) container).addGraphListener(this);
	}

	/**
	 * Returns the view representing this component.
	 */
	public JComponent getUI() {
		return view;
	}

	public void setName(String newName) {
		// Compares references, not text: an equal but different String still counts as a change
		// and is sent to other clients.
		if(newName!=getName()) {
			((MarkingModel)model).setName(newName);
			if(isSynchronized())
                getClient().execAction(getLabel(),
                             "setName",
                             new XMLString(newName),
                             false);
		}
	}
	
	public String getName() {
		return ((MarkingModel)model).getName(); 
	}

	/**
	 * (only for internal use)
	 */
	public void updateUI() {
		super.updateUI();
		((MarkingView)getUI()).updateView();
	}

	/**
	 * Here we catch key events after the user finishes his typing.
	 * This copies the name from the text field to our model.
	 */
	public void keyReleased(KeyEvent evt) {
		// Runs on every key release, so each keystroke renames the model and, when synchronized,
		// sends the name out.
		setName(((JTextField)evt.getComponent()).getText());
	}
	
	/**
	 * remaining necessary methods of the KeyListener 
	 */
	public void keyPressed(KeyEvent event){}
	public void keyTyped(KeyEvent event){}


	/**
	 * ActionListener implementation for the buttons
	 * of a marking
	 */
	public void actionPerformed(ActionEvent e) {
		// 'set' has been clicked...
		if(e.getActionCommand().equals("set")) {
			// The local state is captured first, then the same vector is sent, so other clients
			// get the markings just taken.
			setMarkings();
			if (isSynchronized())
				getClient().execAction(getLabel(), "setMarkings",
									   ((MarkingModel)model).getMarkings(),false);

		// 'restore' has been clicked...
		} else if (e.getActionCommand().equals("restore")) {
			// Not sent to other clients here; each place's own token change has to carry the
			// update.
			restoreMarkings();

		//  'view' has been clicked...
		} else if (e.getActionCommand().equals("view")) {
			// open a new window displaying the markings of this marking
			new MarkingViewFrame(this);
		}
	}

	/**
	 * inherited from SyncListener, see info.collide.mm.sync.SyncListener
	 */
	public void actionExecuted(SyncActionEvent event) {
		// Applies changes from other clients directly on the model, without calling setName, so
		// they are not sent back out.
		if (event.getAction().equals("setName")) {
			String newName = (String)((XMLString)event.getObject()).getValue();
			((MarkingModel)model).setName(newName);
		} else if (event.getAction().equals("setMarkings")){
			// The received markings are treated as consistent, the same as a local "set".
			Vector newMarking = (Vector)event.getObject();
			((MarkingModel)model).setMarkings(newMarking);
			((MarkingModel)model).setConsistent(true);
		}
		// Runs for every action, including ones this class does not handle.
		updateUI();
	}
	
	
	/**
	 * fill in the current markings
	 * set the consistency flag of the marking(-model)
	 */
	public void setMarkings() {
		
		// get a vector of all nodes of the net
		Vector nodes = ((JGraph) getNodeContainer()) .getNodeVector();
		
		// construct and fill in the vector thats stored in the model
		Vector markings = new Vector();
		
		// iterate through all nodes of the graph
		for (int i=0; i<nodes.size(); i++) {
			
			// get the next node out of the vector...
			if (nodes.get(i) instanceof PlaceNode) {
				
				// ... and cast it down to a placenode (if is one)
				PlaceNode node = (PlaceNode) nodes.get(i);
				// add the marking to the vector
				markings.add(new Marking(node.getUID(),node.getTokens()));
			}
		}
		
		// set the new markings
		((MarkingModel) model).setMarkings(markings);
		// set consistent
		((MarkingModel) model).setConsistent(true);
		
		// update the UI
		updateUI();
	}	
	
	/**
	 * restore a marking by writing the stored tokens back to the places
	 */
	public void restoreMarkings() {
		
		// retrieve Markings
		Vector markings = ((MarkingModel) model).getMarkings();
		
		// get the graph
		JGraph graph = (JGraph) getNodeContainer();
		
		// iterate through all the markings...
		for(int i=0; i<markings.size(); i++) {
			
			// Markings whose place is no longer in the graph, or whose ID now names a node that is
			// not a PlaceNode, fail the lookup or cast and are skipped. The remaining places are
			// still restored.
			try {
				// ...and cast the vectorobject back to the correct type
				Marking marking = (Marking)markings.get(i);
				// ... and retrieve the place corresponding to the marking
				PlaceNode node = (PlaceNode)graph.getNodeByID(marking.getId());
				// set the place's tokens
				node.setTokens(marking.getTokens());
				// Each place is redrawn on its own after its tokens are set.
				node.updateUI();
			} catch (Exception ex) {
				// if a marking'ed place could not be found: skip it
			}
		}
	}
	
	
	/**
	 * Only a marking still carrying the default name of the old locale is renamed; names typed by
	 * the user are kept.
	 */
	private void changeLanguage(Locale old) {
		
		// unnamed ?
		if (!getName().equals(PetriProp.getProp("petri.defaultname",
				old))) {

			return;
		}

		// rename marking
		setName(PetriProp.getProp("petri.defaultname"));

		updateUI();
		fireChangeEvent();

		if (getClient() != null) {
			// Sends the whole model so other clients also get the translated name.
			getClient().changeObject(getLabel(), getModel(), false);
		}
	}

	
	/**
	 * Called when a new locale is set and unnamed.
	 * Our model is then renamed through the locale sensitive property file.
	 * @param event the locale event the old and the new locale is saved in.
	 */
	public void localeChanged(LocaleEvent event) {
		Locale oldLocale = event.getOldLocale();
		// The bundle is reloaded before renaming, so the new default name comes from the new
		// locale.
		PetriProp.reloadBundle();
		changeLanguage(oldLocale);
	}

    public void nodeAdded(NodeEvent e) {
		// Changing the set of places breaks the match with the stored markings; other nodes and
		// edges leave the flag alone.
		if (e.getNode() instanceof PlaceNode) {
			((MarkingModel) model).setConsistent(false);
			updateUI();
		}
    }

    public void nodeRemoved(NodeEvent e) {
		if (e.getNode() instanceof PlaceNode) {
			((MarkingModel) model).setConsistent(false);
			updateUI();
		}

    }

    public void nodeMoved(NodeEvent e) {
    }

    public void edgeAdded(EdgeEvent e) {
    }

    public void edgeRemoved(EdgeEvent e) {
    }

    public void edgeMoved(EdgeEvent e) {
    }

}
