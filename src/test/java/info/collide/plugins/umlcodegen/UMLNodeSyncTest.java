/*
 * Starts a server process with two clients, alice and bob. Alice creates the session and writes a
 * class node's sync tree, and bob joins and builds his own node from the model read under the same
 * label. An edit to alice's model followed by updateView is then polled for in bob's model, and
 * the server is stopped in finally whatever the outcome.
 */
package info.collide.plugins.umlcodegen;

import static org.junit.Assert.assertEquals;

import info.collide.mm.core.MmClient;
import info.collide.mm.core.ServerProcess;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.plugins.umlcodegen.model.Operation;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassModel;
import info.collide.plugins.umlcodegen.palette.nodes.UMLClassNode;

import java.util.Vector;

import org.junit.Test;

/**
 * A class node edited in one program reaches the node of the other program in the session.
 */
public class UMLNodeSyncTest {

  @Test
  public void editedClassReachesTheOtherProgram() throws Exception {
    ServerProcess server = new ServerProcess();
    try {
      MmClient alice = new MmClient("localhost", "alice", server.port);
      MmClient bob = new MmClient("localhost", "bob", server.port);
      alice.createSession(new SyncLabel("uml"), true);
      UMLClassNode mine = new UMLClassNode();
      SyncTree tree = mine.init(alice, SyncTree.ROOT);
      // The root tree is written before the node's tree, which init placed under SyncTree.ROOT.
      alice.writeSyncTree(new SyncTree(SyncTree.ROOT, SyncTree.DUMMY));
      alice.writeSyncTree(tree);
      bob.joinSession(new SyncLabel("uml"), true);
      UMLClassNode theirs = new UMLClassNode((UMLClassModel) bob.readSyncTree(tree.getLabel()).getObject());
      // Bob's node is joined to the same tree that its model was read from, so later changes to
      // that tree reach it.
      theirs.join(bob, bob.readSyncTree(tree.getLabel()));

      UMLClassModel model = (UMLClassModel) mine.getModel();
      model.setName("Person");
      Vector<Operation> ops = new Vector<Operation>();
      ops.add(UMLExportTest.operation("getName", "String"));
      model.setOperations(ops);
      // as the editor dialog does when it closes
      mine.updateView();

      UMLClassModel other = (UMLClassModel) theirs.getModel();
      // Polls up to 50 rounds of 100 ms, because the edit reaches bob's model through the server
      // rather than at once.
      for (int i = 0; i < 50 && !"Person".equals(other.getName()); i++)
        Thread.sleep(100);
      assertEquals("Person", other.getName());
      // The operation built as public with type String prints as +getName():String.
      assertEquals("+getName():String", other.getOperations().get(0).toString());
    } finally {
      server.stop();
    }
  }
}
