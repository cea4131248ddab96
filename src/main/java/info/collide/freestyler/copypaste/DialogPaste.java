package info.collide.freestyler.copypaste;

import info.collide.freestyler.pagecomposer.PageComposer;

/**
 * Implementation of a {@link PasteMode} for a PasteDialog.
 * 
 * 
 */
public class DialogPaste extends PasteMode {

  /**
   * The currently active paste dialog.
   */
  private PasteDialog pasteDialog;

  /**
   * Overridden definition of the abstract class.
   */
  @Override
  public void pasteElements(PageComposer pageComposer) {
    // When there is nothing to paste, either null or an empty list, no dialog opens.
    if (pageComposer.getElementsToPaste() != null && !pageComposer.getElementsToPaste().isEmpty()) {
      // A new dialog is built for every paste.
      pasteDialog = new PasteDialog(pageComposer);
      pasteDialog.setVisible(true);
    }
  }
}
