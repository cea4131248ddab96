package info.collide.argunaut.remoteapi.socketproxy.messages;

import java.io.Serializable;

/**
 * Diese Klasse kapselt die Antwort-Message, die von einem ProxyServer an einen Client verschickt wird
 */
public class MethodResponse implements Serializable {

	/**
	 * Die RemoteResponse wird als byte kodiert
	 */
	private byte response;
	
	
	/**
	 * Erstelle Response aus dem byte Wert
	 * @param response
	 */
	public MethodResponse(byte response){
		// Only this single byte is kept, so a response carries nothing beyond its coded value.
		this.response = response;
	}
	
	/**
	 * 
	 * @return response Byte kodierte RemoteResponse
	 */
	public byte getResponse(){
		return this.response;
	}
	
}
