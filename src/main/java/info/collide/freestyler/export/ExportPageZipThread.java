package info.collide.freestyler.export;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.ExportDialog;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes each exported page as an entry of one ZIP archive, preceded by an entry holding the
 * document itself.
 */
public class ExportPageZipThread extends ExportPageThread
{
  /** The ZIP archive stream to write the export to. */
  private ZipOutputStream zos;


  /**
   * Sets up a thread that exports a range of pages of a document to a ZIP archive on the disk.
   * 
   * @param zipFileName The name of the ZIP archive to save the content to, not <code>null</code>.
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @param sizeType
   * @param snapSize
   * @param fileNameStart
   * @param fileNameEnding
   * @param fileType
   * @param fromIndex
   * @param toIndex
   */
  public ExportPageZipThread(String zipFileName, FreeStyler freeStyler, ExportSizeType sizeType, Dimension snapSize, String fileNameStart,
      String fileNameEnding, ExportFileType fileType, int fromIndex, int toIndex, ExportDialog exportDialog) throws IOException
  {
    super(freeStyler, sizeType, snapSize, fileNameStart, fileNameEnding, fileType, fromIndex, toIndex, exportDialog);
    // The archive stream is opened at construction, so the file exists even if the thread is never
    // started.
    zos = new ZipOutputStream(new FileOutputStream(zipFileName));
  }


  /**
   * Sets up a thread that exports a range of pages of a document to a ZIP archive on the disk. This constructor allows to use an already opened
   * {@link ZipOutputStream} for writing the archive.
   * 
   * @param zipOutputStream The {@link ZipOutputStream} to write the archive to, not {@code null}.
   * @param freeStyler The freeStyler object, not <code>null</code>.
   * @param sizeType
   * @param snapSize
   * @param fileNameStart
   * @param fileNameEnding
   * @param fileType
   * @param fromIndex
   * @param toIndex
   */
  public ExportPageZipThread(ZipOutputStream zipOutputStream, FreeStyler freeStyler, ExportSizeType sizeType, Dimension snapSize,
      String fileNameStart, String fileNameEnding, ExportFileType fileType, int fromIndex, int toIndex, ExportDialog exportDialog)
  {
    super(freeStyler, sizeType, snapSize, fileNameStart, fileNameEnding, fileType, fromIndex, toIndex, exportDialog);
    zos = zipOutputStream;
  }

  @Override
  protected OutputStream getOutputStream(String filename) throws IOException
  {
    // Only the last path component becomes the entry name, e.g. "/tmp/out/page_001.png" is stored
    // as "page_001.png".
    File f = new File(filename);
    filename = f.getName();
    zos.putNextEntry(new ZipEntry(filename));
    // The shared archive stream is returned for every page; finishEntry closes the entry, not the
    // stream.
    return zos;
  }


  @Override
  protected void finishEntry() throws IOException
  {
    zos.closeEntry();
  }

  @Override
  protected void finishExport() throws IOException
  {
    // Closing the archive stream writes the ZIP central directory; finishExport runs only after
    // all pages were written without an IOException.
    zos.close();
  }

  @Override
  public void run()
  {
    // The document entry is written before any page entries; a failure here is logged and
    // reported, and the page export still runs.
    saveFreeStylerDocumentToArchive();

    super.run();
  }

  /**
   * Saves the FreeStyler document to the archive.
   */
  private void saveFreeStylerDocumentToArchive()
  {
    try
    {
      // Save the document to a temporary file
      File f = File.createTempFile("freestyler", ".xml");
      // The document goes through a temporary file because writeFile takes a File, not a stream.
      freeStyler.writeFile(f, false);

      // Write it to the ZIP file
      zos.putNextEntry(new ZipEntry(fileNameStart + ".xml"));

      FileInputStream fis = new FileInputStream(f);
      byte[] buffer = new byte[8192];
      int length;
      // Copies in 8 KB blocks until read returns -1 at end of file.
      while ((length = fis.read(buffer)) > 0)
      {
        zos.write(buffer, 0, length);
      }
      fis.close();
      // On an IOException before this point, the temporary file and input stream stay open.
      f.delete();
      zos.closeEntry();
    }
    catch (IOException e)
    {
      Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Error while writing export to disk", e);
      if (exportDialog != null)
      {
        exportDialog.showErrorMessage(FreeStylerProperties.langBundle().getString("export.ioerror"));
      }
    }
  }

  @Override
  protected String getNumberedFilename(int numberOfPages, int current)
  {
    // Pads to at least three digits, e.g. 5 pages give "page_003", 1200 pages give "page_0003".
    String format = String.format("%%0%dd", Math.max(Integer.toString(numberOfPages).length(), 3));
    String number = String.format(format, current + 1);
    return "page_" + number + "." + fileNameEnding;
  }

  @Override
  protected String getNormalFileName(String fileNameStart, String fileNameEnding)
  {
    // The single-file name is fixed inside the archive and ignores fileNameStart.
    return "pages." + fileNameEnding;
  }
}
