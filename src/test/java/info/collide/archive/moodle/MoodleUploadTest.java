/*
 * Starts the MoodleStub program from stubs/moodle as a separate Java process on a free loopback
 * port, with a temporary storage path, one student account and two courses, and tests both
 * uploaders against it. The Moodle 2 test checks login, the course list and that a four-byte file
 * lands in the course folder. The Moodle 1 test adds a page in a running FreeStyler, starts an
 * UploadThread and waits for its completion dialog before checking the stored images and PDF.
 */
package info.collide.archive.moodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerTest;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Upload to Moodle 1 (collide_upload block) and Moodle 2 (REST service),
 * against the stand-in of stubs/moodle started on loopback.
 */
public class MoodleUploadTest {

	static Process moodle;

	static String url;

	static File storage;

	@BeforeClass
	public static void startMoodle() throws Exception {
		// Binding port 0 lets the system choose a free port; the socket is closed at once so the
		// child process can bind that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		// createTempFile then delete yields a unique path with nothing at it, which is handed to
		// the server process.
		storage = File.createTempFile("moodle", "store");
		storage.delete();
		File stub = new File("stubs/moodle/MoodleStub.java");
		// Giving java a source file path runs that source without a separate compile step;
		// inheritIO sends the child's output to this test's console.
		moodle = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", stub.getPath(),
				Integer.toString(port), storage.getPath(), "student", "secret", "upload",
				"2=Physics", "5=History").inheritIO().start();
		url = "http://localhost:" + port;
		// Polls the list action up to 100 times, 200 ms apart (about 20 seconds), and returns at
		// the first answer.
		for (int i = 0; i < 100; i++) {
			try {
				new URL(url + "/blocks/collide_upload/upload.php?action=list").openStream().close();
				return;
			} catch (Exception e) {
				Thread.sleep(200);
			}
		}
		fail("the Moodle stand-in did not start");
	}

	@AfterClass
	public static void stopMoodle() {
		moodle.destroy();
	}

	@Test
	public void moodle2ListsTheCoursesAndTakesUploads() throws Exception {
		Moodle2Uploader uploader = new Moodle2Uploader(url + "/");
		try {
			uploader.login("student", "wrong");
			fail("a wrong password is taken");
		} catch (Moodle2UploadException e) {
		}
		uploader.login("student", "secret");
		List<Moodle2CourseDescription> courses = uploader.getCourses();
		// The courses were given at start as 2=Physics then 5=History, and the list keeps that
		// order.
		assertEquals(2, courses.size());
		assertEquals("History", courses.get(1).getFullName());

		File page = File.createTempFile("page", ".png");
		FileOutputStream out = new FileOutputStream(page);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		uploader.uploadFile(courses.get(0), page, "lesson", "001");
		// Course 2 with the arguments lesson and 001 is expected at course2/001/lesson.png,
		// keeping the uploaded file's extension.
		File stored = new File(storage, "course2/001/lesson.png");
		assertTrue(stored.isFile());
		assertEquals(4, stored.length());
	}

	@Test
	public void moodle1TakesThePagesAndTheirPdf() throws Exception {
		FreeStylerTest.start();
		final FreeStyler fs = FreeStylerTest.fs;
		try {
			FreeStylerTest.edt(new Callable<Object>() {
				public Object call() {
					fs.getPageComposer().addNewPageAfterCurrent();
					return null;
				}
			});
			new UploadThread(url, fs.getPageComposer().getPagePane(), 5, "lesson", "upload",
					new JProgressBar(), null).start();
			File dir = new File(storage, "course5/lesson");
			JOptionPane done = null;
			// Checks every 100 ms for up to 20 seconds for a showing dialog whose first content
			// component is a JOptionPane.
			for (int i = 0; i < 200 && done == null; i++) {
				Thread.sleep(100);
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						done = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					}
				}
			}
			assertEquals("Upload successfully finished", done.getMessage());
			assertTrue(new File(dir, "001.jpg").isFile());
			assertTrue(new File(dir, "002.jpg").isFile());
			assertTrue(new File(dir, "lesson.pdf").isFile());
			final JOptionPane p = done;
			FreeStylerTest.edt(new Callable<Object>() {
				public Object call() {
					// Setting the option pane's value closes the dialog it sits in, so FreeStyler
					// can stop without it left open.
					p.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
					return null;
				}
			});
		} finally {
			FreeStylerTest.stop();
		}
	}
}
