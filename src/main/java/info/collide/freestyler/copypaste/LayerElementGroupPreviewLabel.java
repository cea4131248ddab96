package info.collide.freestyler.copypaste;

import info.collide.graph.Edge;
import info.collide.modelling.LayerElement;
import info.collide.util.ImageUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * PreviewLabel for images of a vector of LayerElements.
 * 
 * 
 */
public class LayerElementGroupPreviewLabel extends PreviewLabel {

  /**
   * Vector of all {@link LayerElement}s that correspond to this LayerElementGroupPreviewLabel.
   */
  private Vector<LayerElement> layerElements;

  /**
   * Variable for indicating whether the edges should be displayed in the PreviewImage.
   */
  private boolean showEdges;

  /**
   * Copy of the image with the selection mark.
   */
  private BufferedImage selectedImage;

  /**
   * Flag indicating whether the corresponding image is selected in the parent dialog.
   */
  private boolean selected;

  /**
   * Constructor.
   * 
   * @param parent
   *          the parent PasteDialog
   * @param size
   *          the size for this PreviewLabel in the PasteDialog
   * @param snapSize
   *          the original size of the page
   * @param layerElements
   *          vector of LayerElements
   */
  public LayerElementGroupPreviewLabel(PasteDialog parent, Dimension size, Dimension snapSize, Vector<LayerElement> layerElements) {
    // By default, edges are included in the preview.
    this(parent, size, snapSize, layerElements, true);
  }

  /**
   * Constructor.
   * 
   * @param parent
   *          the parent PasteDialog
   * @param size
   *          the size for this PreviewLabel in the PasteDialog
   * @param snapSize
   *          the original size of the page
   * @param layerElements
   *          vector of LayerElements
   * @param showEdges
   *          flag indicating whether Edges should be included in the preview pasteImage.
   */
  public LayerElementGroupPreviewLabel(PasteDialog parent, Dimension size, Dimension snapSize, Vector<LayerElement> layerElements, boolean showEdges) {
    super(parent, size, snapSize);

    this.layerElements = layerElements;
    this.showEdges = showEdges;

    // deselect by default
    selected = false;
    // layerElements and showEdges are read while the preview is built, so they must be assigned
    // before this call.
    createImage();
  }

  /**
   * Mouse click marks or unmarks the image and notifies the parent dialog.
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // toggle the selection
    setSelected(!selected);
  }

  /**
   * Highlights the image to mark it as selected or unselected.
   */
  public void setSelected(boolean selected) {
    // if selectedImage has been created
    if (selectedImage != null) {
      // set the selected flag and inform dialog
      this.selected = selected;
      // Until afterImageCreation has built selectedImage, this method does nothing. A click while
      // the preview is still being made neither toggles the selection nor notifies the dialog. The
      // dialog is informed before the icon is changed.
      parentDialog.changePasteElementSelection(selected, this);

      // show the marked image
      if (selected) {
        this.setIcon(new ImageIcon(selectedImage));
      }
      // show the plain image
      else {
        this.setIcon(new ImageIcon(this.getImage()));
      }
    }
  }

  /**
   * Overridden definition for the abstract class.
   */
  @Override
  protected BufferedImage createPreviewImage() {
    // create basic image
    BufferedImage image = ImageUtility.createNativeBufferedImage(snapSize, new Color(255, 255, 255, 0));
    // The image has the full page size (snapSize), so element coordinates are used unchanged.
    // Scaling down to the label size happens later.
    Graphics2D g2d = image.createGraphics();

    // paint all LayerElements
    for (LayerElement layerElement : layerElements) {
      // paint them, if it is not an Edge or showEdges is true
      if (!(layerElement instanceof Edge)) {
        // Elements are painted in vector order, so later ones are drawn over earlier ones.
        // Non-edges are always painted; edges only when showEdges is true.
        layerElement.paintElement(g2d);
      } else if (showEdges) {
        layerElement.paintElement(g2d);
      }
    }

    // dispose the Graphics2D after painting finished
    g2d.dispose();

    return image;
  }

  /**
   * Getter for the layerElements vector.
   * 
   * @return vector of LayerElements
   */
  public Vector<LayerElement> getLayerElements() {
    return layerElements;
  }

  /**
   * Setter for showEdges.
   * If showEdges changes, createImage() will be called.
   * 
   * @param showEdges
   *          flag whether edges should be used in the preview image.
   */
  public void setShowEdges(boolean showEdges) {
    // check whether flag changed
    boolean change = this.showEdges != showEdges;

    // The field is stored before any rebuild so the new image uses it. Passing the same value
    // never triggers a rebuild.
    this.showEdges = showEdges;

    // if showEdges changed, recreate image
    if (change) {
      createImage();
    }
  }

  @Override
  public void afterImageCreation() {
    // Called after the new image has been set, so selectedImage is rebuilt every time the image is
    // recreated.
    BufferedImage image = getImage();

    // create image with selection mark
    selectedImage = ImageUtility.createNativeBufferedImage(image.getWidth(), image.getHeight(), new Color(0, 0, 0, 50));
    // The background is black at alpha 50, roughly 20% opacity (50/255). The plain image is drawn
    // over it, so only its transparent areas show the dark tint that marks the selection.
    Graphics g = selectedImage.createGraphics();

    g.drawImage(image, 0, 0, null);
    g.dispose();
  }

}
