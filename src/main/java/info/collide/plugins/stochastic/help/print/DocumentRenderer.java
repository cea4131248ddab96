package info.collide.plugins.stochastic.help.print;

import java.awt.print.PrinterException;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;

/**
 * Prints the document shown in an editor pane, spread over as many pages as it needs.
 */
public class DocumentRenderer
{
  /**
   * Asks for the printer and prints the document of the pane; the pane lays the document out
   * over the pages in the width of a page.
   *
   * @param editor the pane whose document is printed
   */
  public void print(JEditorPane editor)
  {
    try
    {
      // Shows the print dialog and blocks until printing ends; a cancel returns false, which is
      // ignored here.
      editor.print();
    }
    catch (PrinterException ex)
    {
      // A failed print is reported in a dialog over the pane instead of being thrown.
      JOptionPane.showMessageDialog(editor, ex.getLocalizedMessage());
    }
  }
}
