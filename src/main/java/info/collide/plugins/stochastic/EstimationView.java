package info.collide.plugins.stochastic;

import info.collide.graph.AbstractModel;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

/**
 * A panel providing access to some different calculations shown in the model view.
 */
public class EstimationView extends JPanel implements LocaleListener {

  private EstimationNode node;

  private JLabel modelInfo, calcInfo;

  protected Prop prop; // Not used for now

  /**
   * Drawn inside the 2-pixel border in paintComponent.
   */
  private static final Color nodeColor = new Color(220, 255, 220); // lightgreen

  /**
   * Creates a new EstimationView for an EstimationNode
   * 
   * @param node
   *          the EstimationNode this View is to be in
   */
  public EstimationView(EstimationNode node) {

    this.node = node;
    setLayout(new BorderLayout());

    Border loweredbevel = BorderFactory.createLoweredBevelBorder();

    calcInfo = new JLabel();
    calcInfo.setOpaque( true );
    calcInfo.setBackground( Color.lightGray );
    calcInfo.setForeground( Color.black );

    calcInfo.setBorder( loweredbevel );

    // infoMode is read once in the constructor, so changing it later does not add or remove the
    // tabs.
    if (node.infoMode) {
      modelInfo = new JLabel();

      JTabbedPane tpane = new JTabbedPane();
      tpane.addTab( "model", new JScrollPane( modelInfo ) );
      tpane.addTab( "calculus", new JScrollPane( calcInfo ) );
      add( tpane, BorderLayout.CENTER );
    } else {
      add( calcInfo, BorderLayout.CENTER );
    }

    // getPreferredSize returns this size, so the preferred size follows any later setSize.
    setSize( 140, 60 );
    setVisible( true );

    // The node's view field is still unassigned while this runs; calculateEstimation does not use
    // it.
    updateContent();
    LocaleManager.getLocaleManager().addLocaleListener( this );
  }

  /**
   * Returns the preferred size of the View (its current size)
   */
  public Dimension getPreferredSize() {
    // Preferred size follows the current size, so the node's resizing and shrinking take effect in
    // layout.
    return getSize();
  }

  /**
   * Sets a new String a content (value / probability) for this EstimationView
   * 
   * @param content
   *          a String containing the new value
   */
  public void setContent(String content) {
    // The content is wrapped in html so that the label renders the font markup.
    String s = "<html><font size=-2>";
    s = s + content;
    s = s + "</font></html>";
    calcInfo.setText( s );
    repaint();
  }

  /**
   * Initiates the update of a NodeView by the EstimationModel (e.g. by model changed or
   * initialization of a new NodeView)
   */
  public void updateContent() {

    if (node.infoMode) {

      // DrawingModell Infos

      Vector entityV = node.getEntities();
      int noOfUrns = entityV.size();
      node.getFrequencies();
      int[] totalElements = node.getTotalElements();
      boolean[] putBackFlags = node.getPutBackFlags();
      int[] drawingWeights = node.getDrawingWeights();
      int i = 0;

      Enumeration filterModels = node.getFilterModels().elements();

      String l = "<html>  (entities, elements, putBack, weight)<br>";
      // A font tag is opened only for i > 0 but closed on every row; the same holds for the filter
      // rows.
      for (i = 0; i < noOfUrns; i++) {
        if (i > 0) {
          l += "<font size=-2>";
        }
        l = l + "urn    " + i + ": (" + ((Object[]) entityV.elementAt( i )).length
            + ", " + totalElements[i] + ", " + putBackFlags[i] + ", " + drawingWeights[i]
            + ")</font><br>";
      }

      // Filter Infos

      i = 0;
      while (filterModels.hasMoreElements()) {
        if (i > 0) {
          l += "<font size=-2>";
        }
        l = l + "filter " + i + ": ";
        AbstractModel fmodel = (AbstractModel) filterModels.nextElement();
        if (fmodel instanceof EqualizationModel) {
          l += ((EqualizationModel) fmodel).getValue() + " equal events <br>";
        }
        else if (fmodel instanceof GuessingModel) {
          l += "guessing...<br>";
        }
        l += "</font>";
        i++;
      }

      l = l + "</html>";
      modelInfo.setText( l );
    }

    // calculus Infos
    setContent( node.calculateEstimation() );

  }

  /**
   * Paints the EstimationView, i.e. fills the background and draws the border
   */
  public void paintComponent(Graphics g) {

    Graphics2D g2D = (Graphics2D) g;

    // The rectangle is inset by one pixel and shortened by three so that the two-pixel stroke
    // stays inside the bounds.
    BasicStroke stroke = new BasicStroke( 2.0f, BasicStroke.CAP_ROUND,
        BasicStroke.JOIN_ROUND, 10.0f );

    g2D
        .setRenderingHint( RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON );
    g2D.setColor( nodeColor );
    g2D.fillRect( 1, 1, (int) getSize().getWidth() - 3, (int) getSize().getHeight() - 3 );
    g2D.setColor( Color.black );

    Stroke def = g2D.getStroke();
    g2D.setStroke( stroke );
    g2D.drawRect( 1, 1, (int) getSize().getWidth() - 3, (int) getSize().getHeight() - 3 );
    g2D.setStroke( def );

    // The antialiasing hint is reset because the Graphics object is shared with the painting of
    // the children.
    g2D
        .setRenderingHint( RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_DEFAULT );
  }

  /**
   * Returns the inset of the EstimationView
   */
  public Insets getInsets() {
    return new Insets( 10, 10, 10, 10 );
  }

  private void changeLanguage() {

    // Only a view that already has a tooltip gets it relabelled in the new language.
    if (this.getToolTipText() != null) {
      this.setToolTipText( Prop.getProp( "Estimation.tip" ) );
    }

  }

  public void localeChanged(LocaleEvent event) {
    Prop.reloadBundle();
    changeLanguage();
  }

}// Estimation View
