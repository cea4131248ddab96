package info.collide.plugins.genetics;

import java.awt.Color;
import java.awt.geom.AffineTransform;

import org.apache.batik.swing.JSVGCanvas;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;
import org.apache.batik.swing.gvt.GVTTreeRendererListener;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/** Paints the phenoView according to the set values. Therefore it uses the SVG !
 * is also capable to set the size of the shape
 */
//TODO: use getValues() instead of the arrays in PhenoView -> is just texts
public class PhenoPainter implements GVTTreeRendererListener{
	
	/** the size the shape this PhenoPainter is responsible for has to have */
	private double size;
	
	/** the JSVGCanvas for this view */
	private JSVGCanvas canv;
	
	/** Creates a new instance of PhenoPainter.
	 * Just sets the size and the canvas, although no size adaption must be done.
	 * 
	 * @param size the size of the drawn shape
	 * @param canv the JSVGCanvas this shape has to be drawn on
	 */
	private PhenoPainter(double size, JSVGCanvas canv) {
		this.size = size;
		this.canv = canv;
	}
	
	/** changes the color, size and/or shape of the SVG document
	 * 
	 * @param shapeIdentifier the id of the shape from the shape handler of the GeneticsPalette
	 * @param canv the canvas to paint the shape on
	 * @param colors a maximum of 1 color to pass (any more will be ignored)
	 * @param size the size it has to be resized too
	 * @throws ShapeException
	 */
	public static void setStates(final String shapeIdentifier, final JSVGCanvas canv,
		final Color[] colors, final double size)
		throws ShapeException
	{
		SVGDocument doc = canv.getSVGDocument();
		// One painter per canvas: the one of an earlier call is replaced.
		PhenoPainter old = (PhenoPainter) canv.getClientProperty(PhenoPainter.class);
		if (old != null)
			canv.removeGVTTreeRendererListener(old);
		PhenoPainter painter = new PhenoPainter(size, canv);
		canv.putClientProperty(PhenoPainter.class, painter);
		canv.addGVTTreeRendererListener(painter);
		
		ShapeHandler sh = GeneticsPalette.getShapeHandler();
		String[] ids = sh.getIdentifiers();
		boolean found = false;
		// A matching id swaps in a document from the shape handler; the canvas's current document
		// is then dropped.
		for (int i = 0; i < ids.length; i++)
		{
			if (ids[i].equals(shapeIdentifier))
			{
				doc = sh.getShape(shapeIdentifier).getSVGDocument();
				found = true;
			}
		}
		if (!found)
			throw new ShapeException("id does not exist " + shapeIdentifier);

		// Recoloring happens only for exactly one non-null color; null, empty or longer arrays
		// keep the shape's own colors.
		if (colors != null && colors.length == 1 && colors[0] != null)
		{

			// Walks only the first child of the document and one level into its "g" groups; deeper
			// nesting is not recolored.
			NodeList list = doc.getChildNodes().item(0).getChildNodes();
			for (int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if (node.getNodeName().equalsIgnoreCase("g"))
				{
					NodeList group = node.getChildNodes();
					for (int j = 0; j < group.getLength(); j++)
					{
						node = group.item(j);
						NamedNodeMap map = node.getAttributes();
						if (map != null)
						{
							Node fill = map.getNamedItem("fill");
							if (fill != null)
							{
								fill.setNodeValue(getHexRep(colors[0]));
							}
						}
					}
				}
				else
					if (!node.getNodeName().equalsIgnoreCase("title"))
					{
						NamedNodeMap map = node.getAttributes();
						if (map != null)
						{
							Node fill = map.getNamedItem("fill");
							if (fill!=null&&!fill.getNodeValue().equals(getHexRep(colors[0])))
							{
								fill.setNodeValue(getHexRep(colors[0]));
							}
						}
					}
			}

		}
		
		canv.setDocument(doc);
		
	}
	
	/** returns the hex identifier for a given color
	 * 
	 * @param c the color, a hex values should be made from
	 * @return the hex value of c as a String 
	 */
	public static String getHexRep(Color c) {
		String hexrep = "#";
		// Pads each channel to two hex digits: Color(10, 200, 5) gives "#0ac805".
		String hextemp = Integer.toHexString(c.getRed());
		if(hextemp.length()<2)
			hextemp="0"+hextemp;
		hexrep+=hextemp;
		
		hextemp = Integer.toHexString(c.getGreen());
		if(hextemp.length()<2)
			hextemp="0"+hextemp;
		hexrep+=hextemp;
		
		hextemp = Integer.toHexString(c.getBlue());
		if(hextemp.length()<2)
			hextemp="0"+hextemp;
		hexrep+=hextemp;
		
		return hexrep;
	}
	
	/** is called if the rendering is cancelled */
	public void gvtRenderingCancelled(GVTTreeRendererEvent arg0) {
	}
	
	/** is called if the rendering is completed.
	 * so the rendering of the new values what lies in the SVG-DOC is finished,
	 * so that we can now use the new document to scale it correctly
	 */
	public void gvtRenderingCompleted(GVTTreeRendererEvent arg0) {
		AffineTransform at = new AffineTransform();
		// Scales by the size factor, so 0.5 draws at half size.
		at.scale(this.size,this.size);
		
		/* this is need to move the shape to the right spot on the PhenotypViews inner Panel */
		if(this.size<PhenoView.SIZES[2] -0.05 && this.size>PhenoView.SIZES[1] - 0.05){
			at.translate(8,8);
		}
		else if(this.size<PhenoView.SIZES[1]-0.05){
			at.translate(14,14);
		}
		
		// Set only when it changes: setting it starts a new rendering, which ends here again.
		if (!at.equals(this.canv.getRenderingTransform()))
			this.canv.setRenderingTransform(at);
	}
	
	/** is called the rendering failed.
	 * is not used, we just swallow it :-)
	 */
	public void gvtRenderingFailed(GVTTreeRendererEvent arg0) {
	}
	
	/** is called right before the start of the rendering
	 * is not used, because we have no building stuff or something else
	 */
	public void gvtRenderingPrepare(GVTTreeRendererEvent arg0) {
	}
	
	/** is called right before the rendering started
	 * is not used, because we dont need anything in or outside of the SVG at that
	 * point
	 */
	public void gvtRenderingStarted(GVTTreeRendererEvent arg0) {
	}
}
