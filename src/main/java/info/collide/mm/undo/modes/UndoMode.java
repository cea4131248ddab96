package info.collide.mm.undo.modes;

import java.util.logging.Logger;

/**
 * Abstract the user view of the undo tool.
 */
public interface UndoMode {
  /**
   * Shared logger for all modes; a failed undo is logged at FINE and also shown to the user in a
   * dialog.
   */
  Logger log = Logger.getLogger("info.collide.mm.undo.modes");

  /**
   * Using the current state of the history, what should the next
   * undo do?
   */
  void performUndo();

  /**
   * The undo slider has to be reseted, so it represents the history
   * after the last undo.
   */
  void reset();
}
