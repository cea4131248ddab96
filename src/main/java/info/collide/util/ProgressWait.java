package info.collide.util;

import info.collide.swing.SwingUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** To show an icon on the screen while waiting for an operation to finish.
 *
 */

public abstract class ProgressWait extends Thread {

  public final static Color DEFAULT_BACKGROUND = Color.white;

  protected String dialogTitle = null;

  private static JLabel label;
  protected static JDialog dialog;

  public void setDialogTitle(String title) {
    this.dialogTitle = title;
  }

  public static boolean isShowing() {
    return dialog != null && dialog.isShowing();
  }

  public ProgressWait() {
    this("/info/collide/resources/icons/progresswait.gif");
  }

  public ProgressWait(String animationFilename) {
    URL animationFilenameURL = getClass().getResource(animationFilename);

    // The dialog and label are static and built once; later instances only replace the icon, so
    // every instance shares one window and the last constructed animation wins.
    if (dialog == null) {
      dialog = new JDialog(JOptionPane.getRootFrame());
      dialog.setResizable(false);
      JPanel panel = new JPanel();
      label = new JLabel(new ImageIcon(animationFilenameURL));
      label.setBorder(null);
      panel.add(label);
      panel.setBackground(DEFAULT_BACKGROUND);
      dialog.getContentPane().setLayout(new BorderLayout(8, 8));
      dialog.getContentPane().add(panel);
      // Closing is disabled so the user cannot dismiss the wait dialog before go() returns.
      dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      dialog.pack();
      dialog.setModal(true);
    }
    else {
      // the dialog is shared; only swap the animation
      label.setIcon(new ImageIcon(animationFilenameURL));
      label.invalidate();
      dialog.validate();
      dialog.pack();
      dialog.repaint();
    }
  }

  @Override
  public void start() {
    SwingUtility.centerComponent(dialog);
    // The worker thread must start before the modal setVisible below, because that call blocks
    // until run() hides the dialog; starting it afterwards would never happen.
    super.start();
    if (dialogTitle != null) {
      dialog.setTitle(dialogTitle);
      dialog.doLayout();
    }
    // modal: blocks the caller until run() hides the dialog
    dialog.setVisible(true);
  }

  @Override
  public synchronized void run() {
      try {
        go();
      } finally {
        // A quick go() may end before start() has shown the dialog; hiding it then would come
        // before the modal show, which would block for ever. So wait until it is shown.
        while (!dialog.isVisible()) {
          try { Thread.sleep(10); } catch (InterruptedException e) { }
        }
        // Disposing the dialog hides it, which releases the caller blocked in start(), and frees
        // its window, so that no AWT thread stays alive for it.
        dialog.dispose();
      }
  }

  /** Override this to implement the actual work
   * (runs in this thread, not in the GUI thread!)
   */
  protected abstract void go();

}
