package info.collide.plugins.netsim.softwarenodes;

import info.collide.plugins.netsim.abstracts.SoftwareNodeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

/**
 * The Model Class for the {@link BrowserNode}.
 * 
 */
public class BrowserNodeModel extends SoftwareNodeModel implements Serializable {

	private static final long serialVersionUID = 100L;
	
	private UniqueID computerID;

	/**
	 * Shared by all browsers and used only to number default names; it never goes down when a
	 * browser is removed.
	 */
	private static int numberOfBrowsers = 0;

	/**
	 * Gets the number of components.
	 * 
	 * @return the number of existing components
	 */
	public static int getNumberOfBrowsers() {
		return numberOfBrowsers;
	}

	/**
	 * Sets the number of components.
	 * 
	 * @param numberOfBrowsers
	 *            the new number of components
	 */
	public static void setNumberOfBrowsers(final int numberOfBrowsers) {
		BrowserNodeModel.numberOfBrowsers = numberOfBrowsers;
	}

	public UniqueID getComputerID() {
	  return computerID;
	}
	
	public void setComputerID(UniqueID computerID) {
	  // Null means no computer is connected, and then requests are only logged and dropped.
	  this.computerID = computerID;
	}

}
