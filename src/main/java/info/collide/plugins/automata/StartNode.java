package info.collide.plugins.automata;

import info.collide.graph.AbstractNode;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A Node representing the start of the automaton.  
 *
 * @see AbstractNode
 * @see StartModel 
 */
public class StartNode extends AbstractNode {
	JLabel view;

	/**
	 * Creates a new StartNode.
	 *
	 * @see AbstractNode#AbstractNode()
	 * @see StartModel#StartModel()
	 */
	public StartNode() {
		// Delegates to the model constructor so that the label view gets built.
		this(new StartModel());
	}

	/**
	 * A new StartNode without a model. See {@link AbstractNode#AbstractNode(boolean)}.
	 *
	 * @param createModel  Whether a model should be created along with the node.
	 */
	public StartNode(boolean createModel) {
		// No view is made here, so getUI returns null until initView is called.
		super(false);
		if (createModel) {
			model = new StartModel();
		}
	}

	/**
	 * Constructor for a new StartNode for an already existing StartModel. See
	 * {@link AbstractNode#AbstractNode(Model)}.
	 *
	 * @param model  Data model of this StartNode
	 */
	public StartNode(StartModel model) {
		super(model);
		initView();
	}

	/**
	 * Initializes the user interface. Creates the "Start" label.
	 */
	public void initView() {
		// The spaces widen the label; the text does not come from the language bundle.
		view = new JLabel("   Start   ");
		view.setOpaque(true);
		view.setBackground(Color.black);
		view.setForeground(Color.white);
	}

	/**
	 * As required by AbstractNode, returns the user interface.
	 *
	 * @return The user interface.
	 */
	public JComponent getUI() {
		return view;
	}

	/**
	 * @return "Start", as the transition table shows it.
	 */
	public String toString() {
		return "Start";
	}
}
