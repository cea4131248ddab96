/*
 * Tests the ER plug-in on diagrams built in code: entity, relation and attribute nodes joined by
 * RelationEdges in one JGraph field. ERChecking is run on such graphs and its flags are read. For
 * schema views, RelationSchema is built on the event thread while a watcher thread waits for the
 * RelationSchemaView dialog, lets the test act on it, reads the SQL from its text pane and
 * disposes it. JUnit makes a new instance for each test, so each test starts with an empty graph.
 */
package info.collide.plugins.erplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.erplugin.edges.RelationEdge;
import info.collide.plugins.erplugin.edges.RelationEdgeModel;
import info.collide.plugins.erplugin.nodes.AttributeNode;
import info.collide.plugins.erplugin.nodes.AttributeNodeModel;
import info.collide.plugins.erplugin.nodes.EntityNode;
import info.collide.plugins.erplugin.nodes.EntityNodeModel;
import info.collide.plugins.erplugin.nodes.RelationNode;
import info.collide.plugins.erplugin.nodes.RelationNodeModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ERDiagramTest {

	private final JGraph graph = new JGraph();

	/**
	 * The first name becomes the key and the others plain attributes. For example,
	 * entity("student", "id", "name") gives the key id and the non-key name. All entities are
	 * placed at the same point.
	 */
	private EntityNode entity(String name, String... keysThenAttributes) {
		EntityNode e = new EntityNode();
		((EntityNodeModel) e.getModel()).setText(name);
		graph.addNode(e, new Point(10, 10));
		for (int i = 0; i < keysThenAttributes.length; i++)
			attribute(e, keysThenAttributes[i], i == 0);
		return e;
	}

	/**
	 * Every attribute is typed INTEGER and joined by a ONE ATTRIBUT_EDGE that runs from its owner
	 * to it.
	 */
	private AttributeNode attribute(Node owner, String name, boolean key) {
		AttributeNode a = new AttributeNode();
		AttributeNodeModel m = (AttributeNodeModel) a.getModel();
		m.setText(name);
		m.setKey(key);
		m.setDataType(AttributeNodeModel.dataType.INTEGER);
		graph.addNode(a, new Point(10, 100));
		edge(owner, a, RelationEdgeModel.functionality.ONE, RelationEdgeModel.edgeType.ATTRIBUT_EDGE);
		return a;
	}

	/**
	 * The relation's first edge runs from n1 to it with f1, and its second from it to n2 with f2.
	 */
	private RelationNode relation(String name, Node n1, RelationEdgeModel.functionality f1, Node n2,
			RelationEdgeModel.functionality f2) {
		RelationNode r = new RelationNode();
		((RelationNodeModel) r.getModel()).setText(name);
		graph.addNode(r, new Point(100, 10));
		edge(n1, r, f1, RelationEdgeModel.edgeType.RELATION_EDGE);
		edge(r, n2, f2, RelationEdgeModel.edgeType.RELATION_EDGE);
		return r;
	}

	private void edge(Node n1, Node n2, RelationEdgeModel.functionality f, RelationEdgeModel.edgeType t) {
		try {
			graph.addEdge(new RelationEdge(new RelationEdgeModel(n1.getUID(), n2.getUID(), f, t)));
		} catch (Exception ex) {
			// Wrapping the checked exception lets the helpers and tests call edge without
			// declaring it.
			throw new RuntimeException(ex);
		}
	}

	@Test(timeout = 30000)
	public void checkFlagsDuplicateNamesMissingKeysAndDuplicateAttributes() {
		EntityNode student = entity("student", "id", "name");
		entity("course", "nr");
		// Two entities with different names, each with a key, pass every check.
		ERChecking clean = new ERChecking(graph);
		assertTrue(clean.checking());

		// A second student entity repeats a name but has its own key, so only the name flag is
		// set.
		entity("student", "id");
		ERChecking sameName = new ERChecking(graph);
		assertFalse(sameName.checking());
		assertTrue(sameName.isSameName());
		assertFalse(sameName.haveNoKey());

		// A separate graph is used because the shared one already holds the duplicate. An entity
		// with no attributes has no key.
		JGraph g2 = new JGraph();
		EntityNode noKey = new EntityNode();
		g2.addNode(noKey, new Point(1, 1));
		ERChecking missingKey = new ERChecking(g2);
		assertFalse(missingKey.checking());
		assertTrue(missingKey.haveNoKey());

		attribute(student, "name", false);
		ERChecking twice = new ERChecking(graph);
		// The result is ignored; the call is what sets the duplicate-attribute flag for the second
		// "name" on student.
		twice.checking();
		assertTrue(twice.isSameNameAttribute());
	}

	@Test(timeout = 30000)
	public void attributeMayBeKeyOnlyWhenJoinedToAnEntity() {
		EntityNode student = entity("student");
		AttributeNode a = attribute(student, "id", true);
		// The connection kind follows the owner: an entity gives Entity, and a relation node gives
		// Relationship.
		assertEquals(AttributeNodeModel.connected.Entity, ((AttributeNodeModel) a.getModel()).getConnection());
		RelationNode r = new RelationNode();
		graph.addNode(r, new Point(1, 1));
		AttributeNode b = attribute(r, "since", false);
		assertEquals(AttributeNodeModel.connected.Relationship, ((AttributeNodeModel) b.getModel()).getConnection());
	}

	/** Opens the schema view of the graph, lets the action work on it and closes it. */
	private String schema(final DialogAction action) throws Exception {
		// One-slot arrays carry the SQL text and any failure out of the watcher thread.
		final String[] sql = new String[1];
		final Exception[] failure = new Exception[1];
		Thread watcher = new Thread() {
			public void run() {
				JDialog d = null;
				try {
					// The watcher is started before the view is built, so it is already polling
					// when the dialog shows.
					d = waitForDialog(RelationSchemaView.class);
					action.run(d);
					JDialog shown = d;
					// The text is read on the event thread. The copy in shown exists because d is
					// reassigned and so cannot be captured by the lambda.
					sql[0] = onEdt(() -> find(shown, JTextPane.class).get(0).getText());
				} catch (Exception ex) {
					failure[0] = ex;
				} finally {
					// The dialog is disposed whether or not the action failed, so the building
					// call on the event thread is not left with an open view.
					if (d != null)
						SwingUtilities.invokeLater(d::dispose);
				}
			}
		};
		watcher.start();
		SwingUtilities.invokeAndWait(() -> new RelationSchema(graph));
		// After at most 20 s the test goes on; if the watcher has not finished, the returned SQL
		// may still be null.
		watcher.join(20000);
		if (failure[0] != null)
			throw failure[0];
		return sql[0];
	}

	interface DialogAction {
		void run(JDialog d) throws Exception;
	}

	interface Getter<T> {
		T get() throws Exception;
	}

	/**
	 * Runs the getter on the event thread and waits for it. Checked exceptions come back wrapped
	 * in a RuntimeException, and the cast to T is unchecked.
	 */
	private static <T> T onEdt(Getter<T> g) throws Exception {
		final Object[] r = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = g.get();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return (T) r[0];
	}

	private static JDialog waitForDialog(Class<?> type) throws Exception {
		// The loop polls up to 200 times at 50 ms, about 10 s, for a showing window of the type.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return (JDialog) w;
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A JMenu keeps its items in its popup rather than as components, so its getMenuComponents
		// is searched instead. The save test relies on this when it walks the menu bar.
		for (Component child : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	@Test(timeout = 30000)
	public void manyToManyBecomesThreeTablesWithForeignKeys() throws Exception {
		EntityNode student = entity("student", "id");
		EntityNode course = entity("course", "nr");
		// An N to M relation becomes its own table, whose key combines the keys of both entities.
		relation("attends", student, RelationEdgeModel.functionality.N, course, RelationEdgeModel.functionality.M);
		String sql = schema(d -> {
		});
		assertTrue(sql, sql.contains("CREATE TABLE `student` (\n  `id` INTEGER NOT NULL,\n  PRIMARY KEY (`id`)\n);"));
		assertTrue(sql, sql.contains("CREATE TABLE `course` (\n  `nr` INTEGER NOT NULL,\n  PRIMARY KEY (`nr`)\n);"));
		assertTrue(sql, sql.contains("CREATE TABLE `attends` ("));
		// The order of the two key columns is not fixed, so either is accepted.
		assertTrue(sql, sql.contains("PRIMARY KEY (`id`, `nr`)") || sql.contains("PRIMARY KEY (`nr`, `id`)"));
		assertTrue(sql, sql.contains("FOREIGN KEY (`id`) REFERENCES `student` (`id`)"));
		assertTrue(sql, sql.contains("FOREIGN KEY (`nr`) REFERENCES `course` (`nr`)"));
	}

	@Test(timeout = 30000)
	public void anOwnAttributeNamedLikeAForeignKeyGetsItsTablesName() throws Exception {
		EntityNode student = entity("student");
		EntityNode course = entity("course", "nr");
		RelationNode attends = relation("attends", student, RelationEdgeModel.functionality.N, course, RelationEdgeModel.functionality.M);
		// the foreign key "id" sorts before the table's own "id" by attribute ID; "nr" may stand anywhere
		String[][] ids = { { "a", "true" }, { "b", "false" } };
		for (String[] id : ids) {
			// Fixed IDs "a" and "b" set the sort order. The key id goes to student and becomes the
			// foreign key, and the non-key id stays on attends itself.
			AttributeNodeModel m = new AttributeNodeModel("id", new info.collide.util.UniqueID(id[0]));
			m.setKey(Boolean.parseBoolean(id[1]));
			graph.addNode(new AttributeNode(m), new Point(10, 100));
			edge(id[1].equals("true") ? student : attends, graph.getNode(m.getUID()), RelationEdgeModel.functionality.ONE,
					RelationEdgeModel.edgeType.ATTRIBUT_EDGE);
		}
		String sql = schema(d -> {
		});
		// The relation's own id gets the table name as a prefix, so it is not confused with the
		// foreign key id.
		assertTrue(sql, sql.contains("  `id` VARCHAR(255) NOT NULL,\n") && sql.contains("  `attends_id` VARCHAR(255) NOT NULL,\n"));
	}

	@Test(timeout = 30000)
	public void eachUniteClickRebuildsTheViewOnce() throws Exception {
		entity("student", "id");
		final int[] listeners = new int[1];
		// Three rounds of toggling the check box and clicking the unite button must leave exactly
		// one action listener on the button; a listener added on each rebuild would show up as
		// more.
		schema(d -> SwingUtilities.invokeAndWait(() -> {
			JCheckBox disable = find(d, JCheckBox.class).get(0);
			for (JButton b : find(d, JButton.class))
				if (b.getText().equals(ERProp.getProp("schema.view.jbutton"))) {
					for (int i = 0; i < 3; i++) {
						disable.doClick();
						b.doClick();
					}
					listeners[0] = b.getActionListeners().length;
				}
		}));
		assertEquals(1, listeners[0]);
	}

	@Test(timeout = 30000)
	public void oneToManyIsUnitedIntoItsEntityAndSaved() throws Exception {
		EntityNode department = entity("department", "dnr");
		EntityNode employee = entity("employee", "enr");
		// With a 1 to N relation, works can be united into employee, which then carries
		// department's key as a foreign key and no works table is made.
		relation("works", department, RelationEdgeModel.functionality.ONE, employee, RelationEdgeModel.functionality.N);
		final File target = new File(Files.createTempDirectory("er").toFile(), "schema");
		String sql = schema(d -> {
			SwingUtilities.invokeAndWait(() -> {
				// The first check box is clicked, the single list entry that names works is
				// selected, and the unite button is clicked.
				find(d, JCheckBox.class).get(0).doClick();
				for (JList l : find(d, JList.class))
					if (l.getModel().getSize() == 1 && String.valueOf(l.getModel().getElementAt(0)).contains(",works,"))
						l.setSelectedIndex(0);
				for (JButton b : find(d, JButton.class))
					if (b.getText().equals(ERProp.getProp("schema.view.jbutton")))
						b.doClick();
			});
			// The save menu item is clicked on the event thread below, so the file chooser it
			// opens is answered from this separate thread. It polls up to 200 times at 50 ms for a
			// showing JFileChooser.
			Thread saver = new Thread(() -> {
				try {
					for (int i = 0; i < 200; i++) {
						boolean done = onEdt(() -> {
							for (Window w : Window.getWindows())
								if (w.isShowing())
									for (JFileChooser fc : find((Container) w, JFileChooser.class)) {
										fc.setSelectedFile(target);
										fc.approveSelection();
										return true;
									}
							return false;
						});
						if (done)
							return;
						Thread.sleep(50);
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			saver.start();
			SwingUtilities.invokeAndWait(() -> {
				for (JMenuItem m : find(d.getJMenuBar(), JMenuItem.class))
					if (m.getText().equals(ERProp.getProp("schema.view.save")))
						m.doClick();
			});
			saver.join(10000);
		});
		assertTrue(sql, sql.contains("CREATE TABLE `employee` ("));
		assertTrue(sql, sql.contains("FOREIGN KEY (`dnr`) REFERENCES `department` (`dnr`)"));
		assertFalse(sql, sql.contains("CREATE TABLE `works`"));
		// The chosen name gets ".sql" added, and the saved text must equal the text the view
		// shows.
		String saved = new String(Files.readAllBytes(new File(target.getPath() + ".sql").toPath()), "UTF-8");
		assertEquals(sql, saved);
	}
}
