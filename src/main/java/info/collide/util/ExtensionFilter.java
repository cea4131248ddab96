package info.collide.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * file filter for file choosers that accepts directories and files with one
 * of the given extensions (case is ignored).
 */
public class ExtensionFilter extends FileFilter
{
  private String[] extensions;

  /**
   * constructor.
   * @param extensions accepted extensions, without the dot.
   */
  public ExtensionFilter(String[] extensions)
  {
    this.extensions = extensions;
  }

  /**
   * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
   */
  public boolean accept(File f)
  {
    // Directories are always accepted so the file chooser can still open them.
    if (f.isDirectory())
      return true;
    String name = f.getName();
    // Only the text after the last dot counts: "a.tar.gz" gives "gz", ".profile" gives "profile",
    // and "name." gives an empty extension.
    int dot = name.lastIndexOf('.');
    if (dot < 0)
      return false;
    String ext = name.substring(dot + 1);
    for (int i = 0; i < extensions.length; i++)
      if (extensions[i].equalsIgnoreCase(ext))
        return true;
    return false;
  }

  /**
   * @see javax.swing.filechooser.FileFilter#getDescription()
   */
  public String getDescription()
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < extensions.length; i++)
    {
      if (i > 0)
        sb.append(", ");
      // Gives a description such as "*.png, *.jpg".
      sb.append("*.").append(extensions[i]);
    }
    return sb.toString();
  }
}
