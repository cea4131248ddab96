/*
 * A simulated DNS server end node. A UDP packet arriving from the internet layer is queued again
 * in the simulator, and DNS traffic on the DNS port is answered by looking up the requested domain
 * in the model's name table. The reply is queued with the requester's port, which is stored in the
 * model between the request and the reply. A popup entry or a double click opens one options
 * window that is reused. Linking the node to more than one switch or router removes the new edge
 * and shows an error.
 */
package info.collide.plugins.netsim.hardwarenodes;

import info.collide.graph.JGraph;
import info.collide.graph.NodeEdge;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.EndNode;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.simulation.ApplicationLayer;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.InternetLayer;
import info.collide.plugins.netsim.simulation.MAC;
import info.collide.plugins.netsim.simulation.Message;
import info.collide.plugins.netsim.simulation.Port;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.simulation.TransportLayer;
import info.collide.popup.PopupAction;
import info.collide.popup.PopupEvent;

import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JOptionPane;

public class NameserverNode extends EndNode {

	private static final long serialVersionUID = 100L;
	private NameserverOptionsView optionsView;

	public NameserverNode() {
	}

	/**
	 * Fills in defaults for a new model, builds the view and adds a popup item that opens the
	 * options window.
	 */
	public NameserverNode(NameserverNodeModel model) {
		super(model);
		initModel();
		initView();
		addPopupAction(new PopupAction(NetSimProp.getProp("popup.name")) {
			private static final long serialVersionUID = 1L;

			public void strokeAction(PopupEvent ev) {
			}

			public void nodeAction(PopupEvent ev) {
				// The window is created once and then reused; refresh reloads model values each
				// time it is shown.
				if (optionsView == null) {
					optionsView = new NameserverOptionsView(getModel(), getView());
				}
				optionsView.refresh();
				optionsView.setState(NameserverOptionsView.NORMAL);
				optionsView.setVisible(true);
			}

			public void graphAction(PopupEvent ev) {
			}
		});
	}

	/**
	 * Passes false to the superclass and creates a fresh model only when createModel is true; no
	 * view or popup is set up here.
	 */
	public NameserverNode(boolean createModel) {
		super(false);
		if (createModel) setModel(new NameserverNodeModel());
	}

	private void initModel() {
		if (!getModel().isInitialized()) {
			NameserverNodeModel.setNumberOfNameservers(NameserverNodeModel.getNumberOfNameservers() + 1);
			getModel().setName(NetSimProp.getProp("nameserver.node.name") + " " + NameserverNodeModel.getNumberOfNameservers());
			getModel().setMAC(new MAC());
			String ipn = String.valueOf((NameserverNodeModel.getNumberOfNameservers() + 9));
			getModel().setIP(new IP("90.0.0." + ipn, "255.255.255.0"));
			getModel().setGateway(new IP("90.0.0.1"));
			String[][] t = {{"www.example.net","100.0.0.10"}};
			getModel().setNameTable(t);
		}
		getModel().setInitialized(true);
	}

	@Override
	public void initView() {
		// The view is set before super.initView runs.
		setView(new NameserverNodeView(getModel(), this));
		super.initView();

	}

	@Override
	public NameserverNodeModel getModel() {
		return (NameserverNodeModel) model;
	}

	@Override
	public NameserverNodeView getView() {
		return (NameserverNodeView) view;
	}

	@Override
	public void changeLanguage() {
		// Resets the view name to the localized default and notifies listeners. If a client is
		// attached, the model is also sent to it.
		view.setName(NetSimProp.getProp("nameserver.node.name"));
		fireChangeEvent();
		if (getClient() != null) {
			getClient().changeObject(this.getLabel(), this.getModel(), false);
		}
	}

	@Override
	public void localeChanged(LocaleEvent e) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	/**
	 * After the superclass records the edge, neighbors that are switches or routers are counted.
	 * More than one means the edge just added is removed. For example, a node already linked to a
	 * switch that gains a router counts 2, so the router edge is dropped.
	 */
	@Override
	public void edgeAdded(NeighborEvent ne) {
		super.edgeAdded(ne);
		int switchCount = 0;
		int routerCount = 0;
		for (NodeEdge nodeedge : this.getNeighbors()) {
			if (nodeedge.node instanceof SwitchNode) switchCount++;
			if (nodeedge.node instanceof RouterNode) routerCount++;
		}
		if ((switchCount + routerCount) > 1) {
			JOptionPane.showMessageDialog(null, NetSimProp.getProp("rules.limit"), NetSimProp.getProp("dialog.err.title"),
			        JOptionPane.ERROR_MESSAGE);
			((JGraph) getNodeContainer()).removeEdge(ne.getEdge());
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double clicks open options, and only once the model is initialized.
		if (e.getClickCount() == 2 && getModel().isInitialized()) {
			if (optionsView == null) {
				optionsView = new NameserverOptionsView(getModel(), getView());
			}
			optionsView.refresh();
			optionsView.setState(NameserverOptionsView.NORMAL);
				optionsView.setVisible(true);
		}
	}
	
	/**
	 * Linear search of column 0; returns column 1 of the first matching row, or the literal "no
	 * match" when no row matches. The name table must be non-null.
	 */
	private String getIPStringForDomainName(String domainName) {
		for(int i = 0; i < getModel().getNameTable().length ; i++) {
			if(domainName.equals(getModel().getNameTable()[i][0])) {
				return getModel().getNameTable()[i][1];
			}
		}
		return "no match";
	}
	
	private void newNameserverResponse(TransportLayer in) {
		// request data: <command> <inquirer> <domain>
		String[] split = in.getData().split(" ");
		// With any token count other than three, all three values stay "ERROR". The data is split
		// on single spaces, so doubled spaces change the count.
		String inquirer = "ERROR", searchedDomain="ERROR", searchedIP="ERROR";
		if(split.length == 3) {
			inquirer = split[1];
			searchedDomain = split[2];
			searchedIP = getIPStringForDomainName(searchedDomain);
		}
		Message m = new Message(inquirer, null,"NSR " + searchedDomain + " " + searchedIP, in.getWaitID(), null);
		ApplicationLayer response = new ApplicationLayer(m, ApplicationLayer.PROTOCOL_DNS, 0,  false);
		// The requester's port is saved here and read again when the reply's transport packet is
		// built.
		getModel().setSourcePort(in.getSourcePort());

		Simulator.addToQueue(new SimulationTuple(response, 3, getThisNodeAsArray(), null, false));
	}

	@Override
	protected void simulateApplicationLayer(TransportLayer in) {
		ApplicationLayer al = (ApplicationLayer) in.getPacket();
		// Only DNS traffic addressed to the DNS port gets an answer; anything else is only logged.
		if(al.getProtocol_AL() == ApplicationLayer.PROTOCOL_DNS) 
		{
			if(in.getTargetPort().equals(Port.DNS)) newNameserverResponse(in);
			else logger.log(Level.WARNING, "Nameserver - simulateApplication - illegalTargetPort");
		} else {
			logger.log(Level.WARNING, "Nameserver - simulateApplication - unsupportedProtocol");
		}
	}

	@Override
	protected void simulateTransportLayer(ApplicationLayer in, NetworkEdge edge) {
		if(in.getProtocol_AL() == ApplicationLayer.PROTOCOL_DNS) {
			// The outgoing UDP packet pairs Port.DNS with the port saved from the last request.
			TransportLayer newTLM = new TransportLayer(in, TransportLayer.PROTOCOL_UDP, Port.DNS, getModel().getSourcePort(), TransportLayer.TCP_NONE, 0, 0);
			Simulator.addToQueue(new SimulationTuple(newTLM, 2, getThisNodeAsArray(), null, false));
		}
		else logger.log(Level.WARNING, "Nameserver: simulateTransportLayer - illegal Protocol");
	}
	
	@Override
	protected void simulateTransportLayer(InternetLayer in) {
		TransportLayer tl = (TransportLayer) in.getPacket();
		// Only UDP is passed on; other transport protocols are logged and dropped.
		if (tl.getProtocol_TL() == TransportLayer.PROTOCOL_UDP) {
			TransportLayer tlm = (TransportLayer) in.getPacket();
			Simulator.addToQueue(new SimulationTuple(tlm, 4, getThisNodeAsArray(), null, false));
		} else {
			logger.log(Level.WARNING, "Nameserver - simulateTransportLayer - unsupportedProtocol");
		}
	}

	/*
	 *  not needed
	 */
	@Override
	protected void simulateInternetLayer(Message in) {
	}
}
