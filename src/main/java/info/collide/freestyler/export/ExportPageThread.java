package info.collide.freestyler.export;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.ExportDialog;
import info.collide.freestyler.swing.NLayerComposer;

import java.awt.Dimension;

/**
 * Exports the live pages of the page composer; page index i maps directly to composer page i.
 */
public class ExportPageThread extends ExportThread
{

  /**
   * Sets up a thread that exports a range of pages of a document to the disk.
   * 
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @param sizeType
   * @param snapSize
   * @param fileNameStart
   * @param fileNameEnding
   * @param fileType
   * @param fromIndex
   * @param toIndex
   */
  public ExportPageThread(FreeStyler freeStyler, ExportSizeType sizeType, Dimension snapSize,
      String fileNameStart, String fileNameEnding, ExportFileType fileType, int fromIndex, int toIndex,
      ExportDialog exportDialog)
  {
    super(freeStyler, sizeType, snapSize, fileNameStart, fileNameEnding, fileType, fromIndex, toIndex, exportDialog);
  }

  @Override
  protected NLayerComposer getExportPage(int index)
  {
    return freeStyler.getPageComposer().getPage(index);
  }

  @Override
  protected int prepareExport()
  {
    // The count covers every page of the document, not only fromIndex..toIndex; it sets the digit
    // width of numbered file names.
    return freeStyler.getPageComposer().getNumberOfPages();
  }

}
