/*
 * Turns an image file, path, URL or raw bytes into a graph node backed by a PuzzleNodeModel. Every
 * loading constructor reads the bytes, delegates to the byte-array constructor, which decodes them
 * with ImageIO, and then records the source as the model's filename. The filename later drives two
 * things: the tooltip built by the small-size constructor, and the palette lookup that
 * setNodeContainer triggers when a node is dropped into an ordinary graph.
 */
package info.collide.plugins.puzzle;

import info.collide.frames.Palette;
import info.collide.freestyler.pagecomposer.PageComposer;
import info.collide.freestyler.palettes.PaletteSpace;
import info.collide.graph.ImageModel;
import info.collide.graph.ImageNode;
import info.collide.graph.JGraph;
import info.collide.graph.NodeContainer;
import info.collide.util.IOUtility;
import info.collide.util.UniqueID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.regex.PatternSyntaxException;

import javax.imageio.ImageIO;

/**
 * This class implements an <code>ImageNode</code> for the
 * <code>PuzzleRefFrame</code>. It also add it's own tooltip,
 * so that on mouseover the original filename of the image
 * is displayed.
 */
public class PuzzleNode extends ImageNode {

  /**
   * Loads the image and stores its filename through this(file) first, then shrinks the model
   * before initView, so the view starts at the small size.
   */
  public PuzzleNode(File file, boolean small) throws IOException, FileNotFoundException {
    this(file);
    setSmall(small);
    initView();
    ImageModel model = (ImageModel) super.getModel();
    try {
      // File.separator is used as a regex; a lone backslash is an invalid pattern and throws, so
      // the tokenizer below takes the last path segment instead, e.g. "C:\pics\cat.png" gives
      // "cat.png".
      String[] temp = model.getFilename().split(File.separator);
      view.setToolTipText(temp[temp.length-1]);
    } catch (PatternSyntaxException pse) {
      StringTokenizer st = new StringTokenizer(model.getFilename(), File.separator);
      String toolTip = "";
      while (st.hasMoreElements()) {
        toolTip = st.nextToken();
      }
      view.setToolTipText(toolTip);
    }
  }

  public PuzzleNode() {
    this(new PuzzleNodeModel());
  }

  public PuzzleNode(File file) throws IOException, FileNotFoundException{
    // Each node read this way gets a new UniqueID; the URL and File-with-id constructors keep the
    // caller's id instead.
    this(IOUtility.readBytes(file), new UniqueID());
    ((PuzzleNodeModel)this.model).setFilename(file.toString());
  }

  public PuzzleNode(String filename) throws IOException, FileNotFoundException{
    this(IOUtility.readBytes(filename), new UniqueID());
    ((PuzzleNodeModel)this.model).setFilename(filename);
  }

  public PuzzleNode(URL url, UniqueID id) throws IOException, FileNotFoundException {
      this(IOUtility.readBytes(url), id);
      ((PuzzleNodeModel)this.model).setFilename(url.toString());
  }

  public PuzzleNode(File file, UniqueID id) throws IOException, FileNotFoundException {
    // Bytes are read from the absolute path, but the stored filename is file.toString(), which may
    // be relative.
    this(IOUtility.readBytes(file.getAbsolutePath()), id);
    ((PuzzleNodeModel)this.model).setFilename(file.toString());
  }

  public PuzzleNode(PuzzleNodeModel model) {
  	super(model);
    // Restores the model's full size, since a model passed in may have been marked small.
    setSmall(false);
  }

  public PuzzleNode(byte[] data, UniqueID id) throws IOException {
    this(new PuzzleNodeModel(ImageIO.read(new ByteArrayInputStream(data)), id));
  }

  /**
   * When createModel is false, no PuzzleNodeModel is assigned here.
   */
  public PuzzleNode(boolean createModel) {
    super(false);
    if (createModel) {
      this.model = new PuzzleNodeModel();
    }
  }

  public void initView() {
    // After the superclass builds the view, it is resized to the model's current size, which is
    // the shrunk box while the model is small.
    super.initView();
    this.view.setSize(((PuzzleNodeModel)model).getSize());
  }

  public void setSmall(boolean small) {
    ((PuzzleNodeModel)model).setSmall(small);
    // a node made without an image, e.g. by new PuzzleNode(), has no view yet
    if (view != null)
      this.view.setSize(((PuzzleNodeModel)model).getSize());
  }

  /**
   * Runs the superclass registration first, then checks whether the new container is an editing
   * graph whose palette handler is a PageComposer.
   */
  public void setNodeContainer(NodeContainer container){
  	super.setNodeContainer(container);

  	// mode 2 is used by the palette's own preview graphs
  	if(container instanceof JGraph){
  		JGraph jgraph = (JGraph)container;
  		if(jgraph.getInteractionMode() != 2){
  			Object handler = jgraph.getPaletteHandler();
  			if(handler instanceof PageComposer){
  				PageComposer pc = (PageComposer) handler;
  				PaletteSpace pspace = pc.getFreeStyler().getPaletteSpace();
  				Palette currentPalette = pspace.getCurrentPalette();
  				// The PuzzlePalette itself decides whether to hide matching entries, based on its
  				// use-once setting.
  				if(currentPalette instanceof PuzzlePalette){
  					((PuzzlePalette)currentPalette).disableNode(this);
  				}
  			}
  		}
  	}
  }
}
