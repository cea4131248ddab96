/*
 * Drives page, replay and ZIP exports of a fixed two-page document in the running program and
 * checks the files they write. The class starts the program once, loads the argumentation plug-in
 * so fact nodes can be added, and rebuilds the document before each test. Page exports are started
 * either directly through an ExportPageThread or through the File menu's dialog, whose closing
 * marks the end of the export. Results are checked by file signatures, SVG and ZIP contents, pixel
 * comparison and reloading.
 */
package info.collide.freestyler.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.export.ExportThread.ExportFileType;
import info.collide.freestyler.export.ExportThread.ExportSizeType;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerTest;
import info.collide.freestyler.swing.ExportDialog;
import info.collide.graph.ImageNode;
import info.collide.plugins.argumentation.ArgumentationRefFrame;
import info.collide.plugins.argumentation.FactNode;
import info.collide.plugins.PluginTestSupport;
import info.collide.util.UniqueID;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Export of pages, of a replay and of a ZIP, as the export dialog starts
 * them.
 */
public class ExportTest {

	/**
	 * Shared by all tests; set once in start from the running program.
	 */
	static FreeStyler fs;

	/**
	 * Root folder for every export; each test writes into its own subfolder so the listings don't
	 * mix.
	 */
	static File out;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
		out = new File(FreeStylerTest.dir, "export");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				// Loads the argumentation plug-in, which the FactNodes added in document need.
				fs.getFrameController().addReferenceFrame(new ArgumentationRefFrame(), false);
				return null;
			}
		});
	}

	/** Two pages, each with a node and a stroke, the first with an image. */
	@Before
	public void document() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// A 60×40 image with a filled square, put on the background layer of the page that
				// is current at this point, the first one.
				BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
				image.getGraphics().fillRect(10, 10, 20, 20);
				fs.getCurrentPage().getBackgroundLayer().addNode(new ImageNode(image, new UniqueID()), new Point(300, 20));
				// Each pass adds a fact node and a red stroke to page 0, then to page 1; the
				// second page is created at the end of the first pass so that getPage(1) exists.
				for (int page = 0; page < 2; page++) {
					fs.getPageComposer().getPage(page).getGraph().addNode(new FactNode(), new Point(300, 200));
					Stroke s = new Stroke(Color.red, 3f, Stroke.LineStyle.NORMAL);
					// The strokes' start points differ by page (y 10 or 11), and their creation
					// times differ by a millisecond.
					s.addPoint(10, 10 + page);
					s.addPoint(200, 100);
					s.setCreationTime(System.currentTimeMillis() + page);
					fs.getPageComposer().getPage(page).getStrokeDrawingArea().addStroke(s);
					if (page == 0) {
						fs.getPageComposer().addNewPageAfterCurrent();
					}
				}
				return null;
			}
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	/**
	 * Reads up to n leading bytes of the file into a new array, enough to check a format's
	 * signature.
	 */
	static byte[] head(File f, int n) throws Exception {
		byte[] b = new byte[n];
		FileInputStream in = new FileInputStream(f);
		in.read(b);
		in.close();
		return b;
	}

	/**
	 * Exports with an ExportPageThread into out/name, using the base name "page" and the given
	 * ending, and returns the folder's files sorted by name.
	 */
	static File[] export(String name, ExportFileType type, String ending) throws Exception {
		File dir = new File(out, name);
		dir.mkdirs();
		ExportThread t = new ExportPageThread(fs, ExportSizeType.AUTO, new Dimension(0, 0),
				new File(dir, "page").getPath(), ending, type, 0, 1, null);
		t.start();
		// Waits at most one minute for the thread; the returned listing is whatever exists by
		// then.
		t.join(60000);
		File[] files = dir.listFiles();
		Arrays.sort(files);
		return files;
	}

	@Test
	public void exportsThePagesInEachFormat() throws Exception {
		File[] png = export("png", ExportFileType.PNG, ".png");
		assertEquals(2, png.length);
		// A PNG begins with one non-ASCII byte and then "PNG"; ISO-8859-1 keeps one char per byte,
		// and substring(1) drops that first byte.
		assertEquals("PNG", new String(head(png[0], 4), "ISO-8859-1").substring(1));
		File[] jpeg = export("jpeg", ExportFileType.JPEG, ".jpg");
		assertEquals(2, jpeg.length);
		// JPEG files start with the marker byte 0xFF.
		assertEquals((byte) 0xFF, head(jpeg[1], 2)[0]);
		File[] svg = export("svg", ExportFileType.SVG, ".svg");
		assertEquals(2, svg.length);
		assertTrue(new String(head(svg[0], 400), "UTF-8").contains("<svg"));
		File[] pdfs = export("pdfs", ExportFileType.PDF_MULTIPLE_FILES, ".pdf");
		assertEquals(2, pdfs.length);
		assertEquals("%PDF", new String(head(pdfs[0], 4), "ISO-8859-1"));
		// The single-file PDF mode writes one file; the /Count 2 in its page tree shows that both
		// pages are in it.
		File[] pdf = export("pdf", ExportFileType.PDF_SINGLE_FILE, ".pdf");
		assertEquals(1, pdf.length);
		String content = new String(head(pdf[0], (int) pdf[0].length()), "ISO-8859-1");
		assertTrue(content.startsWith("%PDF"));
		assertTrue(content.contains("/Count 2"));
	}

	/**
	 * Exports with the dialog of the File menu's entry: the format chosen, the name typed, Save
	 * clicked; the dialog closes when the export is done.
	 */
	static void exportWithTheDialog(final String action, final String format, final File name) throws Exception {
		name.getParentFile().mkdirs();
		// Clicked later on the event thread, so this thread is free to wait for the dialog.
		SwingUtilities.invokeLater(() -> fs.getMenuMap().get(action).doClick());
		// A one-element array, so the lambda below can store the dialog it finds.
		final ExportDialog[] dialog = new ExportDialog[1];
		PluginTestSupport.waitFor("the export dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof ExportDialog && w.isShowing())
					dialog[0] = (ExportDialog) w;
			return dialog[0] != null;
		});
		FreeStylerTest.edt(() -> {
			for (AbstractButton b : PluginTestSupport.find(dialog[0].getContentPane(), AbstractButton.class))
				if (b.getText().equals(format))
					b.doClick();
			// The third text field in the dialog's content is taken as the file name field; if the
			// dialog's layout order changes, a different field gets the path.
			PluginTestSupport.find(dialog[0].getContentPane(), JTextField.class).get(2).setText(name.getPath());
			for (AbstractButton b : PluginTestSupport.find(dialog[0].getContentPane(), AbstractButton.class))
				if (b.getText().equals("Save"))
					b.doClick();
			return null;
		});
		// The dialog hides once the export is done, and that is what this waits for.
		PluginTestSupport.waitFor("the export ends", () -> !dialog[0].isShowing());
	}

	@Test
	public void exportsBothPagesWithTheirImageAndNodesAsSVG() throws Exception {
		exportWithTheDialog("actions.file.export.page", "SVG", new File(out, "svgpages/page"));
		File[] svg = new File(out, "svgpages").listFiles();
		Arrays.sort(svg);
		assertEquals(2, svg.length);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keeps the parser from loading any external DTD the SVG files name, so parsing needs no
		// network.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		for (int page = 0; page < 2; page++) {
			org.w3c.dom.Element root = factory.newDocumentBuilder().parse(svg[page]).getDocumentElement();
			assertEquals("svg", root.getTagName());
			// The image lies only on the first page: one image element there, none on the second.
			assertEquals(1 - page, root.getElementsByTagName("image").getLength());
			assertTrue(root.getElementsByTagName("text").getLength() > 0);
		}
	}

	@Test
	public void exportsAReplayWhoseStepsDifferAndWhoseLastShowsThePage() throws Exception {
		File dir = new File(out, "replay");
		exportWithTheDialog("actions.file.export.replay", "PNG", new File(dir, "step"));
		// The second page's PNG export is the reference for the last replay step.
		exportWithTheDialog("actions.file.export.page", "PNG", new File(out, "pngpages/page"));
		// the image, two nodes and two strokes
		assertEquals(5, dir.listFiles().length);
		BufferedImage previous = null;
		// Step files are numbered from 1; each must differ from the one before it.
		for (int step = 1; step <= 5; step++) {
			BufferedImage image = ImageIO.read(new File(dir, "step" + step + ".png"));
			if (previous != null)
				assertFalse(Arrays.equals(pixels(previous), pixels(image)));
			previous = image;
		}
		// The last step has every element drawn, so it must match page2.png pixel for pixel.
		assertTrue(Arrays.equals(pixels(ImageIO.read(new File(out, "pngpages/page2.png"))), pixels(previous)));
	}

	static int[] pixels(BufferedImage image) {
		// Returns all pixels as ARGB ints, row by row with a row length of the width, for
		// Arrays.equals comparisons.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	public void exportsAZipUnderTheTypedNameThatOpensAgain() throws Exception {
		// The folder has a dot in its name; the typed name must still get .zip appended, and
		// nothing else may be written there.
		File folder = new File(out, "a.b");
		exportWithTheDialog("actions.file.export.zip", "PNG", new File(folder, "typed"));
		assertEquals("[typed.zip]", Arrays.toString(folder.list()));
		ZipInputStream in = new ZipInputStream(new FileInputStream(new File(folder, "typed.zip")));
		int images = 0;
		final File xml = new File(out, "fromzip.xml");
		// PNG entries are counted; the typed.xml entry is copied out to fromzip.xml so it can be
		// reloaded.
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			if (e.getName().endsWith(".png")) {
				images++;
			} else if (e.getName().equals("typed.xml")) {
				FileOutputStream o = new FileOutputStream(xml);
				byte[] b = new byte[8192];
				// read returns -1 at the end of the current entry, which ends the copy.
				for (int n = in.read(b); n > 0; n = in.read(b)) {
					o.write(b, 0, n);
				}
				o.close();
			}
		}
		in.close();
		// One PNG for each of the two pages.
		assertEquals(2, images);
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.loadFile(xml, true);
				return null;
			}
		});
		assertEquals(4, fs.getPageComposer().getNumberOfPages());
	}
}
