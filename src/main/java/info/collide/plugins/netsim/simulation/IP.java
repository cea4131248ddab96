package info.collide.plugins.netsim.simulation;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * IPv4 address with an optional subnet mask. A string that does not parse as four parts counts as
 * a domain name.
 */
public class IP implements Serializable{

	private static final long serialVersionUID = 100L;

	// Represents an undefined IP
	public static final IP NONE = null;
	
	private static Random rnd = new Random();
	private String ip = "";
	private String mask = "";
	private boolean correct;
	private boolean correctMask;
	private int[] ip4;
	private int[] mask4;
	private LinkedList<String> knownIPs = new LinkedList<String>();
	
	/**
	 * Creates new random IP
	 */
	public IP() {
		int[] newIP = new int[4];
		
		for (int i = 0; i < 4; i++) {
			// nextInt(255) gives 0 to 254, so 255 never appears in a random octet.
			int r = rnd.nextInt(255);
			newIP[i] = r;
		}
		String newIPString = newIP[0]+"."+newIP[1]+"."+newIP[2]+"."+newIP[3];
		// knownIPs is a per-instance list that starts empty, so this loop never finds a match; the
		// new IP() call inside it would not fill this instance anyway.
		for (String ipString : knownIPs){
			if (ipString.equals(newIPString)){
				new IP();
				return;
			}
		}
		knownIPs.add(newIPString);
		this.ip = newIPString;
		check();
	}

	/**
	 * Create new IP
	 * 
	 * @param ip
	 *            is the new ips string representation
	 */
	public IP(String ip) {
		// For a null argument a separate instance is built and then discarded; this one keeps ip
		// "" and correct false.
		if (ip == null) new IP();
		else {
			this.ip = ip;
			check();
		}
	}

	/**
	 * Create new IP
	 * 
	 * @param ip
	 *            the new ips string representation
	 * @param mask
	 *            the subnet mask
	 */
	public IP(String ip, String mask) {
		this.ip = ip;
		this.mask = mask;
		check();
		checkMask();
	}

	/**
	 * Check the ip its valid
	 */
	private void check() {

		int[] temp = new int[4];
		String[] parts = ip.split(Pattern.quote("."));
		if (parts.length != 4) {
			correct = false;
			return;
		}
		int i = 0;
		for (String part : parts) {
			// Non-numeric parts, such as in a domain name that has exactly four labels, make the
			// string count as a domain name.
			try {
				temp[i] = Integer.parseInt(part);
			} catch (NumberFormatException e) {
				correct = false;
				return;
			}
			if (temp[i] < 0 || temp[i] > 255) {
				correct = false;
				return;
			}
			i++;
		}
		ip4 = temp;
		correct = true;
	}

	private void checkMask() {
		int[] temp = new int[4];
		String[] parts = mask.split(Pattern.quote("."));
		if (parts.length != 4) {
			correctMask = false;
			return;
		}
		int i = 0;
		for (String part : parts) {
			temp[i] = Integer.parseInt(part);
			if (temp[i] < 0 || temp[i] > 255) {
				correctMask = false;
				return;
			}
			i++;
		}
		if (temp[0] != 0 && (temp[3] == 0 || (temp[2] == 255 && temp[1] == 255 && temp[0] == 255))
				&& (temp[3] != 0 || temp[2] == 0 || (temp[1] == 255 && temp[0] == 255))
				&& (temp[3] != 0 || temp[2] != 0 || temp[1] == 0 || temp[0] == 255)) {
			mask4 = temp;
			correctMask = true;
		} else {
			correctMask = false;
		}
	}
	
	public boolean isCorrect() {
		return correct;
	}

	public boolean isDomainName() {
		return !correct;
	}

	public void setMask(String m) {
		this.mask = m;
	}

	public String getIP() {
		return ip;
	}

	public String getMask() {
		return mask;
	}

	public int[] getIPv4() {
		return ip4;
	}

	public int[] getMaskv4() {
		return mask4;
	}

	@Override
	public String toString() {
		return ip;
	}

	/**
	 * 
	 * @param otherIP
	 *            The IP to compare with this one
	 * @return true, if both have the same network id
	 */
	public boolean isInSameNetAs(IP otherIP) {
		
		// Without a valid mask, or when either side is a domain name, two addresses share a net
		// only if their strings are equal.
		if(this.isDomainName() || otherIP.isDomainName() || !correctMask) {
			return this.ip.equals(otherIP.getIP());
		}
		int[] myNetID = new int[4];
		int[] otherNetID = new int[4];

		// Calculate network ids
		for (int i = 0; i < 4; i++) {
			myNetID[i] = this.ip4[i] & this.mask4[i];
			otherNetID[i] = otherIP.getIPv4()[i] & this.mask4[i];
		}

		// Compare them
		for (int i = 0; i < 4; i++) {
			if (myNetID[i] != otherNetID[i])
				return false;
		}
		return true;
	}

	/**
	 * This requires a valid IP and mask; otherwise ip4 or mask4 is null.
	 */
	public IP getNetID() {
		int[] netID = new int[4];
		for (int i = 0; i < 4; i++) {
			netID[i] = this.ip4[i] & this.mask4[i];
		}

		String netIDString = netID[0] + "." + netID[1] + "." + netID[2] + "." + netID[3];

		return new IP(netIDString, this.getMask());
	}
	
	@Override
	public boolean equals(Object otherIP){
		if (otherIP instanceof IP){
			// Equality compares only the address string, but hashCode also includes the mask, so
			// equal IPs with different masks hash differently.
			if (getIP().equals(((IP) otherIP).getIP())){
				return true;
			}
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode(){
		int hash = 1;
		hash = hash * 17 + this.ip.hashCode();
		hash = hash * 31 + this.mask.hashCode();
		return hash;
	}
}
