package info.collide.plugins.petri;

import static org.junit.Assert.assertEquals;

import info.collide.plugins.PluginTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The Petri plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again.
 */
public class PetriProgramTest extends PluginTestSupport {

	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(PetriRefFrame.class, frame -> {
			// The Petri palette graph is expected to hold exactly three nodes, so adding or
			// removing a palette entry means changing this count.
			assertEquals(3, paletteGraph(frame).getNodeArray().length);
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(PetriRefFrame.class);
	}
}
