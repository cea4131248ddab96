/*
 * Wraps a port number as a serializable value whose equality and hash are both based on that
 * number, so two Port objects with the same number are equal and hash alike; HTTP and DNS are
 * shared instances for 80 and 53.
 */
package info.collide.plugins.netsim.simulation;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Random;

public class Port implements Serializable 
{
    private static final long serialVersionUID = 100L;

    /**
     * NONE is plain null, so callers must compare it with == and must not call methods on it.
     */
    public static final Port NONE = null;
	private static Random rnd = new Random();
	private int port = 0;
	private LinkedList<Integer> knownPorts = new LinkedList<Integer>();
	
	public final static Port HTTP = new Port( 80 );
	public final static Port DNS = new Port( 53 );
	
	//wenn kein Port übergeben wird, wird zufällig einer ausgewählt 
	public Port() 
	{
		// nextInt(48125) yields 0 to 48124, so the chosen number lies between 1024 and 49148.
		int newPort = (rnd.nextInt( 48125 ) + 1024);
		for( int p : knownPorts )
		{
			if( p == newPort )
			{
				new Port();
				return;
			}
		}
		knownPorts.add( newPort );
		this.port = newPort;
	}
	
	public Port( int p )
	{
		this.port = p;
	}
	
	/**
	 * @return the port
	 */
	public int getPortNumber() {
		return port;
	}
	

	@Override
	public String toString()
	{
		return this.port + "";
	}

	@Override
	public boolean equals(Object otherPort)
	{
		if( otherPort instanceof Port )
		{
			if( this.getPortNumber() == ((Port) otherPort).getPortNumber() )
				return true;
			return false;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return port;
	}

}
