/*
 * Exercises the graph library directly, without a running program. It builds graphs of ellipse and
 * dot nodes joined by plain, directed and styled edges, and tests rules that refuse edges,
 * selection by simulated clicks, move events, node removal, and saving and reloading as XML.
 * Further tests cover forbidden cycles, pattern rules, dropped models, vetoed adds, a vector
 * helper and info component placement. After loading, nodes are found by the UIDs of the saved
 * ones, since the loaded graph holds new objects.
 */
package info.collide.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import info.collide.graph.event.GraphAdapter;
import info.collide.graph.event.LocalActionVetoManager;
import info.collide.graph.event.LocalEdgeEvent;
import info.collide.graph.event.LocalNodeEvent;
import info.collide.graph.event.NodeEvent;
import info.collide.graph.util.JGraphLoader;
import info.collide.graph.util.JGraphSaver;
import info.collide.plugins.mindmap.EllipseNode;
import info.collide.plugins.mindmap.EllipseNodeModel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Editing a graph: nodes, edges, rules, selection, moving, deleting, and
 * saving and loading it as XML.
 */
public class GraphEditingTest {

    /**
     * An ellipse node whose model holds the given text.
     */
    private static EllipseNode text(String s) {
        return new EllipseNode(new EllipseNodeModel(s));
    }

    private static void click(Node n) {
        // Sends a one-click left-button event at (5,5) straight to the node's component, as a
        // user's click would arrive.
        n.getUI().dispatchEvent(new MouseEvent(n.getUI(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false,
                MouseEvent.BUTTON1));
    }

    /** nodes, three kinds of edges, a refused edge, select, move, delete */
    @Test
    public void editGraph() throws Exception {
        JGraph g = new JGraph();
        EllipseNode a = text("a");
        EllipseNode b = text("b");
        DotNode d = new DotNode();
        g.addNode(a, new Point(10, 10));
        g.addNode(b, new Point(300, 10));
        g.addNode(d, new Point(150, 200));

        g.addEdge(new SimpleEdge(a, b));
        g.addEdge(new SimpleDirectedEdge(b, d));
        g.addEdge(new StyledEdge(a, d));
        assertEquals(3, g.getEdgeArray().length);
        // a is joined to b and to d, so it has two neighbors.
        assertEquals(2, g.getNeighbors(a).length);

        // The rule refuses directed edges from an ellipse node to a dot node with its message; the
        // edge count stays at 3 after the refusal.
        g.addRule(new EdgeRule(new EllipseNode(true), new DotNode(), new SimpleDirectedEdge(), 0, "not from text to dot"));
        try {
            g.addEdge(new SimpleDirectedEdge(a, d));
            fail("the rule forbids the edge");
        } catch (EdgeNotAllowedException e) {
            assertEquals("not from text to dot", e.getMessage());
        }
        assertEquals(3, g.getEdgeArray().length);

        click(a);
        assertTrue(a.isSelected());
        // Clicking b moves the single selection from a to b.
        click(b);
        assertFalse(a.isSelected());
        assertTrue(b.isSelected());
        assertEquals(1, g.getSelectedNodes().size());

        final List moved = new ArrayList();
        g.addGraphListener(new GraphAdapter() {
            public void nodeMoved(NodeEvent e) {
                moved.add(e.getNode());
            }
        });
        a.getUI().setLocation(40, 90);
        // An empty invokeAndWait lets move events queued on the event thread run before the
        // listener's list is checked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue(moved.contains(a));
        Edge ab = g.getEdgesBetween(a, b).get(0);
        // After the move to (40,90), the a–b edge bounds must contain (41,91), just inside a's new
        // corner, so the edge followed the node.
        assertTrue(((SimpleEdge) ab).getPreferredBounds().contains(new Point(41, 91)));

        // Removing a also removes its edges to b and d, leaving only the b to d edge.
        g.removeNode(a);
        assertEquals(2, g.getNodeArray().length);
        assertEquals(1, g.getEdgeArray().length);
        assertSame(d, ((DirectedEdge) g.getEdgeArray()[0]).getTo());
    }

    /** save with JGraphSaver, load with JGraphLoader, non-ASCII text too */
    @Test
    public void saveAndLoad() throws Exception {
        JGraph g = new JGraph();
        EllipseNode a = text("Grüße, 東京");
        EllipseNode b = text("b");
        g.addNode(a, new Point(20, 30));
        g.addNode(b, new Point(220, 130));
        g.addEdge(new StyledEdge(a, b));
        g.addEdge(new SimpleEdge(b, a));
        DotNode d = new DotNode();
        g.addNode(d, new Point(5, 300));
        g.addEdge(new SimpleDirectedEdge(b, d));

        File f = File.createTempFile("graph", ".xml");
        f.deleteOnExit();
        JGraphSaver.saveJGraph(g, f);
        // The raw file is decoded as UTF-8 to show the non-ASCII text is written as is.
        assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("Grüße, 東京"));

        JGraph h = JGraphLoader.loadJGraph(f);
        assertNotNull(h);
        assertEquals(3, h.getNodeArray().length);
        EllipseNode a2 = (EllipseNode) h.getNode(a.getUID());
        EllipseNode b2 = (EllipseNode) h.getNode(b.getUID());
        assertEquals("Grüße, 東京", ((EllipseNodeModel) a2.getModel()).getText());
        assertEquals(new Point(20, 30), a2.getUI().getLocation());
        assertEquals(new Point(220, 130), b2.getUI().getLocation());
        assertEquals(3, h.getEdgeArray().length);
        // a dot node keeps its identity, though its model is a nested class
        assertEquals(new Point(5, 300), h.getNode(d.getUID()).getUI().getLocation());
        // The type argument limits the lookup to styled edges; the from ID shows the direction a
        // to b survived.
        Edge styled = h.getEdgesBetween(a2, b2, new StyledEdge()).get(0);
        assertEquals(a.getUID(), ((DirectedEdge) styled).getFromID());
        assertEquals(1, h.getEdgesBetween(b2, a2, new SimpleEdge()).size());
    }

    /** a forbidden cycle is refused for its edge type only, in the edges' direction */
    @Test
    public void forbiddenCycles() throws Exception {
        JGraph g = new JGraph();
        DotNode x = new DotNode(), y = new DotNode(), z = new DotNode();
        g.addNode(x, new Point(0, 0));
        g.addNode(y, new Point(100, 0));
        g.addNode(z, new Point(200, 0));
        g.addRule(new ForbiddenCycleRule(new SimpleDirectedEdge(), "no cycle"));
        g.addEdge(new SimpleDirectedEdge(x, y));
        g.addEdge(new SimpleDirectedEdge(y, z));
        // same direction along the path: no cycle
        g.addEdge(new SimpleDirectedEdge(x, z));
        // another edge type closes no cycle of directed edges
        g.addEdge(new SimpleEdge(z, x));
        try {
            g.addEdge(new SimpleDirectedEdge(z, x));
            fail("z -> x closes the cycle x -> y -> z -> x");
        } catch (EdgeNotAllowedException e) {
            assertEquals("no cycle", e.getMessage());
        }
    }

    /** a pattern rule refuses no edge where the graph lacks its pattern: two text nodes each beside a dot */
    @Test
    public void patternRuleNeedsItsWholePattern() throws Exception {
        JGraph p = new JGraph();
        DotNode x1 = new DotNode(), x2 = new DotNode(), z = new DotNode(), v = new DotNode();
        EllipseNode y = text("y"), w = text("w");
        // The pattern: a directed edge between two dots, and two separate text nodes each joined
        // to a dot.
        Node[] pn = { x1, x2, y, z, w, v };
        for (int i = 0; i < pn.length; i++)
            p.addNode(pn[i], new Point(100 * i, 0));
        p.addEdge(new SimpleDirectedEdge(x1, x2));
        p.addEdge(new SimpleEdge(y, z));
        p.addEdge(new SimpleEdge(w, v));
        JGraph g = new JGraph();
        // Pattern nodes and edges match graph ones only of exactly the same class, so a subclass
        // would not match.
        g.addRule(new PatternRule(p, "pattern found") {
            public boolean matches(Edge pe, Edge ge) { return pe.getClass() == ge.getClass(); }
            public boolean matches(Node pnode, Node gnode) { return pnode.getClass() == gnode.getClass(); }
        });
        EllipseNode g1 = text("g1");
        DotNode d1 = new DotNode(), d2 = new DotNode(), n1 = new DotNode(), n2 = new DotNode();
        Node[] gn = { g1, text("g2"), d1, d2, n1, n2 };
        for (int i = 0; i < gn.length; i++)
            g.addNode(gn[i], new Point(100 * i, 0));
        g.addEdge(new SimpleEdge(g1, d1));
        g.addEdge(new SimpleEdge(g1, d2));
        // g2 has no dot, so the directed edge completes no pattern
        g.addEdge(new SimpleDirectedEdge(n1, n2));
        // All three edges are kept: g1 beside two dots is one text node, not the two the pattern
        // needs.
        assertEquals(3, g.getEdgeArray().length);
    }

    /** a drop of several models gives a node per model, side by side; unknown data none */
    @Test
    public void dropData() {
        JGraph g = new JGraph();
        g.dropData(new Object[] { new DotNode.DotNodeProxyModel(), new InvisibleNode.InvisibleNodeProxyModel() },
                new Point(50, 20));
        Node[] n = g.getNodeArray();
        assertEquals(2, n.length);
        assertTrue(n[0] instanceof DotNode || n[1] instanceof DotNode);
        Node first = n[0] instanceof DotNode ? n[0] : n[1];
        Node second = first == n[0] ? n[1] : n[0];
        assertEquals(new Point(50, 20), first.getUI().getLocation());
        // The second node starts 4 pixels right of the first one's right edge; e.g. a first node
        // 20 wide puts it at x 74.
        assertEquals(50 + first.getUI().getWidth() + 4, second.getUI().getX());
        // A plain string is no model, so the drop adds nothing.
        g.dropData("no model", new Point(0, 0));
        assertEquals(2, g.getNodeArray().length);
    }

    /** addNodeReturning gives the added node, and none for a vetoed add instead of polling for ever */
    @Test(timeout = 10000)
    public void addNodeReturningEndsOnAVeto() {
        // The 10 second timeout makes a wait that never ends fail the test instead of hanging it.
        JGraph g = new JGraph();
        DotNode d = new DotNode();
        assertSame(d, g.addNodeReturning(d, new Point(10, 10)));
        // The veto refuses only node adds; deletes and edges stay allowed.
        g.addLocalActionVetoListener(new LocalActionVetoManager() {
            public boolean allowDeleteNode(LocalNodeEvent e) { return true; }
            public boolean allowDeleteEdge(LocalEdgeEvent e) { return true; }
            public boolean allowAddNode(LocalNodeEvent e) { return false; }
            public boolean allowAddEdge(LocalEdgeEvent e) { return true; }
        });
        assertNull(g.addNodeReturning(new DotNode(), new Point(50, 10)));
        assertEquals(1, g.getNodeArray().length);
    }

    /** the layout's vectors: a zero vector has no direction */
    @Test(expected = ArithmeticException.class)
    public void zeroVectorHasNoDirection() {
        info.collide.graph.vector.Vector3D v = info.collide.graph.vector.Vector3D.getDifference(
                new info.collide.graph.vector.Point3D(new java.awt.geom.Point2D.Double(3, 4)),
                new info.collide.graph.vector.Point3D(new java.awt.geom.Point2D.Double(6, 8)));
        // The points (3,4) and (6,8) differ by 3 and 4, so the length is 5 and the unit vector's x
        // is 3/5 = 0.6.
        assertEquals(5, v.getLength(), 1e-9);
        assertEquals(0.6, v.getEVector().getX(), 1e-9);
        // Subtracting v from itself gives the zero vector, whose unit vector is expected to throw
        // ArithmeticException.
        v.substract(v).getEVector();
    }

    /** info components sit in the view by their alignment */
    @Test
    public void infoComponentPlacement() {
        AbstractViewProbe v = new AbstractViewProbe();
        v.setSize(100, 50);
        SyncIC ic = new SyncIC(v);
        v.addInfoComponent(ic);
        assertSame(ic, v.getInfoComponent(SyncIC.class));
        // A 12 by 12 component in a 100 by 50 view: by default x 86 = 100 − 12 − 2 and y 2 put it
        // 2 pixels from the top right corner.
        assertEquals(new Rectangle(86, 2, 12, 12), v.getInfoComponentRect(ic));
        ic.setHorizontalAlignment(InfoComponent.CENTER);
        ic.setVerticalAlignment(InfoComponent.SOUTH);
        // South alignment gives y 36 = 50 − 12 − 2, again 2 pixels from the edge.
        assertEquals(new Rectangle(46, 36, 12, 12), v.getInfoComponentRect(ic));
        v.removeInfoComponent(ic);
        assertEquals(null, v.getInfoComponent(SyncIC.class));
    }

    /**
     * A concrete AbstractView with empty painting, enough to test info component layout.
     */
    static class AbstractViewProbe extends AbstractView {
        public void paintWithGrip(java.awt.Graphics2D g) {
        }

        public void paintWithoutGrip(java.awt.Graphics2D g) {
        }
    }
}
