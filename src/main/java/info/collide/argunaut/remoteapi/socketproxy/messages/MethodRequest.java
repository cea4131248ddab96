package info.collide.argunaut.remoteapi.socketproxy.messages;

import java.io.Serializable;
import java.util.Vector;

/**
 * Diese Klasse repräsentiert den Request und alle Parameter, der von einem Client über eine Socketverbindung
 * an den ProxyServer geschickt wird.
 */

public class MethodRequest implements Serializable{

	
	/**
	 * Der Name der aufzurufenden Funktion in der RCI Schnittstelle
	 */
	private String method;
	
	/**
	 * Alle Parameter der Methode in einem Vector verpackt.
	 */
	private Vector parameters;
	
	/**
	 * Erstelle einen Request mit dem Methodennamen und allen Objekten die die Parameter repräsentieren.
	 * @param method Der Name der Methode
	 * @param parameters Die Parameter in einem Vector
	 */
	
	public MethodRequest(String method, Vector parameters){
		this.method = method;
		this.parameters = parameters;
	}
	
	/**
	 * Erfrage den Methodennamen ab
	 * @return methodName
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * Erfrage die Parameter ab. Die Parameter sind als ein Vector von Objekten organisiert
	 * @return Vector mit den Objekten der Parameter
	 */
	public Vector getParameters() {
		return parameters;
	}
	
	/**
	 * Erfrage die Classen der Parameter ab.
	 * @return Class[] alle Classen der Parameter
	 */
	public Class[] getParameterClasses(){
		// Every parameter must be non-null, because its runtime class is read with getClass.
		Object[] obj = getParameters().toArray();
		Class[] cls = new Class[obj.length];
		for(int i = 0;i<obj.length;i++){
			cls[i]=obj[i].getClass();
			
			// Only Byte, Long and Boolean become primitive classes, to match byte priority, long
			// duration and boolean removable; other wrappers such as Integer, and arrays, keep
			// their own class.
			if(cls[i].equals(Byte.class))
				cls[i]=byte.class;
			else if(cls[i].equals(Long.class))
				cls[i]=long.class;
			else if(cls[i].equals(Boolean.class))
				cls[i]=boolean.class;
		}
		return cls;
	}
	
}
