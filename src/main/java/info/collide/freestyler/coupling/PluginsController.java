package info.collide.freestyler.coupling;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.main.FreeStyler;
import info.collide.mm.core.CouplingClient;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * this Class controls all plugins in the system: the loaded plugins are shared in the session,
 * and plugins loaded or removed by others are loaded or removed here.
 */
public class PluginsController implements Synchronizable, SyncListener {

	// Used for new Plugins
	FreeStyler freeStyler;

	// Client for the plugins
	CouplingClient client;

	// Label of the plugins
	SyncLabel label;

	/**
	 * Maps each plugin frame to the label it was published under, so a later delete can address
	 * the same object on the client.
	 */
	Hashtable<ReferenceFrame, SyncLabel> refFrameLabels;

	/**
	 * Constructor. Needs the FreeStyler to get the plugins.
	 */
	public PluginsController(FreeStyler freeStyler) {
		this.freeStyler = freeStyler;
		this.refFrameLabels = new Hashtable<ReferenceFrame, SyncLabel>();
	}

	public boolean isCoupled() {
		return this.client != null;
	}

	/**
	 * Getter.
	 * 
	 * @return the client
	 */
	public CouplingClient getClient() {
		return this.client;
	}

	/**
	 * This method is called, if a new plugin is loaded. It creates a new
	 * SyncTree from the plugin and writes it to the client.
	 * 
	 * @param refFrame
	 *            the new plugin
	 */
	public void propagatePluginLoaded(ReferenceFrame refFrame) {
		// While uncoupled nothing is sent and the frame is not recorded in refFrameLabels; init
		// publishes the loaded frames when coupling starts.
		if (isCoupled()) {
			SyncLabel newLabel = this.client.newChildLabel(this.label);
			// The tree carries the plugin's class, not the frame instance.
			SyncTree pluginTree = new SyncTree(newLabel, refFrame.getClass());
			this.refFrameLabels.put(refFrame, newLabel);
			this.client.writeSyncTree(pluginTree, false);
		}
	}

	/**
	 * This method is called, if one plugin is deleted. It removes the plugin
	 * also from the client.
	 * 
	 * @param refFrame
	 */
	public void propagatePluginDeleted(ReferenceFrame refFrame) {
		if (isCoupled()) {
			SyncLabel label = this.refFrameLabels.get(refFrame);
			this.client.deleteObject(label, false);
		}
	}

	/* ----------------------------------------------------------------- */
	/* Synchronizable Methods */
	/* ----------------------------------------------------------------- */

	/**
	 * When the client is started, this methods inits the PluginsController as
	 * Synchronizale and writes the loaded plugins to the client.
	 */
	@Override
	public SyncTree init(Client client, SyncLabel parentLabel) {
		CouplingClient couplingClient = (CouplingClient) client;
		// Set before building the tree so isCoupled is true for any plugin load that follows.
		this.client = couplingClient;

		this.label = couplingClient.newChildLabel(parentLabel);
		String pluginsObject = new String("plugins");
		SyncTree tree = new SyncTree(this.label, pluginsObject);

		Iterator<ReferenceFrame> it = this.freeStyler.getFrameController()
				.getLoadedReferenceFrames().iterator();
		while (it.hasNext()) {
			ReferenceFrame ref = it.next();
			// Every loaded frame becomes a child of the "plugins" label and is recorded for later
			// deletion; the whole subtree is returned rather than written here.
			SyncLabel refLabel = couplingClient.newChildLabel(this.label);
			SyncTree refTree = new SyncTree(refLabel, ref.getClass());
			this.refFrameLabels.put(ref, refLabel);
			tree.addChild(refTree);
		}
		couplingClient.addSyncListener(this.label, this);

		return tree;
	}

	/**
	 * Joins an already running client, sets the client and label and loads the
	 * plugins of the tree, then writes the loaded plugins the tree lacks to the client.
	 */
	@Override
	public void join(Client client, SyncTree tree) {
		this.client = (CouplingClient) client;
		this.label = tree.getLabel();
		client.addSyncListener(this.label, this);
		for (SyncTree t : tree.getChildren()) {
			loadPlugin(t);
		}
		for (ReferenceFrame ref : this.freeStyler.getFrameController().getLoadedReferenceFrames()) {
			if (!this.refFrameLabels.containsKey(ref))
				propagatePluginLoaded(ref);
		}
	}

	/**
	 * Loads the plugin named by a tree of the session, unless it is loaded, and
	 * records its label. A plugin this program does not know yet is added to
	 * its plugin configuration.
	 */
	void loadPlugin(SyncTree t) {
		if (t.getObject() instanceof Class
				&& ReferenceFrame.class.isAssignableFrom((Class<?>) t.getObject())) {
			String className = ((Class<?>) t.getObject()).getName();
			ReferenceFrame frame = null;
			for (ReferenceFrame known : this.freeStyler.getFrameController().getKnownReferenceFrames()) {
				if (known.getClass().getName().equals(className))
					frame = known;
			}
			try {
				if (frame == null) {
					this.freeStyler.getPluginConfiguration().addPlugin(className);
					frame = Class.forName(className, false, PluginsController.class.getClassLoader())
							.asSubclass(ReferenceFrame.class).newInstance();
				}
				this.freeStyler.getFrameController().addReferenceFrame(frame, true);
				this.refFrameLabels.put(frame, t.getLabel());
				this.freeStyler.updatePluginMenuStates();
			} catch (InstantiationException e) {
				e.printStackTrace();
				FSCouplingManager.getInstance(this.freeStyler).displayErrorMessage(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				FSCouplingManager.getInstance(this.freeStyler).displayErrorMessage(e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				FSCouplingManager.getInstance(this.freeStyler).displayErrorMessage(e);
			}
		}
	}

	/**
	 * Leaves the client and removes all information.
	 */
	@Override
	public void leave() {
		if (isCoupled()) {
			this.client.removeSyncListener(this.label, this);
			this.refFrameLabels.clear();
			this.label = null;
			this.client = null;
		}
	}

	/* ----------------------------------------------------------------- */
	/* SyncListener Methods */
	/* ----------------------------------------------------------------- */

	/**
	 * A plugin loaded by another user is loaded here.
	 */
	@Override
	public void objectCreated(SyncEvent event) {
		if (event.getObject() instanceof SyncTree) {
			loadPlugin((SyncTree) event.getObject());
		}
	}

	/**
	 * A plugin removed by another user is removed here.
	 */
	@Override
	public void objectDeleted(SyncEvent event) {
		for (ReferenceFrame frame : this.refFrameLabels.keySet()) {
			if (this.refFrameLabels.get(frame).equals(event.getLabel())) {
				this.refFrameLabels.remove(frame);
				this.freeStyler.getFrameController().removeReferenceFrame("mode." + frame.getIdentifier());
				this.freeStyler.updatePluginMenuStates();
				return;
			}
		}
	}

	@Override
	public void objectChanged(SyncEvent event) {
	}

	@Override
	public void actionExecuted(SyncActionEvent event) {
	}

}
