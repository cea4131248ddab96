/*
 * Runs two UndoClients, alice and bob, in one sync session on a ServerProcess started for each
 * test. It checks that bob's local undo modes take back only his own newest action, while the
 * global modes also undo alice's. Setup joins the clients as the program does: alice writes the
 * root first, clears her history, and then opens the session that bob joins. Every check across
 * clients polls with waitFor, because changes reach the other client through the server some time
 * later.
 */
package info.collide.mm.undo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.modes.HistoryGlobal;
import info.collide.mm.undo.modes.HistoryLocal;
import info.collide.mm.undo.modes.OfficeGlobal;
import info.collide.mm.undo.modes.OfficeLocal;
import info.collide.user.User;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two undo clients in a session on the sync server, joined as the program joins them.
 */
public class UndoSessionTest {

  ServerProcess server;
  UndoClient alice;
  UndoClient bob;

  @Before
  public void openSession() throws Exception {
    server = new ServerProcess();
    alice = new UndoClient("alice");
    alice.createSession(new SyncLabel(""));
    alice.writeSyncTree(new SyncTree(SyncTree.ROOT, "document"), false);
    // Clearing here keeps the root write out of the history that an undo could reach.
    alice.getHistory().clearHistory();
    alice.createMMSession(new MmClient("localhost", "alice", server.port), new SyncLabel("Undo"));
    bob = new UndoClient("bob");
    bob.joinMMSession(new MmClient("localhost", "bob", server.port), new SyncLabel("Undo"));
  }

  @After
  public void close() {
    alice.leaveMMSession();
    bob.leaveMMSession();
    server.stop();
  }

  /** bob, then alice creates a node; waits until both clients know both */
  SyncLabel[] createNodes() {
    SyncLabel bobNode = bob.createObject(SyncTree.ROOT, "bob's node");
    // Waiting before alice creates her node makes alice's node the newer one on both clients.
    waitFor(() -> alice.readSyncTree(bobNode) != null);
    SyncLabel aliceNode = alice.createObject(SyncTree.ROOT, "alice's node");
    waitFor(() -> bob.readSyncTree(aliceNode) != null);
    return new SyncLabel[] {bobNode, aliceNode};
  }

  @Test
  public void localModesUndoOwnActionsGlobalModesTheOthersToo() {
    User.getInstance().setUserName("bob");
    SyncLabel[] nodes = createNodes();
    // alice's node is the newest, but bob's local undo takes his own
    new OfficeLocal(bob).performUndo();
    waitFor(() -> alice.readSyncTree(nodes[0]) == null);
    // Alice's newer node survives bob's local undo.
    assertNotNull(bob.readSyncTree(nodes[1]));
    new OfficeGlobal(bob).performUndo();
    waitFor(() -> alice.readSyncTree(nodes[1]) == null);
    assertNull(bob.readSyncTree(nodes[1]));

    HistoryLocal local = new HistoryLocal(bob);
    HistoryGlobal global = new HistoryGlobal(bob);
    SyncLabel[] more = createNodes();
    local.performUndo();
    waitFor(() -> alice.readSyncTree(more[0]) == null);
    assertNotNull(bob.readSyncTree(more[1]));
    global.performUndo();
    waitFor(() -> alice.readSyncTree(more[1]) == null);
  }

  static void waitFor(BooleanSupplier condition) {
    // Polls up to 200 times at 50 ms, about ten seconds in all, and stops as soon as the condition
    // holds.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    // The condition is checked once more so that a timeout fails the test instead of passing.
    assertTrue(condition.getAsBoolean());
  }
}
