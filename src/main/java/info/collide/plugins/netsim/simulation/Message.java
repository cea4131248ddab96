package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.hardwarenodes.RouterNode;

import java.io.File;
import java.util.LinkedList;

/**
 * Innermost packet that holds the payload, routing data and TTL; every layer delegates its payload
 * accessors here.
 */
public class Message extends PacketComponent{ 

	private File file;
	private String target; // final Destination
	private String nextStep; // Next Destination;
	private String data;
	private long waitID;
	private long ttl;
	private String[][] routingTable;
	private LinkedList<RouterNode> updatedNodes;
	
	public Message(String target, String nextStep, String data, long waitID, File file) {
		this.target = target;
		this.nextStep = nextStep;
		this.data = data;
		this.waitID = waitID;
		this.file = file;
		// The TTL defaults to 60 unless the constructor that takes a TTL is used.
		ttl = 60;
		}
	
	/** creates new messages with prepared saftBus objects (Routing)
	 * @param target
	 * @param nextStep
	 * @param data
	 * @param waitID
	 * @param file
	 * @param routingTable
	 * @param updatedNodes
	 */
	public Message(String target, String nextStep, String data, long waitID, File file, String[][] routingTable, LinkedList<RouterNode> updatedNodes) {
		this.target = target;
		this.nextStep = nextStep;
		this.data = data;
		this.waitID = waitID;
		this.file = file;
		this.ttl = 60;
		this.routingTable = routingTable;
		this.updatedNodes = updatedNodes;
	}


	public Message(String target, String nextStep, String data, long waitID, File file, long ttl) {
		this.target = target;
		this.nextStep = nextStep;
		this.data = data;
		this.waitID = waitID;
		this.file = file;
		this.ttl = ttl;
		}

	/** Outputs Message as String
	 * 
	 * @return Target: target nextStep: nextStep Data: data waitID: waitID
	 */
	@Override
	public String toString() {
		return "Target: "+target+" nextStep: "+nextStep+" Data: "+data+" waitID: "+waitID;
	}
	
	/** Creates a copy of this message
	 * @return copy
	 */
	@Override
	public Message getCopy() {
		// The file, routing table and node list are shared with the copy rather than copied; the
		// TTL is carried over explicitly because this constructor resets it to 60.
		Message m = new Message(target, nextStep, data, waitID, file, routingTable, updatedNodes);
		m.setTTL(ttl);
		return m;
	}
	
	/** Gets file
	 * @return file
	 */
	@Override
	public File getFile() {
		return file;
	}
	
	/** sets file to inserted parameter 
	 * @param file
	 */
	@Override
	public void setFile(File file) {
		this.file = file;
	}

	/** Gets Target
	 * @return target
	 */
	@Override
	public String getTarget() {
		return target;
	}

	/** Sets target to inserted parameter
	 * @param target
	 */
	@Override
	public void setTarget(String target) {
		this.target = target;
	}

	/** Gets Next Step
	 * @return nextStep
	 */
	@Override
	public String getNextStep() {
		return nextStep;
	}

	/** Sets NextStep to inserted parameter; next address in MessagesTuple
	 * @param next
	 */
	@Override
	public void setNextStep(String next) {
		nextStep = next;
	}

	/** Gets data in String form
	 * @return data
	 */
	@Override
	public String getData() {
		return data;
	}

	/** Sets data 
	 * @param data
	 */
	@Override
	public void setData(String data) {
		this.data = data;
	}

	/** Gets waitID 
	 * @return waitID
	 */
	@Override
	public Long getWaitID() {
		return waitID;
	}

	/** Sets waitID
	 * @param waitID
	 */
	@Override
	public void setWaitID(long waitID) {
		this.waitID = waitID;
	}

	/** Gets TTL (time to live)
	 * @return ttl
	 */
	@Override
	public Long getTTL() {
		return ttl;
	}

	/** Sets TTL
	 * @param ttl Time To Live
	 */
	@Override
	public void setTTL(long ttl) {
		this.ttl = ttl;
	}

	/** Get Routing table for saft
	 * @return routingTable
	 */
	@Override
	public String[][] getRoutingTable() {
		return routingTable;
	}
	
	/** Set Routing table for saft
	 * @param routingTable
	 */
	@Override
	public void setRoutingTable(String[][] routingTable) {
		this.routingTable = routingTable;
	}
	
	/** Get updated nodes for saft
	 * @return updatedNodes
	 */
	@Override
	public LinkedList<RouterNode> getUpdatedNodes() {
		return updatedNodes;
	}
	
	/** Set updated nodes for saft
	 * @param updatedNodes
	 */
	@Override
	public void setUpdatedNodes(LinkedList<RouterNode> updatedNodes) {
		this.updatedNodes = updatedNodes;
	}
	
	
}
