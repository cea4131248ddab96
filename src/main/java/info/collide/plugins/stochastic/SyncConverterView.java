package info.collide.plugins.stochastic;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The view of a synchronised converter node: a box showing how many experiments (rows) and
 * elements (columns) it holds, with a reset button once it holds any.
 */
class SyncConverterView extends JPanel {

  private SyncConverterNode node;

  private JLabel sizeLabel;

  private JButton resetButton;

  private static final Color nodeColor = new Color(150, 180, 230);

  public SyncConverterView(SyncConverterNode node) {
    this.node = node;
    setSize(new Dimension(112, 66));
    setLayout(new BorderLayout());
    sizeLabel = new JLabel("", SwingConstants.CENTER);
    add(sizeLabel, BorderLayout.CENTER);
    resetButton = new JButton("reset");
    resetButton.setToolTipText(Prop.getProp("Collector.tooltip.reset"));
    resetButton.setMargin(new Insets(0, 2, 0, 2));
    resetButton.setActionCommand("reset");
    // The node gets the "reset" command, so it tells this button apart by that command.
    resetButton.addActionListener(node);
    add(resetButton, BorderLayout.SOUTH);
    // Not opaque, so the corners outside the rounded box show what lies beneath.
    setOpaque(false);
    updateView();
  }

  /**
   * Its size is kept as set.
   */
  @Override
  public Dimension getPreferredSize() {
    // Returns the fixed 112 x 66 set above, so layouts keep that size whatever the label holds.
    return getSize();
  }

  /**
   * Shows the current number of rows and columns.
   */
  public void updateView() {
    sizeLabel.setText(node.getCurrentRows() + " x " + node.getCurrentColumns());
    // With no rows there is nothing to reset, so the button is hidden.
    resetButton.setVisible(node.getCurrentRows() > 0);
    repaint();
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2D = (Graphics2D) g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2D.setColor(nodeColor);
    // Inset by 1 and shrunk by 3, so the 2-pixel stroke drawn on the edge stays inside the panel.
    g2D.fillRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 10, 10);
    g2D.setColor(Color.black);
    g2D.setStroke(new BasicStroke(2.0f));
    g2D.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, 10, 10);
  }

  @Override
  public Insets getInsets() {
    // A fixed 6-pixel margin keeps the label and button off the rounded border.
    return new Insets(6, 6, 6, 6);
  }
}
