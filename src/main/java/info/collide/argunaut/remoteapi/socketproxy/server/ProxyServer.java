package info.collide.argunaut.remoteapi.socketproxy.server;

import info.collide.argunaut.remoteapi.RemoteControllInterface;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Der ProxyServer kann genutzt werden um Zugriff auf einen Server mit einer Remote Controlllable Session über
 * Socket Verbindungen zu erhalten.
 * Er funktioniert indem er auf einem bestimmten Port auf einkommende Verbindungen wartet.
 * Wenn eine Verbindung eines SocketClients hereinkommt wird ein eigener {@link SocketHandler}
 * für die Bearbeitung der Anfragen dieses Clients gestartet.
 */

public class ProxyServer extends Thread {

	
	/**
	 * Der Port auf dem gelauscht wird
	 */
	int port;
	
	/**
	 * Die RemoteContrallInterface Klasse an die alle Anfragen weitergeleitet werden sollen.
	 */
	RemoteControllInterface rcInterface;
	
	/**
	 * Erzeuge einen neuen ProxyServer der auf einem bestimmten Port Anfragen an das Interface
	 * weiterleitet.
	 * @param port der Port auf dem auf die Verbindungen gewartet werden soll
	 * @param rcInterface das RemoteControllInterface indem implementierte Methoden des Nutzers stehen, die dann später vom Client
	 * aufgerufen werden können
	 */
	public ProxyServer(int port, RemoteControllInterface rcInterface){
		this.port = port;
		this.rcInterface = rcInterface;
	}
	
	/**
	 * Erzeuge einen SocketListener, der auf dem angegebenen Port auf eingehende Verbindungen wartet
	 */
	@Override
	public void run(){
		ServerSocket server = null;
		try {
			// If the port cannot be bound, for example because it is in use, the trace is printed
			// and the thread ends without listening.
			server = new ServerSocket(port);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// server is never reassigned inside the loop, so accepting goes on for the life of the
		// thread; a failed accept is logged and the next one is tried.
		while(server!=null){
			try {
				Socket socket = server.accept();
				// Each connection gets its own handler, and all handlers share the one
				// rcInterface.
				SocketHandler handler = new SocketHandler(socket,rcInterface);
				handler.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("ProxyServer stopped!");
	}
	
}
