/*
 * Shows a scaled preview of the image file selected in a file chooser. It listens to the chooser's
 * property changes, rebuilds the thumbnail when the selection changes, drops it when the directory
 * changes, and paints it centred.
 */
package info.collide.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of a file chooser that shows a thumbnail of the selected image.
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {

    private static final int SIZE = 100;

    private ImageIcon thumbnail;

    /**
     * @param chooser the chooser whose selection is shown.
     */
    public ImagePreview(JFileChooser chooser) {
        // Leaves a 5-pixel margin on each side of a thumbnail of at most 100 pixels.
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        chooser.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop)) {
            thumbnail = null;
            repaint();
        } else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
            File file = (File) e.getNewValue();
            thumbnail = null;
            if (file != null && file.isFile()) {
                ImageIcon icon = new ImageIcon(file.getPath());
                // A width above zero means the file could be read as an image; otherwise no
                // thumbnail is shown.
                if (icon.getIconWidth() > 0) {
                    Image img = icon.getImage();
                    // The longer side is scaled to at most SIZE, and -1 keeps the aspect ratio:
                    // 400x200 gives 100x50 and 150x300 gives 50x100. Smaller images are not
                    // enlarged, and square images take the height branch.
                    if (icon.getIconWidth() > icon.getIconHeight()) {
                        img = img.getScaledInstance(Math.min(SIZE, icon.getIconWidth()), -1, Image.SCALE_DEFAULT);
                    } else {
                        img = img.getScaledInstance(-1, Math.min(SIZE, icon.getIconHeight()), Image.SCALE_DEFAULT);
                    }
                    thumbnail = new ImageIcon(img);
                }
            }
            repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        if (thumbnail != null) {
            // Centres the thumbnail, clamped to 0 when it is larger than the component.
            int x = Math.max(0, (getWidth() - thumbnail.getIconWidth()) / 2);
            int y = Math.max(0, (getHeight() - thumbnail.getIconHeight()) / 2);
            thumbnail.paintIcon(this, g, x, y);
        }
    }
}
