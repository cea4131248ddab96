package info.collide.plugins.netsim.simulation;

/**
 * Base for protocol layers that wrap another PacketComponent. The constants number the layers from
 * link (1) up to user (5).
 */
public abstract class Layer extends PacketComponent{
	
	// Layer definitions
	public final static int USER = 5;
	public final static int APPLICATION = 4;
	public final static int TRANSPORT = 3;
	public final static int INTERNET = 2;
	public final static int LINK = 1;
	public final static int NONE = 0;
	
	protected PacketComponent packet;
	
	public Layer(){
		
	}
	
	/** Creates new layer with packet
	 * @param p the packet to be deeper pack into a new layer
	 */
	public Layer(PacketComponent p) {
		packet = p;
	} 
	
	/** returns packet
	 * @return packet
	 */
	public PacketComponent getPacket() {
		return packet;
	}
	
	/** sets the packet
	 * @param packet
	 */
	public void setPacket(Message packet) {
		// This setter accepts only a Message, while the constructor accepts any PacketComponent.
		this.packet = packet;
	}
}
