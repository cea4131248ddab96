/*
 * Holds one timer entry for Simulator: an ID, a message type, the tuple to act on, a countdown in
 * simulation steps and a repeat count. Simulator lowers time by one on each simulateNextLayer call
 * and, when it reaches zero, acts on the type, for example by requeuing the tuple.
 */
package info.collide.plugins.netsim.simulation;

public class PendingTask {

	private long id;
	private int time; //verbleibende Zeiteinheiten bis zum Timeout
	private MessageType type;
	private SimulationTuple tuple;
	private int waitCount; //wie oft ist der Timeout schon aufgetreten?

    public PendingTask(long id, MessageType type, SimulationTuple tuple) {
        this.id = id;
        // The starting countdown comes from the type, so a TCP task fires after 400 decrements and
        // an ARP task after 30.
        this.time = getTimeByType(type);
        this.type = type;
        this.tuple = tuple;
        this.waitCount = 1;
    } 
	
	public PendingTask(long id, MessageType type, SimulationTuple tuple, int waitCount) {
		this.id = id;
		this.time = getTimeByType(type);
		this.type = type;
		this.tuple = tuple;
		this.waitCount = waitCount;
	}	
	
	/**
	 * Any type without its own case here starts with 100 steps.
	 */
	private int getTimeByType(MessageType type) {
		switch(type) {
			case TCP : return 400;
			case ACK : return 200;
			case NS : return 500;
			case BROWSER : return 1000;
			case PING : return 900;
			case OSPF : return 100;
			case ARP : return 30; 
			default : return 100;
		}
	}

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public SimulationTuple getTuple() {
		return tuple;
	}

	public void setTuple(SimulationTuple tuple) {
		this.tuple = tuple;
	}

	public int getWaitCount() {
		return waitCount;
	}

	public void setWaitCount(int waitCount) {
		this.waitCount = waitCount;
	}
	
	
}
