/*
 * Builds a small network on a bare graph: a computer, a name server and an HTTP server, each
 * cabled to one router, with a browser installed on the computer and the server's name in the name
 * server's table. fetch opens the browser window by double-clicking the node, enters an address
 * and steps the simulator layer by layer until the expected text shows, reading the page on the
 * event thread. tearDown resets the simulator's shared state and closes the browser window so
 * tests do not see each other's simulation or windows.
 */
package info.collide.plugins.netsim;

import static org.junit.Assert.assertTrue;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.PluginTestSupport;
import info.collide.plugins.netsim.edges.CableEdge;
import info.collide.plugins.netsim.edges.InstallEdge;
import info.collide.plugins.netsim.hardwarenodes.ComputerNode;
import info.collide.plugins.netsim.hardwarenodes.ComputerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.HTTPServerNode;
import info.collide.plugins.netsim.hardwarenodes.HTTPServerNodeModel;
import info.collide.plugins.netsim.hardwarenodes.NameserverNode;
import info.collide.plugins.netsim.hardwarenodes.NameserverNodeModel;
import info.collide.plugins.netsim.hardwarenodes.RouterNode;
import info.collide.plugins.netsim.hardwarenodes.RouterNodeModel;
import info.collide.plugins.netsim.simulation.Simulator;
import info.collide.plugins.netsim.softwarenodes.BrowserFrameView;
import info.collide.plugins.netsim.softwarenodes.BrowserNode;
import info.collide.plugins.netsim.softwarenodes.BrowserNodeModel;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The network simulator: a browser fetches a page by name through the name server.
 */
public class BrowserTest extends PluginTestSupport {

	private JGraph graph = new JGraph();
	/**
	 * Each added node goes 150 pixels right of the last one, the first at x = 150, so nodes do not
	 * overlap.
	 */
	private int x = 0;
	private BrowserNode browser;
	private BrowserFrameView frame;

	static {
		new SimulationPanel();
	}

	private <N extends Node> N add(N node) {
		graph.addNode(node, new Point(x += 150, 0));
		return node;
	}

	/** A computer with a browser, a name server and an HTTP server, each in its own net behind one router. */
	@Before
	public void setUp() throws Exception {
		ComputerNode computer = add(new ComputerNode(new ComputerNodeModel()));
		NameserverNode nameserver = add(new NameserverNode(new NameserverNodeModel()));
		HTTPServerNode server = add(new HTTPServerNode(new HTTPServerNodeModel()));
		RouterNode router = add(new RouterNode(new RouterNodeModel()));
		// The computer's name server is set to the name server node's address, and the table maps
		// the host name to the HTTP server's address; this is how the browser finds the server by
		// name.
		computer.getModel().setNameserver(nameserver.getModel().getIP());
		nameserver.getModel().setNameTable(new String[][] { { "www.example.net", server.getModel().getIP().toString() } });
		graph.addEdge(new CableEdge(computer, router));
		graph.addEdge(new CableEdge(nameserver, router));
		graph.addEdge(new CableEdge(server, router));
		browser = add(new BrowserNode(new BrowserNodeModel()));
		graph.addEdge(new InstallEdge(browser, computer));
	}

	@After
	public void tearDown() {
		Simulator.resetSimulation();
		frame.dispose();
	}

	/** Types the address, steps the simulation until the page is shown and waits for it to load. */
	private String fetch(String address, String expected) throws Exception {
		// Click count 2 makes this a double-click, which opens the browser window.
		browser.mouseClicked(new MouseEvent(browser.getUI(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		// Every open window is searched; if more than one browser window is showing, the last one
		// found is used.
		for (Window w : Window.getWindows()) {
			if (w instanceof BrowserFrameView && w.isShowing()) {
				frame = (BrowserFrameView) w;
			}
		}
		JTextField field = find(frame.getContentPane(), JTextField.class).get(0);
		field.setText(address);
		field.postActionEvent(); // Enter
		// At most 5000 steps; when the simulator is idle the loop sleeps 20 ms. If the text never
		// appears, the loop just ends and the test's assertion fails on what was shown.
		for (int i = 0; i < 5000 && !text().contains(expected); i++) {
			Simulator.simulateNextLayer();
			if (!Simulator.isWorking()) {
				Thread.sleep(20); // the page loads in the background
			}
		}
		return text();
	}

	/** The shown page, read on the event thread while it may still be loading. */
	private String text() throws Exception {
		// A one-element array lets the Runnable hand the text out; it stays empty if reading
		// fails.
		final String[] text = { "" };
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					text[0] = frame.getEditorPane().getText();
				} catch (RuntimeException e) {
					// the document is being replaced
				}
			}
		});
		return text[0];
	}

	@Test
	public void browserFetchesThePageByName() throws Exception {
		String page = fetch("http://www.example.net/index.html", "Example page");
		// The expected text passed to fetch only ends the stepping; the assertion checks another
		// part of the page.
		assertTrue(page, page.contains("delivered by the simulated HTTP server"));
	}

	@Test
	public void missingPageGives404() throws Exception {
		String page = fetch("http://www.example.net/missing.html", "Not Found");
		// The name still resolves and the server is reached; for a path it does not have, the page
		// is expected to show 404 Not Found.
		assertTrue(page, page.contains("404 Not Found"));
	}
}
