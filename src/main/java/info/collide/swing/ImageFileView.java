package info.collide.swing;

import info.collide.util.Utility;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * A file view that shows an icon for the following: *.png, *.gif, *.jpeg, *.jpg, *.tif, *.tiff.
 */
public class ImageFileView extends FileView
{

    /**
     * The JPG icon.
     */
    ImageIcon jpgIcon = SwingUtility.loadImageIcon(this, "resources/img/jpgIcon.gif");

    /**
     * The GIF icon.
     */
    ImageIcon gifIcon = SwingUtility.loadImageIcon(this, "resources/img/gifIcon.gif");

    /**
     * The PNG icon.
     */
    ImageIcon pngIcon = SwingUtility.loadImageIcon(this, "resources/img/pngIcon.gif");

    /**
     * A generic image icon.
     */
    ImageIcon imgIcon = SwingUtility.loadImageIcon(this, "resources/img/imgIcon.gif");

    /**
     * Says if generic icons are shown for the following file: *.png, *.gif, *.jpeg, *.jpg, *.tif, *.tiff.
     */
    private boolean showGenericIcon;

    /**
     * The constructor.
     */
    public ImageFileView()
    {
        // Generic icons are the default.
        this(true);
    }

    /**
     * The constructor.
     * 
     * @param showGenericIcon Says if a generic icon is shown as image file icon.
     */
    public ImageFileView(boolean showGenericIcon)
    {
        this.showGenericIcon = showGenericIcon;
    }

    /**
     * Returns null.
     * 
     * @param f The file to view.
     * 
     * @return null.
     */
    @Override
    public String getName(File f)
    {
        // Returning null here and below lets the look and feel supply the default name,
        // description and traversal behaviour.
        return null;
    }

    /**
     * Returns null.
     * 
     * @param f The file to view.
     * 
     * @return null.
     */
    @Override
    public String getDescription(File f)
    {
        return null;
    }

    /**
     * Returns null.
     * 
     * @param f The file to view.
     * 
     * @return null.
     */
    @Override
    public Boolean isTraversable(File f)
    {
        return null;
    }

    /**
     * Returns the description of the file type.
     * 
     * @param f The file.
     * 
     * @return The description of the file type.
     */
    @Override
    public String getTypeDescription(File f)
    {
        // The extension is compared in the exact case Utility returns, against lower case names
        // only.
        String extension = Utility.getExtension(f);
        String type = null;
        // Valid extensions with no branch below, tif and tiff, get a null type, which falls back
        // to the look and feel description.
        if (ImageFilter.isValidExtension(extension))
        {
            if (extension.equals("jpg")||(extension.equals("jpeg")))
            {
                type = "JPEG Image";
            }
            else if (extension.equals("gif"))
            {
                type = "GIF Image";
            }
            else if (extension.equals("png"))
            {
                type = "PNG Image";
            }
        }
        return type;
    }

    /**
     * Returns the icon corresponding to the file type.
     * For the following file: *.png, *.gif, *.jpeg, *.jpg, *.tif, *.tiff
     * the same icon may be returned depending on the field showGenericIcon.
     * 
     * @param f The file.
     * 
     * @return The icon corresponding to the file type.
     */
    @Override
    public Icon getIcon(File f)
    {
        String extension = Utility.getExtension(f);
        Icon icon = null;
        // Files that are not images get null, so the look and feel shows its default icon.
        if (ImageFilter.isValidExtension(extension))
        {
            // With generic icons every image type, including tif and tiff, shares one icon;
            // otherwise tif and tiff get null.
            if (showGenericIcon)
            {
                icon = imgIcon;
            }
            else if (extension.equals("jpg")||(extension.equals("jpeg")))
            {
                icon = jpgIcon;
            }
            else if (extension.equals("gif"))
            {
                icon = gifIcon;
            }
            else if (extension.equals("png"))
            {
                icon = pngIcon;                
            }
        }
        return icon;
    }

}
