package info.collide.archive.dialogs;

import info.collide.swing.SwingUtility;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * JPEG encoding and decoding of the images kept in the metadata.
 */
public class ImageOps {

	/**
	 * @param quality
	 *            0 to 1.
	 */
	public static byte[] encodeAsJpg(BufferedImage image, float quality) {
		return SwingUtility.getBytesJPEG(image, quality);
	}

	/**
	 * @return the image, or null when the data are no image.
	 */
	public static BufferedImage decodeAsJpg(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// ImageIO.read also returns null when no reader recognizes the bytes. Any format
			// ImageIO can read is accepted, not only JPEG.
			return ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			return null;
		}
	}
}
