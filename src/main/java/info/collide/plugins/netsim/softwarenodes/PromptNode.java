/*
 * Models a command prompt attached to a computer in the network simulation: a double-click opens a
 * prompt window, and commands typed there become simulation tasks. createTask turns "ping
 * <target>" or "ipconfig" into a layer-4 message queued back to this node. simulate then routes it
 * through simulateApplicationLayer(Message), which forwards it over the edge to the stored
 * computer. Replies return at layer 4 as InternetLayer packets and are written into the window. A
 * ping series shares the counters numberOfPings, ttlSum and lostSum across these calls, and the
 * window stays iconified until a reply restores it.
 */
package info.collide.plugins.netsim.softwarenodes;

import info.collide.graph.JGraph;
import info.collide.graph.event.NeighborEvent;
import info.collide.locale.LocaleEvent;
import info.collide.plugins.netsim.NetSimProp;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.abstracts.SoftwareNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.simulation.IP;
import info.collide.plugins.netsim.simulation.InternetLayer;
import info.collide.plugins.netsim.simulation.Message;
import info.collide.plugins.netsim.simulation.MessageType;
import info.collide.plugins.netsim.simulation.PacketComponent;
import info.collide.plugins.netsim.simulation.PendingTask;
import info.collide.plugins.netsim.simulation.SimulationTuple;
import info.collide.plugins.netsim.simulation.Simulator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class PromptNode extends SoftwareNode implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily on the first double-click; createTask and the reply handler read and write
	 * its text, so a command can only arrive after the window exists.
	 */
	private PromptFrameView promptFrame;
	/**
	 * Pings still to be sent in the current series; set to 4 per ping command and decremented once
	 * per ping forwarded to the computer.
	 */
	private int numberOfPings;
	private int ttlSum;
	private int lostSum;

	public PromptNode() {
		super();
	}
	
	/**
	 * Builds the node around an existing model, then names it and creates its view.
	 */
	public PromptNode(PromptNodeModel model) {
		super(model);
		initModel();
		initView();
	}

	/**
	 * With false, no model is attached and the caller must set one before initModel or initView.
	 */
	public PromptNode(boolean createModel) {
		super(false);
		if (createModel) {
			setModel(new PromptNodeModel());
		}
	}

	public void initModel() {
		// Only a model that is not yet initialized takes the next number from the shared counter,
		// so the third new prompt is named with the property text followed by " 3".
		if (!getModel().isInitialized()) {
			PromptNodeModel.setNumberOfPrompts(PromptNodeModel.getNumberOfPrompts()+1);
			getModel().setName(NetSimProp.getProp("prompt.node.name")+" "
					+ PromptNodeModel.getNumberOfPrompts());
		}
		getModel().setInitialized(true);
	}
	
	public void initView() {
		setView(new PromptNodeView(getModel(), this));
		super.initView();
	}
	
	public PromptNodeModel getModel() {
		return (PromptNodeModel) model;
	}

	@Override
	public void changeLanguage() {
		view.setName(NetSimProp.getProp("prompt.node.name"));
		// Listeners are notified first, then the model is pushed to the client when one is
		// attached.
		fireChangeEvent();
		if (getClient() != null) {
			getClient().changeObject(getLabel(), getModel(), false);
		}
	}

	@Override
	public void localeChanged(LocaleEvent e) {
		NetSimProp.reloadBundle();
		changeLanguage();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// The same window is reused on later double-clicks and restored from iconified state.
			if (promptFrame == null) {
				promptFrame = new PromptFrameView(this);
			}
			promptFrame.setState(JFrame.NORMAL);
			promptFrame.setVisible(true);
		}
	}

	@Override
	public void edgeAdded(NeighborEvent ne) {
		super.edgeAdded(ne);
		// Whatever neighbor gets connected becomes the stored computer; getComputer later casts it
		// to ComputerNode.
		getModel().setComputerID(ne.getNode().getUID());
	}

	@Override
	public void edgeRemoved(NeighborEvent ne) {
		super.edgeRemoved(ne);
		// The stored id is cleared only when the removed neighbor is the one stored, so removing
		// an unrelated edge keeps it.
		if (getModel().getComputerID() == ne.getNode().getUID()) {
			getModel().setComputerID(null);
		}
	}
	
	private ComputerNode getComputer() {
		// Looks the computer up by stored id in the graph that contains this node.
		JGraph g = (JGraph) (Object) getNodeContainer();
		return ((ComputerNode)g.getNode(getModel().getComputerID()));
	}

	private NetworkEdge getEdge() {
		JGraph g = (JGraph) (Object) getNodeContainer();
		return ((NetworkEdge)g.getEdgeBetween(getComputer(), this));
	}
	
	private void simulateApplicationLayer(Message in) {
		// Forwards ping and ipconfig commands to the connected computer; without one, only a
		// warning is logged.
		if(getComputer() != null) {
            if(in.getData().startsWith(new String("ping ")))
            {
                // A pending task is registered before the ping leaves; the reply handler removes
                // it using the same id, carried as the wait id.
                long id = Simulator.getNextID();

                NetworkNode[] me = { this };
                Message m = new Message("prompt", null, "ping timeout", 0, null, 0);
                // The fallback packet uses the ping target as both source and destination, so a
                // timeout reply names the same host and the next ping goes there again.
                InternetLayer newILM = new InternetLayer(m, InternetLayer.PROTOCOL_ICMP, new IP(in.getTarget()), new IP(in.getTarget()), InternetLayer.ICMP_PONG);
                SimulationTuple tuple = new SimulationTuple(newILM, 4, me, null, false);

                PendingTask pt = new PendingTask(id, MessageType.PING, tuple);
                Simulator.addPendingTask(pt);

                NetworkEdge[] out = { getEdge() };
                NetworkNode[] next = { getComputer() };
                in.setWaitID(id);
                // Counting happens at send time, so after the fourth forwarded ping the counter is
                // 0 and the fourth reply prints the summary.
                numberOfPings--;
                Simulator.addToQueue(new SimulationTuple(in, 2, next, out, true));
            }
            else if(in.getData().equals(new String("ipconfig")))
            {
                NetworkEdge[] out = { getEdge() };
                NetworkNode[] next = { getComputer() };
                Simulator.addToQueue(new SimulationTuple(in, 2, next, out, true));
            }
		}
		else
			logger.log(Level.WARNING, "no connected pc found");
	}
	
	/**
	 * Handles answers: ICMP packets are ping replies or timeouts, and packets with no protocol
	 * carry an ipconfig answer.
	 */
	private void simulateApplicationLayer(InternetLayer in) {
        if(in.getProtocol_IL() == InternetLayer.PROTOCOL_ICMP)
        {
            if(Simulator.pendingTasksContains(in.getWaitID()))
            {
                long id = in.getWaitID();
                Simulator.removePendingTask(id);
            }

            String text = "";
            text += promptFrame.getText();
            text += System.getProperty("line.separator");
            // A negative TTL is treated as a timed-out request; each one adds 25 to the loss
            // percentage, one quarter of the four-ping series.
            if(in.getTTL() >= 0)
            {
                ttlSum += in.getTTL();
                text += "Antwort von " + in.getSourceIP().toString() + ": TTL=" + in.getTTL();
            }
            else
            {
                lostSum += 25;
                text += "Zeitüberschreitung der Anforderung";
            }
            promptFrame.setText(text);

            // While pings remain, the next ping is queued to this node and re-enters the Message
            // handler.
            if(numberOfPings > 0)
            {
                Message m = new Message(in.getSourceIP().toString(), null, "ping " + in.getSourceIP().toString(), 0, null);
                NetworkNode[] me = { this };
                Simulator.addToQueue(new SimulationTuple(m, 4, me, null, false));
            }
            else
            {
                text += System.getProperty("line.separator");
                // The TTL sum is divided by the fixed count of four with integer division, so
                // three replies of TTL 64 and one timeout print 48.
                text += "Paketverluste= " + lostSum + "% Durchschnittliche TTL= " + ttlSum / 4;
                text += System.getProperty("line.separator");
                promptFrame.setText(text);
                ttlSum = 0;
                lostSum = 0;
                promptFrame.setState(JFrame.NORMAL);
            }
        }
        else if(in.getProtocol_IL() == InternetLayer.PROTOCOL_NONE)
        {
            // The answer is expected as "ip;mask;gateway"; any other number of fields logs a
            // warning and leaves the text unchanged.
            String[] split = in.getData().split(";");
            if(split.length == 3)
            {
                String text = promptFrame.getText();
                text += "IP-Adresse: \t\t" + split[0];
                text += System.getProperty("line.separator");
                text += "Subnetzmaske: \t" + split[1];
                text += System.getProperty("line.separator");
                text += "Standardgateway: \t" + split[2];
                text += System.getProperty("line.separator");
                promptFrame.setText(text);
                promptFrame.setState(JFrame.NORMAL);
            }
            else
                logger.warning("wrong ipconfig answer");
        }
	}
	
	@Override
	public void simulate(PacketComponent packet, int layer, NetworkEdge edge) {
		switch (layer) {
		// Layer 5 is accepted but does nothing; only layer 4 carries prompt traffic.
		case 5:
			break;
		case 4:
			if (packet instanceof Message) {
				simulateApplicationLayer((Message) packet);
			} else if (packet instanceof InternetLayer) {
				simulateApplicationLayer((InternetLayer) packet);
			} else {
				logger.log(Level.WARNING, "Browser - illegal Component instance for ApplicationLayer");
			}
			break;
		default:
			logger.log(Level.WARNING, "Browser - illegal Layer");
			break;
		}
		// The queue entry is removed after every layer, including the ignored and illegal ones.
		Simulator.removeFromQueue();// call if message dies or at the end of
									// simulation
	}

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // While a simulation runs, the user chooses: yes resets it and starts the new command, no
        // starts the command alongside it, and any other choice drops the command.
        if (Simulator.isWorking())
        {
            Object[] options = { "Ja" , "Nein", "Abbrechen" };
            int n = JOptionPane.showOptionDialog(null,
            "Der letzte Simulationsauftrag ist noch nicht beendet."
            + System.getProperty("line.separator")
            + "Soll die letzte Simulation abgebrochen werden?",
            "Simulation abbrechen?",
            JOptionPane.YES_NO_CANCEL_OPTION,
            JOptionPane.QUESTION_MESSAGE, null, options, null);
            if (n == JOptionPane.YES_OPTION)
            {
                Simulator.resetSimulation();
                createTask();
            }
            else if (n == JOptionPane.NO_OPTION)
            {
                createTask();
            }
        }
        else
        {
            createTask();
        }
    }

    private void createTask()
    {
        // An empty command does nothing.
        if(!"".equals(promptFrame.getCommand()))
        {
            if(promptFrame.getCommand().startsWith(new String("ping ")))
            {
                
                String target = promptFrame.getCommand().substring(5);
                String text = "";
                text += promptFrame.getText();
                if (!"".equals(promptFrame.getText()))
                    text += System.getProperty("line.separator");
                
                text += "> " + promptFrame.getCommand();
                text += System.getProperty("line.separator");
                text += "Ping wird ausgeführt für " + target;
                promptFrame.setText(text);

                Message m = new Message(target, null, promptFrame.getCommand(), 0, null);
                // Starts a new series of four pings and clears the sums from any earlier series.
                numberOfPings = 4;
                ttlSum = 0;
                lostSum = 0;
                NetworkNode[] me = { this };
                // Queued at layer 4 with this node as the next hop, so the command first passes
                // through simulate and is forwarded from there.
                Simulator.addToQueue(new SimulationTuple(m, 4, me, null, false));
                // The frame is iconified until the reply handler sets it back to normal.
                promptFrame.setState(JFrame.ICONIFIED);
            }
            else if(new String("ipconfig").equals(promptFrame.getCommand()))
            {
                String text = "";
                text += promptFrame.getText();
                if (!"".equals(promptFrame.getText()))
                    text += System.getProperty("line.separator");
                
                text += "> " + promptFrame.getCommand();
                text += System.getProperty("line.separator");
                text += "IP-Konfiguration:";
                text += System.getProperty("line.separator");
                promptFrame.setText(text);

                // Sent to this node first, then forwarded to the connected computer; the answer is
                // appended below the "IP-Konfiguration:" header.
                Message m = new Message("computer", null, promptFrame.getCommand(), 0, null);
                NetworkNode[] me = { this };
                Simulator.addToQueue(new SimulationTuple(m, 4, me, null, false));
                promptFrame.setState(JFrame.ICONIFIED);
            }
            else
            {
                String text = "";
                text += promptFrame.getText();
                if (!"".equals(promptFrame.getText()))
                    text += System.getProperty("line.separator");
                
                // Unknown commands only echo an error line and queue nothing.
                text += "> unbekannter Befehl: " + promptFrame.getCommand();
                promptFrame.setText(text);
            }
        }
    }
}
