/*
 * Keeps one picture as raw bytes, a target size and a scaled icon shown in a JLabel, and keeps
 * them in step with XML and with a shared SyncTree. configureByXML and writeToXMLTree read and
 * write the picture as width, height and visible attributes plus one binary child element. init
 * publishes the current picture as an ImageModel under a new child label, join adopts an existing
 * model, and objectChanged applies remote updates. setIconLocation and sync push local changes
 * through the stored Client and label. data, dim, icon and label are shared by all of these paths
 * and are replaced together.
 */
package info.collide.graph;

import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncListener;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.sync.Synchronizable;
import info.collide.swing.ScaledImageIcon;
import info.collide.swing.SwingUtility;
import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;
import info.collide.xml.helpers.ElementFactory;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JLabel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackgroundImage implements SyncListener, Synchronizable, XMLSerializable{
	
	/**
	 * Created lazily by getID when no id was read from XML, and kept from then on, so repeated
	 * writes reuse the same id.
	 */
	private UniqueID uid;


	private ScaledImageIcon icon;
	private Dimension dim;
	private JLabel label = new JLabel();
	/**
	 * Encoded image bytes; every rescale starts from them, and they are the payload written to XML
	 * and sent in each ImageModel.
	 */
	private byte[] data;
	private Client client;
	private SyncLabel myLabel;
	

	/**
	 * XML methods
	 */
	
	
	
	public void configureByXML(Element attribute) {
		
		uid = new UniqueID(attribute.getAttribute("id"));
		
		
		int w = 0;
		int h = 0;

		


		// set all properties if available
		try {
			// If either attribute is missing or not a number, the exception leaves w or h at 0;
			// width="120" with no height gives w=120, h=0, so the whole image section below is
			// skipped and label and icon stay as they were.
			w = Integer.parseInt(attribute.getAttribute("width"));
			h = Integer.parseInt(attribute.getAttribute("height"));
			
		} catch (Exception e) {

		}

		if (w != 0 && h != 0) {

			boolean isVisible=true;
			// set visibility
			try
			{
				String visible = attribute.getAttribute("visible");
				
				// Only the exact string "false" hides the label; a missing attribute or any other
				// value keeps it visible.
				if (visible.equals("false"))
					isVisible = false;
			}catch(Exception e)
			{		
			}
			



			dim = new Dimension(w, h);

			// Reset so that XML without a binary child ends with an empty label rather than a
			// previously shown image.
			label = new JLabel();

			NodeList childList = attribute.getChildNodes();

			// get PICTURE data
			for (int i = 0; i < childList.getLength(); i++) {

				// Only the first child named BINARY or with format="binary" is used; text nodes
				// between the children are passed over.
				if (childList.item(i).getNodeName().equals("BINARY") || (childList.item(i) instanceof Element && ((Element) childList.item(i)).getAttribute("format").equals("binary"))) {
					data = ElementFactory.resolveBinaryElement(
							(Element) childList.item(i));

					// Decodes the bytes and scales them to the size read from XML; the label is
					// then sized to the icon's preferred size.
					icon = new ScaledImageIcon(data, new Dimension(w, h));

					label = new JLabel(icon);
					label.setBounds(0, 0, label.getPreferredSize().width,
							label.getPreferredSize().height);

					break;
				}
			}

			// Applied to whichever label remains, with or without an image.
			label.setVisible(isVisible);
			
			

		}

	}

	/**
	 * Writes this XMLSerializable object to the DOM tree
	 * 
	 * @param parent The parent element to which the objects are attached
	 */
	public void writeToXMLTree(Element parent) {
		
		Element element = parent.getOwnerDocument().createElement("BackgroundImage");
		element.setAttribute("id", getID());

		parent.appendChild(element);

		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	public void writeXMLAttributes(Element element) {
		
		if (label.isVisible())
			element.setAttribute("visible", "true");
		else
			element.setAttribute("visible", "false");
		// Width and height come from the label's bounds, not from dim; a label never given bounds,
		// such as the empty one configureByXML leaves without a binary child, has size 0x0, and
		// configureByXML skips such a record on reading.
		element.setAttribute("width", label.getSize().width + "");
		element.setAttribute("height", label.getSize().height + "");

	}

	public void writeXMLChildren(Element element) {
		
		// With no icon only the attributes are stored.
		if (icon != null) {
			//add a child node "Picture" which contains the picture data
			element.appendChild(ElementFactory.createBinaryElement("Picture",
					element, data));
			
		}

	}


	/**
	 * Synchronization methods
	 */
	
	
	public SyncTree init(Client client, SyncLabel parent) {

		this.client = client;
		myLabel = client.newChildLabel(parent);
		SyncTree t;
		
		// With a picture the new tree starts with its bytes and size; otherwise it holds an empty
		// ImageModel.
		if (this.icon != null)
			t = new SyncTree(myLabel, new ImageModel(data,dim,null));
		else
			t = new SyncTree(myLabel, new ImageModel());
			
		// Registered after the tree is built so later remote changes under myLabel reach
		// objectChanged.
		client.addSyncListener(myLabel, this);
		
		return t;
	}

	/**
	 * After this isSynced reports false and the setters stop sending changes; myLabel and the
	 * picture are kept.
	 */
	public void leave() {
		if (client != null) {
			client.removeSyncListener(myLabel, this);
		}
		client = null;

	}

	public void join(Client client, SyncTree tree) {
		this.client = client;
		this.myLabel = tree.getLabel();

		ImageModel model = (ImageModel) tree.getObject();

		// Only a model with a non-null size and both sides non-zero installs a picture; otherwise
		// the current picture stays and only the listener is registered.
		if ((model.getSize() != null)) {
			if ((model.getSize().width != 0) && 
					(model.getSize().height != 0)) {
				this.dim = model.getSize();

				
				// If getData throws, the trace is printed, data is left unchanged and the label
				// gets whatever icon was held before.
				try {
					this.data = model.getData();
					this.icon = new ScaledImageIcon(data, dim);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				this.label.setIcon(icon);

				this.label.setBounds(0,0,
						(int)this.label.getPreferredSize().getWidth(),
						(int)this.label.getPreferredSize().getHeight());

		}
		}
		client.addSyncListener(myLabel, this);
	}

	

	public void objectCreated(SyncEvent e) {

	}

	/**
	 * A non-null size means a new picture: dim is set first because setData scales with it. A null
	 * size means the picture was removed.
	 */
	public void objectChanged(SyncEvent e) {
		ImageModel im = (ImageModel) e.getObject();
		if (im.getSize() != null)
			try {
				dim = im.getSize();
				setData(im.getData());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		else{
			data = null;
			icon = null;
			// A new JLabel replaces the old one, so getLabel returns a different object afterwards
			// and the earlier label keeps its old icon.
			label = new JLabel();
			label.setBounds(0,0,
					(int)this.label.getPreferredSize().getWidth(),
					(int)this.label.getPreferredSize().getHeight());

		}

	}

	public void objectDeleted(SyncEvent e) {

	}
	
	public void actionExecuted(SyncActionEvent e) {

	}
	
	
	
	/**
	 * Getter / setter
	 */
	

	public void setIconLocation(URL url, Dimension d) {
		// The loaded image is stored again as PNG bytes so data can be written to XML and sent in
		// an ImageModel.
		this.dim = d;
		this.icon = new ScaledImageIcon(url, d);

		// convert image to png
		this.data = SwingUtility.getBytesPNG(icon.getImage());

		
		label.setIcon(icon);
		label.setBounds(0, 0, label.getPreferredSize().width, label
				.getPreferredSize().height);
		
		// Sent only while synced; each push carries a new UniqueID.
		if(client!=null)
			client.changeObject(myLabel, new ImageModel(data,dim,new UniqueID()), true);
	}

	public void setIconLocation(byte[] data, Dimension d) {
		this.dim = d;
		this.icon = new ScaledImageIcon(data, d);
		this.data = data;

		
		label.setIcon(icon);
		label.setBounds(0, 0, label.getPreferredSize().width, label
				.getPreferredSize().height);
		
		if(client!=null)
			client.changeObject(myLabel, new ImageModel(data,dim,new UniqueID()), true);
	
	}

	/**
	 * Attaches the client without registering a listener and publishes only when a picture exists;
	 * myLabel must already come from an earlier init or join.
	 */
	public void sync(Client client) {
		this.client = client;
		if (icon != null) {
			client.changeObject(myLabel, new ImageModel(data, dim,
					new UniqueID()), true);
		}

	}
	

	public JLabel getLabel() {
		return label;
	}

	/**
	 * Rescales from data to the new size locally; nothing is sent to the client, and with no icon
	 * only dim changes.
	 */
	public synchronized void setNewSize(Dimension d) {
		this.dim = d;
		if (icon != null) {
			this.icon = new ScaledImageIcon(this.data, d);
			
			label.setIcon(icon);
			label.setBounds(0, 0, label.getPreferredSize().width, label
				.getPreferredSize().height);

			
		}
	}

	/**
	 * Scales with the current dim, which objectChanged sets to the size of the remote model.
	 */
	private void setData(byte[] data) {
		this.data = data;
		
		if(data==null){
			this.label = new JLabel();
			this.icon =null;
			this.data = null;
			
		}
		else{
			this.icon = new ScaledImageIcon(data, this.dim);
		
			label.setIcon(icon);
			label.setBounds(0, 0, label.getPreferredSize().width, label
				.getPreferredSize().height);
		
		}
		
	}
	
	public SyncLabel getSyncLabel(){
		return myLabel;

	}
	public Client getClient(){
		return client;
	}
	
	/**
	 * True from init, join or sync until leave.
	 */
	public boolean isSynced(){
		return (client!=null);
	}


	public String getID() {
		if (uid == null) {
			uid = new UniqueID();

		}
		return uid.toString();
	}

		
		

}
