/*
 * Contract shared by the message and by each layer wrapping it. It declares every message field's
 * accessor so a layer can forward them to its inner packet.
 */
package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.hardwarenodes.RouterNode;

import java.io.File;
import java.util.LinkedList;

public abstract class PacketComponent{
	
	public abstract String toString();
	
	/**
	 * Flooding copies a packet before changing its next step, so forwarded packets do not share
	 * that field.
	 */
	public abstract PacketComponent getCopy();
	
	public abstract String getNextStep();
	
	public abstract void setNextStep(String nextStep);
	
	public abstract String getTarget();
	
	public abstract void setTarget(String target);
	
	public abstract String getData();
	
	public abstract void setData(String data);
	
	public abstract File getFile();
	
	public abstract void setFile(File file);
	
	public abstract Long getWaitID();
	
	public abstract void setWaitID(long waitID);
	
	public abstract Long getTTL();
	
	public abstract void setTTL(long ttl);
	
	public abstract String[][] getRoutingTable();
	
	public abstract void setRoutingTable(String[][] routingTable);
	
	public abstract LinkedList<RouterNode> getUpdatedNodes();
	
	public abstract void setUpdatedNodes(LinkedList<RouterNode> updatedNodes);

}
