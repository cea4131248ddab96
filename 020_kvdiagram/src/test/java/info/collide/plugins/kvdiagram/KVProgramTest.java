package info.collide.plugins.kvdiagram;

import static org.junit.Assert.assertEquals;

import info.collide.plugins.PluginTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Job 1 of the KV diagram plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again.
 */
public class KVProgramTest extends PluginTestSupport {

	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(KVDiagramRefFrame.class, frame -> {
			assertEquals(5, paletteGraph(frame).getNodeArray().length);
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(KVDiagramRefFrame.class);
	}
}
