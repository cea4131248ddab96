/*
 * Shows a modal dialog that asks for a project's name and description and records whether it ended
 * with OK or Cancel. The constructor builds the form, sizes it and shows it, so it returns only
 * after a button hides the dialog. The caller then reads isOkay and, if true, the two entered
 * texts.
 */
package info.collide.archive.dialogs.metadataedit;

import info.collide.archive.dialogs.ArchiveProp;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AddProjectDialog
   extends JDialog
   implements ActionListener
{

   private static final long serialVersionUID = -9182372325017888081L;
   
   private JTextField    projectName;
   private JTextArea     projectDescription;
   /**
    * Stays false unless OK was pressed, and closing the window has no handler here, so that also
    * reads as cancelled.
    */
   private boolean       okay = false;

   public AddProjectDialog(JDialog parent)
   {
      // Modality makes the setVisible(true) call below block until actionPerformed hides the
      // dialog, so building the form has to come before it.
      setModal(true);
      initGUI();
      pack();
      setVisible(true);
   }

   private void initGUI()
   {
      setTitle(ArchiveProp.getProp("metadatainfodialog.project"));
      projectName = new JTextField(20);
      projectDescription = new JTextArea(5,20);
      
      JLabel lName = new JLabel(ArchiveProp.getProp("metadatainfodialog.project.name"));
      JLabel lDescription = new JLabel(ArchiveProp.getProp("metadatainfodialog.project.description"));
      // The name label takes the description label's preferred size so that both text fields start
      // at the same offset.
      lName.setPreferredSize(lDescription.getPreferredSize());
      
      JPanel pName = new JPanel();
      pName.setLayout(new BoxLayout(pName, BoxLayout.X_AXIS));
      pName.add(lName);
      pName.add(projectName);
      pName.setAlignmentX(JPanel.LEFT_ALIGNMENT);
      
      JPanel pDescription = new JPanel();
      pDescription.setLayout(new BoxLayout(pDescription, BoxLayout.X_AXIS));
      pDescription.add(lDescription);
      pDescription.add(new JScrollPane(projectDescription));
      
      JButton bOkay = new JButton(ArchiveProp.getProp("metadatainfodialog.okay"));
      bOkay.setActionCommand("OKAY");
      bOkay.addActionListener(this);
      JButton bCancel = new JButton(ArchiveProp.getProp("metadatainfodialog.cancel"));
      bCancel.setActionCommand("CANCEL");
      bCancel.addActionListener(this);
      JPanel pButtons = new JPanel();
      pButtons.setLayout(new GridLayout(1,2));
      pButtons.add(bOkay);
      pButtons.add(bCancel);
      
      setLayout(new BorderLayout());
      add(pName, BorderLayout.NORTH);
      add(pDescription, BorderLayout.CENTER);
      add(pButtons, BorderLayout.SOUTH);
   }
   
   public String getProjectName()
   {
      return projectName.getText();
   }
   
   public String getProjectDescription()
   {
      return projectDescription.getText();
   }
   
   public boolean isOkay()
   {
      return okay;
   }

   public void actionPerformed(ActionEvent e)
   {
      String cmd = e.getActionCommand();
      
      // Any command other than "OKAY", including "CANCEL", counts as cancelled.
      if (cmd.equals("OKAY"))
         okay = true;
      else
         okay = false;
         
      // Hiding the dialog ends the blocking setVisible(true) call in the constructor.
      setVisible(false);
   }

}
