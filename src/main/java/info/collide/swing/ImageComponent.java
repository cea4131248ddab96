package info.collide.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel that shows one image scaled to a fixed size, with an optional number badge in the top left
 * corner and a red two pixel frame while selected.
 */
public class ImageComponent
extends JPanel
{

    /**
     * The no.
      */
    private int no = -1;

    /**
     * The displayed no.
     */
    private int displayedNo = -1;

    /**
     * The image for this component.
     */
    private Image image;
    
    /**
     * The image's width.
     */
    private int imageWidth;
    
    /**
     * The image's height.
     */
    private int imageHeight;
    
    /**
     * The description of this image.
     */
    private String description;

    /**
     * Says if this image is selected.
     */
    private boolean selected;

    /**
     * The constructor.
     */
    public ImageComponent(Image image, String descrition)
    {
        // An index of -1 means the component carries no index.
        this(-1, image, descrition);
    }

    /**
     * The constructor.
     */
    public ImageComponent(int no, Image image, String description)
    {
        // Without explicit dimensions the image is scaled to 200 by 200.
        this(no, image, description, 200, 200);
    }

    /**
     * The constructor.
     */
    public ImageComponent(int no, Image image, String description, int imageWidth, int imageHeight)
    {
        super();
        this.no = no;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        if (image != null)
        {
            // The image is scaled once here, so painting never rescales; a null image leaves the
            // field null and paint fills a plain rectangle instead.
            this.image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_SMOOTH);
        }
        this.description = description;
        this.selected = false;
        if (description != null)
        {
            this.setToolTipText(description);
        }
        // The preferred size always follows the target dimensions, not the source image, so
        // layouts reserve the same box whether or not an image is set.
        this.setPreferredSize(new Dimension(imageWidth, imageHeight));
        this.setVisible(true);
    }

    /**
     * Sets the image for this component.
     * 
     * @param image Image.
     */
    public void setImage(Image image)
    {
        // A null image is stored as is and painted as a filled rectangle.
        if (image == null)
        {
            this.image = image;
        }
        else
        {
            // Rescaling uses the dimensions given at construction; they never change afterwards.
            this.image = image.getScaledInstance(imageWidth, imageHeight, Image.SCALE_SMOOTH);
        }
        this.setPreferredSize(new Dimension(imageWidth, imageHeight));
        this.repaint();
    }
    
    /**
     * Repaints this image.
     * 
     * @param g Graphics
     */
    @Override
    public void paint(Graphics g)
    {
        if (this.image != null)
        {
            // The component is passed as observer so it is repainted when the asynchronously
            // scaled image finishes loading.
            g.drawImage(this.image, 0, 0, this);
        }
        else
        {
            g.setColor(new Color(39, 64, 139));
            g.fillRect(0, 0, imageWidth, imageHeight);
        }
        // The badge shows displayedNo plus one, so a zero based value of 0 appears as "1"; -1
        // hides the badge.
        if (this.displayedNo > -1)
        {
            g.setColor(new Color(25, 25, 112));
            int width = this.getFontMetrics(this.getFont()).stringWidth(String.valueOf(displayedNo + 1));
            int height = this.getFontMetrics(this.getFont()).getHeight();
            // The rounded box is 4 pixels wider and 2 pixels taller than the text, giving a 2
            // pixel margin on the left, where the text starts at x = 2.
            g.fillRoundRect(0, 0, width+4, height+2, 5, 5);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(displayedNo + 1), 2, height-2);
        }
        if (this.isSelected())
        {
            g.setColor(Color.RED);
            // Each edge is drawn as two adjacent one pixel lines, giving a frame two pixels thick
            // inside the image bounds.
            g.drawLine(0, 0, imageWidth, 0);
            g.drawLine(0, 1, imageWidth, 1);
            g.drawLine(0, imageHeight-1, imageWidth, imageHeight-1);
            g.drawLine(0, imageHeight-2, imageWidth, imageHeight-2);
            g.drawLine(0, 0, 0, imageHeight);
            g.drawLine(1, 0, 1, imageHeight);
            // The line at x = imageWidth falls one pixel outside the image area; the line at
            // imageWidth - 1 is the one inside it.
            g.drawLine(imageWidth, 0, imageWidth, imageHeight);
            g.drawLine(imageWidth-1, 0, imageWidth-1, imageHeight);
        }
    }
    

    /**
     * Returns the index for this component.
     * 
     * @return Index.
     */
    public int getNo()
    {
        return this.no;
    }

    /**
     * Sets the displayed no.
     * This may be different from the real index if the images where sorted.
     * 
     * @param no The displayed no.
     */
    public void setDisplayedNo(int no)
    {
        // Only the badge uses this value; getNo still returns the index given at construction.
        this.displayedNo = no;
    }

    /**
     * Returns true if this image component is selected and false otherwise.
     * 
     * @return True if this image component is selected and false otherwise.
     */
    public boolean isSelected()
    {
        return this.selected;
    }
    
    /**
     * Sets if this image component is selected.
     * 
     * @param selected Indicates if this image component is selected.
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
