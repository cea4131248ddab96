/*
 * Runs MmTester against a server started in a child process. A second client then joins the
 * tester's session and checks the tree the tester built there. The finally block interrupts the
 * tester and stops the server even when an assertion fails.
 */
package info.collide.mm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import org.junit.Test;

/** MmTester runs against the server and its counts keep matching */
public class MmTesterTest {

    @Test
    public void testerCountsMatch() throws Exception {
        ServerProcess server = new ServerProcess();
        MmTester tester = new MmTester();
        try {
            tester.setServerPort(server.port);
            tester.start();
            // Five seconds of activity, after which the tester's thread must still be running.
            Thread.sleep(5000);
            // a mismatch would have stopped the tester
            assertTrue(tester.isAlive());

            MmClient reader = new MmClient("localhost", "reader", server.port);
            reader.joinSession(new SyncLabel("MmTest_Session"));
            // The root's first child is the tests node; its fourth child, at index 3, must hold at
            // least two items by now.
            SyncTree tests = (SyncTree) reader.readSyncTree(SyncTree.ROOT).getChildren().get(0);
            assertEquals("Tests", tests.getObject());
            SyncTree items = (SyncTree) tests.getChildren().get(3);
            assertEquals("Third Level Items", items.getObject());
            assertTrue(items.getChildCount() >= 2);
            assertEquals("Test-0", ((SyncTree) items.getChildren().get(0)).getObject());
        } finally {
            tester.interrupt();
            server.stop();
        }
    }
}
