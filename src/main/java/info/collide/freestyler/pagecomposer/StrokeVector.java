package info.collide.freestyler.pagecomposer;

import info.collide.draw.Stroke;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class is a specialized Vector which holds all strokes on one page / in one layer.
 * It's main purpose is to provide a way to build or access a vector of strokes from a XML
 * configuration.
 *     
 */
public class StrokeVector extends Vector implements XMLSerializable {

	/**
	 * Internal ID of the StrokeVector.
	 */
	private UniqueID uid;

	/**
	 * The Constructor.
	 */
	public StrokeVector() {
		super();
	}
	
	/**
	 * Copies the element references only, so the strokes are shared with the given Vector.
	 */
	public StrokeVector(Vector strokes){
		super(strokes);
	}

	/**
	 * Strokes are appended to the existing contents. Children not named "Stroke" are skipped
	 * without a log entry.
	 */
	public void configureByXML(Element e) {
		this.uid = new UniqueID(e.getAttribute("id"));

		NodeList children = e.getChildNodes();

		for (int j = 0; j < children.getLength(); j++) {
			Node child = children.item(j);

			if (child.getNodeName().equals("Stroke")) {
				Stroke stroke = new Stroke();
				stroke.configureByXML((Element) child);
				this.addElement(stroke);
			}
		}
	}

        /**
         * Return the contents of the StrokeVector as a stroke array
         *
         * @return stroke array
         */
        public Stroke[] getStrokeArray() {
          // Every element must be a Stroke, or the cast throws ClassCastException.
          int count = size();
          Stroke[] strokes = new Stroke[count];
          for (int i=0; i<count; i++) {
            strokes[i] = (Stroke)elementAt(i);
          }
          return strokes;
        }

	@Override
	public void writeToXMLTree(Element parent) {
		// The reader does not check this element's name, only the names of its children.
		Element thisnode = parent.getOwnerDocument().createElement("StrokeDrawingArea");
		thisnode.setAttribute("id", getID());

		parent.appendChild(thisnode);

		writeXMLAttributes(thisnode);
		writeXMLChildren(thisnode);
	}

	/**
	 * Writes all Attributes related to this object.
	 * 
	 * @param thisnode
	 */
	public void writeXMLAttributes(Element thisnode) {
		thisnode.setAttribute("alt_classname", this.getClass().getName());
	}

	public void writeXMLChildren(Element thisnode) {
		for (int i = 0; i < size(); i++) {
			Stroke stroke = (Stroke) elementAt(i);
			stroke.writeToXMLTree(thisnode);
		}
	}

	public String getID() {
		if (uid == null) {
			uid = new UniqueID();
		}
		return uid.toString();
	}
}
