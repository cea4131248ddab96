package info.collide.plugins.qoc;

import info.collide.graph.AbstractNode;
import info.collide.graph.event.NeighborEvent;
import info.collide.graph.event.NodeListener;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncListener;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Node for an option. It keeps its score in step with the connected evaluation edges and criterion
 * nodes.
 */
public class OptionNode extends AbstractNode implements KeyListener, LocaleListener, NodeListener, SyncListener {
	private OptionView view;
	// pairs of (EvaluationEdge, CriterionNode) connected to this option
	private Vector criterions;

	/**
	 * Creates a node with an empty model.
	 */
	public OptionNode() {
		this(new OptionModel());
	}

	/**
	 * Creates a node with a specific model.
	 * @param newModel New model for this node.
	 */
	public OptionNode(OptionModel newModel) {
		super(newModel);
		criterions = new Vector();
		initView();
	}

	/**
	 * This constructor can be used by partially derived classes
	 * to allow a derived Model to be set.
	 */
	public OptionNode(boolean createModel) {
		super(false); // save time by not creating model here
		criterions = new Vector();
		if (createModel)
			model = new OptionModel();
	}


	public void initView() {
		view = new OptionView(this);
		LocaleManager.getLocaleManager().addLocaleListener(this);
		super.initView();
	}


	public JComponent getUI() {
		return view;
	}

	public int getScore() {
		return ((OptionModel) getModel()).getScore();
	}

	public String getOptionText(){
		return ((OptionModel) getModel()).getOptionText();
	}

	/**
	 * only called from the model synchronisation subsystem
	 * after the model object has been updated.
	 *
	 * @param evt
	 */
	public void objectChanged(SyncEvent evt) {
		// The score arrives with the synchronized model and is shown as it is, without being
		// recomputed here.
		setModel((OptionModel) evt.getObject());
		view.updateView();
	}

	/**
	 * Recomputes the score: weight times relevance of every connected criterion,
	 * added for positive edges and subtracted for all others.
	 */
	protected void evaluate() {
		// Example: a positive edge of weight 50 to relevance 80 plus a negative edge of weight 20
		// to relevance 100 gives 4000 - 2000 = 2000. Each term is at most 10000 in size.
		int newScore = 0;
		try {
			// criterions alternates edge, node, starting with an edge. If an odd element is left
			// over, nextElement throws and the score summed so far is kept.
			Enumeration en = criterions.elements();
			while (en.hasMoreElements()) {
				EvaluationEdge edge = (EvaluationEdge) en.nextElement();
				CriterionNode node = (CriterionNode) en.nextElement();
				// Every edge that is not a PositiveEdge, including NegativeEdge, subtracts.
				if (edge instanceof PositiveEdge) {
					newScore = newScore + edge.getWeight() * node.getRelevance();
				} else {
					newScore = newScore - edge.getWeight() * node.getRelevance();
				}
			}
		} catch (NoSuchElementException ex) {
		  System.out.println("OptionNode.evaluate(). this damn collection broke...");
		}
		((OptionModel)getModel()).setScore(newScore);
		view.updateView();
		fireChangeEvent();
	}
	
	
	/**
	 * Recomputes the score when a neighbour changes.
	 */
	public void stateChanged( NeighborEvent e ) {
		evaluate();
	}
	
	
	/**
	 * if a new Evaluation Edge to a criterion node is added, the edge and the node
	 * are remembered and the score is recomputed.
	 */
	public void edgeAdded(NeighborEvent ne) {
		super.edgeAdded(ne);
		
		// Only an EvaluationEdge whose event node is a CriterionNode is tracked. Each such add
		// appends one edge and node pair.
		if (ne.getEdge() instanceof EvaluationEdge) {
			EvaluationEdge edge = (EvaluationEdge)ne.getEdge(); // we know now you are an option-criterion edge.
			if (ne.getNode() instanceof CriterionNode) {
				CriterionNode node = (CriterionNode)ne.getNode(); // we know now you are an criterion node.
				criterions.add(edge);
				criterions.add(node);
				evaluate();
			}
		}
	}
	
	
	/**
	 * if an Evaluation Edge gets removed from this node, remove it from the list
	 * and recompute the score
	 */
	public void edgeRemoved(NeighborEvent ne) {
		super.edgeRemoved(ne);
		
		if (ne.getEdge() instanceof EvaluationEdge) {
			EvaluationEdge edge = (EvaluationEdge)ne.getEdge(); // we know now you were an option-criterion edge.
			if (ne.getNode() instanceof CriterionNode) {
				CriterionNode node = (CriterionNode)ne.getNode(); // we know now you were an criterion node.				
				// Vector.remove drops the first equal element, so the edge and the node are
				// removed one by one.
				criterions.remove(edge);
				criterions.remove(node);
				evaluate();
			}
		}
		else if (ne.getEdge() instanceof QuestionOptionEdge)
			view.setNormalOption();
	}

	

	/**
	 * subscribes when a key is released in the NodeView
	 */
	public void keyReleased(KeyEvent event) {
		// The source is taken to be the description text area. Any other source fails the cast.
		String text = ((JTextArea) event.getSource()).getText();
		((OptionModel) getModel()).setOptionText(text);
		propagateModel();
	}


	public void keyPressed(KeyEvent event) {}


	/**
	 * not needed here.
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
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
		view.setName(QOCProp.getProp("option.node.name"));
		view.updateView();
		fireChangeEvent();
		
		if (getClient() != null) {
			getClient().changeObject(getLabel(), (getModel()), false);
		}
	}

}
