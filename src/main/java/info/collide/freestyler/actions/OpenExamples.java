package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractButton;

/**
 * Action adapter for the open file command.
 */
public class OpenExamples extends FSAction {
	/** Prefix to find the name of the menu action for the examples in the example menu
	 */
	public static final String ACTION_PREFIX = "actions.file.openexample."; // + example title
	private static final long serialVersionUID = -2621821941061420802L;
	/** The freestyler that will load the file when this action listener is triggered
	 * 
	 */
	private FreeStyler fs;
	/** The file that will be loaded
	 * 
	 */
	private File file;
	
	/** The constructor parameter is the freestyler instance that is used
	 * by this action. All steps that are necessary to load the files are
	 * to be done by the parameter fs. This class just acts as an action listener.
	 * @param fs
	 *            the freestyler instance to be used
	 */
	public OpenExamples (FreeStyler fs, File file) {		
		// The action key is ACTION_PREFIX plus the file name, for example
		// "actions.file.openexample.demo.fsp". The file must not be null.
		super(fs, ACTION_PREFIX + file.getName(), null, file.getName());
		this.fs = fs;
		this.file = file;
	}
	
	/**
	 * Overrides the method to perform an action, during which the menu item is selected.
	 * If the current document has not changed, we will not open a new freestyler.
	 */
	public void actionPerformed(ActionEvent e) {
		fs.getFrame().setCursor(Cursor.WAIT_CURSOR);
		// An unchanged document is loaded with false. Otherwise the page count is read before
		// loading with true. Then gotoPage jumps to the index right after the old pages: with 3
		// old pages, index 3.
		if (fs.isUnchangedDocument()) {
			fs.loadFile(file, false);
		} else {
			int actLastPage = fs.getPageComposer().getNumberOfPages();
			fs.loadFile(file, true);
			fs.getPageComposer().gotoPage(actLastPage);
		}
		fs.getFrame().setCursor(Cursor.DEFAULT_CURSOR);
	}

	public void update(AbstractButton b){

	}

}
