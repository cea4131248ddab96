package info.collide.plugins.netsim.hardwarenodes;

import info.collide.graph.JGraph;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.HardwareNode;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.simulation.LinkLayer;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.plugins.netsim.simulation.PacketComponent;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;
import info.collide.util.UniqueID;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

/**
 * Der NodeType für Netzwerk-Switches.
 * 
 *
 */
public class SwitchNode extends HardwareNode {

	/** Version ID */
	private static final long serialVersionUID = 100L;

	/** Das Options-View für den Switch-Node, welches beim Doppelklick ersichtlich wird */
	private SwitchOptionsView optionsView;
	
	/**
	 * Erzeugt einen neuen Switch.
	 */
	public SwitchNode() {
		super();
	}
	
	/**
	 * Erzeugt einen neuen Switch-Node mit dem übergebenen Model.
	 * 
	 * @param model
	 *            Das zugrunde liegende Model des SwitchNodes
	 */
	public SwitchNode(SwitchNodeModel model) {
		super(model);
		initModel();
		initView();
		this.addPopupAction(new PopupAction(NetSimProp.getProp("popup.name")) {
			private static final long serialVersionUID = 1L;

			public void strokeAction(PopupEvent p) {

			}

			public void nodeAction(PopupEvent p) {
				// The options window is created once and reused; later opens only refresh it,
				// restore it from a minimized state and show it.
				if (optionsView == null)
					optionsView = new SwitchOptionsView(SwitchNode.this.getModel(),
							SwitchNode.this.getView());
				optionsView.refresh();
				optionsView.setState(Frame.NORMAL);
				optionsView.setVisible(true);
			}

			public void graphAction(PopupEvent p) {

			}
		});

	}
	
	/**
	 * Erzeugt einen Knoten ohne View und ggf ohne Model.
	 * 
	 * @param createModel
	 *            Soll ein neues Model für den Switch-Knoten erzeugt werden?
	 */
	public SwitchNode(boolean createModel) {
		// Creates the node without a view; no popup action is added and initModel does not run
		// here.
		super(false);
		if (createModel)
			this.setModel(new SwitchNodeModel());
	}

	/**
	 * Setzt wichtige Werte im Modell kurz nach dessen Erstellungszeitpunkt.
	 */
	private void initModel() {
		// Only a new model gets a running number, name and MAC. A model that is already
		// initialized keeps its values, so the switch counter does not increase again. Example:
		// with two switches, the next one is named with the prefix followed by 3.
		if (!this.getModel().isInitialized()) {
			SwitchNodeModel.setNumberOfSwitches(SwitchNodeModel.getNumberOfSwitches() + 1);
			this.getModel().setName(NetSimProp.getProp("switch.node.name") + " " + SwitchNodeModel.getNumberOfSwitches());
			this.getModel().setMAC(new MAC());
		}
		getModel().setInitialized(true);
	}

	@Override
	public void initView() {
		this.setView(new SwitchNodeView(this.getModel(), this));
		super.initView();
	}

	@Override
	public SwitchNodeModel getModel() {
		return (SwitchNodeModel) this.model;
	}

	@Override
	public SwitchNodeView getView() {
		return (SwitchNodeView) view;
	}

	@Override
	public void changeLanguage() {
		// The view name is set to the plain localized prefix, without the running number.
		this.view.setName(NetSimProp.getProp("switch.node.name"));
		this.fireChangeEvent();
		if (this.getClient() != null)
			this.getClient().changeObject(this.getLabel(), this.getModel(), false);
	}

	@Override
	public void localeChanged(LocaleEvent e) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// A double click opens options only after the model has been initialized.
		if (e.getClickCount() == 2 && this.getModel().isInitialized()) {
			if (this.optionsView == null)
				optionsView = new SwitchOptionsView(this.getModel(), this.getView());
			optionsView.refresh();
			optionsView.setState(Frame.NORMAL);
			optionsView.setVisible(true);
		}
	}

	/**
	 * Gibt die Kante zurück, die zu einem Knoten führt, dessen UID übergeben wurde.
	 * 
	 * @param id
	 *            Die UID des verbundenen Knotens
	 * @return Die Kante, die zu diesem Knoten führt, NULL wenn keine verbinden
	 */
	private NetworkEdge getEdgeByNodeID(UniqueID id) {
		// The double cast compiles even when the container type is not statically related to
		// JGraph; at runtime it must really be a JGraph.
		JGraph g = (JGraph) (Object) this.getNodeContainer();
		return (NetworkEdge) g.getEdgeBetween(this, g.getNode(id));
	}

	@Override
	public void simulate(PacketComponent p, int layer, NetworkEdge edge) {
		NetworkEdge out;
		if (layer == 1) { //Link-Layer
			if (p instanceof LinkLayer) { //L2-Protokoll
				LinkLayer llm = (LinkLayer) p;
				// Backward learning: the source MAC is mapped to the neighbor the frame came from,
				// so later frames to that MAC take this edge.
				this.getModel().getSat().put(llm.getSourceMAC(), edge.getOtherNode(this).getUID());
				nsLogger.logLink(this.getModel().getName() + ": aktualisiere SAT");
				if (this.getModel().getSat().containsKey(llm.getTargetMAC())) { //Ziel ist erreichbar
					// If the stored neighbor is no longer connected, the edge comes back null and
					// is still passed on.
					out = getEdgeByNodeID(this.getModel().getSat().get(llm.getTargetMAC()));
					sendToNextHardwareNodeOverEdge(llm, out);
					nsLogger.logLink(this.getModel().getName() + ": passenden SAT Eintrag gefunden (direkte Zustellung)");
				} else {
					// An unknown target goes out to all neighbors but the one it came from.
					sendToNextHardwareNode(llm, edge);
					nsLogger.logLink(this.getModel().getName() + ": keinen passenden SAT Eintrag gefunden (Broadcast)");
				}
			} else
				//ungültige PacketComponent instance der L2-Schicht
				logger.log(Level.WARNING, "Switch - illegal PacketComponent instance for LinkLayer");
		} else
			//ungültige Layer
			logger.log(Level.WARNING, "Switch - illegal layer");
		// Runs on every path, including invalid layers or packet types, so the simulator queue
		// advances once for each call.
		Simulator.removeFromQueue();
	}
}
