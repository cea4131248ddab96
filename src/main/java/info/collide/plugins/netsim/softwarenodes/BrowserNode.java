package info.collide.plugins.netsim.softwarenodes;

import info.collide.graph.JGraph;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.abstracts.SoftwareNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.simulation.ApplicationLayer;
import info.collide.plugins.netsim.simulation.Message;
import info.collide.plugins.netsim.simulation.MessageType;
import info.collide.plugins.netsim.simulation.PacketComponent;
import info.collide.plugins.netsim.simulation.PendingTask;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.simulation.TransportLayer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.Document;

/**
 * The class implements a {@link BrowserNode}. It extends the
 * {@link SoftwareNode}. In addition the user can interact via a browser frame. A
 * {@link BrowserNode} has an Edge to a {@link ComputerNode}.
 * 
 */
public class BrowserNode extends SoftwareNode implements ActionListener {

	private static final long serialVersionUID = 100L;

	/** frame. */
	private BrowserFrameView browserFrame;

	/**
	 * Instantiates a new {@link BrowserNode}.
	 */
	public BrowserNode() {
		super();
	}

	/**
	 * Instantiates a new {@link BrowserNode} with specific parameters.
	 * 
	 * @param model
	 *            the new model
	 */
	public BrowserNode(BrowserNodeModel model) {
		super(model);
		initModel();
		initView();
	}

	/**
	 * Instantiates a new {@link BrowserNode}.
	 * 
	 * @param createModel
	 *            create a model
	 */
	public BrowserNode(final boolean createModel) {
		super(false);
		if (createModel) {
			setModel(new BrowserNodeModel());
		}
	}

	@Override
	public BrowserNodeModel getModel() {
		return (BrowserNodeModel) model;
	}

	public void initModel() {
		if (!getModel().isInitialized()) {
			// The static counter only grows on first initialization, so a restored model keeps its
			// saved name and number.
			BrowserNodeModel.setNumberOfBrowsers(BrowserNodeModel.getNumberOfBrowsers() + 1);
			getModel().setName(NetSimProp.getProp("browser.node.name") + " "
					+ BrowserNodeModel.getNumberOfBrowsers());
		}
		getModel().setInitialized(true);
	}

	@Override
	public void initView() {
		setView(new BrowserNodeView(getModel(), this));
		super.initView();
	}

	@Override
	public void changeLanguage() {
		// Only the view name is reset to the localized default; the model name keeps its number.
		view.setName(NetSimProp.getProp("browser.node.name"));
		fireChangeEvent();
		// if this object has a graph client, let him change his name
		if (getClient() != null) {
			getClient().changeObject(this.getLabel(), getModel(), false);
		}
	}

	@Override
	public void localeChanged(LocaleEvent e) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	@Override
	public void edgeAdded(NeighborEvent event) {
		super.edgeAdded(event);
		// Each new edge overwrites the stored computer, so only the last connected node is used.
		getModel().setComputerID(event.getNode().getUID());
	}

	@Override
	public void edgeRemoved(NeighborEvent event) {
		super.edgeRemoved(event);
		// The stored ID is cleared only when the removed edge leads to the recorded computer.
		if (getModel().getComputerID() == event.getNode().getUID()) {
			getModel().setComputerID(null);
		}
	}

	/**
	 * Returns the {@link ComputerNode} connected to this {@link BrowserNode}.
	 * 
	 * @return the {@link ComputerNode} connected to this {@link BrowserNode}
	 */
	@SuppressWarnings("unchecked")
	private ComputerNode getComputer() {
		JGraph graph = (JGraph) getNodeContainer();
		if (getModel().getComputerID() == null) {
			return null;
		}
		return (ComputerNode) graph.getNode(getModel().getComputerID());
	}

	/**
	 * Returns the {@link NetworkEdge} between this {@link BrowserNode} and the
	 * {@link ComputerNode}.
	 * 
	 * @return the {@link NetworkEdge} between this {@link BrowserNode} and the
	 *         {@link ComputerNode}
	 */
	@SuppressWarnings("unchecked")
	private NetworkEdge getEdge() {
		JGraph graph = (JGraph) getNodeContainer();
		return (NetworkEdge) graph.getEdgeBetween(getComputer(), this);
	}

	@Override
	public void simulate(PacketComponent packet, int layer, NetworkEdge edge) {
		// Layer 5 carries raw user input from createTask; layer 4 carries either an outgoing
		// request or the returning reply.
		if (layer == 5) {
			if (packet instanceof Message) {
				simulateUserInput((Message) packet);
			} else {
				logger.warning("illegal Layer");
			}
		} else if (layer == 4) {
			if (packet instanceof Message) {
				simulateApplicationLayer((Message) packet);
			} else if (packet instanceof TransportLayer) {
				simulateApplicationLayer((TransportLayer) packet);
			} else {
				logger.log(Level.WARNING,
						"Browser - illegal Component instance for ApplicationLayer");
			}
		} else {
			logger.log(Level.WARNING, "Browser - illegal Layer");
		}
		// The queue entry is removed after every call, even for an illegal layer or packet, so a
		// bad packet cannot stall the queue.
		Simulator.removeFromQueue();
	}

	/**
	 * Digs through a simulated user input in the Browser frame, decides whether the
	 * input is supported and if so redirects the input into the TCP stack. It works
	 * only with the http protocol, so the user input has to be like
	 * "http://www.example.net".
	 * 
	 * @param message
	 *            the simulated user input
	 */
	private void simulateUserInput(Message message) {
		String protocol = null, address = null, host = null, resource = null;

		// Splits on the literal "://"; Pattern.quote keeps "/" from being read as regex. With no
		// "://", protocol stays null and the input is rejected below.
		if (message.getTarget().split(Pattern.quote("://")).length > 1) {
			protocol = message.getTarget().split(Pattern.quote("://"))[0];
			address = message.getTarget().split(Pattern.quote("://"))[1];
		}
		if (address != null && address.split(Pattern.quote("/")).length > 0) {
			host = address.split(Pattern.quote("/"))[0];
			if (address.split(Pattern.quote("/")).length > 1) {
				for (int i = 1; i < address.split(Pattern.quote("/")).length; i++) {
			    if (resource == null) {
			      resource = address.split(Pattern.quote("/"))[i];
			    } else {
			      resource += "/" + address.split(Pattern.quote("/"))[i];
			    }
				}
			} else {
				resource = "index.html";
			}
		}

		if ("http".equals(protocol)) {
			message.setTarget(host);
			message.setData("GET /" + resource + " HTTP/1.0 Host: " + host);
			simulateApplicationLayer(message);
		} else {
			JOptionPane.showMessageDialog(null, NetSimProp.getProp("dialog.err.protocol") + ": '"
					+ protocol + "'", NetSimProp.getProp("dialog.err.title"),
					JOptionPane.WARNING_MESSAGE);
			browserFrame.getEditorPane().setText("");
			logger.log(Level.WARNING, "Browser - unknown Protocol");
		}
	}

	/**
	 * Simulates the reception of the tcp stack and opens an html file on the browser
	 * frame.
	 * 
	 * @param transport
	 *            the return {@link TransportLayer} simulated.
	 */
	private void simulateApplicationLayer(TransportLayer transport) {
		// A reply cancels the matching timeout task, so the timeout page is not shown after a real
		// answer.
		if (Simulator.pendingTasksContains(transport.getWaitID())) {
			long id = transport.getWaitID();
			Simulator.removePendingTask(id);
		}
		// Restores the frame that createTask minimized while loading.
		browserFrame.setState(JFrame.NORMAL);
		if (transport.getFile() != null) {
			try {
				Document doc = browserFrame.getEditorPane().getDocument();
				// Clearing the "stream" property makes setPage reload even when the URL equals the
				// last one shown.
				doc.putProperty("stream", null);
				if (!transport.getFile().exists()) {
				  // A file that does not exist falls back to the bundled index page instead of an
				  // error.
				  URL url = this.getClass().getResource(
              "/info/collide/plugins/netsim/resources/index.html");
					browserFrame.getEditorPane().setPage(url);
				} else {
					browserFrame.getEditorPane().setPage(transport.getFile().toURI().toURL());
				}
			} catch (MalformedURLException e) {
				logger.warning("malformed url");
				e.printStackTrace();
			} catch (IOException e) {
				logger.warning("ioexeption");
				e.printStackTrace();
			}
		} else { // timeout oder 404
			// A null file with data "timeout" comes from the pending task built in
			// simulateApplicationLayer(Message); any other null file is shown as 404.
			if ("timeout".equals(transport.getData())) {
				browserFrame
						.getEditorPane()
						.setText(
								"<html><head></head><body><h1>Server not Found</h1>The requested Server has not replied.</body></html>");
			} else {
				browserFrame
						.getEditorPane()
						.setText(
								"<html><head><title>404 Not Found</title></head><body><h1>Not Found</h1>The requested URL was not found on this server.</body></html>");
			}
		}

	}

	/**
	 * Simulates to receive a input in the browser frame and creates a new
	 * {@link ApplicationLayer} for the TCP stack.
	 * 
	 * Adds this task to the {@link Simulator}. If the answer comes back, the
	 * {@link PendingTask} will be removed
	 * 
	 * Starts also a new {@link PendingTask} which can be fired later.
	 * It shows that no answer got back for the request and the {@link BrowserNode}
	 * should show a time out.
	 * 
	 * @param message
	 *            the new {@link Message}
	 */
	private void simulateApplicationLayer(Message message) {
		if (getComputer() != null) {
			// One ID links the timeout task to the request through setWaitID, so the reply can
			// remove the right task.
			long id = Simulator.getNextID();
			NetworkNode[] me = { this };
			// set timer
			Message mes = new Message("browser", "browser", "timeout", 0, null);
			// This timeout packet is addressed back to this node at layer 4 and is shown as
			// "Server not Found" if the task fires.
			ApplicationLayer app = new ApplicationLayer(mes, ApplicationLayer.PROTOCOL_NONE, 0, false);
			TransportLayer tra = new TransportLayer(app, TransportLayer.PROTOCOL_NONE, null, null, 0, 0, 0);
			SimulationTuple tuple = new SimulationTuple(tra, 4, me, null,
					false);
			PendingTask pt = new PendingTask(id, MessageType.BROWSER, tuple);
			Simulator.addPendingTask(pt);
			NetworkEdge[] out = new NetworkEdge[] { getEdge() };
			NetworkNode[] next = new NetworkNode[] { getComputer() };
			ApplicationLayer newALM = new ApplicationLayer(message, ApplicationLayer.PROTOCOL_HTTP, 0, false);
			newALM.setWaitID(id);
			// The request enters at layer 3 on the edge to the computer, skipping this node's own
			// lower layers.
			Simulator.addToQueue(new SimulationTuple(newALM, 3, next, out, true));
		} else {
			logger.log(Level.WARNING, "no connected pc found");
		}

	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			if (browserFrame == null) {
				// The frame is built lazily on the first double click and then reused; createTask
				// relies on it existing.
				browserFrame = new BrowserFrameView(this);
			}
			browserFrame.setState(JFrame.NORMAL);
			browserFrame.setVisible(true);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (Simulator.isWorking()) {
			Object[] options = { "Ja", "Nein", "Abbrechen" };
			int choice = JOptionPane.showOptionDialog(null,
					"Der letzte Simulationsauftrag ist noch nicht beendet."
							+ System.getProperty("line.separator")
							+ "Soll die letzte Simulation abgebrochen werden?",
					"Simulation abbrechen?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, options, null);
			// Yes resets the running simulation and then queues; No queues on top of it; Cancel or
			// closing the dialog does nothing.
			if (choice == JOptionPane.YES_OPTION) {
				Simulator.resetSimulation();
				createTask();
			} else if (choice == JOptionPane.NO_OPTION) {
				createTask();
			}
		} else {
			createTask();
		}

	}

	/**
	 * Starts a new simulation task in the simulator
	 * 
	 */
	private void createTask() {
		// send input
		Message message = new Message(browserFrame.getAddress(), null, null, 0, null);
		NetworkNode[] next = new NetworkNode[] { this };
		// Queued at layer 5 to this node, so simulateUserInput parses the address when the
		// simulation runs.
		Simulator.addToQueue(new SimulationTuple(message, 5, next, null, false));
		nsLogger.logApplication("------ neuer Simulationsauftrag ------");
		// paint loading window
		browserFrame
				.getEditorPane()
				.setText(
						"<html><head></head><body><CENTER><P>es wird geladen...</P><P>Bitte starten Sie die Simulation.</P></CENTER></body></html>");
		// The frame is minimized until a reply or timeout arrives, which sets it back to normal.
		browserFrame.setState(JFrame.ICONIFIED);
	}

}
