package info.collide.plugins.scribbles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A toolbar which can be used to resize a component by dragging the label of this class.
 * 
 */
public class ResizeToolbar extends JPanel implements MouseMotionListener, MouseListener {

    /** Size of my resize-icon */
    private static final Dimension DEFAULT_ICON_SIZE = new Dimension(8, 8);

    /** JLabel to hold the resize-icon */
    private JLabel resizeField;

    /** JComponent, which size will be changed */
    private JComponent source;

    /** stores data from last mousepressed event */
    private Dimension oldSize;

    /** screen position of the pointer at the last mousepressed event */
    private Point pressPoint;

    /**
     * Constructor.
     * 
     * @param source JComponent, which size will be changed.
     */
    public ResizeToolbar(JComponent source) {
        // The component whose size is changed. InputNodeView passes itself.
        this.source = source;

        // Starts with an 8 x 8 icon in the darkened default background. updateIcons later swaps in
        // a 10 x 10 one.
        resizeField = new JLabel(getResizeIcon(DEFAULT_ICON_SIZE, InputNode.DEFAULT_BACKGROUND
                .darker(), false));
        // Listeners sit on the label only, so drag coordinates are relative to the label.
        resizeField.addMouseMotionListener(this);
        resizeField.addMouseListener(this);

        this.setLayout(new BorderLayout());
        this.add(resizeField, "East");
    }

    /**
     * Method for updating the used icons.
     * 
     * @param bg Background color of my icon.
     */
    public void updateIcons(Color bg) {
        resizeField.setIcon(getResizeIcon(new Dimension(10, 10), bg, false));
        setBackground(bg);
    }

    /**
     * Creates a image with background and a triangle to indicate the resize-feature.
     * 
     * @param size Size of the image created.
     * @param backgroundColor Color of the background.
     * @param left Defines, which side has to be cutted off
     * @return the created resize-icon
     */
    private static ImageIcon getResizeIcon(Dimension size, Color backgroundColor, boolean left) {
        // image with size and fixed color
        BufferedImage image = new BufferedImage((int) size.getWidth(), (int) size.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(backgroundColor);

        // filling the image
        g.fillRect(0, 0, (int) size.getWidth(), (int) size.getHeight());

        // drawing the triangle
        g.setColor(Color.BLACK);
        // When left is true, the two lines meet at the lower left corner; otherwise they meet at
        // the lower right. For 10 x 10, the lines run (8,8)->(8,2) and (8,8)->(2,8).
        if (left) {
            g.drawLine(2, image.getWidth() - 2, 2, 2);
            g.drawLine(2, image.getWidth() - 2, image.getWidth() - 2, image.getHeight() - 2);
        } else {
            // Uses the width for a y coordinate, which assumes a square image. Both sizes passed
            // here are square.
            g.drawLine(image.getWidth() - 2, image.getWidth() - 2, image.getWidth() - 2, 2);
            g.drawLine(image.getWidth() - 2, image.getWidth() - 2, 2, image.getHeight() - 2);
        }

        return new ImageIcon(image);
    }

    /**
     * Method from {@link java.awt.event.MouseMotionListener}.
     * 
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        // New size = size at press + pointer movement on screen since the press. For example,
        // 200 x 150 moved by 12 and -5 gives 212 x 145.
        Dimension d = new Dimension((int) (oldSize.getWidth() + e.getXOnScreen() - pressPoint.x),
                (int) (oldSize.getHeight() + e.getYOnScreen() - pressPoint.y));
        // avoid too small sizes
        Dimension minSize = source.getMinimumSize();
        // The minimum is applied first and the maximum second, so if the maximum is below the
        // minimum, the maximum wins.
        if (d.getWidth() < minSize.getWidth()) {
            d.setSize(minSize.getWidth(), d.getHeight());
        }
        if (d.getHeight() < minSize.getHeight()) {
            d.setSize(d.getWidth(), minSize.getHeight());
        }
        // now check, if over maximumSize
        Dimension maxSize = source.getMaximumSize();
        if (d.getWidth() > maxSize.getWidth()) {
            d.setSize(maxSize.getWidth(), d.getHeight());
        }
        if (d.getHeight() > maxSize.getHeight()) {
            d.setSize(d.getWidth(), maxSize.getHeight());
        }
        // Changes only the live size. The preferred size is committed on release.
        source.setSize(d);
    }

    /**
     * Method for {@link java.awt.event.MouseMotionListener}.
     * 
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Method for {@link java.awt.event.MouseListener}.
     * 
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Method for {@link java.awt.event.MouseListener}.
     * 
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Method for {@link java.awt.event.MouseListener}.
     * 
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Method for {@link java.awt.event.MouseListener}.
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        // Baseline for mouseDragged, which relies on a press having come first.
        oldSize = source.getSize();
        pressPoint = e.getLocationOnScreen();
    }

    /**
     * Method for {@link java.awt.event.MouseListener}.
     * 
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        // Commits the dragged size as the preferred size. On InputNodeView this also reaches
        // InputNode.
        source.setPreferredSize(source.getSize());
        source.paintAll(source.getGraphics());
    }
}
