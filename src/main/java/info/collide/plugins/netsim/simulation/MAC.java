/*
 * Hardware address held as a string. equals and hashCode use only that string, so any MAC built
 * from the same text matches, including MAC.BROADCAST. The no-argument constructor makes twelve
 * random hex digits and formats them as six colon-separated pairs.
 */
package info.collide.plugins.netsim.simulation;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Random;

public class MAC implements Serializable{

	private static final long serialVersionUID = 100L;
	
	// Represents an undefined MAC
	public static final MAC NONE = null;

	// The broadcast MAC
	public static final MAC BROADCAST = new MAC("FF:FF:FF:FF:FF:FF");

	private static Random rnd = new Random();
	private String mac = "";
	/**
	 * Static, so one list is shared by every MAC; each generated address is appended and checked
	 * by a linear scan.
	 */
	private static LinkedList<String> knownMACs = new LinkedList<String>();
	
	/**
	 * creates new MAC
	 */
	public MAC() {
		String newMAC = "";
		
		for (int i = 0; i < 12; i++) {
			int hex = rnd.nextInt(16);
			newMAC += Integer.toHexString(hex); 
		}
		newMAC = newMAC.toUpperCase();
		// For example, digits 0A1B2C3D4E5F become 0A:1B:2C:3D:4E:5F.
		String newMACString =  newMAC.substring(0, 2)+":"+newMAC.substring(2, 4)+":"+newMAC.substring(4, 6)+":"+
							   newMAC.substring(6, 8)+":"+newMAC.substring(8, 10)+":"+newMAC.substring(10, 12);
		for (String ms : knownMACs){
			if (newMACString.equals(ms)){
				new MAC();
				return;
			}
		}
		knownMACs.add(newMACString);
		
		this.mac = newMACString;
	}
	
	/**
	 * Create new MAC
	 * 
	 * @param s
	 *            is the new MACs string representation
	 */	
	public MAC(String s) {
		// Not validated; the comparison is case-sensitive, so lowercase ff:ff:ff:ff:ff:ff does not
		// equal BROADCAST.
		this.mac = s;
	}
	
	public String getMAC() {
		return mac;
	}
	
	@Override
	public String toString() {
		return mac;
	}
	
	@Override
	public boolean equals(Object otherMAC){
		if (otherMAC instanceof MAC){
			return getMAC().equals(((MAC) otherMAC).getMAC());
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		return this.mac.hashCode();
	}

}
