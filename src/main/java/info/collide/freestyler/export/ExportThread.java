package info.collide.freestyler.export;

import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.ExportDialog;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.util.ImageUtility;
import info.collide.util.VectorGraphicsUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Base export worker: run fixes the output size, asks subclasses for the page count and pages, and
 * writes each page through overridable stream hooks.
 */
public abstract class ExportThread extends Thread
{
  public static enum ExportFileType
  {
    JPEG, PNG, SVG, PDF_SINGLE_FILE, PDF_MULTIPLE_FILES
  }

  public static enum ExportSizeType
  {
    ORIGINAL, AUTO, MANUAL
  }

  /** The FreeStyler instance whose pages are exported. */
  protected FreeStyler freeStyler;
  /** The first page that should be exported. */
  protected int fromIndex;
  /** The last page that should be exported. */
  protected int toIndex;
  /** The size settings */
  private ExportSizeType sizeType;
  /** The size of the image to be saved. */
  private Dimension snapSize;
  /** The file type of the export. */
  private ExportFileType fileType;
  /** The start of the file name. */
  protected String fileNameStart;
  /** The file type and ending of the file name. */
  protected String fileNameEnding;
  /** The export dialog where status messages are to be displayed */
  protected ExportDialog exportDialog;
  /** The output stream to write data to. */
  private OutputStream os;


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
  public ExportThread(FreeStyler freeStyler, ExportSizeType sizeType, Dimension snapSize, String fileNameStart, String fileNameEnding,
      ExportFileType fileType, int fromIndex, int toIndex, ExportDialog exportDialog)
  {
    this.freeStyler = freeStyler;
    this.sizeType = sizeType;
    this.snapSize = snapSize;
    this.fileNameStart = fileNameStart;
    this.fileNameEnding = fileNameEnding;
    this.fileType = fileType;
    this.fromIndex = fromIndex;
    this.toIndex = toIndex;
    this.exportDialog = exportDialog;
  }

  /**
   * Every exit path re-enables the dialog when one is set.
   */
  @Override
  public void run()
  {
    // Disable the export dialog
    if (exportDialog != null)
    {
      exportDialog.setEnabled(false);
    }

    if (exportDialog != null)
    {
      exportDialog.setStatusText(FreeStylerProperties.langBundle().getString("export.preparing"));
    }

    // Unless the size is set manually, we need to find the largest page.
    if (sizeType != ExportSizeType.MANUAL)
    {
      Dimension maxSize = new Dimension(0, 0);
      for (int i = fromIndex; i <= toIndex; i++)
      {
        Dimension d;

        if (sizeType == ExportSizeType.ORIGINAL)
        {
          // ORIGINAL takes the component size, AUTO the page's bound size; width and height are
          // each maximised separately, e.g. 800x300 and 400x600 give 800x600.
          d = freeStyler.getPageComposer().getPage(i).getSize();
        }
        else
        {
          d = freeStyler.getPageComposer().getPage(i).getBoundSize();
        }
        if (d.height > maxSize.height)
        {
          maxSize.height = d.height;
        }
        if (d.width > maxSize.width)
        {
          maxSize.width = d.width;
        }
      }
      snapSize = maxSize;
    }

    // before starting the actual export, all preparation tasks are performed
    int numberOfPages = prepareExport();
    if (numberOfPages <= 0)
    {
      if (exportDialog != null)
      {
        exportDialog.setEnabled(true);
        exportDialog.showErrorMessage(FreeStylerProperties.langBundle().getString("export.nothing_to_export"));
      }
      return;
    }

    try
    {
      VectorGraphicsUtility.PDFDocument pdfDocument = null;
      if (fileType == ExportFileType.PDF_SINGLE_FILE)
      {
        pdfDocument = VectorGraphicsUtility.createPDFDocument(snapSize, Color.WHITE);
      }

      for (int i = fromIndex; i <= toIndex; i++)
      {
        // Check if the worker thread should be stopped, e.g. because the export is canceled.
        if (isInterrupted())
        {
          if (exportDialog != null)
          {
            exportDialog.setEnabled(true);
          }
          if (pdfDocument != null)
          {
            pdfDocument.finish();
          }
          return;
        }

        // Generate the export page.
        if (exportDialog != null)
        {
          // Shows a 1-based position within the range, e.g. fromIndex 3 and i 4 gives "2 of N".
          exportDialog.setStatusText(FreeStylerProperties.langBundle().getString("export.writing_page") + " " + (i + 1 - fromIndex)
              + " " + FreeStylerProperties.langBundle().getString("generic.of") + " " + (toIndex - fromIndex + 1));
        }
        NLayerComposer page = getExportPage(i);

        String filename = null;
        if (fileType != ExportFileType.PDF_SINGLE_FILE)
        {
          // Uses the subclass's page count, so replay names are numbered per step.
          filename = getNumberedFilename(numberOfPages, i);
          os = getOutputStream(filename);
        }


        if (fileType == ExportFileType.JPEG || fileType == ExportFileType.PNG)
        {
          if (fileType == ExportFileType.JPEG)
          {
            String format = "jpeg";
            // We are currently able to export only an opaque image so we
            // create one with a white background.
            BufferedImage image = ImageUtility.createImageFromComponent(null, page, snapSize, null);
            // JPEG has no alpha channel, so the image is redrawn onto an RGB image with white
            // filling transparent pixels.
            BufferedImage whiteBackImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = (Graphics2D) whiteBackImage.getGraphics();
            g2d.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), Color.WHITE, null);
            ImageIO.write(whiteBackImage, format, os);
          }
          else
          {
            String format = "png";
            ImageIO.write(ImageUtility.createImageFromComponent(null, page, snapSize, null), format, os);
          }
        }
        else if (fileType == ExportFileType.SVG)
        {
          VectorGraphicsUtility.saveAsSVG(page, snapSize, Color.WHITE, null, os, true);
        }
        else if (fileType == ExportFileType.PDF_MULTIPLE_FILES)
        {
          VectorGraphicsUtility.saveAsPDF(page, snapSize, Color.WHITE, null, os, true);
        }
        else if (fileType == ExportFileType.PDF_SINGLE_FILE)
        {
          // Write this page to the PDF file
          pdfDocument.writePage(page);
        }

        if (fileType != ExportFileType.PDF_SINGLE_FILE)
        {
          finishEntry();
        }
      }

      if (fileType == ExportFileType.PDF_SINGLE_FILE)
      {
        if (exportDialog != null)
        {
          exportDialog.setStatusText(FreeStylerProperties.langBundle().getString("export.finishing"));
        }
        // finish is called here and again on the next line; the result of the second call is what
        // gets written.
        pdfDocument.finish();
        String filename = getNormalFileName(fileNameStart, fileNameEnding);
        OutputStream os = getOutputStream(filename);
        pdfDocument.finish().writeTo(os);
        finishEntry();
      }

      // Skipped on an IOException, so a ZIP archive is then never closed.
      finishExport();
    }
    catch (IOException e)
    {
      Logger.getLogger("info.collide.freestyler").log(Level.SEVERE, "Error while writing export to disk", e);
      if (exportDialog != null)
      {
        exportDialog.showErrorMessage(FreeStylerProperties.langBundle().getString("export.ioerror"));
      }
    }

    // Close the export dialog and enable it, so that it can be used the next time
    if (exportDialog != null)
    {
      exportDialog.close();
      exportDialog.setEnabled(true);
    }
  }


  /**
   * This method is called prior to the actual export. It allows for performing all necessary preparations, such as building replay objects, to be
   * executed. Furthermore this method returns the number of page objects that are about to be exported. If this number is <= 0, nothing will be
   * exported.
   * 
   * @return the number of exported pages
   */
  protected abstract int prepareExport();

  /**
   * This method is used to generate a specific page object to be exported.
   * 
   * @param index
   * @return the page to be exported, not {@code null}.
   */
  protected abstract NLayerComposer getExportPage(int index);

  /**
   * Returns an OutputStream to which the exported file for a certain page should be written out. This method is called once for each page-file to be
   * exported thereby the OutputStream may be closed after writing to it.
   * 
   * @param filename the full filename of the file to write into, as returned by {@link #getNumberedFilename(int, int)}. The OutputStream might choose
   *        to ignore the path part of the filename.
   * @return the OutputStream to write to, never {@code null}.
   * @throws IOException
   */
  protected OutputStream getOutputStream(String filename) throws IOException
  {
    // Stored in the field as well, so that the default finishEntry closes it.
    os = new FileOutputStream(new File(filename));
    return os;
  }

  /**
   * This method is called after the contents of each page have been successfully written into the {@link OutputStream} returned by
   * {@link #getOutputStream(String)}. The implementation of this method might therefore close the {@link OutputStream} and do some other stuff related
   * to finishing the export of one file.
   */
  protected void finishEntry() throws IOException
  {
    os.close();
  }

  /**
   * This method is called after the contents of all pages have been successfully written into one or more {@link OutputStream} returned by
   * {@link #getOutputStream(String)}. The implementation might do some final cleanup-work.
   * 
   * @throws IOException
   */
  protected void finishExport() throws IOException
  {}


  /**
   * Constructs the numbered filename for a given page.
   * 
   * @param numberOfPages
   * @param current
   * @return
   */
  protected String getNumberedFilename(int numberOfPages, int current)
  {
    // Pads to the digit count of the page count, e.g. 12 pages give numbers "01" to "12".
    String format = String.format("%%0%dd", Integer.toString(numberOfPages).length());
    String number = String.format(format, current + 1);
    return fileNameStart + number + "." + fileNameEnding;
  }


  /**
   * Returns the name that the whole export output should have. This is only used for formats like PDF in SINGLE_FILE mode or ZIP.
   * 
   * @param fileNameStart
   * @param fileNameEnding
   * @return
   */
  protected String getNormalFileName(String fileNameStart, String fileNameEnding)
  {
    return fileNameStart + "." + fileNameEnding;
  }
}
