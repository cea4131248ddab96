package info.collide.plugins.mindmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.frames.ReferenceFrame;
import info.collide.freestyler.actions.PageDelete;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.NodeMouseTest;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.mindmap.interfaces.MindMapQueryTab;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The mind map plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again; its queries and the
 * flag node's page link.
 */
public class MindMapProgramTest extends PluginTestSupport {

	/**
	 * One running program serves every test of this class.
	 */
	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@Before
	public void unload() throws Exception {
		// The program outlives each test, so a plug-in left loaded by one test is removed before
		// the next.
		unloadAll();
	}

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(MindMapRefFrame.class, frame -> assertEquals(8, paletteGraph(frame).getNodeArray().length));
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(MindMapRefFrame.class);
	}

	/** Loads the plug-in from the menu. */
	static ReferenceFrame load() throws Exception {
		ReferenceFrame frame = known(MindMapRefFrame.class);
		click(0, frame);
		return frame;
	}

	/** by the real mouse: each node type dragged from the palette onto the page, the trend moved there */
	@Test
	public void eachNodeTypeIsDraggedFromThePalette() throws Exception {
		load();
		EllipseNode trend = NodeMouseTest.fromThePalette(EllipseNode.class, 60, 40);
		NodeMouseTest.move(trend, 0, 200);
		// x runs 120, 180, ... 480 and y = 40 + x % 120 gives 40, 100, 40, 100, ..., so
		// neighbouring drops fall on alternating rows.
		int x = 60;
		// held at the middle of their top (not the flag: its text fills its top, it is held on its frame)
		for (Class<? extends Node> type : Arrays.asList(RhombNode.class, TriangleNode.class, NailNode.class,
				ActiveListNode.class, AnnotationNode.class, ContactNode.class))
			NodeMouseTest.fromThePalette(type, x += 60, 40 + x % 120);
		FreeStylerTest.edt(() -> {
			fs.getCurrentPage().getGraph().removeNodes(); // the other tests count the page's nodes
			return null;
		});
	}

	@Test
	public void queriesTabCopiesEveryIdeaNodeOntoANewPage() throws Exception {
		ReferenceFrame frame = load();
		final PageComposer pc = fs.getPageComposer();
		// The nodes go into the first graph of the page that is current when the query runs.
		final JGraph page = pc.getCurrentPage().getGraphs().iterator().next();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				page.addNode(new TriangleNode(), new Point(10, 10));
				page.addNode(new TriangleNode(), new Point(200, 10));
				page.addNode(new EllipseNode(), new Point(10, 200));
			}
		});
		// Pages are recorded before the query, so the new page is the one missing from this list.
		final List<NLayerComposer> before = new ArrayList<NLayerComposer>();
		for (int i = 0; i < pc.getNumberOfPages(); i++) {
			before.add(pc.getPage(i));
		}
		final MindMapQueryTab tab = find((Container) frame.getPalette().getUI(), MindMapQueryTab.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// contact, trend, idea, association
				find(tab, AbstractButton.class).get(2).doClick();
			}
		});
		// The query adds exactly one page.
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
				// Only the two triangles are copied; the ellipse added with them stays behind.
				assertTrue(n.getClass().getName(), n instanceof TriangleNode);
				ideas++;
			}
		}
		assertEquals(2, ideas);
		// the program knows the page as one it made: Edit -> Delete page removes it
		FreeStylerTest.edt(() -> {
			// PageDelete removes the current page, so the copied page must be current after the
			// query for the list to match what it was before.
			new PageDelete(fs).actionPerformed(null);
			return null;
		});
		// The remaining pages must match in their order as well.
		assertEquals(before, Collections.list(pc.getPages()));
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
				// The new page carries the name the flag's text will hold.
				target.setLinkVector(new Vector<String>(Arrays.asList("results")));
				// Back on page 0, so that a jump shows up as a change of the selected page.
				pc.gotoPage(0);
				((RectangleNodeModel) shown.getModel()).setText("results");
				// A click count of 2 at (5, 5) is a double click inside the flag.
				shown.mouseClicked(new MouseEvent(shown.getUI(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
			}
		});
		// The selected tab must be the page with the link "results", not page 0.
		assertEquals(Arrays.asList("results"), pc.getPage(pc.getPagePane().getSelectedIndex()).getLinkVector());
	}
}
