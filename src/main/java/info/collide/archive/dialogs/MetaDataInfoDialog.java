/*
 * Shows the current document's metadata read-only, as a vertical stack of captioned label rows, or
 * shows a single notice when no metadata exists. The base class loads the metadata and sets up the
 * window, and this constructor adds the content and packs. initBox always adds the name and
 * read-only rows, and adds each other row only when its value is present. The dialog's height
 * therefore depends on which fields are filled.
 */
package info.collide.archive.dialogs;

import java.awt.BorderLayout;
import java.text.DateFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * How to show meta data.
 */
public class MetaDataInfoDialog
    extends MetaDataDialog
{
    public MetaDataInfoDialog(JFrame parentFrame, String title) 
    {
        super( parentFrame, title);

        if (metadata!=null) 
        {
            getContentPane().add(initBox(), BorderLayout.CENTER);
        } else 
        {
            getContentPane().add(
            	new JLabel( ArchiveProp.getProp("metadatainfodialog.nodatagenerated")), 
            	BorderLayout.CENTER);
        }

        // Runs after the content is added so that the non-resizable dialog is sized to fit it.
        pack();
    }
    
    public MetaDataInfoDialog(JFrame parentFrame)
    {
        this(parentFrame, "MetaData Dialog");
    }
    
    private Box initBox()
    {
        Box box = new Box(BoxLayout.Y_AXIS);

        // The name row is added even when the name is null, and then shows an empty label.
        box.add(new LabelDialogComponent( ArchiveProp.getProp("metadatainfodialog.docname"), metadata.getDocName()));
        
        // A null or empty description gets no row.
        if (metadata.getDocDescription()!=null && !metadata.getDocDescription().equals(""))
        	box.add(new LabelDialogComponent( ArchiveProp.getProp("metadatainfodialog.description"), metadata.getDocDescription()));

        if (metadata.getDocKeywords()!=null)
        {
            String s ="";
            // Each keyword is followed by a space, e.g. keywords x and y give "x y "; an empty but
            // non-null list still adds a row with no text.
            for (int i = 0; i < metadata.getDocKeywords().size(); i++)
            {
                s += metadata.getDocKeywords().elementAt(i) + " ";
            }

            box.add(new LabelDialogComponent( ArchiveProp.getProp("metadatainfodialog.keywords"), s));
        }

        // The property key ends in the flag's text, e.g. "metadatainfodialog.readonly.true", so
        // true and false each have their own text.
        box.add(new LabelDialogComponent( ArchiveProp.getProp("metadatainfodialog.readonly"), ArchiveProp.getProp("metadatainfodialog.readonly." + metadata.isReadOnly())));

        if (metadata.getLastChanges()!=null)
        {
			// Extra space separates the date rows from the rows above.
			box.add(Box.createVerticalStrut(6));
			// Dates use the default locale's date-time format.
			box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.lastchanges"), DateFormat.getDateTimeInstance().format(metadata.getLastChanges())));
        }
        
        if (metadata.getCreationDate()!=null)
        {
            box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.created"), DateFormat.getDateTimeInstance().format(metadata.getCreationDate())));
        }

        // A version of 0 is treated as unset and gets no row.
        if (metadata.getDocVersion()!=0)
        {
            box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.version"), String.valueOf(metadata.getDocVersion())));
        }
        
        if (metadata.getLanguageName()!=null)
        {
            box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.language"), metadata.getLanguageName()));
        }

        if( metadata.getProjectName() !=null)
        {
        	box.add( new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.project"), metadata.getProjectName()));	
        }
        
        if( metadata.getActivityName() !=null)
        {
        	box.add( new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.activity"), metadata.getActivityName()));	
        }
        
        if (metadata.getAuthors()!=null && metadata.getAuthors().size()>0)
        {
            // The Vector is passed as it is, and LabelDialogComponent shows each MetaDataUser
            // entry by its login.
            box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.authors"), metadata.getAuthors()));
        }

        if( metadata.getEditors()!=null && metadata.getEditors().size() > 0)
        {
        	box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.editors"), metadata.getEditors()));
        }
        
        if( metadata.getUsedPalettes()!=null && metadata.getUsedPalettes().size() != 0)
        {
        	// Palette names are copied into an array, and each entry is cast to String.
        	String[] textlines = new String[metadata.getUsedPalettes().size()];
        	
        	for( int i=0; i < metadata.getUsedPalettes().size(); i++)
        		textlines[i] = (String) metadata.getUsedPalettes().elementAt(i);
        	
        	box.add(new LabelDialogComponent(ArchiveProp.getProp("metadatainfodialog.palettes"), textlines));	
        }
        
        return( box );
    }
}
