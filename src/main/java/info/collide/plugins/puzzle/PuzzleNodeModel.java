/*
 * Keeps an image model's full size while letting it be shown shrunk so its longer side is 32
 * pixels. The small flag and oldSize work together: oldSize holds the full size whenever the model
 * is small, and setSmall switches between the two. For saving, the small flag is written as an
 * attribute, and the child elements are written at full size. On loading, the size read from XML
 * is taken as the full size and shrunk again if the flag is set.
 */
package info.collide.plugins.puzzle;

import info.collide.graph.ImageModel;
import info.collide.util.UniqueID;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.w3c.dom.Element;

/**
 * This class is the <code>ImageModel</code> specific for the purpose of
 * the <code>PuzzleRefFrame</code>. It implements the feature that resizes
 * an image to a size of 32x32 (with keeped aspect ratio) while the image
 * is marked as small.
 */
public class PuzzleNodeModel extends ImageModel {

  private boolean small = false;
  /**
   * Captured during field initialisation, right after the superclass constructor has run.
   */
  private Dimension oldSize = getSize();

  public PuzzleNodeModel() {
    this(false);
  }

  public PuzzleNodeModel(boolean small) {
    // Because the flag is set first, setSmall(true) skips recapturing oldSize and keeps the value
    // from field initialisation.
    this.small = small;
    setSmall(small);
  }

  public PuzzleNodeModel(BufferedImage image, UniqueID id) {
    super(image, id);
    setSmall(false);
  }

  public void configureByXML(Element element){
    super.configureByXML(element);
    // Any value other than "true" leaves the model full size.
    small = "true".equals(element.getAttribute("small"));
    oldSize = getSize();
    if (small){
      setSmallSize();
    }
  }

  public boolean isSmall(){
    return small;
  }
  public void setSmall(boolean small) {
    if (small) {
      // The full size is captured only on a false-to-true change, so repeated calls do not
      // overwrite it with the shrunk size.
      if (!this.small){
        oldSize = getSize();
      }
      setSmallSize();
    } else {
      if (oldSize == null){
        oldSize = getSize();
      }
      setSize(oldSize);
    }
    this.small = small;
  }

  /**
   * Scales the longer side to 32, keeping the aspect ratio and truncating: 200x100 gives factor
   * 0.16 and 32x16, and 100x30 gives 32x9. Smaller images grow, for example 16x8 becomes 32x16.
   */
  private void setSmallSize() {
    Dimension d = getSize();
    double factor;

    if (d.height > d.width){
      factor = 32.0 / (double) d.height;
    }
    else{
      factor = 32.0 / (double) d.width;
    }
    setSize(new Dimension((int)((double)d.width * factor), (int)((double) d.height * factor)));
  }

  public void writeXMLAttributes(Element element){
    super.writeXMLAttributes(element);
    element.setAttribute("small", "" + small);
  }

  public void writeXMLChildren(Element element) {
    // The full size is swapped in only while the children are written, so the saved XML holds the
    // original dimensions and the live model stays small.
    if (small){
      setSize(oldSize);
    }

    super.writeXMLChildren(element);

    if (small){
      setSmallSize();
    }
  }
}
