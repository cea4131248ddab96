package info.collide.plugins.petri;

import info.collide.graph.EdgeComponent;
import info.collide.graph.Node;
import info.collide.graph.SimpleEdgeModel;
import info.collide.graph.StyledEdge;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncActionEvent;
import info.collide.mm.sync.SyncTree;
import info.collide.mm.undo.ExtendedCouplingClient;
import info.collide.mm.undo.history.UndoProperties;
import info.collide.user.User;
import info.collide.xml.helpers.XMLInteger;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * Edge to connect PetriNodes and TransitionNodes
 * 
 */
public class PetriEdge
  extends StyledEdge
  implements KeyListener {
  
  private JTextField weightField;
  private EdgeComponent[] eCompos;

  /**
   * Default-Constructor makes an empty PetriEdge
   */
  public PetriEdge(){
    this(new PetriEdgeModel());
  }

  /**
   * Constructor for PetriEdge-object
   * 
   * @param model
   *            The EdgeModel for the new PetriEdge-object
   */
  public PetriEdge(PetriEdgeModel model){
    super(model);
    initView();
  }

  /**
   * Constructor for PetriEdge-object
   */
  public PetriEdge(Node node1, Node node2){
    // Only the two node IDs are kept in the model, not the nodes.
    this(new PetriEdgeModel(node1.getUID(), node2.getUID()));
  }
  
  /**
   * Builds no view; the weight field and edge components stay null until initView is called.
   */
  public PetriEdge(boolean createModel) {
    super(false);
    if(createModel) {
      model = new PetriEdgeModel();
    }
  }

  public void initView(){
    super.initView();

    // create the textfield containing the weight
    weightField = new JTextField("1", 3);
    weightField.setOpaque(false);
    weightField.setBorder(BorderFactory.createEmptyBorder());
    weightField.setHorizontalAlignment(JTextField.CENTER);
    weightField.addKeyListener(this);
    weightField.setText(((PetriEdgeModel) model).getWeightString());
    
    // the edge component containing the text field
    eCompos = new EdgeComponent[1];
    // The field is drawn on the edge at 0.5 along the line, with 20 as the other placement value
    // passed to EdgeComponent.
    eCompos[0] = new EdgeComponent(weightField, 0.5, 20);
  }

  /**
   * returns the weight of the edge
   */
  public int getWeight(){
    return ((PetriEdgeModel) model).getWeightInt();
  }
  
  protected JTextField getWeightField(){
	return weightField;
  }

  // implementation of ViewObject
  /*
   * @see info.collide.graph.StyledEdge#getEdgeComponents()
   */
  public EdgeComponent[] getEdgeComponents(){
    return eCompos;
  }
  
  // implementation of KeyListener
  /*
   * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
   */
  public void keyReleased(KeyEvent event){
    // only look into textfield if changed
    int oldweight = ((PetriEdgeModel) getEdgeModel()).getWeightInt();

    // Left, Up, Right and Down are consecutive key codes, so this range skips arrow keys that only
    // move the cursor.
    if(event.getKeyCode() >= KeyEvent.VK_LEFT
        && event.getKeyCode() <= KeyEvent.VK_DOWN){
      // user is moving cursor, so just ignore the event
      return;
    }
    try{
      int weight = (Integer.parseInt(weightField.getText()));
      // Weights must be at least 1; zero or a negative number is stored as 1.
      if(weight > 0){
        ((PetriEdgeModel) getEdgeModel()).setWeight(weight);
        ((SimpleEdgeModel) getEdgeModel()).setLastModificator(User
            .getInstance().getProperty("username"));
      } else{
        // if weight <= 0 it will be reset to 1 INTERN and EXTERN
        ((PetriEdgeModel) getEdgeModel()).setWeight(1);
        weightField.setText("1"); // DISPLAY 1
        ((SimpleEdgeModel) getEdgeModel()).setLastModificator(User
            .getInstance().getProperty("username"));
      }
    } catch(NumberFormatException ex){
      // not a number - reset to: 1
      ((PetriEdgeModel) getEdgeModel()).setWeight(1);
      ((SimpleEdgeModel) getEdgeModel()).setLastModificator(User
          .getInstance().getProperty("username"));
    }

    // Shows the stored value again, so text that did not parse is replaced by "1" as well.
    weightField
        .setText(((PetriEdgeModel) getEdgeModel()).getWeightString());

    // need to reevaluate the transition node that process this 
    // edge ... 
    if (getFrom() instanceof TransitionNode)
		((TransitionNode)getFrom()).check();
    else
		((TransitionNode)getTo()).check();		

    // Sent only when the weight really changed. Unchanged keys, or text that parses to the same
    // number, send nothing.
    if(client != null
        && oldweight != ((PetriEdgeModel) getEdgeModel())
            .getWeightInt()){
      UndoProperties properties = new UndoProperties();
      properties.setUndoAction("setWeight");
      // The old weight is the undo argument, so undo sets it back.
      properties.setUndoArgument(new XMLInteger(oldweight));
      if(client instanceof ExtendedCouplingClient)
        ((ExtendedCouplingClient) client)
            .execAction(
                myLabel,
                "setWeight",
                new XMLInteger(((PetriEdgeModel) getEdgeModel())
                    .getWeightInt()),
                false, properties);
      else
        client.execAction(myLabel, "setWeight", new XMLInteger(
            ((PetriEdgeModel) getEdgeModel()).getWeightInt()), false);

    }
  }

  public void keyPressed(KeyEvent event){}

  public void keyTyped(KeyEvent event){}
  
  // implementation of SyncListener
  /*
   * @see info.collide.mm.sync.SyncListener#actionExecuted(info.collide.mm.sync.SyncActionEvent)
   */
  public void actionExecuted(SyncActionEvent e){
    if(e.getAction().equals("setWeight")){
      ((PetriEdgeModel) getEdgeModel())
          .setWeight(((XMLInteger) e.getArgument()));
      weightField
          .setText(((PetriEdgeModel) getEdgeModel()).getWeightString());
		if (getFrom() instanceof TransitionNode)
			((TransitionNode)getFrom()).check();
		else
			((TransitionNode)getTo()).check();		
    }
  }
  
  // Overrides JoinListener - Interface
  /**
   * takes over the weight of the joined model and rechecks the
   * attached transition.
   */
  public void join(Client client, SyncTree tree){
    super.join(client, tree);
    PetriEdgeModel newmodel = (PetriEdgeModel) tree.getObject();
    // update old model
    ((PetriEdgeModel) getEdgeModel()).setWeight(newmodel.getWeightInt());
    weightField
        .setText(((PetriEdgeModel) getEdgeModel()).getWeightString());
    // Repeats the setText just above with the same text.
    weightField
        .setText(((PetriEdgeModel) getEdgeModel()).getWeightString());
    if (getFrom() instanceof TransitionNode)
		((TransitionNode)getFrom()).check();
    else
		((TransitionNode)getTo()).check();		

  }
  
  public Map getContent(){
    Map m = super.getContent();
    // Exposes the weight as the string shown in the field.
    m.put("weight", ((PetriEdgeModel) model).getWeightString());
    return m;
  }
  
  protected String getEdgeValue() {
		return super.getEdgeValue() + ":" + ((PetriEdgeModel) model).getWeightString();
  }

}
