package info.collide.mm.undo.modes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import info.collide.freestyler.main.FreeStylerTest;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.gui.ActionSelectionDialog;
import info.collide.mm.undo.gui.UndoExceptionDialog;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.user.User;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.Before;
import org.junit.Test;

/**
 * The undo modes on an UndoClient working offline (its SimpleClient), as the program uses
 * them before a session: creating, moving, changing and deleting are undone and redone.
 */
public class UndoModesTest {

  UndoClient client;

  @Before
  public void setUp() {
    // The user name matches the client's, so the local modes count these actions as the user's
    // own.
    User.getInstance().setUserName("alice");
    client = new UndoClient("alice");
  }

  Object value(SyncLabel label) {
    SyncTree tree = client.readSyncTree(label);
    return tree == null ? null : tree.getObject();
  }

  @Test
  public void officeModesUndoAndRedoCreateMoveChangeDelete() {
    // Both modes share one client. The second pass starts with the first pass's objects and
    // history already in place.
    for (UndoRedoMode mode : new UndoRedoMode[] {new OfficeGlobal(client), new OfficeLocal(client)}) {
      SyncLabel node = client.createObject(SyncTree.ROOT, new Point(1, 1));
      client.changeObject(node, new Point(5, 5));
      SyncLabel stroke = client.createObject(SyncTree.ROOT, "stroke");
      client.changeObject(stroke, "red stroke");
      client.deleteObject(stroke);

      // Undoing the delete brings back the last value.
      mode.performUndo();
      assertEquals("red stroke", value(stroke));
      mode.performUndo();
      assertEquals("stroke", value(stroke));
      mode.performRedo();
      assertEquals("red stroke", value(stroke));
      mode.performRedo();
      assertNull(value(stroke));
      // These three undos take back the delete, the change and the create of stroke, in that
      // order.
      mode.performUndo();
      mode.performUndo();
      mode.performUndo();
      assertNull(value(stroke));
      // The next undo reaches the node's change.
      mode.performUndo();
      assertEquals(new Point(1, 1), value(node));
      mode.performUndo();
      assertNull(value(node));
      mode.performRedo();
      assertEquals(new Point(1, 1), value(node));
    }
  }

  @Test
  public void executedActionsAreUndoneWithTheUndoActionTheSenderGave() {
    SyncLabel node = client.createObject(SyncTree.ROOT, new Point(1, 1));
    UndoProperties properties = new UndoProperties();
    properties.setUndoAction("setLocation");
    properties.setUndoArgument(new Point(1, 1));
    // The sender supplies the undo action and its argument; undo runs setLocation with (1,1).
    client.execAction(node, "setLocation", new Point(3, 3), properties);
    assertEquals(new Point(3, 3), value(node));
    OfficeGlobal mode = new OfficeGlobal(client);
    mode.performUndo();
    assertEquals(new Point(1, 1), value(node));
    mode.performRedo();
    assertEquals(new Point(3, 3), value(node));
  }

  @Test
  public void historyModesStepBackThroughTheHistory() {
    List<Function<UndoClient, UndoMode>> modes = List.of(HistoryGlobal::new, HistoryLocal::new);
    for (Function<UndoClient, UndoMode> newMode : modes) {
      // Each mode gets a fresh client and history.
      setUp();
      SyncLabel first = client.createObject(SyncTree.ROOT, "first");
      SyncLabel node = client.createObject(SyncTree.ROOT, "a");
      client.changeObject(node, "b");
      // the global mode starts from the latest action it has seen
      UndoMode mode = newMode.apply(client);
      client.changeObject(node, "c");
      // The four undos go c→b, b→a, a→gone, and then "first" is gone.
      mode.performUndo();
      assertEquals("b", value(node));
      mode.performUndo();
      assertEquals("a", value(node));
      mode.performUndo();
      assertNull(value(node));
      assertEquals("first", value(first));
      // down to the first action of the session
      mode.performUndo();
      assertNull(value(first));
    }
  }

  @Test
  public void selectiveUndoUndoesOnlyThePickedAction() throws Exception {
    SyncLabel a = client.createObject(SyncTree.ROOT, "a");
    SyncLabel b = client.createObject(SyncTree.ROOT, "b");
    client.changeObject(a, "a2");
    // newest first: change a, create b, create a
    pick(1);
    undo(new SelectiveUndo(client));
    assertNull(value(b));
    assertEquals("a2", value(a));
  }

  @Test
  public void linearSelectiveModesUndoEverythingDownToThePickedAction() throws Exception {
    for (UndoMode mode : new UndoMode[] {
        new HistoryLinearSelectiveGlobal(client), new HistoryLinearSelectiveLocal(client)}) {
      SyncLabel a = client.createObject(SyncTree.ROOT, "a");
      client.changeObject(a, "a2");
      SyncLabel b = client.createObject(SyncTree.ROOT, "b");
      client.changeObject(a, "a3");
      // newest first: change a, create b, change a, create a ...
      pick(2);
      undo(mode);
      assertEquals("a", value(a));
      assertNull(value(b));
      client.deleteObject(a);
    }
  }

  @Test
  public void cancellingTheSelectionUndoesNothing() throws Exception {
    SyncLabel a = client.createObject(SyncTree.ROOT, "a");
    // Cancel on the selection dialog must leave the document unchanged.
    answer(ActionSelectionDialog.class, w -> button(w, "Cancel").doClick());
    undo(new SelectiveUndo(client));
    assertEquals("a", value(a));
  }

  @Test
  public void undoOfAnActionOthersDependOnIsRefusedWithTheErrorDialog() throws Exception {
    SyncLabel a = client.createObject(SyncTree.ROOT, "a");
    client.changeObject(a, "a2");
    // Index 1 is "create a". The change to a depends on it, so the undo is refused with the error
    // dialog and a keeps "a2".
    pick(1);
    AtomicBoolean shown = new AtomicBoolean();
    answer(UndoExceptionDialog.class, w -> {
      shown.set(true);
      button(w, "OK").doClick();
    });
    undo(new SelectiveUndo(client));
    assertTrue(shown.get());
    assertEquals("a2", value(a));
  }

  @Test
  public void deletingANodeKeepsTheSiblingItsLabelIsAPrefixOf() {
    // "/1" is a string prefix of "/10". Deleting "/1" must not take "/10" with it.
    SyncLabel one = new SyncLabel("/1");
    SyncLabel ten = new SyncLabel("/10");
    client.writeSyncTree(new SyncTree(one, "one"), false);
    client.writeSyncTree(new SyncTree(ten, "ten"), false);
    client.deleteObject(one);
    assertNull(value(one));
    assertEquals("ten", value(ten));
  }

  /** Picks the entry at the index (newest first) in the next ActionSelectionDialog. */
  static void pick(int index) {
    answer(ActionSelectionDialog.class, w -> {
      find(w, JList.class).setSelectedIndex(index);
      button(w, "Undo").doClick();
    });
  }

  /** The windows' types and the answers the next undo gives to them in turn (see undo). */
  static final List<Object> answers = new ArrayList<Object>();

  /** In the next undo, acts in the event thread on the shown window of the type. */
  static void answer(Class<? extends Window> type, Consumer<Window> action) {
    answers.add(type);
    answers.add(action);
  }

  /**
   * Undoes in the mode on the event thread, as the program's Undo does, and gives there the
   * answers in turn, each while its window is shown; fails, and does not wait on, when a window
   * does not come or the undo does not end.
   */
  static void undo(UndoMode mode) throws Exception {
    try {
      // One window comes back per type/answer pair, null for a window that was not shown.
      Window[] shown = FreeStylerTest.answered(mode::performUndo, answers.toArray());
      for (int k = 0; k < shown.length; k++) {
        assertNotNull(((Class<?>) answers.get(2 * k)).getSimpleName() + " not shown", shown[k]);
      }
    } finally {
      // Cleared in finally, so leftover answers never reach the next undo.
      answers.clear();
    }
  }

  /**
   * Depth-first; returns the first button with exactly this text, or null if none matches.
   */
  static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        return (AbstractButton) child;
      }
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, text);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  /**
   * Depth-first; returns the first component of the type, or null if none matches.
   */
  static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        return type.cast(child);
      }
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
