/*
 * Drives the plug-in inside the running program through its menu, palette and mouse helpers. The
 * class rule starts the program once for all tests, and unload calls unloadAll after each test so
 * the next one starts without the plug-in. Tests that place nodes first insert a new page, then
 * work inside the callback of loadFromTheMenuAndRemove, which runs while the frame is loaded.
 */
package info.collide.plugins.kvdiagram;

import static info.collide.graph.NodeMouseTest.edge;
import static info.collide.graph.NodeMouseTest.fromThePalette;
import static info.collide.graph.NodeMouseTest.move;
import static info.collide.graph.NodeMouseTest.on;
import static info.collide.graph.NodeMouseTest.tool;
import static info.collide.graph.NodeMouseTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.graph.NodeMouseTest;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.conjunctive.KVConjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.diagram.KVDiagramNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNode;
import info.collide.plugins.kvdiagram.graph.node.disjunctive.KVDisjunctiveNodeModel;
import info.collide.plugins.kvdiagram.graph.node.reset.KVResetNode;
import info.collide.plugins.kvdiagram.graph.node.truth.KVTruthtableNode;
import info.collide.plugins.kvdiagram.table.cell.KVTableCellPosition;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The KV diagram plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again; its nodes dragged onto a page
 * by the mouse and used there.
 */
public class KVProgramTest extends PluginTestSupport {

	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@After
	public void unload() throws Exception {
		unloadAll();
	}

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(KVDiagramRefFrame.class, frame -> {
			// Five palette nodes, matching the five node types dragged out in the next test.
			assertEquals(5, paletteGraph(frame).getNodeArray().length);
		});
	}

	/** each node type dragged from the palette onto a page, held at its top, and moved there */
	@Test
	public void eachNodeTypeIsDraggedOntoThePageAndMoved() throws Exception {
		FreeStylerTest.click("toolbar.page.insertbehind");
		loadFromTheMenuAndRemove(KVDiagramRefFrame.class, frame -> {
			// Each node is dropped from the palette at its own page point, then moved with the
			// arguments 30 and 20.
			move(fromThePalette(KVDiagramNode.class, 200, 20), 30, 20);
			move(fromThePalette(KVResetNode.class, 120, 180), 30, 20);
			move(fromThePalette(KVDisjunctiveNode.class, 60, 280), 30, 20);
			move(fromThePalette(KVConjunctiveNode.class, 200, 280), 30, 20);
			move(fromThePalette(KVTruthtableNode.class, 400, 280), 30, 20);
		});
	}

	/** on the page, a map's ones typed into its cells give its minimal forms and its truth table */
	@Test
	public void aMapOnThePageGivesItsMinimalFormsAndTruthTable() throws Exception {
		FreeStylerTest.click("toolbar.page.insertbehind");
		loadFromTheMenuAndRemove(KVDiagramRefFrame.class, frame -> {
			KVDiagramNode map = fromThePalette(KVDiagramNode.class, 200, 20);
			KVDisjunctiveNode dnf = fromThePalette(KVDisjunctiveNode.class, 60, 200);
			KVConjunctiveNode knf = fromThePalette(KVConjunctiveNode.class, 180, 200);
			KVTruthtableNode truth = fromThePalette(KVTruthtableNode.class, 380, 200);
			// The edge tool is chosen by its button image before the three edges from the map are
			// drawn, and called again once they are drawn, before the table is clicked.
			tool("kvedgeButton.png");
			edge(map, dnf);
			edge(map, knf);
			edge(map, truth);
			tool("kvedgeButton.png");
			JTable table = map.getUI().getKVTable().getTable();
			// d takes the odd decimals 1, 3, 5 and 7; each cell is found through its position,
			// clicked at the centre of its rectangle, and given 1 followed by Enter, which ends
			// the table edit so the value is committed.
			for (int d = 1; d < 8; d += 2) {
				KVTableCellPosition p = map.getUI().getKVTable().getCell(d).getPosition();
				Rectangle r = table.getCellRect(p.getRow(), p.getCol(), true);
				NodeMouseTest.click(on(table, r.x + r.width / 2, r.y + r.height / 2));
				type("1\n");
			}
			assertEquals("(C)", ((KVDisjunctiveNodeModel) dnf.getModel()).getFormula(true));
			assertEquals("(C)", ((KVConjunctiveNodeModel) knf.getModel()).getFormula(true));
			// and shown by the nodes, though nothing repaints them all the time
			assertTrue(find(dnf.getUI(), JLabel.class).get(1).getText().contains("C"));
			assertTrue(find(knf.getUI(), JLabel.class).get(1).getText().contains("C"));
			// The truth node takes its input count, 3, from the map it is connected to.
			assertEquals(3, truth.getModel().getInputCount());
			assertEquals("(C)", truth.getDNF().replaceAll("\\s", ""));
		});
	}

	/** the views' painting sets nothing that repaints them: once the page is repainted, its nodes rest */
	@Test
	public void theNodesOnThePageRestOnceRepainted() throws Exception {
		FreeStylerTest.click("toolbar.page.insertbehind");
		loadFromTheMenuAndRemove(KVDiagramRefFrame.class, frame -> {
			KVDiagramNode map = fromThePalette(KVDiagramNode.class, 200, 20);
			KVDisjunctiveNode dnf = fromThePalette(KVDisjunctiveNode.class, 60, 200);
			fromThePalette(KVConjunctiveNode.class, 180, 200);
			fromThePalette(KVTruthtableNode.class, 380, 200);
			tool("kvedgeButton.png");
			edge(map, dnf);
			tool("kvedgeButton.png");
			// Counts dirty regions added for components inside the page while the substitute
			// repaint manager is installed.
			final AtomicInteger repaints = new AtomicInteger();
			// The current manager is kept so it can be restored afterwards, letting later tests
			// paint with it.
			RepaintManager was = FreeStylerTest.edt(() -> RepaintManager.currentManager(NodeMouseTest.page()));
			// Installing the manager and repainting are done on the event thread, where Swing
			// expects component calls.
			FreeStylerTest.edt(() -> {
				RepaintManager.setCurrentManager(new RepaintManager() {
					public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
						if (SwingUtilities.isDescendingFrom(c, NodeMouseTest.page()))
							repaints.incrementAndGet();
						super.addDirtyRegion(c, x, y, w, h);
					}
				});
				NodeMouseTest.page().repaint();
				return null;
			});
			// One second gives any painting that asks for further repaints time to show up in the
			// count.
			Thread.sleep(1000);
			FreeStylerTest.edt(() -> {
				RepaintManager.setCurrentManager(was);
				return null;
			});
			// Fewer than 5 regions means the page settled after its single repaint; a view whose
			// painting requested repaints would keep the count climbing.
			assertTrue(repaints + " repaints", repaints.get() < 5);
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(KVDiagramRefFrame.class);
	}
}
