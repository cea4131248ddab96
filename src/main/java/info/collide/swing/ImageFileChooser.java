package info.collide.swing;

import javax.swing.JFileChooser;

/**
 * Chooser for *.png, *.gif, *.jpg, *.jpeg, *.tif and *.tiff images.
 */
public class ImageFileChooser
extends JFileChooser
{

    /**
     * The constructor.
     */
    public ImageFileChooser()
    {
        this(true);
    }

    /**
     * The constructor.
     */
    public ImageFileChooser(boolean showGenericIcons)
    {
        // The filter is added as an extra choice, so the default accept all filter stays
        // available.
        this.addChoosableFileFilter(new ImageFilter());
        this.setFileView(new ImageFileView(showGenericIcons));
        // The preview accessory is bound to this chooser.
        this.setAccessory(new ImagePreview(this));
    }

}
