/*
 * Serves one socket connection on its own thread: reads a single object and, when it is a
 * MethodRequest, invokes the matching public method of RemoteControllInterface on the given
 * instance, then writes one RemoteResponse back and closes the socket. call turns the parameters
 * into an argument array, findMethod picks the first method of that name whose parameter types
 * accept them, and fits with wrapper does the type check. An unknown request, a missing method or
 * a call that throws is answered with NETWORK_FAILURE.
 */
package info.collide.argunaut.remoteapi.socketproxy.server;

import info.collide.argunaut.remoteapi.RemoteControllInterface;
import info.collide.argunaut.remoteapi.RemoteResponse;
import info.collide.argunaut.remoteapi.socketproxy.messages.MethodRequest;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;

/**
 * Bedient eine Verbindung des ProxyServers: liest einen MethodRequest, ruft
 * die genannte Methode des RemoteControllInterface auf und schickt deren
 * RemoteResponse zurueck. Die Methode wird ueber Namen und Parameterzahl
 * gesucht, so dass auch null-Argumente passen.
 */
public class SocketHandler extends Thread {

	private Socket socket;

	private RemoteControllInterface rcInterface;

	public SocketHandler(Socket socket, RemoteControllInterface rcInterface) {
		this.socket = socket;
		this.rcInterface = rcInterface;
	}

	@Override
	public void run() {
		try {
			// The output stream is created and flushed first: the ObjectInputStream constructor
			// blocks until it reads the peer's stream header, so a client doing the same would
			// otherwise wait forever.
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			// Only classes matching these patterns may be deserialized; the final !* rejects every
			// other class, and readObject then throws an InvalidClassException, handled as an
			// IOException with no response sent.
			in.setObjectInputFilter(ObjectInputFilter.Config
					.createFilter("info.collide.argunaut.**;java.lang.*;java.util.*;java.awt.Point;javax.swing.ImageIcon*;!*"));
			Object o = in.readObject();
			RemoteResponse response;
			if (o instanceof MethodRequest) {
				response = call((MethodRequest) o);
			} else {
				response = new RemoteResponse(null, RemoteResponse.NETWORK_FAILURE);
			}
			out.writeObject(response);
			out.flush();
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The socket is closed even after an error; a failing close is ignored.
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Ruft die Methode des Requests auf.
	 * 
	 * @return ihre Antwort, oder NETWORK_FAILURE wenn es keine passende
	 *         Methode gibt oder der Aufruf scheitert
	 */
	public RemoteResponse call(MethodRequest request) {
		// A null parameter list counts as no arguments, so only methods without parameters match.
		Vector parameters = request.getParameters() == null ? new Vector() : request
				.getParameters();
		Object[] args = parameters.toArray();
		Method method = findMethod(request.getMethod(), args);
		if (method == null) {
			return new RemoteResponse(null, RemoteResponse.NETWORK_FAILURE);
		}
		try {
			Object result = method.invoke(rcInterface, args);
			if (result instanceof RemoteResponse) {
				return (RemoteResponse) result;
			}
			// Void methods and results of other types are answered with METHOD_COMPLETED.
			return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
		} catch (Exception e) {
			e.printStackTrace();
			return new RemoteResponse(null, RemoteResponse.NETWORK_FAILURE);
		}
	}

	private Method findMethod(String name, Object[] args) {
		// getMethods returns methods in no set order, so when two overloads both accept the
		// arguments (such as a null for two reference types) whichever comes first is called.
		for (Method m : RemoteControllInterface.class.getMethods()) {
			if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
				return m;
			}
		}
		return null;
	}

	private boolean fits(Class[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			// null fits any reference type but no primitive, since a primitive cannot take null.
			if (args[i] == null) {
				if (types[i].isPrimitive()) {
					return false;
				}
			} else if (!wrapper(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class wrapper(Class type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == byte.class) return Byte.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == int.class) return Integer.class;
		if (type == short.class) return Short.class;
		if (type == char.class) return Character.class;
		if (type == float.class) return Float.class;
		// double is the only primitive left that a parameter can have.
		return Double.class;
	}
}
