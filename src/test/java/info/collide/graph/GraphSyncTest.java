/*
 * Tests that two JGraph instances stay in step when each is bound to its own MmClient in one
 * session of a sync server started in this JVM. Each test starts a server on a port found free.
 * The first client creates the session and the second joins it. The first graph or image then
 * builds its sync tree and writes it to the server, and the second joins the tree it reads back by
 * label. Updates arrive asynchronously, so each change is followed by await, which polls a Check
 * until it holds or time runs out.
 */
package info.collide.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.MmServer;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.plugins.mindmap.EllipseNode;
import info.collide.plugins.mindmap.EllipseNodeModel;
import info.collide.util.ArgsHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * Two graphs joined to one session of the sync server.
 */
public class GraphSyncTest {

    private static int freePort() throws Exception {
        // Binding to port 0 lets the OS choose an unused port. The socket is closed at once so the
        // sync server can bind that port next.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /** a sync server on a free port, with alice's session of the name that bob joins */
    private static MmClient[] session(String name) throws Exception {
        int port = freePort();
        // The server starts in this JVM with an empty argument list, and both clients then reach
        // it through localhost on the chosen port.
        MmServer.start(new ArgsHandler(new String[0]), port);
        MmClient alice = new MmClient("localhost", "alice", port);
        MmClient bob = new MmClient("localhost", "bob", port);
        SyncLabel session = new SyncLabel(name);
        alice.createSession(session, true);
        // The session must exist before the second client can join it, so creation comes first.
        bob.joinSession(session, true);
        return new MmClient[] { alice, bob };
    }

    /** waits up to 10 s for the condition */
    private static void await(String what, Check check) throws Exception {
        // Polls at most 100 times, 100 ms apart, and stops early once the check holds. The check
        // after the loop turns a timeout into an assertion failure that names what was awaited.
        for (int i = 0; i < 100 && !check.holds(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, check.holds());
    }

    /**
     * Implemented by anonymous classes in the tests that read their final graph or node variables.
     * await polls it repeatedly.
     */
    interface Check {
        boolean holds();
    }

    private static JGraph graph() {
        JGraph g = new JGraph();
        // Both graphs get the same mapping from EllipseNodeModel to EllipseNode in their node
        // factory, the only node type these tests create.
        g.getNodeFactory().insert(EllipseNodeModel.class, EllipseNode.class);
        return g;
    }

    /** node creations, moves and deletions reach the other graph */
    @Test
    public void twoGraphsShareTheirNodes() throws Exception {
        MmClient[] clients = session("Graphs");
        MmClient alice = clients[0], bob = clients[1];

        final JGraph ga = graph();
        final JGraph gb = graph();
        // Writing the tree to the server before the second graph joins lets that join start from
        // the same tree, found by its label.
        SyncTree tree = ga.init(alice, SyncTree.ROOT);
        alice.writeSyncTree(tree);
        gb.join(bob, bob.readSyncTree(tree.getLabel()));

        ga.addNode(new EllipseNode(new EllipseNodeModel("from alice")), new Point(10, 20));
        await("node reaches bob", new Check() {
            public boolean holds() {
                // Both counts are checked so the lines below can safely take element 0 of each
                // array.
                return gb.getNodeArray().length == 1 && ga.getNodeArray().length == 1;
            }
        });
        final Node nb = gb.getNodeArray()[0];
        final Node na = ga.getNodeArray()[0];
        // Equal UIDs show that the second graph's node has the same identity. The text, the
        // location and the synchronized flag show that its content came with it.
        assertEquals(na.getUID(), nb.getUID());
        assertEquals("from alice", ((EllipseNodeModel) nb.getModel()).getText());
        assertEquals(new Point(10, 20), nb.getUI().getLocation());
        assertTrue(nb.isSynchronized());

        // typed text goes to the other client
        EllipseNode ea = (EllipseNode) na;
        ea.textPane.setText("edited");
        // Setting the pane's text is followed by keyReleased with a null event, as a key release
        // after typing would follow it.
        ea.keyReleased(null);
        await("text reaches bob", new Check() {
            public boolean holds() {
                return "edited".equals(((EllipseNodeModel) gb.getNodeArray()[0].getModel()).getText());
            }
        });

        na.getUI().setLocation(70, 80);
        await("move reaches bob", new Check() {
            public boolean holds() {
                // The location is read from the node object taken earlier, so the move must update
                // that node in place.
                return nb.getUI().getLocation().equals(new Point(70, 80));
            }
        });

        gb.addNode(new EllipseNode(new EllipseNodeModel("from bob")), new Point(200, 20));
        await("bob's node reaches alice", new Check() {
            public boolean holds() {
                return ga.getNodeArray().length == 2;
            }
        });
        // The edge joins the second graph's copy of the first node, found by its UID, to the node
        // at index 1. The test relies on the newly added node following the synced one in the
        // array.
        gb.addEdge(new SimpleEdge(gb.getNode(na.getUID()), gb.getNodeArray()[1]));
        await("edge reaches alice", new Check() {
            public boolean holds() {
                return ga.getEdgeArray().length == 1;
            }
        });

        // Removing the node on one side must also remove, on the other side, the edge attached to
        // it. Only the node added by the second client remains.
        ga.removeNode(na);
        await("deletion reaches bob", new Check() {
            public boolean holds() {
                return gb.getNodeArray().length == 1 && gb.getEdgeArray().length == 0;
            }
        });
        assertEquals("from bob", ((EllipseNodeModel) gb.getNodeArray()[0].getModel()).getText());
        ga.leave();
        gb.leave();
    }

    /** a background image set on one client shows at its size on the other, also where it had none */
    @Test
    public void aBackgroundImageReachesTheOtherClientAtItsSize() throws Exception {
        MmClient[] clients = session("Background");
        MmClient alice = clients[0], bob = clients[1];

        BackgroundImage ia = new BackgroundImage();
        final BackgroundImage ib = new BackgroundImage();
        SyncTree tree = ia.init(alice, SyncTree.ROOT);
        alice.writeSyncTree(tree);
        ib.join(bob, bob.readSyncTree(tree.getLabel()));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 x 10 PNG is sent with a display size of 40 x 30, so the size awaited on the other
        // side comes from the given Dimension and not from the image's pixels.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "PNG", png);
        ia.setIconLocation(png.toByteArray(), new Dimension(40, 30));
        await("image reaches bob at 40 x 30", new Check() {
            public boolean holds() {
                return ib.getLabel().getSize().equals(new Dimension(40, 30));
            }
        });
        // The same bytes are sent again with a new size to check that a change of size alone also
        // reaches the other client.
        ia.setIconLocation(png.toByteArray(), new Dimension(80, 60));
        await("new size reaches bob", new Check() {
            public boolean holds() {
                return ib.getLabel().getSize().equals(new Dimension(80, 60));
            }
        });
        ia.leave();
        ib.leave();
    }
}
