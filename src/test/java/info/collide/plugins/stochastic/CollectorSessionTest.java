/*
 * Runs a sync server for the class and connects two collector nodes to one session. The first node
 * creates the session, gives its table to a fresh sync tree and writes that tree. The second joins
 * and builds its table from the tree it reads. The tree must be written before the second client
 * reads it. Edits are then made on each side and polled for on the other.
 */
package info.collide.plugins.stochastic;

import static org.junit.Assert.assertEquals;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two collectors sharing their table through a session of the sync server, the one creating it
 * as "init" does, the other joining it as "join" does.
 */
public class CollectorSessionTest {

  private static ServerProcess server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = new ServerProcess();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  /**
   * Retries up to 50 times every 100 ms, about five seconds, and then asserts. String.valueOf
   * turns a null cell into "null", so the comparison cannot throw.
   */
  private static void awaitCell(SyncCollectorNode node, int row, int column, String expected) throws Exception {
    for (int i = 0; i < 50 && !expected.equals(String.valueOf(node.getCell(row, column))); i++) {
      Thread.sleep(100);
    }
    assertEquals(expected, String.valueOf(node.getCell(row, column)));
  }

  @Test
  public void initAndJoinShareTheCells() throws Exception {
    SyncCollectorNode first = new SyncCollectorNode();
    first.addDrawingNoRefresh(new int[] { 4, 7 }, 2);
    first.mm = new MmClient("localhost", "alice", server.port);
    first.mm.createSession(new SyncLabel("urn"), true);
    SyncTree root = new SyncTree(SyncTree.ROOT, SyncTree.DUMMY);
    first.initExternal(first.mm, root, SyncTree.ROOT);
    first.mm.writeSyncTree(root);

    SyncCollectorNode second = new SyncCollectorNode();
    second.mm = new MmClient("localhost", "bob", server.port);
    second.mm.joinSession(new SyncLabel("urn"), true);
    second.joinExternal(second.mm, second.mm.readSyncTree(SyncTree.ROOT).getChildren());
    assertEquals(2, second.getCurrentRows());
    assertEquals(first.getTableField(1), second.getTableField(1));
    // Row 1, column 1 holds the 7 from the two-row drawing {4, 7}.
    assertEquals("7", second.getCell(1, 1).toString());

    // One edit is made on each side, so changes must flow in both directions.
    second.setCellChangeExternal(1, 1, "9");
    awaitCell(first, 1, 1, "9");
    first.setCellChangeExternal(0, 0, "one");
    awaitCell(second, 0, 0, "one");
  }
}
