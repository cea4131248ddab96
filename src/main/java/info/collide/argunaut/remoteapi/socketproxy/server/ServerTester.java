/*
 * Starts a ProxyServer on port 1100 and serves as the RemoteControllInterface that the proxy hands
 * to each connection it accepts, so that calls sent over sockets can be seen arriving. main builds
 * the tester, and its constructor starts the proxy thread with the tester itself as the target
 * interface. The accept loop keeps running on that thread after main returns. A few methods print
 * a line to show they were reached; every method returns null rather than a RemoteResponse.
 */
package info.collide.argunaut.remoteapi.socketproxy.server;

import info.collide.argunaut.remoteapi.RemoteControllInterface;
import info.collide.argunaut.remoteapi.RemoteResponse;

import java.awt.Point;

import javax.swing.ImageIcon;

/**
 * Dies ist eine Klasse die Zu Testzwecken einen ProxyServer startet um die Requests zu Testen
 */
public class ServerTester implements RemoteControllInterface {
	/**
	 * Erstelle einen neuen ProxyServer auf Port 1100
	 *
	 */
	private ServerTester(){
		// The TestingUI defaults to port 1803, so its port field must be changed to 1100 to reach
		// this server.
		System.out.println("Start Server on port 1100");
		// Passing this makes every SocketHandler that ProxyServer starts per accepted socket call
		// into the methods below; the started thread keeps the JVM alive.
		new ProxyServer(1100,this).start();
	}
	

	/**
	 * Erzeuge einen ServerTester mit seinem ProxyServer
	 * @param args
	 */
	public static void main(String[] args) {
		// The instance needs no variable, because the running ProxyServer thread holds it as its
		// interface.
		new ServerTester();
	}

	/**
	 * Prints only a fixed line, not the caption or message, so any call with matching types shows
	 * the same output.
	 */
	@Override
	public RemoteResponse showTextPopUp(String discussionID, String[] recievers, String caption, String message) {
		System.out.println("Die Methode showTextPopUp wurde ausgefuehrt!");
		return null;
	}

	/**
	 * The byte, long and boolean parameters are primitives, which matches the primitive classes
	 * MethodRequest.getParameterClasses reports for Byte, Long and Boolean values.
	 */
	@Override
	public RemoteResponse showAwarenessText(String discussionID, String[] recievers, String uniqueID, String caption,
			String message, byte priority, long duration, boolean removable) {
		System.out.println("showAwarenessText excecuted!");
		return null;
	}

	/**
	 * Prints nothing, so a request reaching this method leaves no trace on the console.
	 */
	@Override
	public RemoteResponse updateAwarenessText(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String message, byte priority, long duration, boolean removable) {
		
		return null;
	}

	/**
	 * Accepts the image but neither reads nor shows it.
	 */
	@Override
	public RemoteResponse showAwarenessImage(String discussionID,
			String[] recievers, String uniqueID, String caption,
			ImageIcon image, byte priority, long duration, boolean removable) {
		
		return null;
	}

	@Override
	public RemoteResponse updateAwarenessImage(String discussionID,
			String[] recievers, String uniqueID, String caption,
			ImageIcon image, byte priority, long duration, boolean removable) {
		
		return null;
	}

	/**
	 * Takes String[][] and boolean[], which getParameterClasses reports unchanged because it maps
	 * only Byte, Long and Boolean.
	 */
	@Override
	public RemoteResponse showAwarenessList(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String[][] list, boolean[] selected, byte priority, long duration,
			boolean removable) {
		
		return null;
	}

	@Override
	public RemoteResponse updateAwarenessList(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String[][] list, boolean[] selected, byte priority, long duration,
			boolean removable) {
		
		return null;
	}

	/**
	 * Prints the uniqueID it receives, which shows which message id the client sent.
	 */
	@Override
	public RemoteResponse removeAwarenessMessage(String discussionID,
			String[] recievers, String uniqueID) {
		
		System.out.println("Nachricht "+uniqueID+" wurde entfernt");
		return null;
	}

	/**
	 * Overloaded with the Point variant below; the two differ only in the class of the last
	 * argument.
	 */
	@Override
	public RemoteResponse showAnnotationText(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String message, String referenceID) {
		
		return null;
	}

	@Override
	public RemoteResponse showAnnotationText(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String message, Point position) {
		
		return null;
	}

	@Override
	public RemoteResponse updateAnnotationText(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String message, String referenceID) {
		
		return null;
	}

	@Override
	public RemoteResponse updateAnnotationText(String discussionID,
			String[] recievers, String uniqueID, String caption,
			String message, Point position) {
		
		return null;
	}

	/**
	 * Neither image annotation overload does any work.
	 */
	@Override
	public RemoteResponse showAnnotationImage(String discussionID,
			String[] recievers, String uniqueID, String caption,
			ImageIcon image, String referenceID) {
		
		return null;
	}

	@Override
	public RemoteResponse showAnnotationImage(String discussionID,
			String[] recievers, String uniqueID, String caption,
			ImageIcon image, Point position) {
		
		return null;
	}

	@Override
	public RemoteResponse updateAnnotationImage(String discussionID,
			String[] recievers, String uniqueID, String caption,
			ImageIcon image, String referenceID) {
		
		return null;
	}

	@Override
	public RemoteResponse updateAnnotationImage(String discussionID,
			String[] recievers, String uniqueID, String caption,
			ImageIcon image, Point position) {
		
		return null;
	}

	@Override
	public RemoteResponse removeAnnotation(String discussionID,
			String[] recievers, String uniqueID) {
		
		return null;
	}

	/**
	 * The lock methods only return null and change no state.
	 */
	@Override
	public RemoteResponse setLocked(String discussionID, String[] recievers) {
		
		return null;
	}

	@Override
	public RemoteResponse removeLock(String discussionID, String[] recievers) {
		
		return null;
	}

	@Override
	public RemoteResponse setTypeNotLockable(String discussionID,
			String[] recievers, String classname) {
		
		return null;
	}

	@Override
	public RemoteResponse setTypeLockable(String discussionID,
			String[] recievers, String classname) {
		
		return null;
	}

	/**
	 * Takes a Point position and ignores it.
	 */
	@Override
	public RemoteResponse setRemotePointer(String discussionID,
			String[] recievers, Point position) {
		
		return null;
	}

	@Override
	public RemoteResponse removeRemotePointer(String discussionID,
			String[] recievers) {
		
		return null;
	}

	/**
	 * Reached by the TestingUI highlight entry, which sends the uniqueID field as objectID.
	 */
	@Override
	public RemoteResponse highlightObject(String discussionID,
			String[] recievers, String objectID) {
		
		return null;
	}

	@Override
	public RemoteResponse unhighlightObject(String discussionID,
			String[] recievers, String objectID) {
		return null;
	}

	/**
	 * Returns null, so no environment variables come back to the caller.
	 */
	@Override
	public RemoteResponse getEnviromentVariables(String discussionID,
			String[] recievers) {
		return null;
	}

	/**
	 * Ignores the variable and value it receives.
	 */
	@Override
	public RemoteResponse setEnvironmentVariable(String discussionID,
			String[] recievers, String variable, String value) {
		return null;
	}

}
