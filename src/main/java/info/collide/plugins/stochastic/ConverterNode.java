package info.collide.plugins.stochastic;

import info.collide.graph.AbstractNode;
import info.collide.graph.dnd.DragImage;

import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * Base of the nodes that convert drawings into a table (the inverse of a drawing collector). It
 * keeps the table in a ConverterModel; subclasses decide how a drawing becomes rows and build the
 * view.
 */
public abstract class ConverterNode extends AbstractNode implements DrawingDrain, ActionListener, DragImage {

  /**
   * A converter with an empty ConverterModel.
   */
  public ConverterNode() {
    this(true);
  }

  /**
   * @param createModel
   *          whether an empty ConverterModel is created
   */
  public ConverterNode(boolean createModel) {
    // The model is created here, not by the superclass. With false, a ConverterModel must be set
    // before the table methods run, since they cast model to it.
    super(false);
    if (createModel) {
      model = new ConverterModel();
    }
  }

  /**
   * Adds an empty row to the table.
   * 
   * @return whether a row was added
   */
  public boolean addRow() {
    ((ConverterModel) model).addRow();
    // Always true.
    return true;
  }

  public int getCurrentRows() {
    return ((ConverterModel) model).getRows();
  }

  public int getCurrentColumns() {
    return ((ConverterModel) model).getColCount();
  }

  public void addColumn(String colname) {
    ((ConverterModel) model).addColumn(colname);
  }

  /**
   * value must be Serializable, or the cast throws ClassCastException.
   */
  public void setCell(int row, int column, Object value) {
    ((ConverterModel) model).setCell(row, column, (Serializable) value);
  }
}
