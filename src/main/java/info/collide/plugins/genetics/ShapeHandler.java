package info.collide.plugins.genetics;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

/**
 * Class to get Shapes from SVG Files. 
 * It reads in all known SVG Shapes at Constructiontime.
 */
public class ShapeHandler {
	
	private Vector shapes;
	private String[] ids;
	private ResourceBundle bundle;
	
	public ShapeHandler() {
		// all Shapes as SVGDocument
		Vector docs = new Vector();
		Enumeration keys = SVGProp.getKeys();
		
		while(keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			// Only keys starting with "filename" name SVG files; a file that fails to load is
			// skipped after printing the trace.
			if( key.startsWith("filename") ) {
			    try {
			    	String url = getClass().getClassLoader().getResource("info/collide/plugins/genetics/" + SVGProp.getProperty(key)).toString();
			    	
			    	String parser = XMLResourceDescriptor.getXMLParserClassName();
			    	SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
			    	SVGDocument  doc    = (SVGDocument) f.createDocument(url);

			    	docs.add(doc);
			    }
			    catch (Exception e) {
			        e.printStackTrace();
			    }
		   }
		}
		
		shapes = new Vector();
		ids = new String[docs.size()];
		
		/* putting the ids from the SVGDocument objects into a seperate
		 * array makes searching faster:
		 * array seems to be faster then vector in that case
		 */
		for(int i=0;i<ids.length;i++) {
			SVGDocument document = (SVGDocument) docs.elementAt(i);
			String title = document.getTitle();
			// A shape's identifier is its SVG document title, not the property key.
			shapes.add(new Shape(title,document));
			ids[i] = title;
		}
		
		
	}
	
	/**
	 * Sucht nach einem Shape mit dem übergebenen String als id und gibt es zurück.
	 * @param identifier der String, unter dem das Shape gesucht wird
	 * @return shape ein Shape-Objekt
	 * @throws ShapeException falls nichts gefunden wurde
	 */
	public Shape getShape(String identifier) throws ShapeException {
		for (Enumeration e = shapes.elements(); e.hasMoreElements();) {
			Shape temp = (Shape) e.nextElement();
			if (temp.getIdentifier().equals(identifier)) {
				// A fresh document is parsed for each request, so callers can change it without
				// touching the stored shape; the file is looked up under "filename." plus the
				// title, so title and key must match, else the document is null.
				SVGDocument doc = getSVGDocument(identifier);
				return new Shape(new String(identifier),doc);
			}
		}
		throw new ShapeException(ShapeException.ID_NOT_FOUND);		
	}
	
	
	/**
	 * Liefert alle gefundene Shape's zurück.
	 * @return Vector mit den verschiedenen Shape Objekten
	 */
	public Vector getShapes(){
		// Shallow copy: the vector is new but the Shape objects are shared.
		Vector ret = (Vector) shapes.clone();
		return ret;
	}
	
	
	/**
	 * Liefert alle möglichen IDs zurück, die mit getShape(identifier) gesucht werden koennen
	 * und auch das Shapeobjekt finden.
	 * @return Array mit den IDs.
	 */
	public String[] getIdentifiers(){		
		// Returns a copy so callers cannot change the internal id array.
		String[] ids = new String[this.ids.length];
		System.arraycopy(this.ids,0,ids,0,this.ids.length);
		return ids;
	}
	
	/**
	 * Liest ein svg Document ein und konvertiert es in einen SVG Type
	 * @param id the identifier; "filename." plus this string will be searched,
	 * its the same strinng from the .properties file behind the '.' 
	 * @return a SVGDocument or null
	 */
	private SVGDocument getSVGDocument(String id) {    
        try {
        	String url = getClass().getClassLoader().getResource("info/collide/plugins/genetics/" + SVGProp.getProperty("filename." + id)).toString();
	    	String parser = XMLResourceDescriptor.getXMLParserClassName();
	    	SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(parser);
	    	SVGDocument  doc    = (SVGDocument) f.createDocument(url);
        	return doc;        	
        }
        catch (Exception e) {        	
            return null;
        }
    }	
}
