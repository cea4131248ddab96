package info.collide.util;

import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

/**
 * The PDF graphics of a multi-page PDF document (see
 * {@link VectorGraphicsUtility.PDFDocument}): it has its graphic context from
 * the start, so the clip can be read and set before the first page, and it
 * draws text as shapes, so the pages look as the components do on screen,
 * whatever their fonts.
 */
public class PrivatePDFDocumentGraphics2D extends PDFDocumentGraphics2D {

	public PrivatePDFDocumentGraphics2D() {
		super(true);
		// The context is set here rather than at the first page, so the clip can be read and set
		// before the first page.
		setGraphicContext(new GraphicContext());
	}
}
