/*
 * Makes the protected Level constructor public, so NetSimLogger can define its own levels, one per
 * simulated network layer.
 */
package info.collide.plugins.netsim.logger;

import java.util.logging.Level;

public class NetSimLevel extends Level {

	private static final long serialVersionUID = 100L;

	public NetSimLevel(String name, int value) {
		super(name, value);
	}

}
