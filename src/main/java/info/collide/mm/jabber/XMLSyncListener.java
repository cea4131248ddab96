package info.collide.mm.jabber;

/**
 * This interface is to be implemented by those classes specifying what has to
 * be done whenever an xml message is received.
 */
public interface XMLSyncListener {
	/**
	 * it is called when the library received a xml packet from the jabber server
	 * 
	 * @param e 
	 * 				event object containing the transported message
	 */
	void xmlMessageReceived(XMLSyncEvent e);
}
