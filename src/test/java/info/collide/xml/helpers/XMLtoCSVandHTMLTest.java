/*
 * Writes a two-entry sync-action log into a temporary directory and runs the XMLtoCSVandHTML
 * window through its main method. It then fills the window's file-name field, clicks convert, and
 * compares the session.csv and session.html written beside the log.
 */
package info.collide.xml.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * XMLtoCSVandHTML's window converts the log file it is given into .csv and
 * .html beside it.
 */
public class XMLtoCSVandHTMLTest
{
	@Test
	public void convertsLogToCsvAndHtml() throws Exception {
		File dir = Files.createTempDirectory("xml2csv").toFile();
		final File log = new File(dir, "session.xml");
		// The timestamp is built with the default time zone and calendar, and is what the expected
		// date and time columns are checked against.
		long time = new GregorianCalendar(2006, Calendar.MARCH, 7, 9, 5, 3).getTimeInMillis();
		FileWriter w = new FileWriter(log);
		// The message carries two Text elements, and only the last one, "a <b> c", appears in the
		// output. A Stroke action becomes "Painting action" with an empty text column.
		w.write("<SyncActions>\n"
			+ " <SyncAction user=\"anna\" time=\"" + time + "\"><Message><Text>first</Text><Text>a &lt;b&gt; c</Text></Message></SyncAction>\n"
			+ " <SyncAction user=\"ben\" time=\"" + time + "\"><Stroke/></SyncAction>\n"
			+ "</SyncActions>\n");
		w.close();

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				XMLtoCSVandHTML.main(new String[0]);
			}
		});
		XMLtoCSVandHTML tool = null;
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof XMLtoCSVandHTML && frames[i].isShowing()) tool = (XMLtoCSVandHTML) frames[i];
		}
		assertNotNull(tool);
		final XMLtoCSVandHTML t = tool;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t.filename.setText(log.getPath());
				t.convert.doClick();
				// The window is disposed in the same task as the click, and the files are read
				// right after, so the conversion must finish within doClick.
				t.dispose();
			}
		});

		String csv = new String(Files.readAllBytes(new File(dir, "session.csv").toPath()), "UTF-8");
		// CSV fields are separated by ';', user and text are quoted, lines end in CRLF, the hour
		// has no leading zero, and the text is unescaped. The HTML keeps the text escaped.
		assertEquals("\"anna\";07.03.2006;9:05:03;Message added;\"a <b> c\"\r\n"
			+ "\"ben\";07.03.2006;9:05:03;Painting action;\r\n", csv);
		String html = new String(Files.readAllBytes(new File(dir, "session.html").toPath()), "UTF-8");
		assertTrue(html, html.contains("<TR><TD>anna</TD><TD>07.03.2006</TD><TD>9:05:03</TD><TD>Message added</TD><TD>a &lt;b&gt; c</TD></TR>"));
		assertTrue(html, html.contains("<TD>ben</TD><TD>07.03.2006</TD><TD>9:05:03</TD><TD>Painting action</TD></TR>"));
	}
}
