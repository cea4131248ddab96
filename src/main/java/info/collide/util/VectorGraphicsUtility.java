/*
 * Exports AWT/Swing components as SVG, PDF or PostScript to files, streams or mail body parts. SVG
 * comes from printing the component into a Batik SVGGraphics2D. PostScript is made by writing that
 * SVG to a temp file and transcoding it with FOP. PDF skips SVG: each component is printed as one
 * page into an FOP PDFDocumentGraphics2D held by PDFDocument, and the whole document is buffered
 * in memory. Before each print, double buffering is switched off across the component tree and
 * restored afterwards. The body-part methods write to a temp file deleted on exit and wrap it in a
 * MimeBodyPart.
 */
package info.collide.util;

import info.collide.freestyler.swing.NLayerComposer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.fop.render.ps.PSTranscoder;
import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.fop.svg.PDFTranscoder;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * SVG/PS/PDF export
 */
public class VectorGraphicsUtility {

	/**
	 * Read once when the class loads.
	 */
	public static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();
	
	/**
	 * Type codes chosen by the snap methods and by saveAsVectorGraphics.
	 */
	public static final int SVG = 0;	
	public static final int PDF = 1;
	public static final int PS  = 2;

	private static void mountAndPaint(Component c, Graphics g, Container temporaryParent) {
		if(temporaryParent == null) {
			JFrame f = new JFrame();
			f.getContentPane().add(c);
			
			f.setLocation(SCREEN_SIZE.width, SCREEN_SIZE.height);
			f.setSize(c.getSize());
			f.doLayout();
			f.setVisible(true);
			c.paint(g);
			f.setVisible(false);
			f.getContentPane().remove(c);
			f.dispose();
		}
		else {
			temporaryParent.add(c);
			c.paint(g);
			temporaryParent.remove(c);
		}
	}
	
	/**
	 * Returns only the JComponents whose double buffering was on and has now been turned off, so
	 * the reset step re-enables exactly those and leaves the rest as found.
	 */
	private static HashSet<JComponent> setDoubleBufferedRecursiveFalse(Component c) {
		return setDoubleBufferedRecursiveFalse(c, new HashSet<JComponent>());
	}
	
	/**
	 * Walks the tree depth first, starting with c itself, and collects into the shared set passed
	 * down each call; a component seen twice is stored once because the set ignores duplicates.
	 */
	private static HashSet<JComponent> setDoubleBufferedRecursiveFalse(Component c, HashSet<JComponent> set) {
		if(c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			if(jc.isDoubleBuffered()) {
				set.add(jc);
				jc.setDoubleBuffered(false);
			}
		}
		if(c instanceof Container) {
			Container cont = (Container) c;
			
			Component[] comps = cont.getComponents();
			if(comps != null) {
				for(int i=0; i<comps.length; i++) 
					setDoubleBufferedRecursiveFalse(comps[i], set);
			}
				
			
		}
		return set;
	}
	
	private static void resetDoubleBufferedRecursive(HashSet<JComponent> set) {
		Iterator<JComponent> it = set.iterator();
		while(it.hasNext())
			it.next().setDoubleBuffered(true);
	}
	
	public static void saveAsSVG(Component c, Dimension size, Color background, String filename) {
		saveAsSVG(c, size, background, null, new File(filename), true);
	}
	
	public static void saveAsSVG(Component c, Dimension size, Color background, File file) {
		saveAsSVG(c, size, background, null, file, true);
	}
	
	/**
	 * A file that cannot be opened is reported on stderr and the method returns with nothing
	 * written; no exception reaches the caller.
	 */
	public static void saveAsSVG(Component c, Dimension size, Color background, Container temporaryParent, File file, boolean useCSS) {
		
		try {
			saveAsSVG(c, size, background, temporaryParent, new FileOutputStream(file), useCSS);
		} 
		catch (IOException e) {
			System.err.println(">>ERROR: in SVG writing: ");
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes both the writer and the given stream, so the caller cannot keep writing to out
	 * afterwards; the text is encoded as UTF-8.
	 */
	public static void saveAsSVG(Component c, Dimension size, Color background, 
			Container temporaryParent, OutputStream out, boolean useCSS) throws IOException {
		
		Writer writer = new OutputStreamWriter(out, "UTF-8");
        
        writeAsSVGToWriter(c, size, background, temporaryParent, writer, useCSS);
		
		writer.close();
		out.close();
	}
	

	
	
	public static MimeBodyPart snapComponentAsSVGBodyPart(Component c, Dimension size) {
		return snapComponentAsSVGBodyPart(c, size, Color.white);
	}
	
	public static MimeBodyPart snapComponentAsSVGBodyPart(Component c, Dimension size, Color background) {
		return snapComponentAsVectorBodyPart(c, size, background, SVG);
	}

	
	public static void saveAsPDF(Component c, Dimension size, Color background, String filename) {
		saveAsPDF(c, size, background, null, new File(filename), true);
	}
	
	public static void saveAsPDF(Component c, Dimension size, Color background, File file) {
		saveAsPDF(c, size, background, null, file, true);
	}
	
	/**
	 * Builds a one-element page list, so a single component becomes a one-page PDF.
	 */
	public static void saveAsPDF(Component c, Dimension size, Color background, Container temporaryParent, File file, boolean useCSS) {
		
		Vector<Component> pages = new Vector<Component>();
		pages.add(c);
		saveAsMultiplePagePDF(pages, size, background, file);
	}
	
	public static void saveAsPDF(Component c, Dimension size, Color background, 
			Container temporaryParent, OutputStream out, boolean useCSS) throws IOException {
		
		Vector<Component> pages = new Vector<Component>();
		pages.add(c);
		saveAsMultiplePagePDF(pages, size, background, out);
	}

	
	public static MimeBodyPart snapComponentAsPDFBodyPart(Component c, Dimension size) {
		return snapComponentAsPDFBodyPart(c, size, Color.white);
	}
	
	
	public static MimeBodyPart snapComponentAsPDFBodyPart(Component c, Dimension size, Color background) {
		return snapComponentAsVectorBodyPart(c, size, background, PDF);
	}
	
	
	public static void saveAsPS(Component c, Dimension size, Color background, String filename) {
		saveAsPS(c, size, background, null, new File(filename), true);
	}
	
	public static void saveAsPS(Component c, Dimension size, Color background, File file) {
		saveAsPS(c, size, background, null, file, true);
	}
	
	/**
	 * Any exception from the SVG step or the transcoder is printed to stderr and swallowed.
	 */
	public static void saveAsPS(Component c, Dimension size, Color background, Container temporaryParent, File file, boolean useCSS) {
		try {
			saveAsVectorGraphics(c, size, background, temporaryParent, file, useCSS, PS);
		} 
		catch (Exception ex) {
			System.err.println(">>ERROR: in PS writing: ");
			ex.printStackTrace();
		}
	}
	
	
	public static MimeBodyPart snapComponentAsPSBodyPart(Component c, Dimension size) {
		return snapComponentAsPSBodyPart(c, size, Color.white);
	}
	
	public static MimeBodyPart snapComponentAsPSBodyPart(Component c, Dimension size, Color background) {
		return snapComponentAsVectorBodyPart(c, size, background, PS);
	}

	
    /**
     * Turns the component into SVG text on the writer but leaves the writer open; the caller must
     * close it. Stream errors are printed, not thrown.
     */
    private static void writeAsSVGToWriter(Component c, Dimension size, Color background,
    		Container temporaryParent, Writer writer, boolean useCSS) {
		DOMImplementation domImpl =
			GenericDOMImplementation.getDOMImplementation();
		Document document = domImpl.createDocument(null, "svg", null);
		
		// The component's own size is overwritten with its preferred size before printing.
		c.setSize(c.getPreferredSize());

		// addNotify makes the component displayable and validate lays out its children, so it can
		// be printed without ever being shown on screen.
		c.addNotify();
		c.validate();

		Dimension cSize = c.getSize();
		// With no size given, the canvas takes the component's size, which at this point is its
		// preferred size.
		if(size == null) {
			size = cSize;
		}
		
		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);
		svgGenerator.setSVGCanvasSize(size);
		if(background != null)
			svgGenerator.setBackground(background);

		


		// Layered panes get a clip equal to the canvas when the generator has none yet, e.g.
		// 800x600 gives a clip of (0,0,800,600).
		if(c instanceof JLayeredPane) {
			if(svgGenerator.getClipBounds() == null)
				svgGenerator.setClip(0, 0, size.width, size.height);
		}
		
		// Double buffering is off only while print runs and is turned back on right after.
		HashSet<JComponent> set = setDoubleBufferedRecursiveFalse(c);
		
		c.print(svgGenerator);
		
		resetDoubleBufferedRecursive(set);

		
		boolean useCSSFlag = useCSS; 
		
		try {
			svgGenerator.stream(writer, useCSSFlag);
		}
		catch (Exception ex) {
			System.err.println(">>ERROR: in SVG writing: ");
			ex.printStackTrace();
		}
		svgGenerator.dispose();
	}
	
	/**
	 * Returns null if the temp file or the data handler cannot be created; the save methods called
	 * below report their own errors and do not stop the part from being built.
	 */
	private static MimeBodyPart snapComponentAsVectorBodyPart(Component c, Dimension size, Color background, int type) {
		String fileTypeEnding = ".tmp";
		// A type other than the three codes keeps ".tmp", matches no case in the second switch,
		// and so yields a part over an empty file.
		switch(type) {
			case SVG:
				fileTypeEnding = ".svg";
				break;
			case PS:
				fileTypeEnding = ".ps";
				break;
			case PDF:
				fileTypeEnding = ".pdf";
				break;
		}
		File svgFile = null;
		try {
			svgFile = File.createTempFile("Page", fileTypeEnding);	
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
		// The file must outlive this call because the body part reads it later through its
		// FileDataSource.
		svgFile.deleteOnExit();
		
		switch(type) {
			case SVG:
				VectorGraphicsUtility.saveAsSVG(c, size, background, svgFile);
				break;
			case PS:
				VectorGraphicsUtility.saveAsPS(c, size, background, svgFile);
				break;
			case PDF:
				VectorGraphicsUtility.saveAsPDF(c, size, background, svgFile);
				break;
		}
		
		MimeBodyPart bp = new MimeBodyPart();
		try {
			bp.setDataHandler(new DataHandler(new FileDataSource(svgFile)));
		}
		catch(MessagingException me) {
			me.printStackTrace();
			return null;
		}
		// Only PDF gets an explicit Content-Type; a failure to set it is ignored and the part is
		// still returned.
		if(type == PDF) {
			try {
				bp.setHeader("Content-Type", "application/pdf");
			}
			catch(MessagingException ex) {
				
			}
		}
		
		return bp;
	}
	
	
	/**
	 * Any type other than PS falls through to the PDF transcoder.
	 */
	private static void saveAsVectorGraphics(Component c, Dimension size, Color background, Container temporaryParent, File file, boolean useCSS, int type) throws Exception {
		OutputStream outputStream = new FileOutputStream(file);
		Transcoder transcoder = null;
		if(type == PS)
			transcoder = new PSTranscoder();
		else //default to PDF
			transcoder = new PDFTranscoder();
		
		// The intermediate SVG goes to a temp file, and the file is closed before it is reopened
		// for reading so the transcoder sees complete output.
		File f = File.createTempFile("Page", ".vector");
		f.deleteOnExit();
		
        OutputStream tempOutStream = new FileOutputStream(f);
        Writer writer = new OutputStreamWriter(tempOutStream, "UTF-8");
        
        writeAsSVGToWriter(c, size, background, temporaryParent, writer, useCSS);
		
		writer.close();
		tempOutStream.close();
		InputStream tempInStream = new FileInputStream(f);
		
        TranscoderInput input = new TranscoderInput(tempInStream);
        TranscoderOutput output = new TranscoderOutput(outputStream);
		
        
        transcoder.transcode(input, output);
        tempInStream.close();
        outputStream.close();
        
	}
	
	
	
	/**
	 * Same flow as the single-component part, but every component becomes one page of a single
	 * PDF, with no background passed on.
	 */
	public static MimeBodyPart snapMultipleComponentsAsPDFBodyPart(Vector<Component> components, Dimension size) {
		String fileTypeEnding = ".pdf";
		File pdfFile = null;
		try {
			pdfFile = File.createTempFile("FreeStylerPages", fileTypeEnding);	
		}
		catch(IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
		pdfFile.deleteOnExit();
				
		VectorGraphicsUtility.saveAsMultiplePagePDF(components, size, pdfFile);
		
		
		MimeBodyPart bp = new MimeBodyPart();
		try {
			bp.setDataHandler(new DataHandler(new FileDataSource(pdfFile)));
		}
		catch(MessagingException me) {
			me.printStackTrace();
			return null;
		}
		
		try {
			bp.setHeader("Content-Type", "application/pdf");
		}
		catch(MessagingException ex) {
			
		}
		
		
		return bp;
	}
	
	
	
	public static void saveAsMultiplePagePDF(Vector<Component> components, Dimension size, File f) {
		saveAsMultiplePagePDF(components, size, null, f);
	}
	
	public static void saveAsMultiplePagePDF(Vector<Component> components, Dimension size, Color background, String filename) {
		File f = new File(filename);
		saveAsMultiplePagePDF(components, size, background, f);
	}
	
	/**
	 * Pages follow the vector's order. With no size, each page side is the largest seen for that
	 * side on its own, e.g. 300x100 and 200x400 give 300x400, and an empty vector gives 0x0.
	 */
	public static ByteArrayOutputStream saveAsMultiplePagePDF(Vector<Component> components, Dimension size, Color background) throws IOException {
		
		if(size == null) {
			Dimension maxSize = new Dimension(0,0);
			
			// calculate max size of all comps
			Iterator<Component> it = components.iterator();
			while(it.hasNext()) { 
				Component t = it.next();
				Dimension tempSize = null;
				// NLayerComposer reports its extent through getBoundSize instead of getSize.
				if(t instanceof NLayerComposer) {
					tempSize = ((NLayerComposer) t).getBoundSize();
				}
				else {
					tempSize = t.getSize();
				}
				
				if(tempSize.width > maxSize.width)
					maxSize.width = tempSize.width;
				if(tempSize.height > maxSize.height)
					maxSize.height = tempSize.height;
			}	
			
			size = maxSize;
		}
		
        // The document is created with white.
        PDFDocument pdf = createPDFDocument(size, Color.WHITE);
        
		Iterator<Component> cit = components.iterator();
		while(cit.hasNext()) {
			pdf.writePage(cit.next());

		}
			
        
        // The whole PDF is held in memory until this point; nothing reaches a file or stream
        // earlier.
        ByteArrayOutputStream bos = pdf.finish();
		
		return bos;
	}
	
	
	/**
	 * Any failure, including one from opening the file, is printed to stderr and not thrown.
	 */
	public static void saveAsMultiplePagePDF(Vector<Component> components, Dimension size, Color background, File f) {
		try {
			saveAsMultiplePagePDF(components, size, background, new FileOutputStream(f));
		} 
		catch (Exception ex) {
			System.err.println(">>ERROR: in PDF writing: ");
			ex.printStackTrace();
		}
	}
	

	
	/**
	 * Writes the buffered bytes in one go and then closes out.
	 */
	public static void saveAsMultiplePagePDF(Vector<Component> components, Dimension size, Color background, OutputStream out) throws IOException {
		
		ByteArrayOutputStream bos = saveAsMultiplePagePDF(components, size, background);
		bos.writeTo(out);
		
		out.close();
	}

	
	public static PDFDocument createPDFDocument(Dimension size, Color c) throws IOException {
		return new PDFDocument(size, c);
	}
	
	

	/**
	 * Use in a fixed order: construct, call writePage once per page, then call finish once to get
	 * the bytes. Every page has the size given at construction.
	 */
	public static class PDFDocument {
		private PDFDocumentGraphics2D g2dPdf = new PrivatePDFDocumentGraphics2D();
		private HashSet<JComponent> set;
		/**
		 * Receives the PDF bytes as the graphics writes them; finish returns this same buffer.
		 */
		private ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		protected PDFDocument(Dimension size, Color c) throws IOException {
			g2dPdf.setupDocument(bos, size.width, size.height);
			
			// The float factor 4 becomes the int 5, so a 600x800 page gets a 3000x4000 clip.
			float clipFactor = 4f;
			int clipFactorToMapInt = (int)clipFactor + 1;
			int clipPdfWidth = clipFactorToMapInt*size.width;
			int clipPdfHeight = clipFactorToMapInt*size.height;
			
			// without a clip set, use one several times larger than the page
			if(g2dPdf.getClipBounds() == null)
				g2dPdf.setClip(0, 0, clipPdfWidth, clipPdfHeight);

		}
		
		/**
		 * nextPage is called before painting, so each call starts a new page and the component is
		 * drawn onto it. Like the SVG path, this resizes the component to its preferred size,
		 * makes it displayable and lays it out before printing.
		 */
		public void writePage(Component c) {
			g2dPdf.nextPage();
			// The set is replaced on every page; it only has to last until this page's reset
			// below.
			set = setDoubleBufferedRecursiveFalse(c);
			
			c.setSize(c.getPreferredSize());

			c.addNotify();
			c.validate();
			
			c.print(g2dPdf);
			
			resetDoubleBufferedRecursive(set);
		}
		
		/**
		 * Completes the document in the buffer; no more pages should be written after this.
		 */
		public ByteArrayOutputStream finish() throws IOException {

			g2dPdf.finish();
			return bos;
		}
	}
}
