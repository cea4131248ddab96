package info.collide.plugins.petri;

import info.collide.graph.AbstractNode;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.XMLInteger;
import info.collide.xml.helpers.XMLString;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * A class for displaying a place of the Petri Net and managing its tokens.
 * Every change fires a change event, so that the adjacent transitions check
 * again whether they are enabled.
 */

public class PlaceNode extends AbstractNode implements LocaleListener, KeyListener {

	/**
	 * This stays null after the boolean constructor until initView runs.
	 */
	private PlaceView view;

	public PlaceNode()
	{
		this(new PlaceModel());
	}

	public PlaceNode(PlaceModel newModel)
	{
		super(newModel);
		initView();
	}

	public PlaceNode(boolean createModel)
	{
		// No view is built here; initView must run before any method that touches the view.
		super(false);
		// When false, no PlaceModel is created here, and getModel casts whatever model is set.
		if(createModel)
			model = new PlaceModel();
	}

	public void initView()
	{
		//create a new view if there is none
		if(view == null) {
			view = new PlaceView(this);
		}
		LocaleManager.getLocaleManager().addLocaleListener(this);
		super.initView();
	}

	public JComponent getUI()
	{
		return view;
	}

	public PlaceModel getModel()
	{
		return (PlaceModel) model;
	}

	public String getName()
	{
		return getModel().getName();
	}

	public void setName(String newName)
	{
		// unchanged names send no sync action
		if (newName == null || !newName.equals(getName()))
		{
			getModel().setName(newName);
			if(isSynchronized())
			{
				// The name goes out as a plain action with no undo properties, unlike token
				// changes.
				getClient().execAction(getLabel(), "setName", new XMLString(newName), false);
			}
		}
	}

	public int getTokens()
	{
		return getModel().getTokens();
	}

	/**
	 * Sets the tokens (e.g. when a marking is restored) and sends the model.
	 */
	public void setTokens(int tokens)
	{
		// Unlike increaseTokens, this sends the whole model through propagateModel rather than a
		// token action with its inverse.
		getModel().setTokens(tokens);
		changed();
		propagateModel();
	}

	public int getCapacity()
	{
		return getModel().getCapacity();
	}

	public void setCapacity(int capacity)
	{
		getModel().setCapacity(capacity);
		changed();
		propagateModel();
	}

	public void increaseTokens(int n, UniqueID groupID)
	{
		// The model changes before the action is sent, so changed() already sees the new count.
		getModel().increaseTokens(new XMLInteger(n));
		syncTokens("increaseTokens", "decreaseTokens", n, groupID);
		changed();
	}

	public void decreaseTokens(int n, UniqueID groupID)
	{
		getModel().decreaseTokens(new XMLInteger(n));
		syncTokens("decreaseTokens", "increaseTokens", n, groupID);
		changed();
	}

	/**
	 * Sends a token action with its inverse as undo action, grouped with the
	 * other actions of the same fire.
	 */
	private void syncTokens(String action, String undoAction, int n, UniqueID groupID)
	{
		if (!isSynchronized())
		{
			return;
		}
		// Only an ExtendedCouplingClient takes undo properties; other clients get the action
		// without its inverse.
		if (getClient() instanceof ExtendedCouplingClient)
		{
			UndoProperties properties = new UndoProperties();
			properties.setUndoAction(undoAction);
			properties.setUndoArgument(new XMLInteger(n));
			// Actions sharing a groupID are undone together. PlaceView passes a new UniqueID per
			// click, so each click is its own group.
			properties.setGroupID(groupID);
			((ExtendedCouplingClient) getClient()).execAction(getLabel(), action, new XMLInteger(n), false, properties);
		}
		else
		{
			getClient().execAction(getLabel(), action, new XMLInteger(n), false);
		}
	}

	/**
	 * Shows the model and lets the adjacent transitions check again.
	 */
	private void changed()
	{
		// Null before initView when built with the boolean constructor.
		if (view != null)
		{
			view.updateView();
		}
		fireChangeEvent();
	}

	public void updateUI()
	{
		changed();
		super.updateUI();
	}

	protected void updateBorder()
	{
		if (view != null)
		{
			view.updateBorder(selected);
		}
	}

	/**
	 * Token and name actions of other users (and undos) are applied to the
	 * model by the superclass.
	 */
	public void actionExecuted(SyncActionEvent e)
	{
		// The superclass applies the action first, so changed() shows the new state.
		super.actionExecuted(e);
		changed();
	}

	public void objectChanged(SyncEvent e)
	{
		super.objectChanged(e);
		changed();
	}

	public Map getContent()
	{
		// This is a copy, so the added entries do not go into the superclass's map.
		Map m = new Hashtable(super.getContent());
		m.put("tokens", "" + getTokens());
		m.put("capacity", "" + getCapacity());
		return m;
	}

	public void keyReleased(KeyEvent evt)
	{
		// This fires on every key release, even without a text change; setName drops unchanged
		// names.
		setName(((JTextField) evt.getComponent()).getText());
	}

	public void keyPressed(KeyEvent evt) {}

	public void keyTyped(KeyEvent evt) {}

	/**
	 * Replaces the default name of the old locale with the one of the current locale.
	 */
	public void localeChanged(LocaleEvent event)
	{
		Locale oldLocale = event.getOldLocale();
		// The bundle is reloaded first so the replacement name comes from the new locale. The
		// current name is compared with the old locale's default, so names the user typed are
		// kept.
		PetriProp.reloadBundle();
		if (getName().equals(PetriProp.getProp("petri.defaultname", oldLocale)))
		{
			setName(PetriProp.getProp("petri.defaultname"));
			changed();
		}
	}
}
