package info.collide.freestyler.copypaste;

import info.collide.util.ImageUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * This is a Label displaying a preview image of a single page of the page set.
 * Most of the essential methods are unimplemented, because this class is
 * intended to be subclassed.
 * PreviewLabels may only be created from the
 * Event-Dispatching Thread, because otherwise a yet unused static field may
 * be initialized from two different threads at the same time.
 *
 *
 */
public abstract class PreviewLabel extends JLabel implements MouseListener
{
    /**
     * The parent {@link PasteDialog}.
     */
    protected PasteDialog parentDialog;
    
    /**
     * Size of the label to snap onto, so it isn't very large.
     */
    protected Dimension size;
    
    /**
     * Size to snap image onto - we need a bigger image to create good thumbnails.
     */
    protected Dimension snapSize;
    
    /**
     * The visualized preview (if it has been created, otherwise {@code null}).
     */
    private BufferedImage previewImage;
    
    /**
     * A dummy preview image displayed while the real one is being created.
     */
    private static BufferedImage dummyImage = null;
    
    /**
     * Creates a new PreviewLabel Label object.
     * @param parent Parent {@link PasteDialog} object to display in.
     * @param imageSize size of the label.
     * @param snapSize what to snap the image onto?
     */
    public PreviewLabel(PasteDialog parent, Dimension imageSize, Dimension snapSize)
    {
        parentDialog = parent;
        size = imageSize;
        this.snapSize = snapSize;
        // The dummy is static and built once, with the size of the first label created; later
        // labels share that same image. This unsynchronized check is why construction is limited
        // to the event dispatch thread.
        if (dummyImage == null)
        {
            dummyImage = ImageUtility.createNativeBufferedImage(size, Color.BLACK);
        }
        
        setBorder(new LineBorder(Color.BLACK, 1));
        
        // The label listens to its own mouse events. mouseClicked is not implemented here, so
        // subclasses must supply it.
        this.addMouseListener(this);
    }
    
    /**
     * Displays this label and creates the preview image asynchronously to avoid long
     * loadings.
     */
    public void createImage()
    {
        // An existing preview stays on screen while a new one is built; otherwise the shared dummy
        // stands in.
        if (previewImage == null)
        {
            previewImage = dummyImage;
        }
        
        setIcon(new ImageIcon(previewImage));
        // Creation runs off the event thread, and each call starts its own thread.
        CreatePreviewImageThread t = new CreatePreviewImageThread(this);
        t.start();
    }
    
    /**
     * Displays an BufferedImage in this JLabel.
     * The image is displayed as soon as possible by registering a Runnable with the
     * EventQueue.
     * @param image image to display
     */
    protected void setImage(final BufferedImage image)
    {
        // The icon is swapped later on the event dispatch thread, but the field is set at once on
        // the calling thread. So getImage can return the new image before it is shown.
        SwingUtilities.invokeLater(new Runnable()
                {
            public void run()
            {
                setIcon(new ImageIcon(image));
            }
        });
        
        setPreviewImageField(image);
    }
    
    /**
     * Set the given BufferedImage as previewImage field value.
     * This method is mainly intended to be called from {@link #setImage(BufferedImage)}.
     * @param previewImage the preview image, that has been created.
     */
    protected void setPreviewImageField(BufferedImage previewImage)
    {
        this.previewImage = previewImage;
    }
    
    /**
     * Returns the preview image. If none has been created until now, <code>null</code> is
     * returned.
     * @return the preview image or null, if none created yet.
     */
    public BufferedImage getImage()
    {
        // After createImage this may be the shared dummy rather than a real preview.
        return previewImage;
    }
    
    /**
     * Returns the size of the gained image. This does not reflect the label size, because
     * that is not an absolute value as it depends on the parent JDialog.
     * @return the image size
     */
    public Dimension getImageSize()
    {
        return size;
    }
    
    /**
     * Creates a bufferedImage showing the current content of this label. The size of the
     * image equals the label size.
     * @return the created image.
     */
    protected abstract BufferedImage createPreviewImage();
    
    /**
     * Method that is called, when the image creation is finished, but is called on the
     * AWT EventQueue, so Swing components can be refreshed at their real size.
     */
    public abstract void afterImageCreation();
    
    public void mousePressed(MouseEvent event)
    {
    }

    public void mouseEntered(MouseEvent event)
    {
    }

    public void mouseExited(MouseEvent event)
    {
    }

    public void mouseReleased(MouseEvent event)
    {
    }
}
