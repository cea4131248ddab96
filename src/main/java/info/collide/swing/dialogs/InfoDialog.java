package info.collide.swing.dialogs;

import info.collide.swing.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * An information dialog
 *
 */
public class InfoDialog extends JDialog {
    
	/**
     * Creates a new instance. The dialog is modal.
     * 
     * @param parent 
     *            the parent frame
     * @param title
     *            the title of the panel
     * @param icon
     *            the image displayed on the panel
     */
    public InfoDialog(final JFrame parent, final String title, final ImageIcon icon){    
    	
        // Modal dialog, so setVisible(true) blocks the caller until it is closed.
        super(parent, title, true);
        
        final Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        
        final JLabel label = new JLabel(icon);
        label.setOpaque(true);
        // Two-pixel margin on the top, left and right, none at the bottom.
        label.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
        pane.add(label, BorderLayout.NORTH);

        // pack must follow adding the label so the size fits the icon; centering comes last
        // because it needs the packed size.
        setModal(true);
        setResizable(false);
        pack();
        
        SwingUtility.centerComponent(parent,this);
    }
    
}
