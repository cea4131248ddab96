/*
 * Checks that gotoPage, given a page object rather than an index, makes that page current and
 * selects its tab in the page pane.
 */
package info.collide.freestyler.pagecomposer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.freestyler.swing.NLayerComposer;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Going to a page given as a page, as the mind map queries do.
 */
public class GotoPageTest {

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	@Test
	public void switchesToThePage() throws Exception {
		final FreeStyler fs = FreeStylerTest.fs;
		NLayerComposer first = FreeStylerTest.edt(new Callable<NLayerComposer>() {
			public NLayerComposer call() {
				fs.newDocument();
				NLayerComposer first = fs.getCurrentPage();
				// The second page is added and selected with gotoPage(1), so going back to the
				// first page by object is a real switch and not a call that changes nothing.
				fs.getPageComposer().addNewPageAfterCurrent();
				fs.getPageComposer().gotoPage(1);
				fs.getPageComposer().gotoPage(first);
				return first;
			}
		});
		assertSame(first, fs.getCurrentPage());
		// The first page sits at index 0 of the page pane, so the tab selection must follow the
		// page change.
		assertEquals(0, fs.getPageComposer().getPagePane().getSelectedIndex());
	}
}
