package info.collide.swing;

import info.collide.util.Utility;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Filter for *.png, *.gif, *.jpg, *.jpeg, *.tif and *.tiff images.
 */
public class ImageFilter
extends FileFilter
implements java.io.FileFilter
{

    /**
     * The set of image file extensions.
     */
    public static final HashSet EXTENSIONS;

    /**
     * Initializes the set of image file extensions.
     */
    static
    {
        EXTENSIONS = new HashSet();
        EXTENSIONS.add("png");
        EXTENSIONS.add("gif");
        EXTENSIONS.add("jpeg");
        EXTENSIONS.add("jpg");
        EXTENSIONS.add("tiff");
        EXTENSIONS.add("tif");
    }

    /**
     * Accepts the file if the extension is valid (*.png, *.gif, *.jpg, *.jpeg, *.tif, *.tiff).
     * 
     * @param f The file.
     * 
     * @return Returns true if the extension is valid and false otherwise.
     */
    public boolean accept(File f)
    {
        // Directories are always accepted so the user can still navigate into them in a chooser.
        if (f.isDirectory())
        {
            return true;
        }
        return isValidExtension(Utility.getExtension(f));
    }

    /**
     * Returns the description of the filter.
     * As for example:
     * Images (*.png;*.gif;*.jpg;*.jpeg;*.tif;*.tiff)
     * 
     * @return The description of the filter.
     */
    public String getDescription()
    {
        // Only the exact Germany locale gets the German text; other German speaking locales get
        // the English one.
        if (Locale.getDefault().equals(Locale.GERMANY))
        {
            return "Bilder (*.png;*.gif;*.jpg;*.jpeg;*.tif;*.tiff)";
        }
        else
        {
            return "Images (*.png;*.gif;*.jpg;*.jpeg;*.tif;*.tiff)";
        }
    }

    /**
     * Checks if the given extension is valid.
     * 
     * @param extension The file extension.
     */
    public static boolean isValidExtension(String extension)
    {
        // A file without an extension yields null, which is rejected instead of causing an
        // exception in the set lookup.
        if (extension != null)
        {
            return EXTENSIONS.contains(extension);
        }
        return false;
    }

}
