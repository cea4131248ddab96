package info.collide.freestyler.undo;

import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.mm.undo.UndoClient;
import info.collide.mm.undo.modes.HistoryGlobal;
import info.collide.mm.undo.modes.HistoryLinearSelectiveGlobal;
import info.collide.mm.undo.modes.HistoryLinearSelectiveLocal;
import info.collide.mm.undo.modes.HistoryLocal;
import info.collide.mm.undo.modes.OfficeGlobal;
import info.collide.mm.undo.modes.OfficeLocal;
import info.collide.mm.undo.modes.SelectiveUndo;
import info.collide.mm.undo.modes.UndoMode;
import info.collide.mm.undo.modes.UndoRedoMode;

import java.util.HashMap;

/**
 * Undoes and redoes in the undo mode the settings name ("undo.mode"): each
 * call asks the settings, so a mode chosen in the preferences holds at once.
 * All modes work on the same undo client.
 */
public class UndoModeSelector implements UndoRedoMode {

	/**
	 * Keys are the values the settings hold for "undo.mode".
	 */
	private HashMap<String, UndoMode> modes = new HashMap<String, UndoMode>();

	public UndoModeSelector(UndoClient client) {
		modes.put("history.global", new HistoryGlobal(client));
		modes.put("history.local", new HistoryLocal(client));
		modes.put("historylinearselective.global", new HistoryLinearSelectiveGlobal(client));
		modes.put("historylinearselective.local", new HistoryLinearSelectiveLocal(client));
		modes.put("office.global", new OfficeGlobal(client));
		modes.put("office.local", new OfficeLocal(client));
		modes.put("selective", new SelectiveUndo(client));
	}

	/**
	 * @return the mode the settings name; an unknown name gives the local
	 *         office mode.
	 */
	public UndoMode getCurrentMode() {
		// Looked up on every call, so a mode changed in the preferences applies to the next undo.
		UndoMode mode = modes.get(FreeStylerProperties.getSelectedUndoMode());
		// A name not in the map, null included, gives the local office mode.
		return mode != null ? mode : modes.get("office.local");
	}

	/**
	 * @return whether the mode the settings name can redo (the office
	 *         modes).
	 */
	public static boolean isCurrentModeRedo() {
		// Reads only the name: every name starting with "office." counts as able to redo.
		return FreeStylerProperties.getSelectedUndoMode().startsWith("office.");
	}

	public void performUndo() {
		getCurrentMode().performUndo();
	}

	/**
	 * Redoes in the current mode; a mode without redo does nothing.
	 */
	public void performRedo() {
		UndoMode mode = getCurrentMode();
		// A mode that is not an UndoRedoMode ignores redo.
		if (mode instanceof UndoRedoMode) {
			((UndoRedoMode) mode).performRedo();
		}
	}

	/** Resets all modes. */
	public void reset() {
		// All modes, not just the current one, so a mode chosen later starts without history from
		// before the reset.
		for (UndoMode mode : modes.values()) {
			mode.reset();
		}
	}
}
