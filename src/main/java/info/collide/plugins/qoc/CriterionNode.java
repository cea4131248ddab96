package info.collide.plugins.qoc;

import info.collide.graph.AbstractNode;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

/**
 * Graph node for a criterion. The view forwards key events here, and edits go into the
 * CriterionModel and on to other clients.
 */
public class CriterionNode extends AbstractNode implements KeyListener, LocaleListener, SyncListener{
	private CriterionView view;
	
	private static final LineBorder RED_BORDER = new LineBorder(Color.RED);
    private static final BevelBorder DEFAULT_BORDER = new BevelBorder(
			BevelBorder.LOWERED, Color.LIGHT_GRAY, Color.DARK_GRAY);
    
    /**
     * Creates a node with a default model.
     */
    public CriterionNode() {
    	this(new CriterionModel());
    }
    
    /**
     * Creates a node with a specific model.
     * @param newModel New model for this node.
     */
    public CriterionNode(CriterionModel newModel) {
    	super(newModel);
    	initView();
    }
    


	/**
     * This constructor can be used by partially derived classes
     * to allow a derived Model to be set.
     */
    public CriterionNode(boolean createModel) {
    	// With createModel false, no model is set here and initView is not called, so view stays
    	// null until a subclass calls it.
    	super(false); // save time by not creating model here
    	if (createModel)
    		model = new CriterionModel();
    }

	
	@Override
	public void initView() {
		// The view is created before the locale listener is registered, so localeChanged always
		// finds a view.
		view = new CriterionView(this);
    	LocaleManager.getLocaleManager().addLocaleListener(this);
    	super.initView();
	}
	
	
	public JComponent getUI() {
		return view;
	}
	
	public int getRelevance() {
		return ((CriterionModel)getModel()).getRelevance();
	}


	/**
	 * Gets called by the model synchronisation subsystem
	 * after the model object has been updated.
	 * @param evt
	 */
	public void objectChanged(SyncEvent evt) {
		// The model is replaced with the synchronized copy before the view is redrawn, so the view
		// reads the new values.
		model = (CriterionModel)evt.getObject();
		view.updateView();
		fireChangeEvent();
	}
	
	
	/**
	 * Fires a change event and passes the model on to the other clients.
	 */
	public void actionPerformed() {
		fireChangeEvent();
		if (getClient() != null) {
			// notify other clients
			getClient().changeObject(getLabel(), (getModel()), false);
		}
	}
	
	
	/**
	 * receives keyReleased Events from the Views
	 */
    public void keyReleased(KeyEvent event) {
    	// The source must be a text component or the cast throws. A text area edits the
    	// description and a text field edits the relevance.
    	JTextComponent obj = (JTextComponent) event.getSource();
    	String text = obj.getText();

        if (obj instanceof JTextArea) {
    		((CriterionModel) getModel()).setCriterionText(text);
    		propagateModel();
    	}

    	else if (obj instanceof JTextField) {

    		// update model
    		int tmpW = 0;
    		try {
    			tmpW = Integer.parseInt(obj.getText());
    			// Only 0 to 100 is stored. Input such as "150" or "abc" stays in the field in red
    			// while the model keeps its old value.
    			if (tmpW <= 100 && tmpW >=0 ){
    				((CriterionModel)model).setRelevance(tmpW);
    				propagateModel();
    				updateUI();
    				fireChangeEvent();
    				obj.setForeground(Color.BLACK);
    			}
    			else obj.setForeground(Color.RED); // show error
    		} catch (NumberFormatException nfe) {
    			obj.setForeground(Color.RED); // show error
    		}

    		// various nice visual effects
    		if (obj.getText().equals("")) obj.setBorder( RED_BORDER );
    		else obj.setBorder(DEFAULT_BORDER);
    	}
    }

    public void keyPressed(KeyEvent event) {}


    public void keyTyped(KeyEvent event) {}

	
	/**
	 * do language change when user wants
	 */
	public void localeChanged(LocaleEvent event) {
		// The bundle is reloaded first so changeLanguage reads the name in the new language.
		QOCProp.reloadBundle();
		changeLanguage();
	}
	

	/**
	 * Change the language of this node to the new selected one
	 *
	 */
	private void changeLanguage() {
		view.setName(QOCProp.getProp("criteria.node.name"));
		view.updateView();
		fireChangeEvent();
		
		// Without a client only the local view changes.
		if (getClient() != null) {
			getClient().changeObject(getLabel(), (getModel()), false);
		}
	}

}
