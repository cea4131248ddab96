package info.collide.freestyler.coupling;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.main.FreeStyler;
import info.collide.mm.core.CouplingClient;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * this Class controls all plugins in the system.
 */
public class PluginsController implements Synchronizable {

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
		// publishes the known frames when coupling starts.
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
	 * Synchronizale and writes the known plugins to the client.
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
				.getKnownReferenceFrames().iterator();
		while (it.hasNext()) {
			ReferenceFrame ref = it.next();
			// Every known frame becomes a child of the "plugins" label and is recorded for later
			// deletion; the whole subtree is returned rather than written here.
			SyncLabel refLabel = couplingClient.newChildLabel(this.label);
			SyncTree refTree = new SyncTree(refLabel, ref.getClass());
			this.refFrameLabels.put(ref, refLabel);
			tree.addChild(refTree);
		}

		return tree;
	}

	/**
	 * Joins an already running client and sets the client and label.
	 */
	@Override
	public void join(Client client, SyncTree tree) {
		// Only client and label are taken over; refFrameLabels is not filled from the joined tree.
		this.client = (CouplingClient) client;
		this.label = tree.getLabel();
	}

	/**
	 * Leaves the client and removes all information.
	 */
	@Override
	public void leave() {
		if (isCoupled()) {
			this.label = null;
			this.client = null;
		}
	}

}
