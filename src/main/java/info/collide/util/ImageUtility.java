package info.collide.util;

import info.collide.swing.SwingUtility;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * creation and copying of buffered images.
 */
public class ImageUtility
{
  /** constructor. */
  private ImageUtility()
  {
  }

  /**
   * creates a translucent image in the screen's native format (ARGB when
   * there is no screen), filled with a color.
   * @param size size of the image.
   * @param background fill color, or null to leave the image transparent.
   * @return the image.
   */
  public static BufferedImage createNativeBufferedImage(Dimension size,
      Color background)
  {
    return createNativeBufferedImage(size.width, size.height, background);
  }

  /**
   * creates a translucent image in the screen's native format (ARGB when
   * there is no screen), filled with a color.
   * @param width width of the image.
   * @param height height of the image.
   * @param background fill color, or null to leave the image transparent.
   * @return the image.
   */
  public static BufferedImage createNativeBufferedImage(int width, int height,
      Color background)
  {
    BufferedImage image;
    // Without a screen, asking for the screen device throws HeadlessException, so a plain ARGB
    // image is made. Width and height must be positive in both branches.
    if (GraphicsEnvironment.isHeadless())
      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    else
      image = GraphicsEnvironment.getLocalGraphicsEnvironment()
          .getDefaultScreenDevice().getDefaultConfiguration()
          .createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    if (background != null)
    {
      Graphics2D g = image.createGraphics();
      // Src stores the color as given, alpha included. The default SrcOver would blend a
      // translucent color over the transparent start.
      g.setComposite(AlphaComposite.Src);
      g.setColor(background);
      g.fillRect(0, 0, width, height);
      g.dispose();
    }
    return image;
  }

  /**
   * paints a component, mounted or not, into an image of the given size.
   * @param temporaryParent parent used to paint an unmounted component, or
   * null for a temporary frame.
   * @param component the component.
   * @param size size of the image; the component is scaled into it.
   * @param background background color, or null for a transparent one.
   * @return the image.
   */
  public static BufferedImage createImageFromComponent(
      Container temporaryParent, Component component, Dimension size,
      Color background)
  {
    // snapComponent takes the temporary parent as its last argument.
    return SwingUtility.snapComponent(component, size, background,
        temporaryParent);
  }

  /**
   * creates an empty image of the same size and type as the given one.
   * @param image the model image.
   * @return the new, empty image.
   */
  public static BufferedImage createIdenticalImage(BufferedImage image)
  {
    // TYPE_CUSTOM can't be passed to the width, height and type constructor, which throws
    // IllegalArgumentException. A compatible raster of the same size and color model is used
    // instead, and it starts empty.
    if (image.getType() == BufferedImage.TYPE_CUSTOM)
      return new BufferedImage(image.getColorModel(), image.getRaster()
          .createCompatibleWritableRaster(), image.isAlphaPremultiplied(), null);
    return new BufferedImage(image.getWidth(), image.getHeight(), image
        .getType());
  }

  /**
   * copies the content of one image into another.
   * @param source the image to copy from.
   * @param destination the image to copy into.
   * @param blend true to paint the source over the destination's content,
   * false to replace the destination's pixels (alpha included).
   */
  public static void copyImageContent(BufferedImage source,
      BufferedImage destination, boolean blend)
  {
    Graphics2D g = destination.createGraphics();
    // Under the default SrcOver, translucent source pixels mix with the destination. Src copies
    // them unchanged, alpha included.
    if (!blend)
      g.setComposite(AlphaComposite.Src);
    // The image is drawn at 0,0 without scaling: a larger source is clipped, and a larger
    // destination keeps its pixels outside the source.
    g.drawImage(source, 0, 0, null);
    g.dispose();
  }

  /**
   * creates a copy of an image.
   * @param image the image.
   * @param blend passed to copyImageContent.
   * @return the copy.
   */
  public static BufferedImage copyImage(BufferedImage image, boolean blend)
  {
    BufferedImage copy = createIdenticalImage(image);
    copyImageContent(image, copy, blend);
    return copy;
  }
}
