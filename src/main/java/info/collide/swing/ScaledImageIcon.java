package info.collide.swing;

import java.awt.Dimension;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The ScaledImageIcon class is an ImageIcon whose image is replaced
 * by a scaled instance of the given size.
 */
public class ScaledImageIcon
	extends ImageIcon
{
	private Dimension 	size;
	private int 		algorithm = Image.SCALE_SMOOTH;
	private Image 		original;

	public ScaledImageIcon(
		byte[]  imageData,
		int 	width,
		int 	height)
	{
		this(imageData, new Dimension(width, height));
	}

	public ScaledImageIcon(
		URL 	location,
		int 	width,
		int 	height)
	{
		this(location, new Dimension(width, height));
	}

	public ScaledImageIcon(
		String 	filename,
		int 	width,
		int 	height)
	{
		this(filename, new Dimension(width, height));
	}

	public ScaledImageIcon(
		Image 	image,
		int 	width,
		int 	height)
	{
		this(image, new Dimension(width, height));
	}

	public ScaledImageIcon(byte [] imageData, Dimension size)
	{
		super(imageData);
		setSize(size);
	}

	public ScaledImageIcon(URL location, Dimension size)
	{
		super(location);
		setSize(size);
	}

	public ScaledImageIcon(String filename, Dimension size)
	{
		super(filename);
		setSize(size);
	}

	public ScaledImageIcon(Image image, Dimension size)
	{
		super(image);
		setSize(size);
	}

	public void setSize(int width, int height)
	{
		setSize( new Dimension(width, height) );
	}

	/*
	 *  Set the size of the Icon. If the height or width value is 0, then that
	 *  dimension will be calculated so that the aspect ratio of the image is
	 *  maintained. Otherwise the image is scaled to the dimension provided.
	 */
	public void setSize(Dimension size)
	{
		// The current icon's size is the base for any derived dimension.
		int width = getIconWidth();
		int height = getIconHeight();

		// A zero height derives it from the width: 200x100 with size (50, 0) gives 50x25.
		if (size.height == 0)
		{
			height = (int)( (float)height * size.width / width );
			width = size.width;
		}
		else if (size.width == 0)
		{
			width = (int)( (float)width * size.height / height );
			height = size.height;
		}
		else
		{
			width = size.width;
			height = size.height;
		}

		this.size = new Dimension(width, height);
		// Any change of size rescales the image held by the icon.
		scaleImage();
	}

	public Dimension getSize()
	{
		return size;
	}

	/**
	 * Takes an Image.SCALE_* hint and rescales immediately with it.
	 */
	public void setAlgorithm(int algorithm)
	{
		this.algorithm = algorithm;
		scaleImage();
	}

	private void scaleImage()
	{
		if (original == null)
			original = getImage();
		setImage( original.getScaledInstance(size.width, size.height, algorithm) );
	}
}
