package info.collide.graph.util;

import info.collide.graph.Node;
import info.collide.graph.dnd.DragImage;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Factory class that creates an image of a given node.
 */
public class ImageFactory {

  private static final String CSTR = "ImageFactory";

  private ImageFactory() {
  }

  /**
   * Creates an image of the given node.
   *
   * @return generated image
   */
  public static Image createImage(Node node) {
    Image img = null;

    // Only nodes that implement DragImage give an image; any other node gives null.
    if (node instanceof DragImage) {
      img = ((DragImage) node).getDragImage();
    }
    return img;
  }

  /**
   * Creates an image of the given component. This should be only used, if
   * the component doesn't override
   * <code>getDragImage()<code/>.
   *
   * @param component component to create drag image
   * @return generated image
   */
  public static Image createImage(Component component) {
    Dimension size = component.getSize();
    // createImage gives null for a component that is not displayable, and this is reported as a
    // failure.
    BufferedImage image = (BufferedImage) component.createImage(size.width, size.height);
    if (image == null) {
      System.err.println(CSTR + ".createImage: BufferedImage creation failed!");
      return null;
    }
    Graphics2D g2d = image.createGraphics();
    // Paints the component with its current size; a zero width or height leaves nothing to
    // capture.
    component.paint(g2d);
    g2d.dispose();
    return image;
  }

}
