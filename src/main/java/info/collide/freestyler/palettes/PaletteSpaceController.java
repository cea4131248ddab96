package info.collide.freestyler.palettes;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * The listener to the palette space. On a window closing event it does not
 * destroy anything but unselects the palette space view menu item and keeps
 * all enclosed palettes in the <i>JTabbedPane</i>. It also keeps the
 * floatable state of the toolbars in the pane up to date.
 * 
 */
public class PaletteSpaceController implements WindowListener,
		ContainerListener {

	/** The tabbedpane of the palette space. */
	private JTabbedPane pane;

	/**
	 * Kept so that the controller can reach the menu map and the enclosed toolbars of the space.
	 */
	private PaletteSpace space;

	/** The toolbar from the <i>JTabbedPane</i> */
	private JToolBar bar;

	/** The components of the <i>pane</i> */
	private Component[] actualcomponents, components;

	/**
	 * Constructor. Necessary to be activated after the construction of an
	 * <i> paletteSpace</i> object.
	 * 
	 * @param space
	 *            the <i>PaletteSpace</i> object which this controller is
	 *            reviewing.
	 */
	public PaletteSpaceController(PaletteSpace space) {
		this.space = space;
		// The space must have created its tabbed pane already, otherwise the controller keeps a
		// null pane.
		this.pane = space.getTabbedPane();
	}

	public void windowActivated(WindowEvent windowEvent) {
	}

	public void windowClosed(WindowEvent windowEvent) {
	}

	/**
	 * Avoids the closing of the <i>paletteSpace</i>. Only the
	 * checkboxstate is set to false. All palettes stay in the <i>pane</i>.
	 * 
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent windowEvent) {
		// first, set the menuitem of the palettespace in the Menubar correctly
		((JCheckBoxMenuItem) space.freeStyler.getMenuMap().get(
				"actions.view.palettespace")).setSelected(false);
		// No, no destroy - only store anything there is...

		components = pane.getComponents();
		// A snapshot of the current tabs, so tabs added in the loop below do not change the
		// membership test.
		Vector temp = new Vector();
		for (int i = 0; i < components.length; i++)
			temp.add(components[i]);
		// The outer loop only repeats the inner pass; the first pass re-adds each missing toolbar,
		// and later passes find none missing according to the snapshot, so toolbars can be added
		// repeatedly.
		for (int i = 0; i < temp.size(); i++) {
			for (int j = 0; j < space.getEnclosedPalettes().size(); j++) {
				if ((!temp.contains(space.getEnclosedPalettes().elementAt(j)))) {
					pane.addTab(
							space.getEnclosedPalettes()
									.elementAt(j).getName(),
							space.getEnclosedPalettes()
									.elementAt(j));
				}
			}
		}
	}

	public void windowDeactivated(WindowEvent windowEvent) {
	}

	public void windowDeiconified(WindowEvent windowEvent) {
	}

	public void windowIconified(WindowEvent windowEvent) {
	}

	public void windowOpened(WindowEvent windowEvent) {
	}

	/**
	 * Sets the first toolbar of the <i>JTabbedPane</i> to be <b>not</b>
	 * floatable if the pane holds exactly one palette, otherwise to be
	 * floatable. Afterwards the tabs are updated.
	 * 
	 * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
	 */
	public void componentAdded(ContainerEvent containerEvent) {
		// The event fires after the child was added, so the array holds at least one toolbar; only
		// the first toolbar's floatable state is changed.
		actualcomponents = pane.getComponents();
		if (actualcomponents.length == 1) {
			((JToolBar) actualcomponents[0]).setFloatable(false);
		} else {
			((JToolBar) actualcomponents[0]).setFloatable(true);
		}

		// Tab icons and tooltips are refreshed from the palettes map, so the new bar must be
		// registered before it is added to the pane.
		space.updateTabs();
	}

	/**
	 * Sets the first toolbar of the <i>JTabbedPane</i> to be <b>not</b>
	 * floatable if the pane holds exactly one palette, and to be floatable if
	 * it holds more than one.
	 * 
	 * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
	 */
	public void componentRemoved(ContainerEvent containerEvent) {
		// After the last tab is removed the array is empty, so nothing is changed.
		actualcomponents = pane.getComponents();
		if (actualcomponents.length == 1) {
			((JToolBar) actualcomponents[0]).setFloatable(false);
		} else if (actualcomponents.length > 1) {
			((JToolBar) actualcomponents[0]).setFloatable(true);
		}
	}

}
