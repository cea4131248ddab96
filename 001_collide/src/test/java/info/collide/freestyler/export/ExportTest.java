package info.collide.freestyler.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import info.collide.draw.Stroke;
import info.collide.freestyler.export.ExportThread.ExportFileType;
import info.collide.freestyler.export.ExportThread.ExportSizeType;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerTest;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Export of pages, of a replay and of a ZIP, as the export dialog starts
 * them.
 */
public class ExportTest {

	static FreeStyler fs;

	static File out;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
		out = new File(FreeStylerTest.dir, "export");
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				for (int page = 0; page < 2; page++) {
					Stroke s = new Stroke(Color.red, 3f, Stroke.LineStyle.NORMAL);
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

	static byte[] head(File f, int n) throws Exception {
		byte[] b = new byte[n];
		FileInputStream in = new FileInputStream(f);
		in.read(b);
		in.close();
		return b;
	}

	static File[] export(String name, ExportFileType type, String ending) throws Exception {
		File dir = new File(out, name);
		dir.mkdirs();
		ExportThread t = new ExportPageThread(fs, ExportSizeType.AUTO, new Dimension(0, 0),
				new File(dir, "page").getPath(), ending, type, 0, 1, null);
		t.start();
		t.join(60000);
		File[] files = dir.listFiles();
		Arrays.sort(files);
		return files;
	}

	@Test
	public void exportsThePagesInEachFormat() throws Exception {
		File[] png = export("png", ExportFileType.PNG, ".png");
		assertEquals(2, png.length);
		assertEquals("PNG", new String(head(png[0], 4), "ISO-8859-1").substring(1));
		File[] jpeg = export("jpeg", ExportFileType.JPEG, ".jpg");
		assertEquals(2, jpeg.length);
		assertEquals((byte) 0xFF, head(jpeg[1], 2)[0]);
		File[] svg = export("svg", ExportFileType.SVG, ".svg");
		assertEquals(2, svg.length);
		assertTrue(new String(head(svg[0], 400), "UTF-8").contains("<svg"));
		File[] pdfs = export("pdfs", ExportFileType.PDF_MULTIPLE_FILES, ".pdf");
		assertEquals(2, pdfs.length);
		assertEquals("%PDF", new String(head(pdfs[0], 4), "ISO-8859-1"));
		File[] pdf = export("pdf", ExportFileType.PDF_SINGLE_FILE, ".pdf");
		assertEquals(1, pdf.length);
		String content = new String(head(pdf[0], (int) pdf[0].length()), "ISO-8859-1");
		assertTrue(content.startsWith("%PDF"));
		assertTrue(content.contains("/Count 2"));
	}

	@Test
	public void exportsAReplayWithAnImagePerStep() throws Exception {
		File dir = new File(out, "replay");
		dir.mkdirs();
		ExportThread t = new ExportReplayThread(fs, ExportSizeType.AUTO, new Dimension(0, 0),
				new File(dir, "step").getPath(), ".png", ExportFileType.PNG, 0, 1, null);
		t.start();
		t.join(60000);
		assertEquals(2, dir.listFiles().length);
	}

	@Test
	public void exportsAZipWhoseDocumentOpensAgain() throws Exception {
		out.mkdirs();
		final File zip = new File(out, "doc.zip");
		ExportThread t = new ExportPageZipThread(zip.getPath(), fs, ExportSizeType.AUTO,
				new Dimension(0, 0), "doc", ".png", ExportFileType.PNG, 0, 1, null);
		t.start();
		t.join(60000);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		int images = 0;
		final File xml = new File(out, "fromzip.xml");
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
			if (e.getName().endsWith(".png")) {
				images++;
			} else if (e.getName().equals("doc.xml")) {
				FileOutputStream o = new FileOutputStream(xml);
				byte[] b = new byte[8192];
				for (int n = in.read(b); n > 0; n = in.read(b)) {
					o.write(b, 0, n);
				}
				o.close();
			}
		}
		in.close();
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
