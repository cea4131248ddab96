package info.collide.plugins.genetics;

import info.collide.frames.AbstractPalette;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;

/**
 * THis is the palette for the collide plugin "genetics"
 */
public class GeneticsPalette extends AbstractPalette implements LocaleListener, ActionListener, ItemListener {
  /**
   * The names tell the shared listener methods which control fired; the command strings are set
   * but never compared.
   */
  private final String NAME_BUTTON_INHERITANCE = "InheritanceButton";
  private final String NAME_BUTTON_DELETE = "DeleteButton";
  private final String NAME_CHECKBOX_ONCE = "OnceCheckBox";
  private final String NAME_BUTTON_INFO = "InfoButton";

  private final String COMMAND_BUTTON_INHERITANCE = "bequest!";
  private final String COMMAND_BUTTON_DELETE = "delete!";
  private final String COMMAND_BUTTON_INFO = "info!";

  /**
   * The node-area for Mendel's crossbreeding. A pane of this object is returned if the getUI() method is called.
   */
  private JGraph graphMendel;

  /**
   * The node-area for the hardy weinberg genetic drift. A pane of this object is returned if the getUI() method is called.
   */
  private JGraph graphPopulation;

  private JCheckBox onceBox;

  private JToggleButton inheritanceButton;

  private JToggleButton deleteButton;
  
  private JToggleButton infoButton;

  private boolean once;
  private static ShapeHandler shapeHandler;

  /**
   * Extended and parametrized constructor.
   *
   * @param fr genetics plugin's instance
   */
  public GeneticsPalette(GeneticsFrame fr) {
    super(fr);

    // Loaded before anything reads a label, so the bundle matches the current default locale.
    GeneticsProp.reloadBundle();

    graphMendel = new JGraph();
    graphMendel.addNode(new MendelCrossBreedingNode(), new Point(10, 10));
    // Both graphs use interaction mode 2; the palette nodes are laid out at fixed points so they
    // do not overlap.
    graphMendel.setInteractionMode(2);
    graphMendel.setOpaque(true);

    graphPopulation = new JGraph();
    graphPopulation.addNode(new PopulationNode(), new Point(1, 1));
    graphPopulation.addNode(new RelativeFitnessNode(), new Point(161, 1));
    graphPopulation.addNode(new GenerationControlNode(), new Point(1, 131));
    graphPopulation.addNode(new BarDiagrammNode(), new Point(1, 221));
    graphPopulation.setInteractionMode(2);
    graphPopulation.setInteractionMode(2);

    // Registering here keeps the checkbox label in step with later locale changes.
    LocaleManager.getLocaleManager().addLocaleListener(this);
  }

  /**
   * Switches to node mode when entering the palette.
   */
  public void enterPalette() {
    toNodeMode();
  }

  /**
   * returns the tooltiptext for the palette
   *
   * @return the ttt
   */
  public String getToolTipText() {
    return GeneticsProp.getProperty("tooltip.palette");
  }

  /**
   * returns the palette UI
   *
   * @return the UI
   */
  public Component getUI() {
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());

    JTabbedPane j = new JTabbedPane();

    // The tab titles are empty because the icon carries the label; the last argument is the
    // tooltip.
    j.addTab("", new ImageIcon(this.getClass().getResource("resources/img/mendel.jpg")), graphMendel, "Mendel");
    j.addTab("", new ImageIcon(this.getClass().getResource("resources/img/hardy-weinberg.gif")), graphPopulation, "Hardy-Weinberg");

    p.add(j, BorderLayout.CENTER);

    // Controls are created here, not in the constructor, so calling toNodeMode or actionPerformed
    // before getUI fails on the null fields.
    inheritanceButton = new JToggleButton("Inheritance Edge");
    inheritanceButton.setName(NAME_BUTTON_INHERITANCE);
    inheritanceButton.setActionCommand(COMMAND_BUTTON_INHERITANCE);
    inheritanceButton.addActionListener(this);

    deleteButton = new JToggleButton("Delete Edge");
    deleteButton.setName(NAME_BUTTON_DELETE);
    deleteButton.setActionCommand(COMMAND_BUTTON_DELETE);
    deleteButton.addActionListener(this);
    
    infoButton = new JToggleButton("Info Edge");
    infoButton.setName(NAME_BUTTON_INFO);
    infoButton.setActionCommand(COMMAND_BUTTON_INFO);
    infoButton.addActionListener(this);
    

    // This panel is never added; each button can have only one parent, and southPanel takes them
    // over below.
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridLayout(1, 2));
    buttonPanel.add(inheritanceButton);
    buttonPanel.add(deleteButton);

    // Only the second checkbox is kept, labelled from the bundle so localeChanged can relabel it.
    onceBox = new JCheckBox();
    onceBox = new JCheckBox(GeneticsProp.getProperty("checkbox.label"));
    onceBox.setName(NAME_CHECKBOX_ONCE);
    onceBox.addItemListener(this);

    
    JPanel southPanel = new JPanel();
    // Four rows: the three edge toggles and the once checkbox.
    southPanel.setLayout(new GridLayout(4, 1));
    southPanel.add(inheritanceButton);
    southPanel.add(infoButton);
    southPanel.add(deleteButton);
    southPanel.add(onceBox);

    p.add(southPanel, BorderLayout.SOUTH);

    return p;
  }

  /**
   * resets the toggle buttons
   */
  public void setNodeModeUI() {
    inheritanceButton.setSelected(false);
    deleteButton.setSelected(false);
    infoButton.setSelected(false);
  }

  /**
   * adjusts the UI components to the new locale automatically when it changes.
   *
   * @param event occured locale changed event
   */
  public void localeChanged(LocaleEvent event) {
    GeneticsProp.reloadBundle();
    // onceBox is null until getUI has run, so a locale change before then throws.
    onceBox.setText(GeneticsProp.getProperty("checkbox.label"));
  }

  /**
   * reacting on ActionEvents.
   *
   * @param e - the ActionEvent that the listener receives
   */
  public void actionPerformed(ActionEvent e) {
    // Only the named toggles register this listener, so the cast and getName are expected to
    // succeed.
    JComponent component = (JComponent) e.getSource();

    if (component.getName().equals(NAME_BUTTON_DELETE)) {
      JToggleButton b = (JToggleButton) component;
      if (b.isSelected()) {
        // A null edge means delete mode; the other toggles are cleared so only one edge mode shows
        // as active.
        toEdgeMode(null, once);
        inheritanceButton.setSelected(false);
        infoButton.setSelected(false);
      } else {
        toNodeMode();
      }
    } else if (component.getName().equals(NAME_BUTTON_INHERITANCE)) {
      JToggleButton b = (JToggleButton) component;
      if (b.isSelected()) {
        // A fresh edge instance is handed over for each activation.
        toEdgeMode(new InheritanceEdge(), once);
        deleteButton.setSelected(false);
        infoButton.setSelected(false);
      } else {
        toNodeMode();
      }
    } else if (component.getName().equals(NAME_BUTTON_INFO)) {
        JToggleButton b = (JToggleButton) component;
        if (b.isSelected()) {
          toEdgeMode(new InfoEdge(), once);
          deleteButton.setSelected(false);
          inheritanceButton.setSelected(false);
        } else {
          toNodeMode();
        }
      }
  }

  /**
   * switches to node mode.
   */
  @Override
  public void toNodeMode() {
	    // The checkbox is locked during edge mode, so once can only change between edge sessions.
	    onceBox.setEnabled(true);
	    try {
	      // A NullPointerException from the superclass is swallowed so the palette still switches
	      // without a fully set-up frame.
	      super.toNodeMode();
	    } catch (NullPointerException npe) {
	    }
	  }

	  /**
	   * switches to edge mode.
	   *
	   * @param e the edge to create, or null for deleting
	   * @param once whether the edge mode ends after one edge
	   */
	  @Override
	  public void toEdgeMode(Edge e, boolean once) {
	    onceBox.setEnabled(false);
	    try {
	      super.toEdgeMode(e,once);
	    } catch (NullPointerException npe) {
	    }

	  }

  /**
   * reacting on ItemEvents.
   *
   * @param e - the ItemEvent that the listener receives
   */
  public void itemStateChanged(ItemEvent e) {
    JComponent component = (JComponent) e.getSource();

    if (component.getName().equals(NAME_CHECKBOX_ONCE)) {
      // Read when an edge mode starts; changing it later has no effect on the running mode.
      once = (e.getStateChange() == ItemEvent.SELECTED);
    }
  }

  /**
   * Lazily created and shared by all palettes; not synchronized, so first access is meant to come
   * from one thread.
   */
  public static ShapeHandler getShapeHandler() {
    if (shapeHandler == null) {
      shapeHandler = new ShapeHandler();

    }
    return shapeHandler;
  }

  /**
   * Standalone launcher that shows the palette in its own window.
   */
  public static void main(String args[]) {

    GeneticsPalette pal = new GeneticsPalette(new GeneticsFrame());

    JFrame f = new JFrame();


    f.getContentPane().add(pal.getUI());
    f.pack();
    f.show();
  }
}
