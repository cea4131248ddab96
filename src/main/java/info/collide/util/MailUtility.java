package info.collide.util;

import info.collide.swing.SwingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.activation.DataHandler;
import javax.imageio.ImageIO;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.util.ByteArrayDataSource;

/**
 * helpers for building mail parts.
 */
public class MailUtility
{
  /** constructor. */
  private MailUtility()
  {
  }

  /**
   * paints a component into a bitmap image and wraps it as a mail body part.
   * @param component the component.
   * @param size size of the image.
   * @param format image format known to ImageIO, e.g. "png" or "jpg".
   * @param scale true to shrink the component into the size, false to paint
   * it 1:1 (clipped).
   * @return the body part, with content type image/format.
   * @throws IOException if the format can not be written.
   * @throws MessagingException if the part can not be built.
   */
  public static MimeBodyPart snapComponentAsBodyPart(Component component,
      Dimension size, String format, boolean scale) throws IOException,
      MessagingException
  {
    // A white background, not a transparent one, gives solid pixels for formats without alpha such
    // as JPEG.
    BufferedImage image = SwingUtility.snapComponent(component, size,
        Color.white, null, scale);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // ImageIO.write returns false instead of throwing when no writer fits the format and image.
    if (!ImageIO.write(image, format, out))
      throw new IOException("no writer for image format " + format);
    // "jpg" is not a registered MIME subtype, but "jpeg" is. Other formats are used lowercased,
    // for example "PNG" becomes image/png.
    String type = "image/" + ("jpg".equalsIgnoreCase(format) ? "jpeg" : format.toLowerCase());
    MimeBodyPart part = new MimeBodyPart();
    // The part holds the whole encoded image in memory.
    part.setDataHandler(new DataHandler(new ByteArrayDataSource(out.toByteArray(), type)));
    return part;
  }
}
