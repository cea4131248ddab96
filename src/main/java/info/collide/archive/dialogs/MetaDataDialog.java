/*
 * Serves as the base for modal dialogs about the current document's metadata, which it fetches
 * from the archive service singleton once, at construction. It adds the document name to the title
 * when one is known and puts fixed margins around the content pane, leaving the centre for
 * subclasses to fill. A close through the window frame is routed to close, which subclasses may
 * override. A locale change reloads the property bundle.
 */
package info.collide.archive.dialogs;

import info.collide.archive.ArchiveService;
import info.collide.archive.metadata.MetaData;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The base class for meta data dialogs.
 */
public class MetaDataDialog
    extends JDialog
    implements WindowListener, LocaleListener
{
    /**
     * May be null when the archive service holds no metadata, so subclasses check it before use.
     */
    protected MetaData metadata;
    /**
     * Starts false here, and isMetadataComplete reports whatever value subclasses set.
     */
    protected boolean metadataComplete;

    /**
     * Creates a MetaDataDialog.
     *
     * @param parentFrame The parent frame.
     * @param title The dialog title.
     */
    public MetaDataDialog(JFrame parentFrame, String title)
    {
        super( parentFrame, true);

        // register this class as locale listener for property file changes
        LocaleManager.getLocaleManager().addLocaleListener(this);
        
        metadata = ArchiveService.getInstance().getMetaData();
        metadataComplete = false;

        // The name is appended only when both the metadata and its name exist, e.g. title Info and
        // document Map give "Info - Map".
        if (metadata!=null && metadata.getDocName()!=null)
            setTitle(title + " - " + metadata.getDocName());
        else
            setTitle(title);

        // The frame's close button does nothing on its own; windowClosing then calls close, so an
        // overriding close also runs for the close button.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(this);
        
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout(6, 6));

        // The struts give a 6 pixel margin at the top and sides and 2 at the bottom, on top of the
        // layout's 6 pixel gaps.
        pane.add(Box.createVerticalStrut(6), BorderLayout.NORTH);
        pane.add(Box.createVerticalStrut(2), BorderLayout.SOUTH);
        pane.add(Box.createHorizontalStrut(6), BorderLayout.EAST);
        pane.add(Box.createHorizontalStrut(6), BorderLayout.WEST);

        setModal(true);
        setResizable(false);

        setVisible(false);
        // On a top-level window this is a screen position, not one relative to the parent frame.
        setLocation(30, 30);
    }
    
    public MetaDataDialog(JFrame parentFrame)
    {
        this(parentFrame, "MetaData Dialog");
    }
    
    // implementation of LocaleListener
        
    public void localeChanged(LocaleEvent evt) {
    	ArchiveProp.reloadBundle();
    }

    public void windowActivated(WindowEvent event)  {}
    public void windowClosed(WindowEvent event) {}
    public void windowClosing(WindowEvent event) {
        close();
    }
    public void windowDeactivated(WindowEvent event) {}
    public void windowDeiconified(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {}
    public void windowOpened(WindowEvent event) {}

    protected void close()
    {
        setVisible(false);
        dispose();
    }

    public boolean isMetadataComplete()
    {
		return metadataComplete;
    }
}
