package info.collide.freestyler.actions;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.coupling.FSCouplingManager;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.swing.ScaledImageIcon;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Action adapter for the searching a new plugin command.
 */
public class PluginLoad extends FSAction {
	
	private static final long serialVersionUID = -7336548947633086093L;
	
	/** A constant to indicate the status locked in the compatibility.properties file
	 */
	public static final int RF_TESTED_AND_LOCKED = -1;
	/** A constant to indicate the status not tested in the compatibility.properties file
	 */
	public static final int RF_NOT_TESTED = 0;
	
	/** A constant to indicate the status released in the compatibility.properties file
	 */
	public static final int RF_TESTED_AND_RELEASED = 1;
	
	/**
	 * the frame the plugin represents, null if it is the search...
	 */
	public ReferenceFrame frame = null;
	/**
	 * the plugin search paths
	 */
	private String[] pluginPaths = null;
	
	/**
	 * constructor for the search
	 */
	public PluginLoad(FreeStyler fs) {
		super(fs, "actions.plugin.search");
		// The search paths are only filled by the search constructor and stay null for per-plugin
		// actions.
		this.pluginPaths = fs.getPlugInSearchPath();
		this.setIcon("info/collide/freestyler/interfaces/standard/icons/plugin.load.24.gif");
	}
	
	/**
	 * constructor for this plugin
	 */
	public PluginLoad(FreeStyler fs, ReferenceFrame frame) {
		super(fs, "actions.plugin.add");
		this.frame = frame;
		// set icon
		Icon paletteIcon = frame.getIcon();
		// Only ImageIcons are scaled to 32x32; any other Icon type is used unchanged.
		if (paletteIcon instanceof ImageIcon) {
			paletteIcon = new ScaledImageIcon(((ImageIcon) paletteIcon).getImage(),
					32, 32);
		}
		this.setIcon(paletteIcon);
		// set tooltip

		URL rfTestedAndLockedImg = this.getClass().getResource("/info/collide/frames/resources/img/locked.gif");
		URL rfNotTestedImg = this.getClass().getResource("/info/collide/frames/resources/img/not_tested.gif");
		URL rfTestedAndReleasedImg = this.getClass().getResource("/info/collide/frames/resources/img/released.gif");
		String tooltipImageURL = null;
		String tooltipImageURLText = null;
	
		// Statuses other than -1, 0 and 1 fall to default and are shown like not tested.
		switch (this.getCompatibilityMode(frame, fs
				.getCompatibilityTag())) {
		
		case RF_TESTED_AND_LOCKED:
			tooltipImageURL = rfTestedAndLockedImg.toExternalForm();
			tooltipImageURLText = "locked";
			// disable this action if the reference frame is locked in the compatibility.properties file
			this.setEnabled(false);
			break;
			
		case PluginLoad.RF_NOT_TESTED:
			tooltipImageURL = rfNotTestedImg.toExternalForm();
			tooltipImageURLText = "tested";
			break;
			
		case RF_TESTED_AND_RELEASED:
			tooltipImageURL = rfTestedAndReleasedImg.toExternalForm();
			tooltipImageURLText = "released";
			break;
			
		default:
			tooltipImageURL = rfNotTestedImg.toExternalForm();
			tooltipImageURLText = "tested";
			break;
		}

		// The HTML tooltip shows only the 24x24 status image, with the status word as alt text.
		String tooltipText = "<html><img src=\"" + tooltipImageURL + "\" width=\"24\" height=\"24\" alt=\"" + tooltipImageURLText + "\"></html>";
		this.setTooltip(tooltipText);
		// The localized frame identifier replaces the name derived from the "actions.plugin.add"
		// key.
		this.setName(frame.getLocalizedIdentifier().getMessage());
	}
	
	/**
	 * Returns the compatibility status of an RF in compatibility.properties
	 * @return RF status
	 */
	private int getCompatibilityMode(ReferenceFrame rf, String compatibilityTag) {
		String compatibilityInformation = null;
		// The bundle is looked up next to the frame's class. Package a.b.c gives
		// "a/b/c/compatibility".
		String fileName = rf.getClass().getPackage().getName().replace('.', '/') + "/compatibility";
		try {
			
			// A missing bundle or a missing tag throws and is treated as RF_NOT_TESTED.
			ResourceBundle compatibilityResource = ResourceBundle.getBundle(fileName, Locale.getDefault());
			compatibilityInformation = compatibilityResource.getString(compatibilityTag);
			
		} catch(Exception ex) {
			
			return RF_NOT_TESTED;
		}
		
		try {
			
			// Non-numeric values also count as not tested. Numbers outside -1..1 are returned
			// unchanged and reach the switch default.
			int result = Integer.parseInt(compatibilityInformation);
			return result;
			
		} catch(NumberFormatException ex) {
			
			return RF_NOT_TESTED;
		}
		
	}
	
	
	/**
	 * start the plugin search action
	 */
	public void actionPerformed(ActionEvent e) {
		if (frame == null) {
			PluginDialog dialog = new PluginDialog(freeStyler, freeStyler
					.getFrameController(), freeStyler.getPluginConfiguration());
			// Plugins are searched only when the configuration is empty, so earlier results are
			// reused.
			if (freeStyler.getPluginConfiguration().isEmpty()) {
				dialog.searchForPlugins();
			}
			dialog.showDialog();
		} else {
			// add the frame to the frametree and switch to it
			freeStyler.getFrameController().addReferenceFrame(frame, true);
			// The frame is propagated to coupled instances only after it is added locally.
			FSCouplingManager.getInstance(freeStyler).propagatePluginLoaded(frame);
		}
		// Both branches mark the document as changed, even if the dialog is left without loading
		// anything.
		freeStyler.setUnchangedDocument(false);
	}
	
	/**
	 * Enables the action if loading palettes is allowed
	 * @param b the corresponding abstractbutton
	 */
	public void update(AbstractButton b){
		this.setEnabled(FreeStylerProperties.isPalettesLoad());
	}
}
