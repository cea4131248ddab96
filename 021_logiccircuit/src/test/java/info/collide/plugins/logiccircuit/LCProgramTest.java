package info.collide.plugins.logiccircuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static info.collide.freestyler.main.FreeStylerTest.fs;

import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;

import javax.swing.SwingUtilities;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Job 1 of the logic circuit plug-in in the running program: loaded from the Plug-ins menu and
 * found by the plug-in dialog's search, its palette shown, its listeners on the document's
 * graphs, and removed again.
 */
public class LCProgramTest extends PluginTestSupport {

	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@Test
	public void loadedFromTheMenuShowsItsPaletteGuardsTheGraphsAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(LogicCircuitRefFrame.class, frame -> {
			assertSame(frame, LogicCircuitRefFrame.getLogicCircuitRefFrameInstance());
			assertEquals(27, paletteGraph(frame).getNodeArray().length);

			// a gate placed on the page gets a numbered name from the auto-rename listener
			final JGraph page = fs.getPageComposer().getCurrentPage().getGraphs().iterator().next();
			final Switch s = new Switch();
			s.getModel().setName("Switch");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					page.addNode(s, new Point(50, 50));
				}
			});
			assertEquals("Switch1", s.getModel().getName());
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(LogicCircuitRefFrame.class);
	}
}
