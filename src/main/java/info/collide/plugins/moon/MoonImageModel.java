/*
 * Keeps an image as raw encoded bytes and decodes it into a BufferedImage only when the image or
 * its size is first asked for. The decoded image and its sizes are transient caches, while the
 * bytes and the shrinked flag are what the XML methods read and write: a "shrinked" attribute and
 * an "Image" binary child.
 */
package info.collide.plugins.moon;

import info.collide.graph.AbstractModel;
import info.collide.util.UniqueID;
import info.collide.xml.helpers.ElementFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MoonImageModel extends AbstractModel {
	
	private transient BufferedImage image;
	private transient int imageWidth;
	private transient int imageHeight;	
	private byte[] imageData;
	private boolean shrinked = false;
	
	public MoonImageModel() {
		super();
	}	
	
	public MoonImageModel(UniqueID uid) {
		super(uid);
	}

	public void setShrinked(boolean shrinked) {
		this.shrinked = shrinked;
	}
	
	public boolean getShrinked() {
		return this.shrinked;
	}	
	
	/**
	 * Clears the decoded cache and sets both sizes to -1, so the next getter decodes the new
	 * bytes; null or empty bytes leave the image null.
	 */
	public void setImage(byte[] imageData) {
		image = null;
		imageWidth = -1;
		imageHeight = -1;
		this.imageData = imageData;
	}
	
	public BufferedImage getImage() {
		if(image == null) buildImage();
		return image;
	}	
	
	public int getImageWidth() {
		if(image == null) buildImage();
		return imageWidth;
	}	
	
	public int getImageHeight() {
		if(image == null) buildImage();
		return imageHeight;
	}	
	
	/**
	 * Reads the width and height of the first frame, then the frame itself. Any failure, including
	 * bytes for which ImageIO finds no reader, is printed and resets the cache, so image stays
	 * null and every later getter tries the decode again.
	 */
	private void buildImage() {
		if(imageData == null || imageData.length == 0) return;
		
		try {
			ImageInputStream imageIn = new MemoryCacheImageInputStream(new ByteArrayInputStream(imageData));
			ImageReader reader = ImageIO.getImageReaders(imageIn).next();
			reader.setInput(imageIn);
			imageWidth = reader.getWidth(0);
			imageHeight = reader.getHeight(0);
			image = reader.read(0);
			reader.dispose();
			imageIn.close();
		}catch(Exception ex) {
			ex.printStackTrace();
			image = null;
			imageWidth = -1;
			imageHeight = -1;
		}
	}	
	
	public void configureByXML(Element element) {
		super.configureByXML(element);
		
		NodeList children = element.getChildNodes();
		
		// getAttribute gives an empty string for a missing attribute, so only the exact text
		// "true" turns shrinked on.
		String s = element.getAttribute("shrinked");
		if (s.equals("true")) {
			shrinked = true;
		} else {
			shrinked = false;
		}
		
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			String name = n.getNodeName();
			
			// Each matching child replaces the bytes, so with several the last one wins.
			if (name.equals("Image") || name.equals("BINARY")) {
				setImage(ElementFactory.resolveBinaryElement((Element)n));
			}
		}
	}
	
	public void writeXMLChildren(Element element) {
		super.writeXMLChildren(element);
		
		Element dataNode = ElementFactory.createBinaryElement("Image", element, imageData);
		element.appendChild(dataNode);
	}	
	
	public void writeXMLAttributes(Element element) {
		super.writeXMLAttributes(element);
		if (shrinked) {
			element.setAttribute("shrinked", "true");
		} else {
			element.setAttribute("shrinked", "false");
		}
	}
	
	
	
	
}
