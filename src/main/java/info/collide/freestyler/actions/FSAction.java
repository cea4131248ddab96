package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.util.ClassLoaderUtility;

import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Base of the actions of the menu bar and the toolbars. An action has an id
 * (its key in the language bundle and in the menu map) and a type that
 * decides the buttons {@link #getItem()} builds for it:
 * <ul>
 * <li>0: menu item; 16: menu item that opens a dialog (without icon)</li>
 * <li>32: check box menu item</li>
 * <li>64: toolbar button; with bit 8 set (72, 73) a toolbar toggle button</li>
 * <li>256: radio button menu item</li>
 * </ul>
 */
public abstract class FSAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_MENUITEM = 0;

	public static final int TYPE_DIALOG = 16;

	public static final int TYPE_CHECKBOX = 32;

	public static final int TYPE_TOOLBAR = 64;

	/**
	 * This is a bit to combine with TYPE_TOOLBAR, not a type of its own: 64 | 8 = 72 gives a
	 * toolbar toggle button.
	 */
	public static final int TYPE_TOGGLE = 8;

	public static final int TYPE_RADIO = 256;

	protected FreeStyler freeStyler;

	/**
	 * Subclasses set this in their constructors; getItem() reads it.
	 */
	protected int type = TYPE_MENUITEM;

	private String actionID;

	/**
	 * @param fs
	 *            the program; may be null and set later.
	 * @param actionID
	 *            the id, also the key of the name in the language bundle;
	 *            may be null.
	 */
	public FSAction(FreeStyler fs, String actionID) {
		this(fs, actionID, null, null);
	}

	public FSAction(FreeStyler fs, String actionID, String iconPath) {
		this(fs, actionID, iconPath, null);
	}

	/**
	 * @param label
	 *            the name; null takes it from the language bundle.
	 */
	public FSAction(FreeStyler fs, String actionID, String iconPath,
			String label) {
		super();
		this.freeStyler = fs;
		this.actionID = actionID;
		if (label != null) {
			setName(label);
		} else if (actionID != null) {
			try {
				setName(FreeStylerProperties.langBundle().getString(actionID));
			} catch (MissingResourceException e) {
				// A key missing from the bundle shows the id itself as the name.
				setName(actionID);
			}
		}
		if (iconPath != null) {
			setIcon(iconPath);
		}
	}

	public void setFreeStyler(FreeStyler fs) {
		this.freeStyler = fs;
	}

	public String getActionID() {
		return actionID;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		putValue(NAME, name);
	}

	/**
	 * Sets the icon from a class path resource; a missing resource leaves
	 * the action without icon.
	 */
	public void setIcon(String classpathLocation) {
		// ClassLoader paths are relative to the class path root and take no leading slash.
		URL url = ClassLoaderUtility.getClassLoader().getResource(
				classpathLocation);
		if (url != null) {
			setIcon(new ImageIcon(url));
		}
	}

	public void setIcon(Icon icon) {
		putValue(SMALL_ICON, icon);
	}

	public void setTooltip(String tooltip) {
		putValue(SHORT_DESCRIPTION, tooltip);
	}

	public void setKey(char key) {
		// Mnemonics are key codes, which match the upper-case letter: 'x' becomes 88, the code of
		// 'X'.
		putValue(MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(key)));
	}

	public void setAcceleratorKey(KeyStroke keyStroke) {
		putValue(ACCELERATOR_KEY, keyStroke);
	}

	/**
	 * @return a new button of this action, of the action's type.
	 */
	public AbstractButton getItem() {
		// Each call builds a new button bound to this action; the caller places it.
		return getItem(type);
	}

	/**
	 * @return a new button for this action of the given type.
	 */
	public AbstractButton getItem(int itemType) {
		AbstractButton button;
		// Checked first, so the radio bit wins over every other bit: 256 | 64 gives a radio menu
		// item.
		if ((itemType & TYPE_RADIO) != 0) {
			button = new JRadioButtonMenuItem(this);
		} else if ((itemType & TYPE_TOOLBAR) != 0) {
			// The toggle bit counts only together with the toolbar bit; 8 alone ends up as a plain
			// menu item.
			if ((itemType & TYPE_TOGGLE) != 0) {
				button = new JToggleButton(this);
			} else {
				button = new JButton(this);
			}
			if (getValue(SMALL_ICON) != null) {
				// With an icon the button shows no text, so the name becomes the tooltip unless a
				// description is set.
				button.setHideActionText(true);
				if (getValue(SHORT_DESCRIPTION) == null) {
					button.setToolTipText((String) getValue(NAME));
				}
			}
			// Not focusable, so clicking a toolbar button does not take the focus from the page.
			button.setFocusable(false);
		} else if ((itemType & TYPE_CHECKBOX) != 0) {
			button = new JCheckBoxMenuItem(this);
		} else {
			button = new JMenuItem(this);
			if ((itemType & TYPE_DIALOG) != 0) {
				// Only this item loses the icon; the action keeps its SMALL_ICON.
				button.setIcon(null);
			}
		}
		return button;
	}

	/**
	 * Brings the button into the state of the program (enabled, selected).
	 */
	public abstract void update(AbstractButton button);
}
