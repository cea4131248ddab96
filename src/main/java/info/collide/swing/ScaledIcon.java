package info.collide.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The ScaledIcon class can display an ImageIcon at arbitrary size and rotation
 */
public class ScaledIcon
	extends JPanel
{
	/**
	 * The original icon
	 */
	protected  ImageIcon  imageIcon;

	/**
	 * The size of the original icon
	 */
	protected  Dimension  originalSize;

	/**
	 * The size of the scaled icon
	 */
	protected  Dimension  sizeUnrot;

	/**
	 * Angle in degrees, applied clockwise around the component centre when painting.
	 */
	private    int        rotationStatus;

	/**
	 * When set, paintComponent mirrors the image left to right by swapping the destination x
	 * corners.
	 */
	private    boolean    flippedHorizontal;

	/**
	 * When set, paintComponent mirrors the image top to bottom by swapping the destination y
	 * corners.
	 */
	private    boolean    flippedVertical;

	/**
	 * Constructs a ScaledIcon object for the given icon
	 *
	 * @param imageIcon the ImageIcon
	 */
	public ScaledIcon(ImageIcon imageIcon)
	{
		this.imageIcon = imageIcon;
		if (imageIcon != null)
		{
			originalSize = new Dimension(
				imageIcon.getIconWidth(),
				imageIcon.getIconHeight());
			sizeUnrot = originalSize;
		}

		// A null icon leaves originalSize and sizeUnrot null, so no size is set and every sizing
		// method and paintComponent need a non-null icon first.
		if (imageIcon != null)
			setSize(originalSize);
		setOpaque(false);
	}

	/**
	 * Sets the ImageIcon to be displayed
	 *
	 * @param imageIcon the ImageIcon
	 */
	public void setIcon(ImageIcon imageIcon)
	{
		this.imageIcon = imageIcon;

		Dimension oldSize = getSize();
		if (imageIcon != null)
		{
			originalSize = new Dimension(
				imageIcon.getIconWidth(),
				imageIcon.getIconHeight());
			sizeUnrot = originalSize;
		}

		// Resizing only once parented lets the parent repaint the old bounds, clearing pixels the
		// icon no longer covers.
		if (getParent() != null)
		{
			setSize(originalSize);
			getParent().repaint(getX(), getY(), oldSize.width, oldSize.height);
		}
		repaint();
	}

	/**
	 * Gets the ImageIcon being displayed
	 *
	 * @return the ImageIcon
	 */
	public ImageIcon getIcon()
	{
		return imageIcon;
	}

	/**
	 * Draws the unrotated scaled image centred in the component, then rotates it about the centre,
	 * so the rotated picture fits inside the bounding box.
	 */
	public void paintComponent(Graphics g)
	{
		Dimension size = getSize();
		int w = sizeUnrot.width;
		int h = sizeUnrot.height;

		AffineTransform saveAT = null;
		Graphics2D g2d = null;

		if (g instanceof Graphics2D)
		{
			g2d = (Graphics2D)g;
			saveAT = g2d.getTransform();

			//rotate around the center of the component
			g2d.rotate(Math.toRadians(rotationStatus),
					   size.width/2,
					   size.height/2);
		}

		// Centring offsets: a 100x50 image in a 112x112 box starts at dx 6, dy 31.
		int dx = (size.width-w)/2;
		int dy = (size.height-h)/2;


		// Swapping source-to-destination corners mirrors the image; width and height become w-1
		// and h-1 because the corners are inclusive pixels.
		g.drawImage(imageIcon.getImage(),
					(flippedHorizontal ? w-1 : 0)+dx, (flippedVertical ? h-1 : 0)+dy,
					(flippedHorizontal ? 0 : w-1)+dx, (flippedVertical ? 0 : h-1)+dy,
					0, 0, originalSize.width-1, originalSize.height-1, this);

		// Restoring the transform keeps the rotation from leaking into later painting with the
		// same Graphics.
		if (g2d != null)
			g2d.setTransform(saveAT);
	}

	/**
	 * Gets the size of the original ImageIcon
	 *
	 * @return the original size
	 */
	public Dimension getOriginalSize()
	{
		return originalSize;
	}

	/**
	 * Gets the preferred size of the icon. This property is implemented to
	 * return the current size of the box.
	 *
	 * @return the preferred size of the box
	 */
	public Dimension getPreferredSize()
	{
		return getSize();
	}

	/**
	 * Set the rotation status in degrees, rotates the icon right
	 *
	 * @param newStatus the angle of rotation in degrees
	 */
	public void setRotationStatus(int newStatus)
	{
		// The scale is measured against the old angle's bounding box, so turning keeps the image's
		// displayed size and only changes the box around it.
		Dimension size = getSize();
		Dimension origTurned = rotSize(originalSize.width,
									   originalSize.height,
									   Math.toRadians(rotationStatus));

		double scale = Math.min((double)size.width/(double)origTurned.width,
								(double)size.height/(double)origTurned.height);

	    // The angle must change only after the old scale is taken; the box for the new angle is
	    // computed next.
	    rotationStatus = newStatus;

		origTurned = rotSize(originalSize.width,
							 originalSize.height,
							 Math.toRadians(rotationStatus));

		sizeUnrot = new Dimension((int)Math.round(originalSize.width*scale),
								  (int)Math.round(originalSize.height*scale));
		Dimension scaledTurned = new Dimension((int)Math.round(origTurned.width*scale),
											   (int)Math.round(origTurned.height*scale));

		// Shifting by half the size change keeps the centre fixed; 100x50 turned 90 degrees
		// becomes about 50x100 and moves by about +25, -25.
		Point loc = getLocation();
		setLocation(loc.x+(size.width-scaledTurned.width)/2,
					loc.y+(size.height-scaledTurned.height)/2);
		super.setSize(scaledTurned);

		if (isShowing())
		{
			getParent().validate();
			repaint();
		}
	}

	/**
	 * Set the rotation status in degrees, doesn't resize
	 *
	 * @param newStatus the angle of rotation in degrees
	 */
	public void setRotationStatusNoResize(int newStatus)
	{
		// Unlike setRotationStatus, the box stays put and the image shrinks or grows to fit the
		// new angle inside it.
		rotationStatus = newStatus;

		Dimension size = getSize();
		Dimension origTurned = rotSize(originalSize.width,
									   originalSize.height,
									   Math.toRadians(rotationStatus));

		double scale = Math.min((double)size.width/(double)origTurned.width,
								(double)size.height/(double)origTurned.height);

		sizeUnrot = new Dimension((int)Math.round(originalSize.width*scale),
								  (int)Math.round(originalSize.height*scale));
	}

	/**
	 * Moves and/or resizes the box. The new location of the top-left
	 * corner is specified by x and y, and the new size is specified by
	 * w and h. This method changes the layout-related
	 * information, and therefore, invalidates the box.
	 *
	 * @param x the new x-coordinate of this component
	 * @param y the new y-coordinate of this component
	 * @param w the new width of this component
	 * @param h the new height of this component
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		// Every resize ends here, so sizeUnrot always matches the current bounds and angle.
		super.setBounds(x, y, w, h);

		Dimension size = getSize();
		Dimension origTurned = rotSize(originalSize.width,
									   originalSize.height,
									   Math.toRadians(rotationStatus));

		// The smaller ratio keeps the rotated box fully inside the component, preserving the
		// aspect ratio.
		double scale = Math.min((double)size.width/(double)origTurned.width,
								(double)size.height/(double)origTurned.height);

 		sizeUnrot = new Dimension((int)Math.round(originalSize.width*scale),
								  (int)Math.round(originalSize.height*scale));
	}

	/**
	 * Resizes this component so that it has width width and
	 * height height.
	 *
	 * @param width the new width of this component
	 * @param height the new height of this component
	 */
	public void setSize(int width, int height)
	{
		setBounds(new Rectangle(getX(), getY(), width, height));
	}

	/**
	 * Resizes this component so that it has width d.width and
	 * height d.height.
	 *
	 * @param d the new size of this component
	 */
	public void setSize(Dimension d)
	{
		setBounds(new Rectangle(getX(), getY(), d.width, d.height));
	}

	public void setFlipVertical(boolean isFlipped)
	{
		flippedVertical = isFlipped;
		repaint();
	}

	public void setFlipHorizontal(boolean isFlipped)
	{
		flippedHorizontal = isFlipped;
		repaint();
	}

	/**
	 * Returns the size of a rectangle after rotating it from its horizontal axis
	 * by the given angle (origin is located at top-left corner)
	 *
	 * @param w width of the original rectangle
	 * @param h height of the original rectangle
	 * @param rad angle of rotation in radians
	 *
	 * @return size of rotated rectangle
	 */
	public static Dimension rotSize(int w, int h, double rad)
	{
		// alpha is the diagonal's angle and c its length; the widest and highest corner
		// projections give the rotated box.
		double alpha = Math.atan((double)h/(double)w);
		double c = Math.sqrt(w*w+h*h);

		double w_rad = Math.max(Math.abs(Math.cos(alpha+rad)),
								Math.abs(Math.cos(-alpha+rad)))*c;
		double h_rad = Math.max(Math.abs(Math.sin(alpha+rad)),
								Math.abs(Math.sin(-alpha+rad)))*c;

		// Truncating may lose a pixel, e.g. a 90 degree turn can give 49 instead of 50.
		return new Dimension((int)w_rad, (int)h_rad);
	}
}
