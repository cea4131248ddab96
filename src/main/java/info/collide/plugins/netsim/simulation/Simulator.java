package info.collide.plugins.netsim.simulation;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.netsim.SimulationPanel;
import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.abstracts.NetworkNode;
import info.collide.plugins.netsim.logger.NetSimLogger;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Static global simulation state: one queue of layer steps plus timers. Only the two simulate
 * methods are synchronized; the other accessors are not.
 */
public class Simulator {
	
	private static LinkedList<SimulationTuple> simulationQueue = new LinkedList<SimulationTuple>();
	private static LinkedList<PendingTask> pendingTasks = new	LinkedList<PendingTask>();
	
	public static NetSimLogger nsLogger = NetSimLogger.getLogger("netsimlogger");
	
	private static long id = 0;
	
	private static JGraph graph;
	private static int removeCounter = 1;
	private static SimulationPanel panel;
	private static boolean emptyshown = false;
	
	private static boolean working = false;

	
	/** 
	 * Simuliere den naechsten Layer des Pakets am Anfang der Queue
	 */
	public static synchronized void simulateNextLayer() {
	
		//Naechsten Timeout sofort ausloesen, falls keine simulierten Layers mehr anstehen
		if(simulationQueue.isEmpty()) {
			// Sets the earliest timer to 1 so the decrement below fires it on this same call,
			// instead of the simulation idling.
			if(!pendingTasks.isEmpty()) {
			int nextTimeout = getNextTimeoutIndex();
			pendingTasks.get(nextTimeout).setTime(1);
			}
		}
		
		//PendingTasks reduzieren
		for(int i = 0 ; i < pendingTasks.size(); i++) {
			
			PendingTask t = pendingTasks.get(i);				
			t.setTime(t.getTime()-1);
			//das Timer-Ereignis
			if(t.getTime() == 0) {
				
				//ARP Timeout entfernt nur den wartenden Task
				if(t.getType() == MessageType.ARP) {
					// After remove(i) the next element moves to index i and the loop still
					// increments i, so that element is skipped until the next step.
					pendingTasks.remove(i);
				 }
				else if(t.getType() == MessageType.NS) {
					nsLogger.logInfo("keine Nameserver Antwort erhalten");
					pendingTasks.remove(i);
				}
				else if(t.getType() == MessageType.BROWSER) {
					simulationQueue.addLast(t.getTuple());
					pendingTasks.remove(i);
				}
				else if(t.getType() == MessageType.PING) {
					simulationQueue.addLast(t.getTuple());
					pendingTasks.remove(i);
				}
				else if(t.getType() == MessageType.TCP) {
					nsLogger.logInfo("Timeout entdeckt - sende erneut");
					simulationQueue.addLast(t.getTuple());
					pendingTasks.remove(i);
				}
				else if(t.getType() == MessageType.ACK) {
					nsLogger.logInfo("Timeout entdeckt - sende erneut");
					simulationQueue.addLast(t.getTuple());
					pendingTasks.remove(i);
					// ACK is re-armed with a fresh task under the same ID, so an unacknowledged
					// ACK is resent every 200 steps until the ID is removed.
					pendingTasks.add(new PendingTask(t.getID(), t.getType(), t.getTuple()));
				}
				else if(t.getType() == MessageType.OSPF) {
					simulationQueue.addLast(t.getTuple());
					pendingTasks.remove(i);
				}
			}
		}
		
		
		// emptyshown makes sure the end message is logged only once per stretch of an empty queue.
		if(simulationQueue.isEmpty() && emptyshown == false) {
			nsLogger.logApplication("------ Ende der Simulation ------");
			emptyshown = true;		
		}
		
		if(!simulationQueue.isEmpty()) {
			emptyshown = false;
		}
		
		SimulationTuple t;
		
		try{
			//naechstes Tuple holen
			t = Simulator.getNextTuple();
			
			//Graph des aktuell simulierten Knotens holen
	        if(t.getNodes().length > 0) {
	        	// The graph is only replaced when nodes are present; otherwise the previous
	        	// graph's highlighting is reset.
	        	graph = (JGraph)t.getNodes()[0].getNodeContainer();
	        }
	        
	        // Alle Highlightings zurücksetzen
	        if (graph != null){
	        	// Nodes zurücksetzen
	        	for(Node n : graph.getNodeVector()) {
	        		((NetworkNode)n).setHighlighting(false);
	        	}
	        	// Edges zurücksetzen
	        	for(Edge e : graph.getEdgeVector()) {
	        		((NetworkEdge)e).setHighlighting(false);
	        	}
	        }	        	        
	        
			//highlighting setzen - Edge highlighting, wenn auf jedem Knoten sowohl
			//ausgehende als auch eingehende Edges highlighted werden sollen
			for(int i = 0; i < t.getNodes().length; i++) {
				
				NetworkNode node = t.getNodes()[i];
				
				NetworkEdge edge;
				if(t.getEdges() != null)
					edge = t.getEdges()[i];
				else 
					edge = null;
				
				// paketweiterleitung
				
				nsLogger.logPacket(t.getPacket().toString());
				
				// TTL is decremented once per node, and reaching 0 is only logged; simulation goes
				// on.
				t.getPacket().setTTL(t.getPacket().getTTL()-1);
				if(t.getPacket().getTTL() == 0) {
					nsLogger.logInfo("TTL abgelaufen");
				}
				
				// The tuple is not removed here; each node's simulate call is expected to call
				// removeFromQueue.
				node.simulate(t.getPacket(), t.getLayer(), edge);
				
				// Anzeigen des Pakets
				panel.updatePacketPanel(t.getPacket());
				
				// update highlighting
				node.setHighlighting(true);
				if( (edge != null) && (t.isShowEdge() == true) ) {
					edge.setHighlighting(true);
				}
			}
						
        }catch(NoSuchElementException exc) { 
        	working = false;
        	//SimulationQueue ist leer
        	panel.updatePacketPanel(null);
        	resetHighlighting();
        	
        }
	}
	
	private static void resetHighlighting() {
		if (Simulator.graph != null){
        	// Nodes zurücksetzen
        	for(Node n : graph.getNodeVector()) {
        		((NetworkNode)n).setHighlighting(false);
        	}
        	// Edges zurücksetzen
        	for(Edge e : graph.getEdgeVector()) {
        		((NetworkEdge)e).setHighlighting(false);
        	}
        }
	}
	
	/** 
	 * Simuliere den naechsten Knoten des Pakets am Anfang der Queue
	 */
	public static synchronized void simulateNextNode() {
		/*
		 * Holt sich das nächste Paket und simuliert solange Layer, bis es auf den nächsten Knoten trifft
		 */
		try{
			//naechstes Tuple holen
			SimulationTuple t = Simulator.getNextTuple();
			NetworkNode currentNode = null;
			if(t != null) {
				if(t.getNodes().length > 0)
					currentNode = t.getNodes()[0];
			}
			
			// Steps layers until the queue head sits at another first node, so one call advances
			// the simulation by one node.
			while(t != null 
					&& t.getNodes().length > 0 
					&& t.getNodes()[0] == currentNode) {
				
				simulateNextLayer();
				t = getNextTuple();
			}
			//highlightings setzen
			if(t.getEdges() != null && t.isShowEdge()) {
				for(NetworkEdge e : t.getEdges()) {
					e.setHighlighting(true);
				}
			}
	        	        
        }catch(NoSuchElementException exc) { 
        	//SimulationQueue ist leer
        	panel.updatePacketPanel(null);
			working = false;
        }		
	}
	
	/**
	 * @return current PacketComponent
	 */
	public static PacketComponent getCurrentPacket() {
		// Peeks without removing and throws NoSuchElementException when the queue is empty.
		SimulationTuple next = Simulator.getNextTuple();
		
		return next.getPacket();
	}
	
	/**
	 * fuege ein SimulationTuple am Ende der Simulations-Schlange ein
	 * @param t SimulationTuple
	 */
	public static void addToQueue(SimulationTuple t) {
		simulationQueue.addLast(t);
		working = true;
	}
	
	public static void addPendingTask(PendingTask t) {
		// Replaces any task with the same ID, so each ID has at most one active timer.
		for(int i = 0; i < pendingTasks.size(); i++) {
			if(pendingTasks.get(i).getID() == t.getID()) {
				pendingTasks.remove(i);
			}
		}
		pendingTasks.add(t);
	}

	public static void removePendingTask(long id) {
		for (int i = 0; i < pendingTasks.size(); i++) {
			if (pendingTasks.get(i).getID() == id)
				pendingTasks.remove(i);
		}
	}
	
	
	/**
	 * gebe das vorderste SimulationTuple in der Queue zurueck
	 * @return vorderstes SimulationTuple
	 */
	public static SimulationTuple getNextTuple() {
		return simulationQueue.getFirst();
	}
	
	/**
	 * A tuple covering n nodes is removed only on the n-th call; for example with 3 nodes the
	 * third call removes it and resets the counter to 1.
	 */
	public static void removeFromQueue() {
		int l = simulationQueue.getFirst().getNodes().length;
		if(removeCounter == l) {
			simulationQueue.removeFirst();
			removeCounter = 1;
		} else {
			removeCounter++;
		}
	}
	
	public static void registerSimulationPanel( SimulationPanel p )
	{
	    panel = p;
	}
	
	public static SimulationPanel getSimulationPanel() {
	     return panel;
	}
	
	/**
	 * The queue and the pending timers of the aborted simulation are dropped; the ID counter is
	 * kept.
	 */
	public static void resetSimulation() {
		simulationQueue.clear();
		pendingTasks.clear();
		removeCounter = 1;
		nsLogger.logApplication("------ Simulation abgebrochen ------");
		working = false;
	}
	
	public static boolean pendingTasksContains(long id) {
		for(PendingTask t : pendingTasks) {
			if(t.getID() == id) {
				return true;
			}
		}
		return false;
	}
	
	public static SimulationTuple getPendingTaskTuple(long id) {
		for(PendingTask t : pendingTasks) {
			if(t.getID() == id) {
				return t.getTuple();
			}
		}
		return null;
	}
	
	public static long getNextID() {
		 // IDs start at 1.
		 return ++id;
	}
	
	/**
	 * Returns -1 when there are no tasks; on ties the first task with the smallest time wins.
	 */
	public static int getNextTimeoutIndex() {
		int index = -1;
		long min = Long.MAX_VALUE;
		
		for(PendingTask pt : pendingTasks) {
			if(pt.getTime() < min) {
				min = pt.getTime();
				index = pendingTasks.indexOf(pt);
			}
		}
		return index;
	}

	public static boolean isWorking() {
		return working;
	}

	public static void setWorking(boolean working) {
		Simulator.working = working;
	}
}
