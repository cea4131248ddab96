package info.collide.plugins.mindmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import info.collide.frames.ReferenceFrame;
import info.collide.graph.JGraph;
import info.collide.plugins.PluginTestSupport;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.Test;

/**
 * The mind map plug-in: a second program in the same sync session sees the
 * contact node with the entries typed into it, and saves them.
 */
public class MindMapSyncTest extends PluginTestSupport {

	@Test
	public void secondProgramSeesTheMindMap() throws Exception {
		ReferenceFrame frame = new MindMapRefFrame();
		try (Session session = new Session("MindMap", true, graph(frame), graph(frame))) {
			final JGraph ga = session.ga, gb = session.gb;

			ContactNode contact = new ContactNode();
			ga.addNode(contact, new Point(0, 0));
			// The node has to reach the second graph before its panel can be looked up there.
			waitFor("contact reaches bob", () -> gb.getNodeArray().length == 1);
			final JPanelContact a = (JPanelContact) ga.getNode(contact.getUID()).getUI();
			final JPanelContact b = (JPanelContact) gb.getNode(contact.getUID()).getUI();
			// bob's panel is a Swing component: changed on the event thread only
			final boolean[] offTheEventThread = { false };
			b.nameArea.getDocument().addDocumentListener(new DocumentListener() {
				public void insertUpdate(DocumentEvent e) {
					// Or-ed in, so a single change off the event thread stays recorded after later
					// ones on it.
					offTheEventThread[0] |= !SwingUtilities.isEventDispatchThread();
				}
				public void removeUpdate(DocumentEvent e) {
					insertUpdate(e);
				}
				// Attribute changes carry no text and are not counted.
				public void changedUpdate(DocumentEvent e) {
				}
			});
			// Typed on the event thread, as a user types.
			SwingUtilities.invokeAndWait(() -> {
				type(a.nameArea, "Ada");
				type(a.addressArea, "Main Street 1");
				type(a.emailArea, "ada@example.org");
			});
			waitFor("bob sees the entries", () -> b.getName().equals("Ada") && b.getAddress().equals("Main Street 1")
					&& b.getEmail().equals("ada@example.org"));
			assertFalse(offTheEventThread[0]);
			ContactNodeModel saved = (ContactNodeModel) saveAndOpen(gb).getNode(contact.getUID()).getModel();
			assertEquals("Ada", saved.getName());
			assertEquals("Main Street 1", saved.getAddress());
			assertEquals("ada@example.org", saved.getEmail());
		}
	}

	/** the text typed into the field; its key listeners, the node among them, hear the key go up */
	static void type(JTextArea field, String text) {
		field.setText(text);
		// Any key will do: only its release is heard, after setText has changed the text.
		KeyEvent up = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
		for (KeyListener l : field.getKeyListeners())
			l.keyReleased(up);
	}
}
