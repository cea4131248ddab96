/*
 * Checks the remote-control API end to end and in parts. The first test starts a real program on a
 * free loopback port through startProgram, sends calls through ProxyClient, and after idle()
 * checks the Swing state those calls left behind. The second drives a message board alone, with no
 * program or socket. The third runs the server and client tester mains with System.out captured
 * and checks their printed lines. The program needs its order kept: pick a port, write it into a
 * fresh config, build and start the program on the event thread, and only then call it remotely.
 */
package info.collide.argunaut.remoteapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import info.collide.argunaut.remoteapi.freestylerimplementation.messageboard.ImageMessage;
import info.collide.argunaut.remoteapi.freestylerimplementation.messageboard.RemoteMessageBoard;
import info.collide.argunaut.remoteapi.socketproxy.client.ClientTester;
import info.collide.argunaut.remoteapi.socketproxy.client.ProxyClient;
import info.collide.argunaut.remoteapi.socketproxy.server.ServerTester;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.graph.ImageNode;
import info.collide.graph.Node;
import info.collide.util.UniqueID;

import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.junit.Test;

/**
 * The remote-control API reached through its socket proxy on loopback.
 */
public class RemoteControlTest {

	/**
	 * Empty array passed as the second argument of every remote call here except the text popup,
	 * which gets null.
	 */
	static final String[] NOBODY = new String[0];

	/**
	 * Writes the port into a new temporary config, points the program's user config path at it and
	 * saves it before the program is built. invokeAndWait returns only after start() has run, and
	 * the one-element array carries the instance out of the anonymous Runnable.
	 */
	static FreeStyler startProgram(int port) throws Exception {
		File config = File.createTempFile("freestyler", ".config");
		FreeStyler.userConfigFilePath = config.getPath();
		FreeStylerProperties.loadConfiguration(config.getPath());
		FreeStylerProperties.setProperty("remotecontrol.port", Integer.toString(port));
		FreeStylerProperties.saveConfiguration(config.getPath());
		final FreeStyler[] fs = new FreeStyler[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fs[0] = new FreeStyler();
				fs[0].start();
			}
		});
		return fs[0];
	}

	/**
	 * Binding port 0 lets the system choose a free port, which is closed again at once, so the
	 * port is only likely still free when the program binds it.
	 */
	static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/**
	 * An empty invokeAndWait returns only after every event queued before it has run. Assertions
	 * that follow therefore see any UI updates the remote calls put on the event thread.
	 */
	static void idle() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void theProgramShowsWhatTheRemoteControlSends() throws Exception {
		int port = freePort();
		final FreeStyler fs = startProgram(port);
		final RemoteControllInterface remote = new ProxyClient("localhost", port);
		String page = fs.getCurrentPage().getID();

		RemoteResponse r = remote.showAwarenessText(page, NOBODY, "m1", "Hint", "first text",
				(byte) 1, 60000L, true);
		assertEquals(RemoteResponse.METHOD_COMPLETED, r.getResponseCode());
		idle();
		assertEquals(1, fs.remoteMessageBoard.getTabCount());
		assertEquals("Hint", fs.remoteMessageBoard.getTitleAt(0));
		assertTrue(fs.remoteMessageBoard.isShowing());

		// Neither response is checked here. After idle, the board should show two tabs: m1 under
		// its new caption and the image message m2 at index 1.
		remote.updateAwarenessText(page, NOBODY, "m1", "Hint 2", "second text", (byte) 1, 60000L,
				true);
		remote.showAwarenessImage(page, NOBODY, "m2", "Picture", new ImageIcon(
				new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB)), (byte) 0, 60000L, true);
		idle();
		assertEquals(2, fs.remoteMessageBoard.getTabCount());
		assertTrue(fs.remoteMessageBoard.getComponentAt(1) instanceof ImageMessage);

		remote.removeAwarenessMessage(page, NOBODY, "m1");
		remote.removeAwarenessMessage(page, NOBODY, "m2");
		idle();
		assertEquals(0, fs.remoteMessageBoard.getTabCount());

		// highlighting a node by its id: its border flashes red, then is restored (the
		// program's synchronized graph holds its own instance of an added node)
		final Node[] node = new Node[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				node[0] = fs.getCurrentPage().getGraph().addNodeReturning(new ImageNode(
						new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), new UniqueID()),
						new Point(30, 30));
			}
		});
		// Kept so the border restored after unhighlighting can be compared with it.
		Border plain = node[0].getUI().getBorder();
		assertEquals(RemoteResponse.METHOD_COMPLETED, remote.highlightObject(page, NOBODY,
				node[0].getUID().toString()).getResponseCode());
		boolean flashed = false;
		// Polls up to 20 times at 25 ms, about half a second, for the flash to show as a
		// LineBorder.
		for (int i = 0; i < 20 && !flashed; i++) {
			Thread.sleep(25);
			flashed = node[0].getUI().getBorder() instanceof LineBorder;
		}
		assertTrue(flashed);
		assertEquals(RemoteResponse.METHOD_COMPLETED, remote.unhighlightObject(page, NOBODY,
				node[0].getUID().toString()).getResponseCode());
		// Gives the program 300 ms to put the plain border back before comparing.
		Thread.sleep(300);
		assertEquals(plain, node[0].getUI().getBorder());

		// a text popup: the answer comes when the popup is closed
		final RemoteResponse[] popup = new RemoteResponse[1];
		// showTextPopUp returns only once the popup is closed, so it runs on its own thread while
		// this one finds and answers the dialog.
		Thread t = new Thread() {
			public void run() {
				popup[0] = remote.showTextPopUp(null, null, "Caption", "Message");
			}
		};
		t.start();
		JOptionPane pane = null;
		// Polls up to 100 times at 50 ms, about 5 seconds, for a showing JDialog whose first
		// content component is a JOptionPane.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
				}
			}
		}
		assertNotNull(pane);
		assertEquals("Message", pane.getMessage());
		final JOptionPane p = pane;
		// Setting the pane's value on the event thread closes its dialog as pressing OK would,
		// which lets the blocked remote call return.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				p.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		// If the thread has not ended within 5 seconds, popup[0] is still null and the next line
		// throws.
		t.join(5000);
		assertEquals(RemoteResponse.METHOD_COMPLETED, popup[0].getResponseCode());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fs.getFrame().dispose();
			}
		});
	}

	@Test
	public void aMessageMovedByItsPriorityShowsItsNewCaption() {
		// A board built on null, with no program around it.
		RemoteMessageBoard board = new RemoteMessageBoard(null);
		board.showMessage("m1", "Hint", "first text", (byte) 1, 60000L, true);
		board.showMessage("m2", "Note", "other text", (byte) 0, 60000L, true);
		// m1 drops from priority 1 to 0, the same as m2. The board is expected to put m2 first and
		// m1 at index 1 under its new caption.
		board.updateMessage("m1", "Hint 2", "second text", (byte) 0, 60000L, true);
		assertEquals("Note", board.getTitleAt(0));
		assertEquals("Hint 2", board.getTitleAt(1));
	}

	@Test
	public void serverTesterAndClientTesterTalk() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflushing stream, so every println lands in the buffer at once.
		System.setOut(new PrintStream(log, true));
		try {
			ServerTester.main(new String[0]);
			// The pauses give both mains time to print before the buffer is read.
			Thread.sleep(500);
			ClientTester.main(new String[0]);
			Thread.sleep(500);
		} finally {
			// Restored in finally so a failure here does not leave System.out captured for later
			// code.
			System.setOut(out);
		}
		String printed = log.toString();
		// The captured text is the assertion message, so a failure shows what was printed.
		assertTrue(printed, printed.contains("showTextPopUp wurde ausgefuehrt"));
		assertTrue(printed, printed.contains("showAwarenessText excecuted"));
	}
}
