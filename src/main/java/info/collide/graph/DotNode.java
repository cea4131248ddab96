package info.collide.graph;

import info.collide.mm.sync.SyncEvent;

import java.io.Serializable;

import javax.swing.JComponent;

/**
 * A node that is shown as a small dot.
 * 
 */
public class DotNode extends AbstractNode {

   /**
    * Default proxy model instance, used when no other model was passed to a constructor or
    * created there.
    */
   protected final DotNodeProxyModel PROXY_MODEL = new DotNodeProxyModel();
   /** The UI component. */

   protected DotView view;
   /** Proxy model instance */
   protected DotNodeProxyModel model = PROXY_MODEL;
   
   /**
    * Default constructor
    */
   public DotNode() {
   	this(new DotNodeProxyModel());
   }
   
   /**
    * Creates an instance of <code>DotNode</code> that uses the given model.
    * @param model
    */
   public DotNode(DotNodeProxyModel model) {
   	super(model);
   	this.model = model;
   	
   	initView();
   }
   
   // ----------------------------------------------------------------------------
   
   /**
    * Create new DotNode.
    * @param createModel If true, creates a new model.
    */
   public DotNode(boolean createModel) {
   	// This constructor uses the superclass no-argument constructor and does not pass the model to
   	// it.
   	if(createModel) {
   		model = new DotNodeProxyModel();
   	}
   	
   	initView();
   }
   
   // ----------------------------------------------------------------------------
   public void initView(){
   	// Keeps an existing view, so calling initView more than once does not replace the component.
   	if(view == null){
   		view = new DotView();
   	}
   	updateBorder();
   	super.initView();
   }
   
   public AbstractModel getModel() {
   	return model;
   }

   
	/**
	 * Proxy model of the dot node.
	 */
	public static class DotNodeProxyModel extends AbstractModel implements Serializable {
	}

	public JComponent getUI() {
		return view;
	}

	public void objectChanged(SyncEvent e) {

	}   
}
