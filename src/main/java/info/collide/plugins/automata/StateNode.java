package info.collide.plugins.automata;

import info.collide.graph.AbstractNode;
import info.collide.mm.sync.SyncEvent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A state of an automaton, drawn as a circle with its name (a double circle when accepting, the
 * Moore output below the name). A double click opens the StateEditor. The simulation fills the
 * current states and rings states it found equivalent in one colour per class.
 *
 * @see StateModel
 */
public class StateNode extends AbstractNode implements Simulatable {

	/** fill colour of a state the simulation is in */
	public static final Color ACTIVE = Color.yellow;

	private JLabel view;

	private boolean active = false;

	private Color equivalenceColor = null;

	protected SimulationController sc;

	public StateNode() {
		this(new StateModel());
	}

	public StateNode(StateModel model) {
		super(model);
		initView();
	}

	public StateNode(boolean createModel) {
		// No view is built here; initView must run before updateView, setActive or
		// setEquivalenceColor, which use it.
		super(false);
		if (createModel) {
			model = new StateModel();
		}
	}

	public void initView() {
		super.initView();
		// An existing label is reused, so a second initView adds no second mouse listener.
		if (view == null) {
			view = new JLabel("", JLabel.CENTER) {
				protected void paintComponent(Graphics g) {
					// The circle is painted first so the label text lands on top of it.
					paintState((Graphics2D) g, getWidth(), getHeight());
					super.paintComponent(g);
				}
			};
			view.setPreferredSize(new Dimension(60, 60));
			view.setSize(view.getPreferredSize());
			view.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2)
						editState();
				}
			});
		}
		updateView();
	}

	private void paintState(Graphics2D g, int w, int h) {
		StateModel m = (StateModel) getModel();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(active ? ACTIVE : Color.white);
		// At the 60 by 60 size the outer circle is 55 pixels wide at (2,2); the accepting ring is
		// 45 wide at (7,7), 5 pixels inside it.
		g.fillOval(2, 2, w - 5, h - 5);
		// A thicker 3-pixel ring marks an equivalence class.
		g.setStroke(new BasicStroke(equivalenceColor != null ? 3f : 1.5f));
		g.setColor(equivalenceColor != null ? equivalenceColor : Color.black);
		g.drawOval(2, 2, w - 5, h - 5);
		if (m.isAccepting())
			g.drawOval(7, 7, w - 15, h - 15);
	}

	/**
	 * Shows name and Moore output from the model.
	 */
	public void updateView() {
		StateModel m = (StateModel) getModel();
		String out = m.getMooreOutput();
		// HTML puts the Moore output on a second line; with none, the plain name is shown.
		view.setText(out == null || out.length() == 0 ? m.getState()
				: "<html><center>" + m.getState() + "<br>" + out + "</center></html>");
		view.repaint();
	}

	/**
	 * Opens the state editor; a change is shown and sent.
	 */
	protected void editState() {
		// getAncestorOfClass gives null when the view is inside no Frame; null is then passed on.
		StateEditor editor = new StateEditor((Frame) SwingUtilities.getAncestorOfClass(Frame.class, view));
		// Only a confirmed change updates the view, sends the model and fires the event.
		if (editor.show((StateModel) getModel())) {
			updateView();
			propagateModel();
			fireChangeEvent();
		}
	}

	/**
	 * Marks the state as one the simulation is in, or not.
	 */
	public void setActive(boolean active) {
		// Repaints only on a real change.
		if (this.active != active) {
			this.active = active;
			view.repaint();
		}
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Rings the state in the colour of its equivalence class; null removes the ring.
	 */
	public void setEquivalenceColor(Color c) {
		equivalenceColor = c;
		view.repaint();
	}

	public Color getEquivalenceColor() {
		return equivalenceColor;
	}

	public JComponent getUI() {
		return view;
	}

	public void objectChanged(SyncEvent e) {
		// The synced model replaces the local one outright.
		model = (StateModel) e.getObject();
		updateView();
		fireChangeEvent();
	}

	public void setSimulationController(SimulationController sc) {
		this.sc = sc;
	}

	/**
	 * @return the name of the state, as the transition table shows it.
	 */
	public String toString() {
		return ((StateModel) getModel()).getState();
	}
}
