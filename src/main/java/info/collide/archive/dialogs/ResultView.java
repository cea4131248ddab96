package info.collide.archive.dialogs;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Base class of all view elements that are able to present query results in
 * some form.
 * 
 */
public abstract class ResultView extends JPanel {

	/**
	 * Selection mode constants
	 */
	public static final int SINGLE_SELECTION = 0;
	/**
	 * The selection mode values, with SINGLE_SELECTION as the default.
	 */
	public static final int MULTIPLE_SELECTION = 1;

	protected int selectionMode = SINGLE_SELECTION;

	protected ResultModel model;
	protected ResultController controller;

	public ResultView() {
		// The title comes from the properties, and updateLanguage reads it again after a language
		// change.
		setBorder(new TitledBorder(new EtchedBorder(), ArchiveProp.getProp("resultview.title")));
	}

	public ResultView(ResultModel model) {
		this();
		this.model = model;
	}

	public void addController(ResultController controller) {
		this.controller = controller;
	}

	public void setModel(ResultModel model) {
		// Only replaces the reference. updateView must be called for the display to follow.
		this.model = model;
	}

	public void setSelectionMode(int mode) {
		selectionMode = mode;
	}

	public int getSelectionMode() {
		return selectionMode;
	}

	public void updateLanguage() {
		setBorder(new TitledBorder(new EtchedBorder(), ArchiveProp.getProp("resultview.title")));
	}

	/**
	 * Updates data view based on the actual model data.
	 */
	public abstract void updateView();

	/**
	 * Returns the currently selected entry as vector containing the indices of
	 * the selected entries. Note, if no element is selected (this is the same
	 * if now the model's answer is empty), this method should return null.
	 * 
	 * @return vector containing all indices of the selected entries. If this
	 *         vector is null, no entity is selected
	 */
	public abstract Vector getSelectedEntries();
}
