package info.collide.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Preview button: one JColorBall drawn inside a torus, acting as the toggle that opens the color
 * chooser.
 */
public class JColorPreviewPanel
    extends JPanel
{
    /**
     * Icon to show the torus ball of the color chooser.
     */
    public static final ImageIcon TORUS =
        new ImageIcon(JColorPreviewPanel.class.getResource("/info/collide/swing/resources/img/torus.png"));

    /**
     * Icon to show the shadow of the torus.
     */
    public static final ImageIcon TORUS_SHADOW =
        new ImageIcon(JColorPreviewPanel.class.getResource("/info/collide/swing/resources/img/torus_shadow.png"));

    /**
     * Icon to show the glow of the torus when hovering over it.
     */
    public static final ImageIcon TORUS_GLOW =
        new ImageIcon(JColorPreviewPanel.class.getResource("/info/collide/swing/resources/img/torus_glow.png"));

	/**
	 * The inner ball of the torus/ball button.
	 */
	private JColorBall ball;
	
	/**
	 * The currently selected color.
	 */
	private Color color;
	
	/**
	 * The constructor.
	 */
	public JColorPreviewPanel()
	{
		this(Color.blue);
	}

	/**
	 * The constructor.
	 * 
	 * @param color The default color.
	 */
	public JColorPreviewPanel(Color color)
	{
		super();
	    this.setOpaque(false);
		this.setLayout(new BorderLayout());
		this.ball = new JColorBall(color);
		// The ball maps the argument to one of its nine colors, and that mapped color is kept.
		this.color = this.ball.getColor();
		this.setupBall(this.ball);
		this.add(this.ball);
	}
	
	/**
     * Setup the supplied color ball button.
     * 
     * @param ball The supplied button to setup.
     */
    private void setupBall(JColorBall ball)
    {
    	// The command must be "colorPreview" for JCircledColorChooser to tell this ball apart from
    	// the color choices.
    	ball.setActionCommand( "colorPreview");
    	
    	// set the ball buttons default icon on the torus
        BufferedImage defaultImage = new BufferedImage(TORUS.getIconWidth(), TORUS.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)defaultImage.getGraphics();
    	g2d.drawImage(TORUS_SHADOW.getImage(), 0, 0, null);
    	// The sphere is placed 8 pixels in from the torus corner, between the shadow and the
    	// torus, so the torus overlaps it.
    	g2d.drawImage(JColorBall.COLOR_BALLS[ball.getColorInt()].getImage(), 8, 8, null);
    	g2d.drawImage(TORUS.getImage(), 0, 0, null);
    	ball.setIcon(new ImageIcon(defaultImage));

    	// set the ball buttons default icon for the selected state
    	BufferedImage selectedImage = new BufferedImage(TORUS.getIconWidth(), TORUS.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        g2d = (Graphics2D)selectedImage.getGraphics();
    	// In the selected state the shadow is drawn over the sphere, darkening it to show it is
    	// pressed.
    	g2d.drawImage(JColorBall.COLOR_BALLS[ball.getColorInt()].getImage(), 8, 8, null);
    	g2d.drawImage(TORUS_SHADOW.getImage(), 0, 0, null);
    	g2d.drawImage(TORUS.getImage(), 0, 0, null);
    	ball.setSelectedIcon(new ImageIcon(selectedImage));

    	// set the ball buttons default icon for the rollover state
    	BufferedImage rolloverImage = new BufferedImage(TORUS.getIconWidth(), TORUS.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        g2d = (Graphics2D)rolloverImage.getGraphics();
    	// The rollover images reuse the composed default and selected images and only add the glow
    	// on top.
    	g2d.drawImage(defaultImage, 0, 0, null);
    	g2d.drawImage(TORUS_GLOW.getImage(), 0, 0, null);
    	ball.setRolloverIcon(new ImageIcon(rolloverImage));

    	// set the ball buttons default icon for the rollover selected state
    	BufferedImage rolloverSelectedImage = new BufferedImage(TORUS.getIconWidth(), TORUS.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        g2d = (Graphics2D)rolloverSelectedImage.getGraphics();
    	g2d.drawImage(selectedImage, 0, 0, null);
    	g2d.drawImage(TORUS_GLOW.getImage(), 0, 0, null);
    	ball.setRolloverSelectedIcon(new ImageIcon(rolloverSelectedImage));
    }
	
	/**
	 * Sets the color for color chooser. 
	 * 
	 * @param color The color.
	 */
	public void setColor(Color color)
	{
		// setColor on the ball rebuilds its plain icons, so setupBall must run afterwards to
		// restore the torus icons and the "colorPreview" command.
		this.ball.setColor(color);
		this.color = this.ball.getColor();
		this.setupBall(this.ball);
	}
	
	/**
	 * Returns the currently selected color.
	 * 
	 * @return The currently selected color.
	 */
	public Color getColor()
	{
		return this.color;
	}
	
	/**
	 * Selects this color ball button.
	 */
	public void setSelected(boolean selected)
	{
		this.ball.setSelected(selected);
	}
	
	/**
	 * Returns true if this button is selected.
	 * 
	 * @return True if this button is selected.
	 */
	public boolean isSelected()
	{
		return this.ball.isSelected();
	}

	/**
	 * Adds an action listener.
	 * 
	 * @param l The action listener.
	 */
	public void addActionListener(ActionListener l)
	{
		this.ball.addActionListener(l);
	}

	/**
	 * Removes an action listener.
	 * 
	 * @param l The action listener.
	 */
	public void removeActionListener(ActionListener l)
	{
		this.ball.removeActionListener(l);
	}
}
