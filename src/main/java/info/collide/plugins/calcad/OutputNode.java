package info.collide.plugins.calcad;

import info.collide.frames.interoperability.DoubleValueSource;
import info.collide.frames.interoperability.IntegerValueSource;
import info.collide.graph.AbstractNode;
import info.collide.graph.AbstractView;
import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncEvent;
import info.collide.util.ClassLoaderUtility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * this class represents the ouput node of the CalcadEditor
 *
 */
public class OutputNode extends AbstractNode implements LocaleListener, DoubleValueSource, NodeListener {

  static final ImageIcon ICO_SIGMA = new ImageIcon(ClassLoaderUtility.getClassLoader().getResource("info/collide/plugins/calcad/resources/img/sigma.gif"));

  static final ImageIcon ICO_PI    = new ImageIcon(ClassLoaderUtility.getClassLoader().getResource("info/collide/plugins/calcad/resources/img/pi.gif"));

  static final Color SUM_BG = Color.yellow.brighter();

  static final Color PRODUCT_BG = Color.blue.brighter();

  static final Color ALARM_BG = Color.red.brighter();

  View view;

  CalcadProp prop = new CalcadProp();

  // NaN until an operand feeds the node, so a node placed with no edge shows the alarm colour.
  double value = Double.NaN;


  /**
   * Public constructor
   */
  public OutputNode() {
    this(new OutputNodeModel());
  }


  /**
   * Overloaded constructor, which uses the given model
   * 
   * @param model Passes the model
   */
  public OutputNode(OutputNodeModel model) {
    super(model);
    initView();
  }


  /**
   * Another overloaded constructor, which can create the model
   * 
   * @param createModel Creates the model if createModel == true
   */
  public OutputNode(boolean createModel) {
    // No view is created on this path, so methods that use view must not run until initView is
    // called.
    super(false);
    if (createModel) {
      model = new OutputNodeModel();
    }
  }


  /**
   * Initializes the view
   */
  public void initView() {
    view = new View();

    LocaleManager.getLocaleManager().addLocaleListener(this);
    updateView();
  }


  /**
   * Updates the view
   */
  public void updateView() {
    view.updateView();

    // The double cast is needed because the view's parent is typed as a Swing container.
    JGraph parent = (JGraph) (Object) view.getParent();

    if (parent != null) {
      Edge[] edges = parent.getEdgeArray();
      int len = edges.length;

      for (int i = 0; i < len; i++) {
        Edge e = edges[i];

        // Incoming edges are redrawn because their appearance may depend on this node's operation.
        if (e instanceof CalcadEdge && ((CalcadEdge) e).getTo() == this) {
          ((CalcadEdge) e).updateUI();
        }
      }
    }
  }


  /**
   * if something has changed, the editor will be informed and the graph will be sychronized
   * 
   * @param updateView changes the view if this bool is true
   */
  protected void propChanged(boolean updateView) {
    if (updateView) {
      updateView();
    }

    fireChangeEvent();

    // Only synchronized nodes send the model to the client; the label identifies the shared
    // object.
    if (isSynchronized()) {
      getClient().changeObject(getLabel(), getModel(), false);
    }
  }
  
  
  /**
   * if the node information was synced in some way 
   * 
   * @param evt SyncEvent, which contains the node information
   */
  public void objectChanged(SyncEvent evt) {
    OutputNodeModel newModel = (OutputNodeModel) evt.getObject();
    OutputNodeModel oldModel = (OutputNodeModel) model;

    // The synced model replaces the local one before recomputing, so isSum reads the new
    // operation.
    model = newModel;

    // Only a change of operation alters the result, since the inputs come from the graph and not
    // from the model.
    if (oldModel.isSum() != newModel.isSum()) {
      recomputeValue();
    }

    updateView();
    fireChangeEvent();
  }


  /**
   * called when an edge got added; recomputes the value if the edge leads to this node
   * 
   * @param e NeighborEvent
   */
  public void edgeAdded(NeighborEvent e) {
    ancestorSetChanged(e);
  }


  /**
   * called when an edge got removed; recomputes the value if the edge leads to this node
   * 
   * @param e NeighborEvent
   */
  public void edgeRemoved(NeighborEvent e) {
    ancestorSetChanged(e);
  }


  /**
   * recomputes the value if the changed edge leads to this node
   * 
   * @param e NeighborEvent
   */
  public void stateChanged(NeighborEvent e) {
    super.stateChanged(e);
    // Only edges whose target is this node affect its value.
    if (e.getEdge().getNode2ID().equals(getUID())) {
      recomputeValue();
    }
  }


  /**
   * method, which recognises if an edge leading to this output node was added or removed
   *         in this case will this node be recomputed 
   *         
   * @param e NeighborEvent
   */
  protected void ancestorSetChanged(NeighborEvent e) {
    Edge ed = e.getEdge();

    if (ed instanceof CalcadEdge && ((CalcadEdge) ed).getTo() == this) {
      recomputeValue();
    }
  }


  /**
   * recomputes the value of this output node when there is new input
   */
  public void recomputeValue() {
    // A node not yet placed in a graph keeps its previous value.
    if (view.getParent() != null) {
      Edge[] edges = ((JGraph) (Object) view.getParent()).getEdgeArray();
      int len = edges.length;
      Vector ancest = new Vector(len);
      Vector inverse = new Vector(len);
      Vector desc = new Vector(len);
      
      //collect the input and the following nodes out of the edges
      for (int i = 0; i < len; i++) {
        Edge e = edges[i];

        if (e instanceof CalcadEdge) {
          CalcadEdge _e = (CalcadEdge) e;
          Node from = _e.getFrom();
          Node to = _e.getTo();

          if (from == this) {
            desc.add(to);
          } else if (to == this) {
            ancest.add(from);
            // Kept at the same index as the matching ancestor so both vectors can be walked
            // together below.
            inverse.add(_e.isInverse() ? Boolean.TRUE : Boolean.FALSE);
          }
        }
      }

      // Operands are folded starting from the identity of the operation: 0 for a sum, 1 for a
      // product. With inputs 2 and inverse 4 a sum gives 0+2-4 = -2, a product gives 1*2/4 = 0.5.
      // With no operand at all the result is NaN, which shows the alarm colour.
      len = ancest.size();
      boolean isSum = isSum();
      double newVal = len == 0 ? Double.NaN : isSum ? 0.0 : 1.0;

      for (int i = 0; i < len; i++) {
        Object a = ancest.elementAt(i);
        boolean inv = ((Boolean) inverse.elementAt(i)).booleanValue();
        // An input with no numeric value counts as NaN, so the result is NaN and shows the alarm
        // colour.
        double v = Double.NaN;
        
        if (a instanceof DoubleValueSource && ((DoubleValueSource) a).getDoubleValue() != null) {
          v = ((DoubleValueSource) a).getDoubleValue().doubleValue();
        } else if (a instanceof IntegerValueSource && ((IntegerValueSource) a).getIntegerValue() != null) {
          v = ((IntegerValueSource) a).getIntegerValue().intValue();
        }

        if (isSum) {
          if (inv) {
            newVal -= v;
          } else {
            newVal += v;
          }
        } else {
          if (inv) {
            // Dividing by an inverse input of 0 produces Infinity or NaN; the view then shows the
            // alarm colour instead of failing.
            newVal /= v;
          } else {
            newVal *= v;
          }
        }
      }

      // The value is set before descendants are recomputed because they read it through
      // getDoubleValue.
      setValue(newVal);
      len = desc.size();

      // Each downstream output node recomputes in turn; a cycle of output nodes would recurse
      // without end.
      for (int i = 0; i < len; i++) {
        Object d = desc.elementAt(i);

        if (d instanceof OutputNode) {
          ((OutputNode) d).recomputeValue();
        }
      }

      fireChangeEvent();
    }
  }


  /**
   * @return true if the nodes operation is a sum
   */
  public boolean isSum() {
    return ((OutputNodeModel) model).isSum();
  }


  /**
   * @return true if the nodes operation is a product
   */
  public boolean isProduct() {
    return ((OutputNodeModel) model).isProduct();
  }


  /**
   * toggles the operation, which can be computed by this node
   */
  public void toggleOperation() {
    ((OutputNodeModel) model).toggleOperation();
    // The value is recomputed before propChanged so the refreshed view and the sync both see the
    // new result.
    recomputeValue();
    propChanged(true);
  }


  /**
   * set headline of this output node
   * 
   * @param s headline of this output node
   */
  public void setHeadline(String s) {
    ((OutputNodeModel) model).setHeadline(s);
    propChanged(true);
  }


  /**
   * @return headline of this output node
   */
  public String getHeadline() {
    return ((OutputNodeModel) model).getHeadline();
  }


  /**
   * Method for setting the value of this output node
   * 
   * @param v value of this output node
   */
  public void setValue(double v) {
    value = v;
    view.setValue(v);
  }


  /**
   * Method for getting the userinterface of this output node
   * 
   * @return UI, which represents this output node
   */
  public JComponent getUI() {
    return view;
  }


  /**
   * If the lanuage in the editor has been changed also the elements which renders this output node has to be changed
   */
  public void localeChanged(LocaleEvent event) {
    CalcadProp prop = this.prop;

    // Reloads the shared properties so default names come back in the new language.
    CalcadProp.reload();
    updateView();
  }


  /**
   * View element which looks like an output node
   *
   */
  public class View extends AbstractView implements FocusListener, ActionListener {
    private JTextField textField;

    private JTextField valueField;

    private JButton operationButton;


    /**
     * public constructor
     */
    public View() {
      Insets insets = new Insets(8, 8, 8, 8);

      this.setFont(CalcadPalette.DEFAULT_FONT);

      this.textField = new JTextField();
      this.textField.setBorder(null);
      this.textField.addFocusListener(this);
      this.textField.addActionListener(this);

      this.valueField = new JTextField();
      this.valueField.setEditable(false);

      this.operationButton = new JButton(ICO_SIGMA);
      this.operationButton.setBorder(null);
      this.operationButton.addActionListener(this);

      Box p = new Box(BoxLayout.Y_AXIS);
      p.add(this.textField);
      p.add(this.valueField);

      this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      this.add(this.operationButton);
      this.add(p);
    }


    /**
     * Updates the view of this output node
     */
    public void updateView() {
      // A null headline shows the localized default name of the current operation.
      String hdln = OutputNode.this.getHeadline();

      if (OutputNode.this.isSum()) {
        if (hdln == null) {
          this.textField.setText(OutputNode.this.prop.getProp("sumoutput.defaultname"));
        } else {
          this.textField.setText(hdln);
        }

        this.operationButton.setIcon(ICO_SIGMA);
      } else {
        if (hdln == null) {
          this.textField.setText(OutputNode.this.prop.getProp("productoutput.defaultname"));
        } else {
          this.textField.setText(hdln);
        }

        this.operationButton.setIcon(ICO_PI);
      }

      // Infinity or NaN switches the whole node to the alarm colour.
      setCompColor(Double.isInfinite(OutputNode.this.value) || Double.isNaN(OutputNode.this.value));

      Container parent = this.getParent();

      if (parent != null) {
        parent.validate();
      }
    }


    /**
     * Sets the value of the output node
     * 
     * @param value double value of the output node
     */
    public void setValue(double value) {
      setCompColor(Double.isInfinite(value) || Double.isNaN(value));
      this.valueField.setText(CalcadPalette.format.format(value));
    }


    /**
     * @param g
     *          The Graphics2D graphics context in which to paint
     */
    public void paintWithGrip(Graphics2D g) {
      g.setColor(this.getBackground());
      g.fillRect(0, 0, (int) this.getSize().getWidth(), (int) this.getSize().getHeight());
    }


    /**
     * @param g
     *          The Graphics2D graphics context in which to paint
     */
    public void paintWithoutGrip(Graphics2D g) {
      g.setColor(this.getBackground().darker());
      g.setStroke(new BasicStroke(2.0f));
      g.drawRect(1, 1, (int) this.getSize().getWidth() - 2, (int) this.getSize().getHeight() - 2);
    }


    /**
     * sets the color of this output node depending on whether the value is infinite or NaN
     * 
     * @param alarm boolean for determening if the value is infinite or NaN
     */
    private void setCompColor(boolean alarm) {
      if (alarm) {
        this.textField.setBackground(ALARM_BG);
        this.textField.setForeground(Color.black);
        this.setBackground(ALARM_BG);
        this.operationButton.setBackground(ALARM_BG);
      } else if (OutputNode.this.isSum()) {
        this.textField.setBackground(SUM_BG);
        this.textField.setForeground(Color.black);
        this.setBackground(SUM_BG);
        this.operationButton.setBackground(SUM_BG);
      } else {
        this.textField.setBackground(PRODUCT_BG);
        this.textField.setForeground(Color.yellow);
        this.setBackground(PRODUCT_BG);
        this.operationButton.setBackground(PRODUCT_BG);
      }

      redraw();
    }


    public void focusLost(FocusEvent e) {
      textChanged();
    }


    public void focusGained(FocusEvent e) {
    }


    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == this.textField) {
        textChanged();
      } else if (source == this.operationButton) {
        OutputNode.this.toggleOperation();
      }
    }


    private void textChanged() {
      String text = this.textField.getText();

      // the default name of the current operation is stored as no headline
      if ((OutputNode.this.isSum() && text.equals(OutputNode.this.prop.getProp("sumoutput.defaultname"))) ||
          (!OutputNode.this.isSum() && text.equals(OutputNode.this.prop.getProp("productoutput.defaultname")))) {
        text = null;
      }

      ((OutputNodeModel) OutputNode.this.getModel()).setHeadline(text);

      Container parent = this.getParent();

      if (parent != null) {
        parent.validate();
      }

      // The view is not rebuilt here because the text field already shows what the user typed.
      OutputNode.this.propChanged(false);
    }
  }


  /**
   * @return the value of this output node
   */
  public Double getDoubleValue() {
    // Autoboxed, so the result is never null.
    return this.value;
  }


  public Object getValue() {
    return value;
  }
}
