package info.collide.plugins.netsim.simulation;

import info.collide.plugins.netsim.abstracts.NetworkEdge;

/**
 * Die Interface SimulatableNode verlangt das Implementieren der Simulation eines Pakets auf einer Schicht
 */
public interface SimulatableNode {

	/**
	 * layer uses the numbering shown in SimulationTuple.getLayerString, 1 = LL up to 5 = user.
	 */
	public abstract void simulate(PacketComponent p, int layer, NetworkEdge edge);

}
