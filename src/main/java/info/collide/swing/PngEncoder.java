package info.collide.swing;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Encodes an image as PNG (through ImageIO).
 */
public class PngEncoder {

    private Image image;

    private boolean encodeAlpha;

    /**
     * @param image       the image to encode.
     * @param encodeAlpha true to keep the alpha channel.
     */
    public PngEncoder(Image image, boolean encodeAlpha) {
        this.image = image;
        this.encodeAlpha = encodeAlpha;
    }

    /**
     * Encodes the image.
     *
     * @param encodeAlpha true to keep the alpha channel.
     * @return the PNG file's bytes, or null if the image can not be encoded.
     */
    public byte[] pngEncode(boolean encodeAlpha) {
        // The argument replaces the flag given to the constructor.
        this.encodeAlpha = encodeAlpha;
        // an Image not yet loaded is waited for, so its size is known
        Image img = new ImageIcon(image).getImage();
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        // A size of -1 means the image could not be loaded; nothing is encoded.
        if (w <= 0 || h <= 0) {
            return null;
        }
        BufferedImage buffer = new BufferedImage(w, h,
                encodeAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = buffer.createGraphics();
        g.drawImage(img, 0, 0, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(buffer, "png", out);
        } catch (IOException e) {
            // A write failure is reported as null, the same as an image that cannot be loaded.
            return null;
        }
        return out.toByteArray();
    }
}
