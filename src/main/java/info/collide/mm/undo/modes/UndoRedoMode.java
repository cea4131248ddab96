package info.collide.mm.undo.modes;

/**
 * Something like a classical undo mode with undo and redo capapbilities.
 */
public interface UndoRedoMode extends UndoMode {
  /**
   * Undoes the newest undo action that has not itself been undone.
   */
  void performRedo();
}
