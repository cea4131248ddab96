package info.collide.mm.jabber;

import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This class enables the application to easily get different information about
 * the participants of a chat. It identifies e.g. short and long name of the
 * MUC room and the participant.
 * 
 */
public class JabberParticipant {
	private static final String CSTR = "JabberParticipant";
	
	/**
	 * The participants name, as it is passed in the constructor.
	 */
	private String participant;

	/**
	 * The name of the room, e.g. room@conference.example. Only set if the
	 * given String has three parts.
	 */
	private String room;
	/**
	 * The name of the user, i.e. the second part of a three part String.
	 */
	private String user;
	/**
	 * A single identifier. This is only set if the given String has two
	 * parts, e.g. someone@chat.example.
	 */
	private String identifier;
	/**
	 * The participants resource, i.e. the last part of the given String.
	 */
	private String resource;
	/**
	 * The internal length of this participant: 2 for a room member, 1 for a
	 * single identifier, 0 if the String could not be split.
	 */
	private int length;
	/**
	 * The Logger.
	 */
	private Logger log = null;

	/**
	 * Simple constructor. Splits the given String at '/' and saves the parts.
	 * Example: Given "room@conference.example/user/resource" the room is
	 * room@conference.example, the user is user and the resource is resource.
	 * Given "someone@chat.example/resource" the address is
	 * someone@chat.example and the resource is resource.
	 * 
	 * @param participant
	 *            The name of the participant, as it returned by the Packet.From-call.
	 * @param log
	 *            Optional logger.
	 */
	public JabberParticipant(String participant, Logger log) {
		// Without a logger, failure warnings are simply skipped.
		if (log != null)
			this.log = log;

		this.participant = participant;
		// A null participant throws NullPointerException here, outside the try. StringTokenizer
		// drops empty parts, so "a//b" has two tokens, and tokens after the third are ignored.
		StringTokenizer st = new StringTokenizer(participant, "/");
		try {
			// Fewer than three tokens makes nextToken throw, which falls back to the two-part
			// split below.
			this.room = st.nextToken();
			this.user = st.nextToken();
			this.resource = st.nextToken();
			this.identifier = null;
			
			this.length = 2;			
		} catch (Exception ex) {			
			//Otherwise the given user does not have three parts -> a resource can only belong to a
			//global (outside MUC) identifier.
			st = new StringTokenizer(participant, "/");
			try {
				this.identifier = st.nextToken();
				this.resource = st.nextToken();
				// The failed three-part attempt may already have set room, so it is reset here.
				this.room = null;
				this.user = null;
				
				this.length = 1;
			} catch (Exception iex) {
				// With a single token such as "localuser", room and identifier both keep that
				// token and resource is null. An empty string leaves every part null.
				this.length = 0;
				if (this.log != null)
					log.warning(CSTR + " could not create from "
							+ participant);
			}
		}
	}
	
	/**
	 * Simple constructor, without Logger. Splits the given String like
	 * {@link #JabberParticipant(String, Logger)}.
	 * 
	 * @param participant
	 *            The name of the participant.
	 */
	public JabberParticipant(String participant) {
		this(participant, null);
	}

	/**
	 * Returns the room of this user. Example: Given
	 * "room@conference.example/user/resource" the room is
	 * room@conference.example.
	 * 
	 * @return The room the participant is in.
	 */
	public String getRoom() {
		return room;
	}

	/**
	 * Returns the short name of the room. This is without '@...'. Example:
	 * Given "room@conference.example/user/resource" the short room is room.
	 * 
	 * @return The short name of the user room.
	 */
	public String getRoomShort() {
		return getNameFromAddress(room);
	}

	/**
	 * Returns the user part. Example: Given
	 * "room@conference.example/user/resource" the user is user.
	 * 
	 * @return The user name. If the identifier is filled, this method
	 * returns null.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Returns the short name of the user. This is without '@...'.
	 * 
	 * @return The short name of the user.
	 */
	public String getUserShort() {
		return getNameFromAddress(user);
	}

	/**
	 * Returns the participants resource name. Example: Given
	 * "room@conference.example/user/resource" the resource is resource.
	 * 
	 * @return The participants resource.
	 */
	public String getResource() {
		return resource;
	}

	/**
	 * Returns the single identifier of the user, without any room. This is either a local 
	 * user name, e.g. localuser, or a global name, e.g. someone@chat.example.
	 * 
	 * @return The address. Example: Given someone@chat.example/resource
	 *         or localuser/resource, it returns someone@chat.example or localuser.
	 */
	public String getAddress() {
		return identifier;
	}
	
	/**
	 * Returns the short local name of the user, without any room. 
	 * 
	 * @return The short local name, leaving out the @localserver part.
	 */
	public String getAddressShort() {
		return getNameFromAddress(identifier);
	}

	/**
	 * Returns the length.
	 * 
	 * @return The length.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Returns the participant name as given by creating the class.
	 * 
	 * @return The participant.
	 */
	public String getParticipant() {
		return participant;
	}

	/**
	 * Simple debug method. Prints out the results of all methods of this class.
	 * 
	 * @return All infos about this participant.
	 */
	public String getAllInfos() {
		String result = new String();
		String nl = System.getProperty("line.separator");
		
		result = getParticipant() + nl;
		result += "...short room:    " + getRoomShort() + nl;
		result += "...long room:     " + getRoom() + nl;
		result += "...short user:    " + getUserShort() + nl;
		result += "...long user:     " + getUser() + nl;
		result += "...address:       " + getAddress() + nl;
		result += "...short address: " + getAddressShort() + nl;
		result += "...resource:      " + getResource();

		return result;
	}

	/**
	 * Gets the name part of an address, i.e. everything before the first '@'.
	 * 
	 * @param address
	 *            The address. Example: someone@chat.example or localuser.
	 * @return The name part. Example: someone or localuser.
	 */
	private String getNameFromAddress(String address) {
		// handle null value
		if (address == null)
			return null;

		// search for first occurrence of @
		int pos = address.indexOf("@");

		// nothing found --> local address
		if (pos < 0)
			return address;
		// something found --> return cut string
		else {
			String result = address.substring(0, pos);
			return result;
		}
	}
}
