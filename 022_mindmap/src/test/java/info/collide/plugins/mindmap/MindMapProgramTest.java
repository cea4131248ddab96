package info.collide.plugins.mindmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.general.pluginloader.PluginConfiguration;
import info.collide.freestyler.general.pluginloader.PluginDialog;
import info.collide.freestyler.general.pluginloader.PluginWrapper;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.mindmap.interfaces.MindMapQueryTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 1 of the mind map plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again; job 4: its queries and the
 * flag node's page link.
 */
public class MindMapProgramTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		Locale.setDefault(Locale.ENGLISH);
		File dir = File.createTempFile("freestyler", "mindmap");
		dir.delete();
		dir.mkdirs();
		FreeStyler.userConfigFilePath = new File(dir, "user.config").getPath();
		FreeStylerProperties.setProperty("remotecontrol.port", "0");
		FreeStylerProperties.saveConfiguration(FreeStyler.userConfigFilePath);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fs = new FreeStyler();
				fs.start();
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fs.getFrame().dispose();
			}
		});
	}

	static JMenuItem entry(int submenu, String name) {
		fs.getMenubar().updateMenuItemStates();
		for (Component c : ((JMenu) fs.getMenubar().getMenu(4).getMenuComponent(submenu)).getMenuComponents())
			if (c instanceof JMenuItem && name.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		return null;
	}

	static ReferenceFrame known() {
		for (ReferenceFrame f : fs.getFrameController().getKnownReferenceFrames())
			if (f instanceof MindMapRefFrame)
				return f;
		return null;
	}

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		final ReferenceFrame frame = known();
		assertNotNull(frame);
		final String name = frame.getLocalizedIdentifier().getMessage();
		if (fs.getFrameController().getLoadedReferenceFrames().contains(frame)) {
			// loaded by another test of this class: remove it first
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					entry(1, name).doClick();
				}
			});
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				entry(0, name).doClick();
			}
		});
		assertTrue(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
		assertSame(frame.getPalette(), fs.getPaletteSpace().getCurrentPalette());
		assertEquals(8, MindMapPluginTest.findGraph((java.awt.Container) frame.getPalette().getUI()).getNodeArray().length);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				entry(1, name).doClick();
			}
		});
		assertFalse(fs.getFrameController().getLoadedReferenceFrames().contains(frame));
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PluginConfiguration configuration = new PluginConfiguration();
				new PluginDialog(fs, fs.getFrameController(), configuration).searchForPlugins();
				boolean found = false;
				for (PluginWrapper plugin : configuration.getKnownPlugins())
					found |= plugin.getRefFrameClassName().equals(MindMapRefFrame.class.getName());
				assertTrue(found);
			}
		});
	}

	/** Loads the plug-in from the menu unless it is loaded. */
	static ReferenceFrame load() throws Exception {
		final ReferenceFrame frame = known();
		if (!fs.getFrameController().getLoadedReferenceFrames().contains(frame)) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					entry(0, frame.getLocalizedIdentifier().getMessage()).doClick();
				}
			});
		}
		return frame;
	}

	static <T> List<T> all(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				all((Container) child, type, found);
		}
		return found;
	}

	@Test
	public void queriesTabCopiesEveryIdeaNodeOntoANewPage() throws Exception {
		ReferenceFrame frame = load();
		final PageComposer pc = fs.getPageComposer();
		final JGraph page = pc.getCurrentPage().getGraphs().iterator().next();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				page.addNode(new TriangleNode(), new Point(10, 10));
				page.addNode(new TriangleNode(), new Point(200, 10));
				page.addNode(new EllipseNode(), new Point(10, 200));
			}
		});
		final List<NLayerComposer> before = new ArrayList<NLayerComposer>();
		for (int i = 0; i < pc.getNumberOfPages(); i++) {
			before.add(pc.getPage(i));
		}
		final MindMapQueryTab tab = all((Container) frame.getPalette().getUI(), MindMapQueryTab.class,
				new ArrayList<MindMapQueryTab>()).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// contact, trend, idea, association
				all(tab, AbstractButton.class, new ArrayList<AbstractButton>()).get(2).doClick();
			}
		});
		assertEquals(before.size() + 1, pc.getNumberOfPages());
		NLayerComposer added = null;
		for (int i = 0; i < pc.getNumberOfPages(); i++) {
			if (!before.contains(pc.getPage(i))) {
				added = pc.getPage(i);
			}
		}
		int ideas = 0;
		for (JGraph g : added.getGraphs()) {
			for (Node n : g.getNodeArray()) {
				assertTrue(n.getClass().getName(), n instanceof TriangleNode);
				ideas++;
			}
		}
		assertEquals(2, ideas);
	}

	@Test
	public void flagNodeJumpsToThePageItsTextNames() throws Exception {
		load();
		final PageComposer pc = fs.getPageComposer();
		final FlagRectangleNode flag = new FlagRectangleNode();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				pc.gotoPage(0);
				JGraph page = pc.getCurrentPage().getGraphs().iterator().next();
				page.addNode(flag, new Point(10, 300));
				// the graph holds the node its sync strategy made from the added one
				FlagRectangleNode shown = (FlagRectangleNode) page.getNode(flag.getUID());
				NLayerComposer target = pc.addNewPageAfterCurrent();
				target.setLinkVector(new Vector<String>(Arrays.asList("results")));
				pc.gotoPage(0);
				((RectangleNodeModel) shown.getModel()).setText("results");
				shown.mouseClicked(new MouseEvent(shown.getUI(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			}
		});
		assertEquals(Arrays.asList("results"), pc.getPage(pc.getPagePane().getSelectedIndex()).getLinkVector());
	}
}
