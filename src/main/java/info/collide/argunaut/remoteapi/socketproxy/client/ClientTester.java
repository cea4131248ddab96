/*
 * Sends two sample requests through ProxyClient to a server expected on localhost port 1100,
 * printing start and stop markers around them.
 */
package info.collide.argunaut.remoteapi.socketproxy.client;

import info.collide.argunaut.remoteapi.RemoteControllInterface;

public class ClientTester {

    public static void main(String[] args) {
	System.out.println("Start Client");
	RemoteControllInterface rci = new ProxyClient("localhost", 1100);
	rci.showTextPopUp(null, null, "\u00dcberschrift", "Nachricht");
	
	rci = new ProxyClient("localhost", 1100);
	rci.showAwarenessText(null, null, "ID", "Node", "MEssage", (byte) 3, 5L, true);
	
	
	System.out.println("Stop Client");
    }

}
