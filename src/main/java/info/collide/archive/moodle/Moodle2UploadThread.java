/*
 * Runs one upload off the event thread. It renders each page of a PagePane to a PNG and uploads
 * it, then uploads all pages as one PDF, then, if asked, an XML archive, all to the same course
 * under the same title. Each finished file moves the dialog's progress bar one step. The first
 * failure stops the remaining uploads and reports which stage failed. In every case the dialog is
 * closed afterwards on the event thread, which also logs out.
 */
package info.collide.archive.moodle;

import info.collide.archive.ArchiveService;
import info.collide.archive.FileSystemDelivery;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.swing.SwingUtility;
import info.collide.util.VectorGraphicsUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Moodle2UploadThread extends Thread {

	private PagePane pagePane;
	private Moodle2UploadDialog dialog;
	private Moodle2Uploader uploader;
	private Moodle2CourseDescription course;
	private String title;
	private String optionalName;
	private boolean uploadXML;

	protected final Logger log = Logger.getLogger("info.collide.freestyler");

	/**
	 * uploads is the bar maximum; counter counts finished files and also tells the error branch
	 * which stage failed.
	 */
	private int uploads;
	private int counter;
	private int pagecount;

	public Moodle2UploadThread (PagePane pagePane, Moodle2UploadDialog dialog,
			Moodle2Uploader uploader, Moodle2CourseDescription course,
			String title, boolean uploadXML) {
		this.pagePane = pagePane;
		this.dialog = dialog;
		this.uploader = uploader;
		this.course = course;
		this.title = title;
		this.uploadXML = uploadXML;
	}


	@Override
	public void run() {
		pagecount = pagePane.getPageCount();
		// One upload per page plus one for the PDF, plus one more for the XML; e.g. 3 pages with
		// XML give a maximum of 5.
		uploads = pagecount + 1;
		if (uploadXML) {
			// account for the uploads of the xml archive file
			uploads++;
		}
		dialog.initializeProgressbar(uploads);

		counter = 0;

		// Copies the enumeration into a list so the same pages can be walked again when building
		// the PDF.
		Vector<NLayerComposer> pages = new Vector<NLayerComposer>();
		Enumeration<NLayerComposer> pageEnum = pagePane.getPages();
		while (pageEnum.hasMoreElements()) {
			pages.add(pageEnum.nextElement());
		}

		try {
			int i = 1;
			for (NLayerComposer comp : pages) {
				Dimension snapSize = comp.getBoundSize();
				BufferedImage image = SwingUtility.snapComponent(comp, snapSize, Color.white, null, false);
				File tmpFile = File.createTempFile("moodleupload", ".png");
				byte[] imageBytes = SwingUtility.getBytesPNG(image);
				FileOutputStream fos = new FileOutputStream(tmpFile);
				fos.write(imageBytes);
				fos.flush();
				fos.close();

				// The last argument is the page number padded to three digits, so page 1 becomes
				// "001" and page 12 becomes "012".
				uploader.uploadFile(course, tmpFile, title, String.format("%03d", i));
				i++;
				dialog.updateProgressbar(++counter);
			}

			// generate PDF
			Vector<Component> components = new Vector<Component>();
			components.addAll(pages);
			
			File pdfTmpFile = File.createTempFile("moodleupload", ".pdf");
			VectorGraphicsUtility.saveAsMultiplePagePDF(components, null, Color.WHITE, pdfTmpFile);
			
			uploader.uploadFile(course, pdfTmpFile, title, null);
			dialog.updateProgressbar(++counter);

			if (uploadXML) {
				File xmlTmpFile = File.createTempFile("moodleupload", ".xml");
				// Sets the document name on the shared archive metadata before delivering, so the
				// XML carries the title plus ".xml".
				ArchiveService.getInstance().getMetaData().setDocName(title + ".xml");
				ArchiveService.getInstance().deliver(pagePane, new FileSystemDelivery(xmlTmpFile, false));

				uploader.uploadFile(course, xmlTmpFile, title, null);
				dialog.updateProgressbar(++counter);
			}

			// Upload finished
			JOptionPane.showMessageDialog(dialog, "Upload finished!" , "Upload successful", JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception ex) {
			// counter still equals the number of finished files, so with 3 pages a counter of 1
			// reports "at page 2 of 3", 3 reports the PDF and 4 reports the XML.
			String message = "Upload failed with an error";
			if (counter < pagecount) {
				message += " at page " + (counter+1) + " of " + pagecount;
			} else if (counter == pagecount) {
				message += " in PDF";
			} else if (counter == pagecount+1) {
				message += " in XML";
			}
			message += ": \n" + ex.getMessage();
			JOptionPane.showMessageDialog(dialog, message , "Upload failed!", JOptionPane.ERROR_MESSAGE);
			log.log(Level.WARNING, "Upload to Moodle2 failed with an error.",  ex);
		}

		// close() touches Swing components and logs out, so it is queued to the event thread
		// rather than run from this worker thread.
		Runnable DialogCloser = new Runnable() {
			public void run() {
				dialog.close();
			}
		};

		SwingUtilities.invokeLater(DialogCloser);
	}	
}
