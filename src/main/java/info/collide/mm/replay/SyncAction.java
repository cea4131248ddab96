package info.collide.mm.replay;

import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.XMLWritable;
import info.collide.xml.helpers.ElementFactory;
import info.collide.xml.helpers.XMLSerializer;
import info.collide.xml.parsers.BindingParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The class SyncAction serves for the purpose that for every event that occurs can be written in an xml-tree, which is
 * not done with SyncActionEvent.
 * 
 */
public class SyncAction implements XMLSerializable {

	/** the user who triggered the action. */
	private String user;

	/** The class of the event's object. */
	private String objectType;

	/** The label of the syncTree onto which trigger objects have been created /written /changed /deleted. */
	private String label;

	/** The type of the action that is done (e.g. createObject, readSyncTree ...). */
	private String typeOfAction;

	/** The action-string that is sent by the plugin. */
	private String action;

	/** The object that is trigger the new SyncTree. */
	private Object object;

	/** time at which action is created. this may be used for absolute location-information. */
	private long time;

	/** Number of the action, to be identifiable after reloading with XMLParser. */
	private int number;

	/** UniqueID of SyncAction. */
	private UniqueID uid;

	private UndoProperties undoProperties;
	
	public SyncAction() {
		this.action = "not set";
		this.label = "no label";
		this.user = "no user";
		this.object = null;
		this.objectType = "no objecttype";
		this.typeOfAction = "not set";
		this.time = 0;
		this.number = 0;
	}

	/**
	 * @param event
	 *            the event to record
	 * @param action
	 *            the action-string, reached via getAction()
	 * @param number
	 *            gives the number of the action.
	 */
	public SyncAction(final SyncEvent event, final String action, final int number) {
		this.action = action;
		this.label = event.getLabel().toString();
		this.user = event.getUserName();
		this.object = event.getObject();
		this.objectType = object.getClass().toString();
		if (event instanceof SyncActionEvent) {
			this.typeOfAction = ((SyncActionEvent) event).getAction();
		}
		else {
			this.typeOfAction = "not set";
		}
		this.time = System.currentTimeMillis();
		this.number = number;
		this.undoProperties = event.getProperties();
	}

	/**
	 * just for XML parsing
	 * {@inheritDoc}
	 */
	public void configureByXML(final Element element) {
	    this.uid = new UniqueID(element.getAttribute("id"));
		this.action = element.getAttribute("action");
		this.label = element.getAttribute("label");
		this.user = element.getAttribute("user");
		this.objectType = element.getAttribute("objectType");
		this.typeOfAction = element.getAttribute("typeOfAction");
		this.time = Long.parseLong(element.getAttribute("time"));
		this.number = Integer.parseInt(element.getAttribute("number"));

        NodeList children = element.getChildNodes();
    	Element treenode = null;
    	Element undoprop = null;
		for (int i = 0; i < children.getLength()&&(treenode==null||undoprop==null); i++){
            if (children.item(i) instanceof Element) {
				if(((Element) children.item(i)).getTagName().equals("SyncActionObject")){
					treenode=(Element)children.item(i);
				}
				else if(((Element) children.item(i)).getTagName().equals("UndoProperties")){
					undoprop=(Element)children.item(i);
				}
            }
		}
		
		
		if (treenode == null) {
	        treenode = element;
	    }
		
		if (treenode.getChildNodes().item(0).getNodeName().equals("BINARY")) {
            this.parseChildFromBinary(ElementFactory.resolveBinaryElement((Element) (treenode.getChildNodes().item(0))));
        } else {
            try {
                BindingParser v = new BindingParser();

                v.addPackagePrefix("info.collide.mm.sync");
                v.addPackagePrefix("info.collide.mm.rights");

                this.object = v.createObject((Element) (treenode.getChildNodes().item(0)));
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        if(undoprop!=null){
        	UndoProperties tmp=new UndoProperties();
        	tmp.configureByXML(undoprop);
        	this.undoProperties=tmp;
        }
        
	}

	/**
	 * @return Root for new XML-doc.
	 */
	public Element toElement(final Document doc) {
    	Element e = doc.createElement("SyncAction");
        writeXMLAttributes(e);
        this.writeXMLChildren(e);
        return e;

	}


	/**
	 * {@inheritDoc}
	 */
	 @Override
	 public void writeToXMLTree(final Element parent) {
        Element thisnode = parent.getOwnerDocument().createElement("SyncAction");
  		thisnode.setAttribute("id", getID());
        writeXMLAttributes(thisnode);
        writeXMLChildren(thisnode);

        parent.appendChild(thisnode);
    }

    /**
     * Writes the attributes.
     */
    public void writeXMLAttributes(final Element thisnode) {
        thisnode.setAttribute("action", getAction());
        thisnode.setAttribute("label", getLabel());
        thisnode.setAttribute("user", getUser());
        thisnode.setAttribute("objectType", getObjectType());
        thisnode.setAttribute("typeOfAction", getTypeOfAction());
        thisnode.setAttribute("time", getTime() + "");
        thisnode.setAttribute("number", getNumber() + "");
    }

    /**
     * In which the children and the object are written.
     */
    public void writeXMLChildren(final Element parent) {
        Element treeNode = parent.getOwnerDocument().createElement("SyncActionObject");
        if (this.object instanceof XMLWritable) {
            ((XMLWritable) (this.object)).writeToXMLTree(treeNode);
        } else {
            try {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ObjectOutputStream oo = new ObjectOutputStream(os);
                oo.writeObject(this.object);
                Element em = ElementFactory.createBinaryElement("BINARY", treeNode, os.toByteArray());
                treeNode.appendChild(em);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        parent.appendChild(treeNode);
        
        if(this.undoProperties!=null){
        	this.undoProperties.writeToXMLTree(parent);
        }
    }

    /**
	 * Deserializes the object from binary form.
	 *
	 * @param bytes
	 *            byte array representing the object
	 */
	private void parseChildFromBinary(final byte[] bytes) {
		try {
			ObjectInputStream oi = new ObjectInputStream(new ByteArrayInputStream(bytes));
			oi.setObjectInputFilter(XMLSerializer.PROGRAM_CLASSES);
			this.object = oi.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAction() {
		return this.action;
	}

	public String getUser() {
		return this.user;
	}

	public String getObjectType() {
		return this.objectType;
	}

	public String getLabel() {
		return this.label;
	}

	public long getTime() {
		return this.time;
	}

	public void setTime(final long time) {
		this.time = time;
	}

	public Object getObject() {
		return this.object;
	}

	/**
	 * @return the object reached by descending through the last SyncTree child on each level, or null on error.
	 */
	public Object getFinalObject() {
		Object ret = this.getObject();
		try {
			while (ret instanceof SyncTree) {
				List children = ((SyncTree) ret).getChildren();
				ret = ((SyncTree) ret).getObject();
				for (int i = 0; i < children.size(); i++) {
					if (children.get(i) instanceof SyncTree) {
						ret = children.get(i);
					}
				}
			}
		}
		catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	public String getTypeOfAction() {
		return this.typeOfAction;
	}

	public int getNumber() {
		return this.number;
	}

	/**
	 * @return UniqueID of SyncAction.
	 */
	public String getID() {
	    if (this.uid == null) {
	    	this.uid = new UniqueID();
	    }
	    return this.uid.toString();
	}

}
