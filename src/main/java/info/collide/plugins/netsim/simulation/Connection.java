package info.collide.plugins.netsim.simulation;

import java.io.Serializable;

public class Connection implements Serializable {

	private static final long serialVersionUID = 100L;
	
	/**
	 * Static counter shared by all connections. It is incremented before use, so ids start at 1.
	 */
	private static int ids = 0;
	private int id;
	private Port myPort;		// Port des Senders der Anfrage
	private Port otherPort;		// Port des Empfängers
	private IP myIP;			// IP des Senders der Anfrage
	private IP otherIP;			// IP des Empfängers

	/**
	 * "my" is the side that sent the request, "other" the receiver.
	 */
	public Connection(Port myPort, Port otherPort, IP myIP, IP otherIP) {
		super();
		ids++;
		this.id = ids;
		this.myPort = myPort;
		this.otherPort = otherPort;
		this.myIP = myIP;
		this.otherIP = otherIP;
	}

	
	// Ausgabe der Verbindungsdetails
	public String toString() {
		// Order: own port, own IP, receiver port, receiver IP, separated by spaces.
		return myPort + " " + myIP + " " + otherPort + " " + otherIP;
	}

	
	// Getter/ Setter für die unterschiedlichen Verbindungsparamter
	public int getID() { return id; }
	
	public Port getMyPort() { return myPort; }
	public void setMyPort(Port myPort) { this.myPort = myPort; }

	public Port getOtherPort() { return otherPort; }
	public void setOtherPort(Port otherPort) { this.otherPort = otherPort; }

	public IP getMyIP() { return myIP; }
	public void setMyIP(IP myIP) { this.myIP = myIP; }

	public IP getOtherIP() { return otherIP; }
	public void setOtherIP(IP otherIP) { this.otherIP = otherIP; }
}
