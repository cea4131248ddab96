package info.collide.freestyler.copypaste;

import info.collide.util.ImageUtility;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread for creating a preview image of a PreviewLabel.
 * 
 * 
 */
public class CreatePreviewImageThread extends Thread {

  /**
   * The {@link PreviewLabel} for which the preview image is created.
   */
  private PreviewLabel previewLabel;

  /**
   * AtomicInteger for counting the number of running instances.
   */
  private static AtomicInteger threadCounter = new AtomicInteger(0);

  /**
   * Constructor.
   * 
   * @param previewLabel
   *          corresponding {@link PreviewLabel}
   */
  public CreatePreviewImageThread(PreviewLabel previewLabel) {
    this.previewLabel = previewLabel;
  }

  @Override
  public void run() {
    // increment thread counter
    CreatePreviewImageThread.threadCounter.incrementAndGet();

    // create new image with same size as the PreviewLabel
    BufferedImage image = ImageUtility.createNativeBufferedImage(previewLabel.getImageSize(), new Color(255, 255, 255, 0));
    // May return null, for example for an empty layer. In that case the image is filled white
    // instead.
    BufferedImage previewImage = previewLabel.createPreviewImage();

    Graphics2D g2d = image.createGraphics();

    // if the previewImage is not null
    if (previewImage != null) {
      // scale the preview-image to the appropriate size
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      // Stretches the snap-size preview to the label size. For example, an 800x600 page drawn into
      // a 200x150 label is scaled by 0.25.
      g2d.drawImage(previewImage, 0, 0, image.getWidth(), image.getHeight(), null);

      // The intermediate preview is no longer needed once it has been drawn into image.
      previewImage.flush();
    } else {
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    // dispose the Graphics2D after painting finished
    g2d.dispose();

    // give the image to the label
    previewLabel.setImage(image);
    // Runs after setImage, so subclasses can read the finished image through getImage().
    previewLabel.afterImageCreation();

    // decrement the thread counter
    CreatePreviewImageThread.threadCounter.decrementAndGet();
  }

  /**
   * Returns the number of currently running instances of CreatePreviewImageThread.
   * 
   * @return number of currently running instances of CreatePreviewImageThreads
   */
  public static int getThreadCounter() {
    // Counts only threads between the start and the end of run(). A thread that has been started
    // but has not yet entered run() is not counted.
    return CreatePreviewImageThread.threadCounter.intValue();
  }

}
