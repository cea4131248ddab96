/*
 * Prints a three-page document through java.awt.print to a PostScript stream service that writes a
 * file, then counts the pages in that file. The page composer is handed to the printer job as its
 * Pageable, so the job takes the pages from it.
 */
package info.collide.freestyler.pagecomposer;

import static org.junit.Assert.assertEquals;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerTest;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File - Print hands the page composer, as the pages to print, to a printer
 * job; here the job prints to a PostScript file.
 */
public class PrintTest {

	static FreeStyler fs;

	@BeforeClass
	public static void start() throws Exception {
		FreeStylerTest.start();
		fs = FreeStylerTest.fs;
	}

	@AfterClass
	public static void stop() throws Exception {
		FreeStylerTest.stop();
	}

	@Test
	public void printsEveryPage() throws Exception {
		FreeStylerTest.edt(new Callable<Object>() {
			public Object call() {
				fs.newDocument();
				// The page of the new document plus two added pages makes three.
				fs.getPageComposer().addNewPageAfterCurrent();
				fs.getPageComposer().addNewPageAfterCurrent();
				return null;
			}
		});
		File file = new File(FreeStylerTest.dir, "pages.ps");
		FileOutputStream out = new FileOutputStream(file);
		// Takes the first factory that turns pageable documents into PostScript; the service it
		// returns writes into the open stream.
		StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
				.getPrintService(out);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		job.setPageable(fs.getPageComposer());
		job.print();
		// Closed before reading, so everything the service wrote is in the file.
		out.close();
		// ISO-8859-1 maps each byte to one character, so decoding loses no byte of the PostScript.
		String ps = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		// Each page begins with a %%Page: comment; three markers split the text into four pieces,
		// hence the minus one.
		assertEquals(3, ps.split("%%Page: ").length - 1);
	}
}
