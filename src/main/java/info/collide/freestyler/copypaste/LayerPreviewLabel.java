package info.collide.freestyler.copypaste;

import info.collide.modelling.Layer;
import info.collide.util.ImageUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

/**
 * PreviewLabel extension for Layer Preview.
 * 
 * 
 */
public class LayerPreviewLabel extends PreviewLabel implements MouseListener {

  /**
   * The {@link Layer} that corresponds to this LayerPreviewLabel.
   */
  private Layer layer;

  /**
   * The preview image used before its processing in the pasteImages.
   */
  private BufferedImage originalPreviewImage;

  /**
   * Constructor.
   * 
   * @param parent
   *          the parent PasteDialog
   * @param size
   *          the size for this PreviewLabel in the PasteDialog
   * @param snapSize
   *          the original size of the page
   * @param layer
   *          the Layer that corresponds to this PreviewLabel
   */
  public LayerPreviewLabel(PasteDialog parent, Dimension size, Dimension snapSize, Layer layer) {
    super(parent, size, snapSize);

    // Must be set before createImage because createPreviewImage reads layer.
    this.layer = layer;
    // Starting at null means the first image passed to setPreviewImageField becomes the stored
    // original.
    originalPreviewImage = null;
    createImage();
  }

  /**
   * Notifies parent PasteDialog when the image has been clicked.
   */
  @Override
  public void mouseClicked(MouseEvent m) {
    // Clicking does not toggle anything here; the parent dialog decides what a click on a layer
    // does.
    parentDialog.layerClicked(this);
  }

  /**
   * Overridden definition for the abstract class.
   */
  @Override
  protected BufferedImage createPreviewImage() {
    // if the layer is empty, return null
    if (layer.isEmpty()) {
      // An empty layer yields no preview, and the thread then fills the label white.
      return null;
    }
    // create screen-shot of the layer-component and return it
    return ImageUtility.createImageFromComponent(null, layer.getJComponent(), snapSize, Color.WHITE);
  }

  /**
   * Getter for layer.
   * 
   * @return corresponding layer
   */
  public Layer getLayer() {
    return layer;
  }

  /**
   * Getter for originalPreviewImage.
   * 
   * @return originalPreviewImage
   */
  public BufferedImage getOriginalPreviewImage() {
    return originalPreviewImage;
  }

  /**
   * Layer previews need no post-processing, unlike the group preview's selection copy.
   */
  @Override
  public void afterImageCreation() {
  }

  @Override
  protected void setPreviewImageField(BufferedImage previewImage) {
    // set previewImage as image
    super.setPreviewImageField(previewImage);

    // if no original image is stored yet, store a copy of the current image
    if (originalPreviewImage == null) {
      // Only the first image passed in is kept. Later calls leave originalPreviewImage unchanged,
      // so it keeps the preview as it was before any processing in the paste images.
      originalPreviewImage = ImageUtility.createIdenticalImage(previewImage);
      ImageUtility.copyImageContent(previewImage, originalPreviewImage, false);
    }
  }

}
