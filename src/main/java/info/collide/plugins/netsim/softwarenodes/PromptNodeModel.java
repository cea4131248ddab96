/*
 * Holds the prompt node's data: the id of the connected computer plus a counter shared by all
 * prompt models that is used to number new prompt names.
 */
package info.collide.plugins.netsim.softwarenodes;

import info.collide.plugins.netsim.abstracts.SoftwareNodeModel;
import info.collide.util.UniqueID;

import java.io.Serializable;

public class PromptNodeModel extends SoftwareNodeModel implements Serializable {

	private static final long serialVersionUID = 100L;

	/** the connected computer */
	private UniqueID computerID;

	// ------- prompt node ids -------
	private static int numberOfPrompts = 0;

	public static int getNumberOfPrompts() {
		return numberOfPrompts;
	}

	public static void setNumberOfPrompts(int numberOfPrompts) {
		PromptNodeModel.numberOfPrompts = numberOfPrompts;
	}

	// ------- getting / setting id of connected computer -------

	public UniqueID getComputerID() {
		return computerID;
	}

	public void setComputerID(UniqueID computerID) {
		// Null means no computer is connected; getComputer looks up the node by this id.
		this.computerID = computerID;
	}

}
