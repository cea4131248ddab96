package info.collide.archive.xml;

import info.collide.util.UniqueID;
import info.collide.xml.XMLRootElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of a xml-structure for a query
 * You can use this class as root element for an XML tree
 */
public class Query implements XMLRootElement {

    /**
     * Request of the query
     */
    private Request request;
    
    /**
     * Answer of the query
     */
    private Answer answer;
    
    /**
     * Identifier of the query
     */
    private UniqueID id;
    
    /**
     * Name of the query
     */
    private String name;
    
    
    /**
     * Constructor
     */
    public Query() {
        super();
        request = new Request();
        answer = new Answer();
    }
    
	public void configureByXML(Element element) {
		NodeList children = element.getChildNodes();

		// An absent id attribute still yields a UniqueID built from an empty string, so it is
		// never null after configuring.
		this.setID(new UniqueID(element.getAttribute("id")));
		this.setName(element.getAttribute("name"));

		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			// A later request or answer element replaces an earlier one; only the last of each
			// kind is kept.
			if (node.getNodeName().equals("request")) {
				request = new Request();
				request.configureByXML((Element) node);
			} else if (node.getNodeName().equals("answer")) {
				answer = new Answer();
				answer.configureByXML((Element) node);
			}
		}
	}
    
    /**
     * Used when the query is the document root; the other overload nests it inside an existing
     * element.
     */
    public void writeToXMLTree(Document parentDocument) {
        Element elm = parentDocument.createElement("query");
        writeXMLAttributes(elm);
        writeXMLChildren(elm);
        parentDocument.appendChild(elm);
    }
    
    /**
     * Write the XML tree for this node and afterwards for all children
     */
    public void writeToXMLTree(Element parent) {
        Element element = parent.getOwnerDocument().createElement("query");
        writeXMLAttributes(element);
        writeXMLChildren(element);
        parent.appendChild(element);
    }
    
    /**
     * Transform the data of the member attributes of this node to xml-elements
     */
    public void writeXMLAttributes(Element thisnode) {
        // id and name are written only together; if either is missing neither attribute appears.
        if(this.getID() != null && this.getName() != null) {
			thisnode.setAttribute("id", id.toString());
			thisnode.setAttribute("name", name);
        }
    }
    
    /**
     * Write the XML tree for all children of this node
     */
    public void writeXMLChildren(Element thisnode) {
        request.writeToXMLTree(thisnode);
        answer.writeToXMLTree(thisnode);
    }

    /**
     * @return answer
     */
    public Answer getAnswer() {
        return answer;
    }

    /**
     * @param answer to set
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /**
     * @return request
     */
    public Request getRequest() {
        return request;
    }

    /**
     * Set the request
     * @param request [in]
     */
    public void setRequest(Request request) {
        this.request = request;
    }
    
    public String getID() {
		if(id != null) {
			return id.toString();
		}
		return null;
	}
	
	public UniqueID getUID() {
		return id;
	}
	
	public void setID(UniqueID id) {
		this.id = id;
	}  
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
