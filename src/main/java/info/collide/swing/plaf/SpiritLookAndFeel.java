package info.collide.swing.plaf;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.IconUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal look and feel with its own fonts, colors and option pane icons, all written into the
 * global UIDefaults.
 */
public class SpiritLookAndFeel extends MetalLookAndFeel {
    /**
     * The base <code>Class</code> used to load resources from. 
     */
    private static final Class CLASS = SpiritLookAndFeel.class;
    
    /**
	 * The default font.
	 */
	public static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 11);
	
	/**
	 * A bigger font.
	 */
	public static final Font MEDIUM_FONT = new Font("SansSerif", Font.PLAIN, 13);
	
	/**
	 * The big font.
	 */
	public static final Font BIG_FONT = new Font("SansSerif", Font.BOLD, 15);	

    /**
     * The default font resource.
     */
    private static final FontUIResource DEFAULT_FONT_RESOURCE = new FontUIResource(DEFAULT_FONT);
    
    /**
     * Another font resource.
     */
    private static final FontUIResource MEDIUM_FONT_RESOURCE = new FontUIResource(MEDIUM_FONT);
    
    /**
     * And another font resource...
     */
    private static final FontUIResource BIG_FONT_RESOURCE = new FontUIResource(BIG_FONT);    

    /**
     * A light color. 
     */
    public static final Color SPIRIT_COLOR_LIGHT = new Color(220, 235, 254);
	
	/**
	 * A color of medium brightness. 
	 */
	public static final Color SPIRIT_COLOR_MEDIUM = new Color(150, 176, 218);

    /**
	 * A dark color. 
	 */
    public static final Color SPIRIT_COLOR_DARK = new Color(0, 102, 168);

    /**
     * A wrapped light color.
     */
    private static final ColorUIResource SPIRIT_UIRES_LIGHT =
    	new ColorUIResource(SPIRIT_COLOR_LIGHT);

    /**
     * A wrapped medium color.
     */
    private static final ColorUIResource SPIRIT_UIRES_MEDIUM =
    	new ColorUIResource(SPIRIT_COLOR_MEDIUM);

    /**
     * A wrapped dark color.
     */
    private static final ColorUIResource SPIRIT_UIRES_DARK =
    	new ColorUIResource(SPIRIT_COLOR_DARK);

    /**
     * An icon for the Option Pane.
     */
    public static final ImageIcon EXCEPTION_ICON =
        new ImageIcon(CLASS.getResource("icons/Exception.gif"));
    
    /**
     * Another icon for the Option Pane.
     */
    public static final ImageIcon ERROR_ICON =
        new ImageIcon(CLASS.getResource("icons/Error.gif"));
    
    /**
     * Another icon for the Option Pane.
     */
    public static final ImageIcon WARNING_ICON =
        new ImageIcon(CLASS.getResource("icons/Warn.gif"));
     
    /**
     * Another icon for the Option Pane.
     */
    public static final ImageIcon INFORMATION_ICON =
        new ImageIcon(CLASS.getResource("icons/Inform.gif"));  
        
    /**
     * Another icon for the Option Pane.
     */
    public static final ImageIcon QUESTION_ICON =
        new ImageIcon(CLASS.getResource("icons/Question.gif"));        
    
    /**
     * An audio clip.
     */
    public static final AudioClip EXCEPTION_CLIP =
        Applet.newAudioClip(CLASS.getResource("sounds/Exception.wav"));
    
    /**
     * Another audio clip.
     */
    public static final AudioClip ERROR_CLIP =
        Applet.newAudioClip(CLASS.getResource("sounds/Error.wav"));

    /**
     * Returns the identifier of this <code>LookAndFeel</code>.
     * @return "spiriteam"
     */
    public String getID() {
        return "spiriteam";
    }

    /**
     * Returns the name of this <code>LookAndFeel</code>.
     * @return "spiriteam"
     */
    public String getName() {
        return "spiriteam";
    }

    /**
     * Returns a one line description of this <code>LookAndFeel</code>.
     * @return a short description for <code>LookAndFeel</code>
     */
    public String getDescription() {
        return "The spiriteam L&F";
    }

    /**
     * Returns whether this <code>LookAndFeel</code> is native to the
     * underlying platform.
     * @return <code>true</code> if this <code>LookAndFeel</code> is native
     */
    public boolean isNativeLookAndFeel() {
        return false;
    }

    /**
     * Returns whether this <code>LookAndFeel</code> can be used
     * on the underlying platform.
     * @return <code>true</code> if this <code>LookAndFeel</code> can be used
     */
    public boolean isSupportedLookAndFeel() {
        return true;
    }

    /**
     * Loads an icon with the given file name
     * from the resources for this package.
     * @param filename the file name of the icon
     * @return the icon
     */
    public static IconUIResource makeIcon(final String filename) {
        // Goes through Metal's lazy icon loader and forces creation right away with a null table.
        Object icon = ((UIDefaults.LazyValue)
                makeIcon(CLASS, filename)).createValue(null);
        if (icon == null || icon instanceof IconUIResource) {
            return (IconUIResource) icon;
        }
        return new IconUIResource((Icon) icon);
    }

    /**
     * Initialize the class defaults for the look and feel.
     * Colors, fonts and icons can be exchanged here.
     * @param table the <code>UIDefaults</code> object (hashtable)
     */
    protected void initClassDefaults(UIDefaults table) {
        // Metal's defaults are installed first so the entries below override them.
        super.initClassDefaults(table);

        // These puts go to UIManager's defaults, not the table passed in, so they apply
        // application-wide and stay in effect after another look and feel is installed.
        UIDefaults defaults = UIManager.getDefaults();
        
        // Each icon is wrapped in a UIResource so that a later look-and-feel change can replace
        // it.
        defaults.put("OptionPane.errorIcon", new IconUIResource(ERROR_ICON));         
        defaults.put("OptionPane.informationIcon", new IconUIResource(INFORMATION_ICON));
        defaults.put("OptionPane.questionIcon", new IconUIResource(QUESTION_ICON));
        defaults.put("OptionPane.warningIcon", new IconUIResource(WARNING_ICON));
        
        // Plain eleven-point font for the listed controls; anything not listed keeps Metal's font.
        defaults.put("Button.font", DEFAULT_FONT_RESOURCE);
        defaults.put("RadioButton.font", DEFAULT_FONT_RESOURCE);
        defaults.put("RadioButtonMenuItem.font", DEFAULT_FONT_RESOURCE);
        defaults.put("Menu.font", DEFAULT_FONT_RESOURCE);
        defaults.put("MenuItem.font", DEFAULT_FONT_RESOURCE);        
        defaults.put("TabbedPane.font", DEFAULT_FONT_RESOURCE);
        defaults.put("List.font", DEFAULT_FONT_RESOURCE);
        defaults.put("CheckBox.font", DEFAULT_FONT_RESOURCE);
        defaults.put("CheckBoxMenuItem.font", DEFAULT_FONT_RESOURCE);
        defaults.put("ComboBox.font", DEFAULT_FONT_RESOURCE);

        // Labels use the thirteen-point font rather than the default.
        defaults.put("Label.font", MEDIUM_FONT_RESOURCE);
                
        // The light shade serves for selection backgrounds, tooltips, tree lines and highlights.
        defaults.put("InternalFrame.activeTitleBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("List.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("PasswordField.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("ScrollBar.thumbHighlight", SPIRIT_UIRES_LIGHT);
        defaults.put("Table.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("TextArea.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("TextField.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("TextPane.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("ToolBar.floatingForeground", SPIRIT_UIRES_LIGHT);
        defaults.put("ToolTip.background", SPIRIT_UIRES_LIGHT);
        defaults.put("Tree.hash", SPIRIT_UIRES_LIGHT);
        defaults.put("Tree.line", SPIRIT_UIRES_LIGHT);
        defaults.put("Tree.selectionBackground", SPIRIT_UIRES_LIGHT);
        defaults.put("activeCaption", SPIRIT_UIRES_LIGHT);
        defaults.put("info", SPIRIT_UIRES_LIGHT);
        defaults.put("textHighlight", SPIRIT_UIRES_LIGHT);

        // The dark shade serves for foreground text, separators, focus marks and scrollbar
        // shadows.
        defaults.put("Label.foreground", SPIRIT_UIRES_DARK);
        defaults.put("OptionPane.foreground", SPIRIT_UIRES_DARK);
        defaults.put("Menu.acceleratorForeground", SPIRIT_UIRES_DARK);
        defaults.put("MenuItem.acceleratorForeground", SPIRIT_UIRES_DARK);    
        defaults.put("ProgressBar.selectionBackground", SPIRIT_UIRES_DARK);
        defaults.put("RadioButtonMenuItem.acceleratorForeground", SPIRIT_UIRES_DARK);
        defaults.put("ScrollBar.thumbShadow", SPIRIT_UIRES_DARK);
        defaults.put("Separator.foreground", SPIRIT_UIRES_DARK);    
        defaults.put("TabbedPane.focus", SPIRIT_UIRES_DARK);
        defaults.put("TitledBorder.titleColor", SPIRIT_UIRES_DARK);
        defaults.put("ToolBar.dockingForeground", SPIRIT_UIRES_DARK);

        // The medium shade serves for menu selection, progress bars, scrollbar thumbs and focus
        // rings.
        defaults.put("Menu.selectionBackground", SPIRIT_UIRES_MEDIUM);
        defaults.put("MenuItem.selectionBackground", SPIRIT_UIRES_MEDIUM);
        defaults.put("ProgressBar.foreground", SPIRIT_UIRES_MEDIUM);
        defaults.put("ProgressBar.foregroundHighlight", SPIRIT_UIRES_MEDIUM);
        defaults.put("RadioButton.focus", SPIRIT_UIRES_MEDIUM);
        defaults.put("RadioButtonMenuItem.selectionBackground", SPIRIT_UIRES_MEDIUM);
        defaults.put("ScrollBar.thumb", SPIRIT_UIRES_MEDIUM);
        defaults.put("Slider.focus", SPIRIT_UIRES_MEDIUM);  
        defaults.put("Slider.foreground", SPIRIT_UIRES_MEDIUM);
        defaults.put("ToggleButton.focus", SPIRIT_UIRES_MEDIUM);
        defaults.put("Tree.selectionBorderColor", SPIRIT_UIRES_MEDIUM);
        defaults.put("activeCaptionBorder", SPIRIT_UIRES_MEDIUM);
        defaults.put("desktop", SPIRIT_UIRES_MEDIUM);
    }
    
}
