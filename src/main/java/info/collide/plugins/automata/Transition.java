package info.collide.plugins.automata;

import info.collide.graph.EdgeComponent;
import info.collide.graph.LoopSupportingDirectedEdge;
import info.collide.mm.sync.SyncEvent;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/**
 * A directed edge for a transition between two states (a loop when both are the same state). Its
 * label, typed into a field at the middle of the edge, gives the input symbols and the Mealy
 * output.
 *
 * @see TransitionModel
 */
public class Transition extends LoopSupportingDirectedEdge implements KeyListener, Simulatable {

	protected JTextField labelField;

	protected EdgeComponent[] eComponents;

	protected SimulationController sc;

	public Transition() {
		this(new TransitionModel());
	}

	public Transition(TransitionModel model) {
		super(model);
		initView();
	}

	/**
	 * A new Transition without model. See
	 * {@link LoopSupportingDirectedEdge#LoopSupportingDirectedEdge(boolean)}.
	 */
	public Transition(boolean createModel) {
		// Builds no view and, unless createModel is true, no model; initView must run before the
		// label field and edge components exist.
		super(false);
		if (createModel) {
			model = new TransitionModel();
		}
	}

	public void initView() {
		// The field is made and given this listener once; later calls only refresh its text, so a
		// second initView adds no second key listener.
		if (labelField == null) {
			labelField = new JTextField(((TransitionModel) model).getLabel(), 4);
			labelField.setHorizontalAlignment(JTextField.CENTER);
			labelField.setBorder(BorderFactory.createLineBorder(Color.gray));
			labelField.addKeyListener(this);
			// The label field sits at 0.5, the middle of the edge.
			eComponents = new EdgeComponent[] { new EdgeComponent(labelField, 0.5, 10) };
		} else {
			labelField.setText(((TransitionModel) model).getLabel());
		}
		super.initView();
	}

	public EdgeComponent[] getEdgeComponents() {
		return eComponents;
	}

	/**
	 * Takes the typed label into the model and sends it.
	 */
	public void keyReleased(KeyEvent e) {
		TransitionModel m = (TransitionModel) model;
		// Keys that leave the text unchanged, such as arrows, send nothing.
		if (!m.getLabel().equals(labelField.getText())) {
			m.setLabel(labelField.getText());
			// Outside a session the label changes only locally.
			if (client != null && client.inSession())
				client.changeObject(myLabel, model, false);
			fireChangeEvent();
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void objectChanged(SyncEvent e) {
		model = (TransitionModel) e.getObject();
		// The field is rewritten only when the received label differs, so an echo of the same text
		// leaves what is being typed alone.
		if (labelField != null && !labelField.getText().equals(((TransitionModel) model).getLabel()))
			labelField.setText(((TransitionModel) model).getLabel());
		fireChangeEvent();
	}

	public void setSimulationController(SimulationController sc) {
		this.sc = sc;
	}

	/**
	 * @return the label, as the transition table shows it.
	 */
	public String toString() {
		return ((TransitionModel) model).getLabel();
	}
}
