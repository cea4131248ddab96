package info.collide.plugins.genetics;

import info.collide.graph.AbstractNode;
import info.collide.mm.sync.Client;
import info.collide.mm.sync.SyncEvent;
import info.collide.mm.sync.SyncTree;

import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;

/** the node for the population, shown through a PopulationView */
public class PopulationNode extends AbstractNode implements KeyListener {

	/** the view showing the population parts */
	private PopulationView view;

	/** Creates a new instance of PopulationNode */
	public PopulationNode() {
		super(new PopulationModel());
		this.view = new PopulationView(this,(PopulationModel)this.model);
	}

	/** creates a new instance of this Node
	 * 
	 * @param createModel true if you want also a model, false otherwise
	 */
	public PopulationNode(boolean createModel) {
		// This constructor creates no view; getUI builds one on first use, but updateUI before
		// that throws NullPointerException.
		super(false);
		if (createModel)
			this.model = new PopulationModel();
	}

	/** Creates a new Node with a Model */
	public PopulationNode(PopulationModel model) {
		this.model = model;
		this.view = new PopulationView(this,(PopulationModel)this.model);
	}

	/** to handle all the key events (just: all number keys and ",". Just
	 * a view-common
	 * 
	 * @param e the KeyEvent
	 */
	public void keyReleased(KeyEvent e) {
		// arrow keys (37-40) are ignored
		if (((e.getKeyCode() < 37) || (e.getKeyCode() > 40))) {
			// Only fields named "part0".."part2" by PopulationView update the model; the digit
			// after "part" picks the part, and a bad suffix falls back to 0.
			if (((JComponent) e.getSource()).getName().startsWith("part")) {
				JTextField tf = (JTextField)e.getSource();
				int which = 0;
				try{
					which = Integer.parseInt(tf.getName().substring(4));
				} catch(NumberFormatException nfe){
					
				}
				String toParse = tf.getText();
				// Accepts a comma as decimal separator, so "0,25" parses as 0.25.
				toParse = toParse.replaceAll(",",".");
				try{
					double rf = Double.parseDouble(toParse);
					
					// A negative value is stored as 0 and the field is refreshed to show it; text
					// that does not parse clears the part to null.
					if (rf < 0) {
						((PopulationModel) this.model).setPopulationPart(which, new Double(0));
						this.updateUI();
					} else {
						((PopulationModel) this.model).setPopulationPart(which, new Double(rf));
					}
				} catch(NumberFormatException nfe) {
					((PopulationModel) this.model).setPopulationPart(which, null);
				}
			}
			
			// Fires and syncs on every key release other than the arrows, even for sources that
			// are not part fields. The change goes to the others only, so that the field being
			// typed in is not rewritten by its own change.
			this.fireChangeEvent();
			if (this.getClient() != null) {
				this.getClient().changeObject(this.getLabel(), this.getModel(),
						false);
			}
		}
	}
	
	/** returns the PopulationView, creating it if necessary
	 */
	public JComponent getUI() {
		if (this.view == null) {
			this.view = new PopulationView(this,(PopulationModel)this.getModel());
		}
		return this.view;
	}
	
	public void join(Client c, SyncTree t) {
		super.join(c, t);
		// The model replaced here comes from the shared tree, so the view no longer points to the
		// model it was created with.
		model = (PopulationModel) t.getObject();
	}

	public void objectChanged(SyncEvent e) {
		model = (PopulationModel) e.getObject();
		this.updateUI();
	}
	
	
	/** updates the View (makes sure it will get the latest changes of the model
	 * if there is no listener...*/
	public void updateUI() {
		this.view.updateUI(((PopulationModel)this.model));
	}
	
	public void keyPressed(KeyEvent e){
	
	}
	public void keyTyped(KeyEvent e){
		
	}
	
	/**
	 * Stand-alone start for showing the view in its own window.
	 */
	public static void main(String[] args) {
		PopulationNode node = new PopulationNode();
		JFrame f = new JFrame();
		f.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		f.getContentPane().setLayout(new FlowLayout());
		f.getContentPane().add(node.getUI());
		f.pack();
		f.show();
	}
}
