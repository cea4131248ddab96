package info.collide.plugins.netsim.simulation;

/**
 * Protocol numbers as plain int constants; values repeat across layers (IL_ICMP and LL_ARP are
 * both 1), so the layer has to be known to read a value.
 */
public class Protocol {	
	public static final int NONE=-1;

	/*
	 * Protokolle im TransportLayer
	 * TCP Protokolle
	 */
	public static final int TL_TCP_SYN=61;
	public static final int TL_TCP_SYN_ACK=62;
	public static final int TL_TCP_SEQ=63;
	public static final int TL_TCP_ACK=64;
	public static final int TL_TCP_FIN=65;
	
	/*
	 * Protokolle im InternetLayer
	 */
	public static final int IL_ICMP=1;
	public static final int IL_TCP=6;
	public static final int IL_UDP=17;
	
	
	/*
	 * Protokolle im LinkLayer
	 */
	/* ARP(Address Resolution Protocol) ist die Adress-Auflösung und
	 * kann auf Layer 2 MAC-Adressen auf Layer 3 IP-Adressen mappen,
	 * und umgekehrt RARP
	 */
	public static final int LL_ARP=1; 
}
