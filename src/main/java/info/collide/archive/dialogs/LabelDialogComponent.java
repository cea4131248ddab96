/*
 * Shows a caption with one label row per text line, and lets those rows be read back as one string
 * or replaced. Lines may be Strings or MetaDataUser objects, and the latter are shown by their
 * login.
 */
package info.collide.archive.dialogs;

import info.collide.archive.metadata.MetaDataUser;

import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class LabelDialogComponent
	extends DialogComponent
{
	private Vector vLabels;
	
	public LabelDialogComponent(	String caption,
		String[] textLines)
	{
		super();
		
		initDialog( caption, arrayToVector(textLines));
	}
	
	public LabelDialogComponent(	String caption,
		String text)
	{
		super();
		
		Vector v = new Vector();
		v.add(text);
		
		initDialog( caption, v);
	}
		
	public LabelDialogComponent(	String caption,
		Vector textLines)
	{
		super();
		
		initDialog( caption, textLines);
	}
	protected void addSecondComponent(	Vector textLines)
	{
		// Resets the tracked labels, so getContent sees only the rows from the latest call.
		vLabels = new Vector();
		
		if( textLines!=null)
		{
			String content = "";
			
			for( int i= 0; i < textLines.size(); i++)
			{
				content = "";
				// An entry of any other type becomes an empty label row.
				if( textLines.elementAt(i) instanceof String )
				{
					content = (String) textLines.elementAt(i);
				}
				else
					if( textLines.elementAt(i) instanceof MetaDataUser )
					{
						content = ((MetaDataUser)textLines.elementAt(i)).getLogin();
					}
				
				JPanel pLabel = buildLabel(content, TEXT_FONT);
				add(pLabel);
				
				// Relies on buildLabel putting its JLabel as the panel's first child.
				JLabel label = (JLabel) pLabel.getComponent(0);
				vLabels.add( label);
			}
		}
	}
	public String getContent()
	{
		String res = "";
		
		JLabel label;
		
		for( int i =0; i < vLabels.size(); i++)
		{
			label = (JLabel) vLabels.elementAt(i);	
			
			// Each text is followed by a space, e.g. rows a and b give "a b ".
			res += label.getText() + " ";
		}
		
		return res;
	}
	public void setContent( String content)
	{
		Vector v = new Vector();
		v.add( content);
		setContent( v);
	}
	public void setContent( Vector content)
	{
		//remove labels
		if( getComponentCount() > 1)
		{
			// Removes from the end back to index 1, keeping the first child, so the remaining
			// indexes don't shift during the loop.
			for( int i = getComponentCount() - 1; i >= 1; i--)
				remove(i);
		}

		addSecondComponent(content);
		
		// Hiding and showing again makes Swing lay out and paint the replaced rows.
		setVisible(false);
		setVisible(true);
	}
}
