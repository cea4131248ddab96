package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.abstracts.NetworkEdge;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;

/**
 * Lets a router delegate packet handling per layer; the two simulateLinkLayer overloads are told
 * apart only by the packet type, LinkLayer or InternetLayer.
 */
public interface RoutingStrategy {
	
	/**
	 * Wie wird ein packet auf Link Schicht eines Routers behandelt 
	 */
	public void simulateLinkLayer(RouterNode r, RouterNodeModel nmodel, LinkLayer p, NetworkEdge input);
	
	/**
	 * Wie wird ein packet auf Internet Schicht eines Routers behandelt 
	 */
	public void simulateInternetLayer(RouterNode r, RouterNodeModel nmodel, LinkLayer p, NetworkEdge input);
	
	/**
	 * Wie wird ein packet auf Link Schicht am Ende im Ziel Router behandelt
	 */
	public void simulateLinkLayer(RouterNode r, RouterNodeModel nmodel, InternetLayer p, NetworkEdge input);
}
