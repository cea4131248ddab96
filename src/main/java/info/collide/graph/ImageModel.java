/*
 * Holds an image node's data: the decoded BufferedImage, a display size, a filename, a rotation
 * value and two flip flags. The image can be built from a file, a URL, a path or encoded bytes.
 * File and URL sources pass through requireImage, so an input that cannot be decoded raises
 * IOException instead of leaving a null image. The image is carried as PNG bytes produced by
 * getData and decoded by setData, both in Java serialization and as an XML child, while the scalar
 * fields travel as XML attributes.
 */
package info.collide.graph;

import info.collide.util.UniqueID;
import info.collide.xml.helpers.ElementFactory;
import info.collide.xml.helpers.XMLBoolean;
import info.collide.xml.helpers.XMLInteger;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The model for ImageNodes.
 */

public class ImageModel extends AbstractModel implements Serializable {

    /**
     * Transient because writeObject stores the image as PNG bytes instead of using default
     * serialization.
     */
    transient BufferedImage image;

    /**
     * The image and single-byte-array constructors take the size from the image's pixel
     * dimensions, while the (data, dim) constructor and XML Dimension children set it
     * independently of the image.
     */
    Dimension size;

    String filename = null;

    /**
     * setRotationStatus reduces this modulo 360 and keeps the sign (-359..359), but configureByXML
     * stores the parsed attribute unchanged.
     */
    int circleStatus;

    boolean flipHorizontal;

    boolean flipVertical;

    public ImageModel() {
        super();
        size = new Dimension();
        circleStatus = 0;
        flipHorizontal = false;
        flipVertical = false;
    }

    public ImageModel(BufferedImage image, UniqueID id) {
        super(id);
        this.image = image;

        // Throws a NullPointerException when image is null.
        size = new Dimension(image.getWidth(), image.getHeight());
        circleStatus = 0;
        flipHorizontal = false;
        flipVertical = false;
    }

    public ImageModel(File file, UniqueID id) throws IOException {
        // ImageIO.read returns null when no registered reader handles the input. requireImage
        // turns that into IOException before the delegated constructor calls getWidth on it.
        this(requireImage(ImageIO.read(file)), id);
        this.setFilename(file.getAbsolutePath());
    }

    public ImageModel(URL url, UniqueID id) throws IOException {
        this(requireImage(javax.imageio.ImageIO.read(url)), id);
        this.setFilename(url.toString());
    }

    private static BufferedImage requireImage(BufferedImage image) throws IOException {
        if (image == null) {
            throw new IOException("No image reader could decode the input");
        }
        return image;
    }

    public ImageModel(String filename, UniqueID id) throws IOException {
        this(new File(filename), id);
    }

    public ImageModel(byte[] data, UniqueID id) {
        super(id);
        this.setData(data);
        size = new Dimension(image.getWidth(), image.getHeight());
        circleStatus = 0;
        flipHorizontal = false;
        flipVertical = false;
    }

    public ImageModel(byte[] data, Dimension dim, UniqueID id) {
        super(id);
        this.setData(data);
        size = dim;
        circleStatus = 0;
        flipHorizontal = false;
        flipVertical = false;
    }

    /**
     * writes serialized version to an output stream
     *
     * @param out
     *                The stream to write to
     *
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The default fields must be written first and the image bytes (or null) second, matching
        // the order in which readObject reads them back.
        out.defaultWriteObject();

        if (image != null) {
            out.writeObject(getData());
        } else {
            out.writeObject(null);
        }
    }

    /**
     * reads serialized version from an input stream
     *
     * @param in
     *                The stream to read from
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object obj;

        // A null object marks a model that was serialized without an image.
        if ((obj = in.readObject()) == null) {
            image = null;
        } else {
            setData((byte[]) obj);
        }
    }

    public void configureByXML(Element element) {
        super.configureByXML(element);
        String name;

        filename = element.getAttribute("filename");
        try {
            // A missing or non-numeric attribute makes parseInt throw, which leaves the rotation
            // at 0.
            circleStatus = Integer.parseInt(element.getAttribute("circleStatus"));
        } catch (Exception e) {
            circleStatus = 0;
        }
        flipHorizontal = "true".equals(element.getAttribute("flipHorizontal"));
        flipVertical = "true".equals(element.getAttribute("flipVertical"));

        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            name = children.item(i).getNodeName();

            // Both child names carry encoded image bytes and are decoded through setData; a later
            // matching child replaces an earlier one.
            if (name.equals("Image") || name.equals("BINARY")) {
                setData(ElementFactory.resolveBinaryElement((Element) children.item(i)));
            } else if (name.equals("Dimension")) {
                info.collide.xml.helpers.Dimension xmlDim = new info.collide.xml.helpers.Dimension();
                xmlDim.configureByXML((Element) children.item(i));
                this.setSize((Dimension) xmlDim.getValue());
            }
        }
    }

    public void writeXMLAttributes(Element element) {
        super.writeXMLAttributes(element);
        // String concatenation writes a null filename as the text "null", which configureByXML
        // then reads back as that string.
        element.setAttribute("filename", "" + filename);
        element.setAttribute("circleStatus", "" + circleStatus);
        element.setAttribute("flipHorizontal", "" + flipHorizontal);
        element.setAttribute("flipVertical", "" + flipVertical);
    }

    public void writeXMLChildren(Element element) {
        super.writeXMLChildren(element);
        info.collide.xml.helpers.Dimension dim = new info.collide.xml.helpers.Dimension(size);
        dim.writeToXMLTree(element);
        Element dataNode;
        // Without an image, no Image child is written; an IOException while encoding is printed
        // and the child is skipped.
        if (image != null) {
            try {
                dataNode = ElementFactory.createBinaryElement("Image", element, getData());
                element.appendChild(dataNode);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void setSize(Dimension size) {
        this.size = size;
    }

    public void setSize(info.collide.xml.helpers.Dimension d) {
        this.setSize((Dimension) d.getValue());
    }

    /**
     * Produces a byte array representing the current image in PNG format.
     *
     * @throws IOException
     */
    public byte[] getData() throws IOException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        // Re-encodes the current image as PNG, whatever format it was originally read from.
        javax.imageio.ImageIO.write(image, "PNG", byteOut);
        byteOut.close();
        byte[] outArr = byteOut.toByteArray();
        return outArr;
    }

    /**
     * Decodes the image from the given byte array.
     */
    public void setData(byte[] data) {
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            // ImageIO.read returns null for data that no reader recognizes, so image can become
            // null without an exception; an IOException also sets it to null.
            this.image = javax.imageio.ImageIO.read(byteIn);
            byteIn.close();
        } catch (IOException e) {
            e.printStackTrace();
            this.image = null;
        }
    }

    public Dimension getSize() {
        return this.size;
    }

    public BufferedImage getImage() {
        return image;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String s) {
        // cut unwanted Stuff
        try {
            // Keeps the text from the last backslash onward, backslash included: C:\img\a.png
            // becomes \a.png. With no backslash, lastIndexOf returns -1, substring throws, and the
            // catch keeps the whole string, as happens for URLs.
            filename = s.substring(s.lastIndexOf("\\"));
        } catch (Exception e) {
            filename = s;
        }
    }

    public int getRotationStatus() {
        return circleStatus;
    }

    public void setRotationStatus(int newStatus) {
        // Example: 450 becomes 90 and -450 becomes -90, because Java's % keeps the sign of the
        // dividend.
        this.circleStatus = newStatus % 360;
    }

    public void setRotationStatus(XMLInteger rotation) {
        setRotationStatus(((Integer) rotation.getValue()).intValue());
    }

    public boolean isFlipVertical() {
        return this.flipVertical;
    }

    public void setFlipVertical(boolean flip) {
        this.flipVertical = flip;
    }

    public void setFlipVertical(XMLBoolean flip) {
        this.setFlipVertical(((Boolean) flip.getValue()).booleanValue());
    }

    public boolean isFlipHorizontal() {
        return this.flipHorizontal;
    }

    public void setFlipHorizontal(boolean flip) {
        this.flipHorizontal = flip;
    }

    public void setFlipHorizontal(XMLBoolean flip) {
        this.setFlipHorizontal(((Boolean) flip.getValue()).booleanValue());
    }
}
