package info.collide.plugins.moon;

import static org.junit.Assert.assertEquals;

import info.collide.plugins.PluginTestSupport;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The image measuring plug-in in the running program: loaded from the Plug-ins menu and found by
 * the plug-in dialog's search, its palette shown, and removed again.
 */
public class MoonProgramTest extends PluginTestSupport {

	/**
	 * One running program serves both tests.
	 */
	@ClassRule
	public static final ExternalResource program = PluginTestSupport.program();

	@Test
	public void loadedFromTheMenuShowsItsPaletteAndIsRemoved() throws Exception {
		loadFromTheMenuAndRemove(MoonRefFrame.class, frame -> {
			// The palette holds the image node alone.
			assertEquals(1, paletteGraph(frame).getNodeArray().length);
		});
	}

	@Test
	public void foundByThePluginDialogSearch() throws Exception {
		PluginTestSupport.foundByThePluginDialogSearch(MoonRefFrame.class);
	}
}
