/*
 * Shows a modal error dialog that lists, one per line, the problems reported as true, with texts
 * looked up through ERProp, and closes on OK. Each message has a fixed grid row (0 to 2) and the
 * button sits in row 3, so the order stays the same when some messages are left out. The dialog is
 * modal and made visible inside the constructor, so the constructor returns only after the dialog
 * is closed.
 */
package info.collide.plugins.erplugin;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ERCheckingDialog extends JDialog implements ActionListener {

  private boolean sameName = false;

  private boolean haveNoKey = false;

  private boolean sameNameAttribute = false;

  private JButton ok;

  public ERCheckingDialog(boolean sameName, boolean haveNoKey, boolean sameNameAttribute) {

    this.sameName = sameName;
    this.haveNoKey = haveNoKey;
    this.sameNameAttribute = sameNameAttribute;

    // All three labels are built, but only those whose flag is true are added below.
    JGradientPanel panel = new JGradientPanel(Color.WHITE, Color.LIGHT_GRAY, new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    JLabel label1 = new JLabel("- " + ERProp.getProp("erchecking.multipleNames1"));
    label1.setForeground(Color.BLACK);
    label1.setOpaque(false);

    JLabel label2 = new JLabel("- " + ERProp.getProp("erchecking.noKey"));
    label2.setForeground(Color.BLACK);
    label2.setOpaque(false);

    JLabel label3 = new JLabel("- " + ERProp.getProp("erchecking.multipleNames2"));
    label3.setForeground(Color.BLACK);
    label3.setOpaque(false);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(3, 0, 3, 0);
    gbc.anchor = GridBagConstraints.WEST;
    if (sameName) {
      panel.add(label1, gbc);
    }

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = new Insets(3, 0, 3, 0);
    gbc.anchor = GridBagConstraints.WEST;
    if (haveNoKey) {
      panel.add(label2, gbc);
    }

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.insets = new Insets(3, 0, 3, 0);
    gbc.anchor = GridBagConstraints.WEST;
    if (sameNameAttribute) {
      panel.add(label3, gbc);
    }

    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.ipadx = 4;
    gbc.ipady = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    ok = new JButton("OK");
    ok.addActionListener(this);
    gbc.insets = new Insets(10, 0, 10, 0);

    panel.add(ok, gbc);

    add(panel);
    setModal(true);
    setTitle(ERProp.getProp("error"));
    // Places the dialog at the top-left corner of the screen with a fixed size of 550 by 150
    // instead of packing it.
    setBounds(0, 0, 550, 150);
    setVisible(true);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Only the OK button is registered with this listener. Disposing the dialog ends the modal
    // wait in the constructor.
    if (e.getSource() == ok) {
      this.dispose();
    }

  }

}
