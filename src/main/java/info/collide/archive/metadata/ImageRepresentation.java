package info.collide.archive.metadata;

import info.collide.archive.dialogs.ImageOps;

import java.awt.image.BufferedImage;

/**
 * An ImageRepresentation bundles a meta data ID and a byte array of JPEG
 * image data together. Typical usage scenario is to create an instance of
 * this object from the content of the image property element and track the
 * relation between the image and its parent element.
 *
 */
public class ImageRepresentation
{
	/**
	 * Both fields are set only in the constructor; the array is stored by reference, so later
	 * changes to the caller's array show through getImage.
	 */
	private String metaDataId;
	private byte[] image;

	/**
	 * Constructs a new ImageRepresentation.
	 * 
	 * @param metaDataId The ID of the element to receive the image.
	 * @param image The encoded JPEG image data.
	 */
	public ImageRepresentation(String metaDataId, byte[] image)
	{
		this.metaDataId = metaDataId;
		this.image = image;
	}

	/**
	 * @return Returns the metaDataId.
	 */
	public String getMetaDataId() {
		return metaDataId;
	}

	/**
	 * @return Returns the image.
	 */
	public byte[] getImage() {
		return image;
	}

	/**
	 * Convenience method: decodes our image data and returns a
	 * BufferedImage object based on the decoded data.
	 * 
	 * @return The decoded image.
	 */
	public BufferedImage getDecodedImage()
	{
		// Decodes on every call; the result is not cached.
		return ImageOps.decodeAsJpg( image );
	}

}
