/*
 * Forwards remote control calls to a server over a socket. Each supported method packs its
 * arguments, in signature order, into a Vector and wraps it with the method's name in a
 * MethodRequest. sendMessage then opens a fresh connection to host and port, writes the request as
 * a serialized object and blocks reading one reply. No state is shared between calls beyond host
 * and port, so calls are independent. Connection, I/O and class-loading failures are printed and
 * yield null, as does a reply that is not a RemoteResponse.
 */
package info.collide.argunaut.remoteapi.socketproxy.client;

import info.collide.argunaut.remoteapi.RemoteControllInterface;
import info.collide.argunaut.remoteapi.RemoteResponse;
import info.collide.argunaut.remoteapi.socketproxy.messages.MethodRequest;

import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Holds only the server address; no connection or stream survives between calls, so one instance
 * can issue any number of requests, each on its own socket.
 */
public class ProxyClient implements RemoteControllInterface{
	private String host;
	private int port;
	
	public ProxyClient(String host, int port){
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Performs one request-reply exchange: connect, send the serialized request, read exactly one
	 * object back, close. The result is the reply when it is a RemoteResponse, otherwise null;
	 * every caught exception also ends in null after its stack trace is printed.
	 */
	private RemoteResponse sendMessage(MethodRequest request) {
		Socket socket = null;
		try {
			// A new socket per call; an unresolvable host throws UnknownHostException and a
			// refused connection an IOException, both caught below.
			socket = new Socket(host, port);
			ObjectOutputStream outStream = new ObjectOutputStream(socket.getOutputStream());
			// The ObjectInputStream constructor blocks until the server's stream header arrives,
			// so this line waits for the server to open its object output stream.
			ObjectInputStream inStream = new ObjectInputStream(socket.getInputStream());
			
			//TODO set timeout for blocking the reveive method
		
			//Send Request
			outStream.writeObject(request);
			// Flushing pushes any buffered request bytes to the server before the blocking read
			// below, which otherwise could wait on a request the server never received.
			outStream.flush();
			
			//Waiting for MethodResponse...
			Object o = inStream.readObject();
			RemoteResponse response;
			// A reply of any other type is treated like no reply, so callers see null in both
			// cases.
			if(o instanceof RemoteResponse){
				response = (RemoteResponse) o;
			}
			else{
				response = null;
			}
			// Closing these object streams also closes the socket streams beneath them, which
			// closes the socket.
			outStream.close();
			inStream.close();
			
			return response;
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public RemoteResponse showTextPopUp(String discussionID, String[] recievers, String caption, String message) {
	    	// Arguments go into the Vector in signature order, nulls included, because the request
	    	// carries only positions and the method name; ClientTester, for example, sends the
	    	// list [null, null, caption, message].
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(caption);
	    	v.add(message);
	    	MethodRequest request = new MethodRequest("showTextPopUp", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse showAwarenessText(String discussionID, String[] recievers, String uniqueID, String caption, String message, byte priority, long duration, boolean removable) {
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(uniqueID);
	    	v.add(caption);
	    	v.add(message);
	    	// Primitive arguments are boxed to fit the Vector, so a priority of 3 travels as a
	    	// Byte holding 3 and a duration of 5 as a Long.
	    	v.add(new Byte(priority));
	    	v.add(new Long(duration));
	    	v.add(new Boolean(removable));
	    	MethodRequest request = new MethodRequest("showAwarenessText", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse updateAwarenessText(String discussionID, String[] recievers, String uniqueID, String caption, String message, byte priority, long duration, boolean removable) {
	    	// Same eight-element layout as showAwarenessText; only the method name in the request
	    	// tells the two apart.
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(uniqueID);
	    	v.add(caption);
	    	v.add(message);
	    	v.add(new Byte(priority));
	    	v.add(new Long(duration));
	    	v.add(new Boolean(removable));
	    	MethodRequest request = new MethodRequest("updateAwarenessText", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse showAwarenessImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, byte priority, long duration, boolean removable) {
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(uniqueID);
	    	v.add(caption);
	    	// The ImageIcon is written with the request by object serialization, which ImageIcon
	    	// supports.
	    	v.add(image);
	    	v.add(new Byte(priority));
	    	v.add(new Long(duration));
	    	v.add(new Boolean(removable));
	    	MethodRequest request = new MethodRequest("showAwarenessImage", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse updateAwarenessImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, byte priority, long duration, boolean removable) {
	    	// Mirrors showAwarenessImage, with the image in the fifth position and only the method
	    	// name differing.
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(uniqueID);
	    	v.add(caption);
	    	v.add(image);
	    	v.add(new Byte(priority));
	    	v.add(new Long(duration));
	    	v.add(new Boolean(removable));
	    	MethodRequest request = new MethodRequest("updateAwarenessImage", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse showAwarenessList(String discussionID, String[] recievers, String uniqueID, String caption, String[][] list, boolean[] selected, byte priority, long duration, boolean removable) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse updateAwarenessList(String discussionID, String[] recievers, String uniqueID, String caption, String[][] list, boolean[] selected, byte priority, long duration, boolean removable) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse removeAwarenessMessage(String discussionID, String[] recievers, String uniqueID) {
	    	// Only the discussion, receivers and message id are sent, a three-element list.
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(uniqueID);
	    	MethodRequest request = new MethodRequest("removeAwarenessMessage", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse showAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, String referenceID) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse showAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, Point position) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse updateAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, String referenceID) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse updateAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, Point position) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse showAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, String referenceID) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse showAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, Point position) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse updateAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, String referenceID) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse updateAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, Point position) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse removeAnnotation(String discussionID, String[] recievers, String uniqueID) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse setLocked(String discussionID, String[] recievers) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse removeLock(String discussionID, String[] recievers) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse setTypeNotLockable(String discussionID, String[] recievers, String classname) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse setTypeLockable(String discussionID, String[] recievers, String classname) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse setRemotePointer(String discussionID, String[] recievers, Point position) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse removeRemotePointer(String discussionID, String[] recievers) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse highlightObject(String discussionID, String[] recievers, String objectID) {
	    	// Highlight and unhighlight send identical three-element lists, differing only in the
	    	// method name.
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(objectID);
	    	MethodRequest request = new MethodRequest("highlightObject", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse unhighlightObject(String discussionID, String[] recievers, String objectID) {
	    	Vector v = new Vector();
	    	v.add(discussionID);
	    	v.add(recievers);
	    	v.add(objectID);
	    	MethodRequest request = new MethodRequest("unhighlightObject", v);
		return sendMessage(request);
	}

	@Override
	public RemoteResponse getEnviromentVariables(String discussionID, String[] recievers) {
	    //TODO not Implemented
	    return null;
	}

	@Override
	public RemoteResponse setEnvironmentVariable(String discussionID, String[] recievers, String variable, String value) {
	    //TODO not Implemented
	    return null;
	}	
}
