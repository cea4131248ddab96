/*
 * Shows one of nine fixed colors as a toggle button with a sphere icon. It also converts between a
 * color index, a color name and an AWT Color. Every entry point (Color, name or index) is reduced
 * to an index from 0 to 8. That index picks the sphere image and sets the action command to the
 * color name. Four state icons are rebuilt whenever the color changes. Inputs that match no known
 * color fall back to blue.
 */
package info.collide.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class JColorBall
extends JToggleButton
{
    
    /**
     * Icons of the balls for each color.
     */
    public static final ImageIcon[] COLOR_BALLS = 
    {
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_black.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_blue.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_cyan.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_green.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_magenta.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_orange.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_pink.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_red.png")),
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_yellow.png"))
    };
    
    /**
     * Icon to show balls hover over the button (glow effect).
     */
    public static final ImageIcon GLOW =
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_glow.png"));

    /**
     * Icon to show the button is selected.
     */
    public static final ImageIcon SELECTED =
        new ImageIcon(JColorBall.class.getResource("/info/collide/swing/resources/img/sphere_selected.png"));

    /**
     * These indices are also positions in COLOR_BALLS, so the two must stay in the same order; for
     * example PINK = 6 selects sphere_pink.png.
     */
    public static final int BLACK = 0;
    public static final int BLUE = 1;
    public static final int CYAN = 2;
    public static final int GREEN = 3;
    public static final int MAGENTA = 4;
    public static final int ORANGE = 5;
    public static final int PINK = 6;
    public static final int RED = 7;
    public static final int YELLOW = 8;

    /**
     * An index for one of the colors defined as constants in this class. 
     */
    private int color;
    
    /**
     * Sphere images are drawn shifted 3 pixels up and left onto a 25x25 canvas, so part of each
     * source image's right and bottom edge can fall outside the icon.
     */
    private static final int TRANS_X = -3; 
    private static final int TRANS_Y = -3; 
    private static final int WIDTH = 25;
    private static final int HEIGHT = 25;
    
    /**
     * The constructor.
     */
    public JColorBall()
    {
    	this(Color.blue);
    }

    /**
     * The constructor.
     * 
     * @param c The color.
     */
    public JColorBall(Color c)
    {
    	// checkColor turns the Color into an index before delegating, so any color outside the
    	// nine constants, or null, becomes BLUE.
    	this(checkColor(c));
    }
    
    /**
     * The constructor.
     * 
     * @param color The color index.
     */
    public JColorBall(int color)
    {
    	super();
        // Clamping keeps the index usable as a COLOR_BALLS position in buildIcons; for example 12
        // becomes 8 (yellow) and -1 becomes 0 (black).
        this.color = Math.max(0, Math.min(8, color));
        this.setBorderPainted(false);
        this.setFocusPainted(false);
        this.setRolloverEnabled(true);
        this.setMargin(new Insets(0, 0, 0, 0));
        this.setIconTextGap(0);
        this.setContentAreaFilled(false);
        // The color name is the action command, which JCircledColorChooser compares with
        // colorToString and passes to parseColor when a ball is clicked.
        this.setActionCommand(colorToString(this.color));
        this.buildIcons(this.color);
    }
    
    /**
     * Returns the color name for the given color.
     * 
     * @return The color name for the given color.
     */
    public static String colorToString(Color c)
    {
    	// A Color outside the nine constants maps to the BLUE index and so yields "blue".
    	return colorToString(checkColor(c));
    }
    
    
    /**
     * Parses the color string and returns the corresponding color. 
     * 
     * @param colorString The color string.
     * 
     * @return The corresponding color. 
     */
    public static Color parseColor(String colorString)
    {
    	// Tries each of the nine names without regard to case, so "RED" returns Color.red. A name
    	// with no match returns blue.
    	for (int i = 0; i <= 8; i++)
        {
        	if (colorString.equalsIgnoreCase(colorToString(i)))
        	{
        		return getColor(i);
        	}
        }
    	return Color.blue;
    }
    
    
    /**
     * Returns the color name for the given color index.
     * 
     * @return The color name for the given color index.
     */
    public static String colorToString(int color)
    {
    	switch (color)
        {
        	case BLACK: return "black";
            case BLUE: return "blue";
            case CYAN: return "cyan";
            case GREEN: return "green";
            case MAGENTA: return "magenta";
            case ORANGE: return "orange";
            case PINK: return "pink";
            case RED: return "red";
            case YELLOW: return "yellow";
        }
        // Indices outside 0 to 8 fall through the switch and return "blue", matching the fallback
        // in getColor.
        return "blue";
    }

    public static Color getColor(int color)
    {
    	switch (color)
        {
        	case BLACK: return Color.black;
            case BLUE: return Color.blue;
            case CYAN: return Color.cyan;
            case GREEN: return Color.green;
            case MAGENTA: return Color.magenta;
            case ORANGE: return Color.orange;
            case PINK: return Color.pink;
            case RED: return Color.red;
            case YELLOW: return Color.yellow;
        }
        return Color.blue;
    }
    
    public Color getColor()
    {
    	return getColor(this.color);
    }
      
    public int getColorInt()
    {
    	return this.color;
    }
    
    public void setColor(Color c)
    {
    	setColor(checkColor(c));
    }
    
    /**
     * Sets the color.
     * 
     * @param color The color index.
     */
    public void setColor(int color)
    {
        // Uses the same clamp as the constructor, then rebuilds the icons so the button shows the
        // new color. The action command is not updated here.
        this.color = Math.max(0, Math.min(8, color));
        this.buildIcons(this.color);
    }

    /**
     * Matches with Color.equals, which compares the packed RGBA value, so new Color(0, 0, 255)
     * maps to BLUE. Any other value also ends at BLUE.
     */
    private static int checkColor(Color c)
    {
    	if (c == null)
    	{
    		return BLUE;
    	}
    	if (c.equals(Color.black))
    	{
    		return BLACK;
    	}
    	if (c.equals(Color.blue))
    	{
    		return BLUE;
    	}
    	if (c.equals(Color.cyan))
    	{
    		return CYAN;
    	}
    	if (c.equals(Color.green))
    	{
    		return GREEN;
    	}
    	if (c.equals(Color.magenta))
    	{
    		return MAGENTA;
    	}
    	if (c.equals(Color.orange))
    	{
    		return ORANGE;
    	}
    	if (c.equals(Color.pink))
    	{
    		return PINK;
    	}
    	if (c.equals(Color.red))
    	{
    		return RED;
    	}
    	if (c.equals(Color.yellow))
    	{
    		return YELLOW;
    	}
    	return BLUE;
    }
    
    /**
     * Creates the icons for the buttons.
     * 
     * @param color The color for the buttons.
     */
    private void buildIcons(int color)
    {
        // Each state gets its own transparent ARGB canvas: plain sphere, sphere with the selection
        // overlay, and sphere with the glow.
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D) image.getGraphics();
        g2d.drawImage(COLOR_BALLS[color].getImage(), TRANS_X, TRANS_Y, null);
        this.setIcon(new ImageIcon(image));
        BufferedImage selectedImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        g2d = (Graphics2D) selectedImage.getGraphics();
        g2d.drawImage(COLOR_BALLS[color].getImage(), TRANS_X, TRANS_Y, null);
        g2d.drawImage(SELECTED.getImage(), TRANS_X, TRANS_Y, null);
        this.setSelectedIcon(new ImageIcon(selectedImage));
        BufferedImage rolloverImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        g2d = (Graphics2D) rolloverImage.getGraphics();
        g2d.drawImage(COLOR_BALLS[color].getImage(), TRANS_X, TRANS_Y, null);
        g2d.drawImage(GLOW.getImage(), TRANS_X, TRANS_Y, null);
        this.setRolloverIcon(new ImageIcon(rolloverImage));
        BufferedImage rolloverSelectedImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
        g2d = (Graphics2D) rolloverSelectedImage.getGraphics();
        // The selected image already holds the shifted sphere and overlay, so it is copied at 0,0.
        // Only the glow gets the offset, which keeps all layers aligned.
        g2d.drawImage(selectedImage, 0, 0, null);
        g2d.drawImage(GLOW.getImage(), TRANS_X, TRANS_Y, null);
        this.setRolloverSelectedIcon(new ImageIcon(rolloverSelectedImage));
    }
}
