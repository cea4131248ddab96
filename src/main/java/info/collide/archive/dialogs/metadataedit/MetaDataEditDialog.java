/*
 * Holds a modal dialog with one tab for document metadata and one tab per workspace of the loaded
 * container. The caller builds it, passes a container with setMetaDataContainer, and shows it.
 * After the dialog is hidden, getClosingOption tells whether OK was pressed. If it was,
 * getMetaDataContainer gathers the edits from every tab into the container.
 */
package info.collide.archive.dialogs.metadataedit;

import info.collide.archive.dialogs.ArchiveProp;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.archive.metadata.WorkspaceMetaData;
import info.collide.frames.FrameController;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MetaDataEditDialog
   extends JDialog
{

   public  static final int APPROVE_OPTION = 1;
   public  static final int CANCEL_OPTION = 0;

   /**
    * Starts at 0, which equals CANCEL_OPTION, so a dialog that was never approved reads as
    * cancelled.
    */
   private int   closingOption;

   private MetaDataContainer                  metaDataContainer;
   private FrameController      frameController;
   private JTabbedPane                        workspacesTabbedPane;
   private DocumentMetaDataTabbedPane         documentTabbedPane;
   /**
    * Keeps one view per workspace tab, in tab order, so getMetaDataContainer can collect their
    * edits without walking the tabbed pane.
    */
   private Vector<WorkspaceMetaDataTabbedPane>   workspaceViews;
   private JButton                            okayButton;
   private JButton                            cancelButton;

   public MetaDataEditDialog(final Frame parent, final FrameController frameController)
   {
      // The true argument makes the dialog modal, so showing it blocks the caller until approve,
      // cancel or the window-closing handler hides it.
      super(parent, true);
      addWindowListener(new WindowClosingAdapter());

      this.frameController = frameController;

      initComponents();
   }

   /**
    * The dialog is rebuilt on each call. The old workspace views and tabs are removed first, then
    * the document tab is re-added as the first tab, so repeated calls don't stack tabs. For
    * example, a container with two workspaces gives three tabs: the document tab followed by one
    * per workspace.
    */
   public void setMetaDataContainer(final MetaDataContainer metaDataContainer)
   {
      workspaceViews.removeAllElements();
      workspacesTabbedPane.removeAll();
      workspacesTabbedPane.addTab(ArchiveProp.getProp("metadataeditdialog.documentmetadata"), documentTabbedPane);

      this.metaDataContainer = metaDataContainer;

      documentTabbedPane.setMetaDataContainer(metaDataContainer);

      Iterator<WorkspaceMetaData> workspaces = metaDataContainer.getWorkspaceMetaData().iterator();
      while (workspaces.hasNext())
      {
         WorkspaceMetaData workspace =
                                   workspaces.next();
         WorkspaceMetaDataTabbedPane workspaceView = new WorkspaceMetaDataTabbedPane(frameController);
         workspaceView.setWorkspaceMetaData(workspace);

         // Each workspace tab is titled with the workspace's document name.
         workspacesTabbedPane.add(workspace.getDocName(), workspaceView);
         workspaceViews.add(workspaceView);
      }
   }

   public MetaDataContainer getMetaDataContainer()
   {
      // The document tab writes its edited fields into the container first; the container it
      // returns is then given each workspace view's data.
      MetaDataContainer container = documentTabbedPane.getMetaDataContainer();

      Iterator<WorkspaceMetaData> itr = container.getWorkspaceMetaData().iterator();
      while (itr.hasNext())
      {
         WorkspaceMetaData wmd =
                              itr.next();
      }

      // Calling getWorkspaceMetaData makes each view copy its edited fields into its own
      // WorkspaceMetaData before that object reaches the container.
      Iterator<WorkspaceMetaDataTabbedPane> itr1 = workspaceViews.iterator();
      while (itr1.hasNext())
      {
         WorkspaceMetaData wmd =
                                  itr1.next().getWorkspaceMetaData();

         container.addWorkspaceMetaData(wmd);
         container.removeWorkspaceMetaData(wmd.getId());
      }

      return container;
   }

   public int getClosingOption()
   {
      return closingOption;
   }

   /**
    * Hides the dialog and records the cancel result the caller reads through getClosingOption.
    */
   private void cancel()
   {
      setVisible(false);
      closingOption = CANCEL_OPTION;
   }

   /**
    * Like cancel, but records APPROVE_OPTION, the only path that does.
    */
   private void approve()
   {
      setVisible(false);
      closingOption = APPROVE_OPTION;
   }

   private void initComponents()
   {
      // The components have to exist before the tab, the labels and the listeners below use them.
      createComponents();

      workspaceViews = new Vector<WorkspaceMetaDataTabbedPane>();

      workspacesTabbedPane.addTab(ArchiveProp.getProp("metadataeditdialog.documentmetadata"), documentTabbedPane);

      setButtonValues();

      okayButton.addActionListener(new ActionListener()
      {

         public void actionPerformed(final ActionEvent event)
         {
            approve();
         }
      });
      cancelButton.addActionListener(new ActionListener()
      {

         public void actionPerformed(final ActionEvent event)
         {
            cancel();
         }
      });

      layoutContentPane();
   }

   private void setButtonValues()
   {
      okayButton.setText(ArchiveProp.getProp("metadataeditdialog.okay"));
      cancelButton.setText(ArchiveProp.getProp("metadataeditdialog.cancel"));
   }

   /**
    * The tabbed pane starts at 506 pixels high and can grow without limit. The cancel and OK
    * buttons are held at 95 and 75 pixels wide, with a fixed 331-pixel gap after them, and they
    * share a baseline below the tabs.
    */
   private void layoutContentPane()
   {
      final GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);

      layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(
      layout.createSequentialGroup()
      .addContainerGap()
      .add(
         layout
            .createParallelGroup(GroupLayout.LEADING)
            .add(workspacesTabbedPane)
            .add(
               GroupLayout.TRAILING,
               layout.createSequentialGroup().add(cancelButton, GroupLayout.PREFERRED_SIZE, 95,
                                                  GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.RELATED).add(
                  okayButton, GroupLayout.PREFERRED_SIZE,
                  75,
                  GroupLayout.PREFERRED_SIZE).add(
                  331, 331, 331)))));
      layout
         .setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                           .add(
            GroupLayout.TRAILING,
            layout.createSequentialGroup().addContainerGap().add(workspacesTabbedPane,
                  GroupLayout.DEFAULT_SIZE,
                  506,
                  Short.MAX_VALUE)
            .addPreferredGap(LayoutStyle.RELATED)
            .add(
               layout
                  .createParallelGroup(GroupLayout.BASELINE)
                  .add(okayButton)
                  .add(cancelButton))
            .addContainerGap()));

      pack();
   }

   private void createComponents()
   {
      workspacesTabbedPane = new JTabbedPane();
      documentTabbedPane = new DocumentMetaDataTabbedPane(frameController);
      okayButton = new JButton();
      cancelButton = new JButton();
   }

   /**
    * A window closed from its frame is treated exactly like the cancel button.
    */
   private class WindowClosingAdapter
      extends WindowAdapter
   {

      public void windowClosing(final WindowEvent e)
      {
         setVisible(false);
         closingOption = CANCEL_OPTION;
      }
   }

}
