package info.collide.plugins.puzzle;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;

/**
 * The <code>PuzzleRefFrame</code> is the core class for the Picture Puzzle
 * plugin of COLLIDE. It specifies the location of the palette image.
 */
public class PuzzleRefFrame extends AbstractReferenceFrame {

  /**
   * The same string is the palette name and the plugin folder used for the config files.
   */
  public final static String IDENTIFIER = "Picture Collections";

  public PuzzleRefFrame() {
    this.palette = null;
  }

  public Palette getPalette() {
    // The palette is built on first request, which also starts reading the picture folder.
    if (this.palette == null)
      this.palette = new PuzzlePalette(this);

    return super.getPalette();
  }

  public Association[] getNodeAssociations() {
    Association[] list = new Association[1];
    // Links the saved model type to the node type that displays it.
    list[0] = new Association(PuzzleNodeModel.class, PuzzleNode.class);
    return list;
  }

  public String[] getPackagePrefixes() {
    String[] s = { "info.collide.plugins.puzzle" };
    return s;
  }

  public String getIdentifier() {
    return IDENTIFIER;
  }
  
  /**
   * @return location of the plugin's icon file.
   */
  protected String getIconLocation() {
    return "info/collide/plugins/puzzle/resources/img/icon.gif";
  }
}
