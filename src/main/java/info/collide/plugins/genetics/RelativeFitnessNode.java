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

/**
 * Node holding three relative fitness values, one per text field of its view, and syncing them
 * through the client.
 */
public class RelativeFitnessNode extends AbstractNode implements KeyListener {

	
	private RelativeFitnessView view;
	
	
	/**
	 * Erzeugt einen Knoten mit default model
	 */
	public RelativeFitnessNode() {
		super(new RelativeFitnessModel());
		// The view is built here only; the other constructors leave it null until getUI creates
		// it.
		view = new RelativeFitnessView(this,(RelativeFitnessModel) model);
	}
	
	
	/**
	 * Erzeugt einen neuen Knoten, legt dabei aber kein Model an.
	 * 
	 * @param createModel true, wenn ein neues Model erzeugt werden soll.
	 */	
	public RelativeFitnessNode(boolean createModel) {
		// With createModel false the model stays unset until join or objectChanged supplies one.
		super(false);
		if(createModel)
			model = new RelativeFitnessModel();
	}
	
	
	
	/**
	 * Erzeugt einen Knoten mit vorgegebenem Model
	 * @param model Model
	 */
	public RelativeFitnessNode(RelativeFitnessModel model) {
		//den Modelzeiger aktualisieren
		this.model = model;		
	}
	
	//###################################### LISTENER ###########################################
	
	
	/**
	 * aktualisiert das jeweilige Model bei KeyRelease in einem der Textfelder
	 */
	public void keyReleased(KeyEvent e){
		// Pfeiltasten (37 - 40) werden ignoriert
		if (e.getKeyCode() < KeyEvent.VK_LEFT ||
			e.getKeyCode() > KeyEvent.VK_DOWN) {
			// Quelle der Nachricht ist einer der Textfelder
			if (((JComponent) e.getSource()).getName().startsWith("fitnes")) {
				JTextField tf = (JTextField) e.getSource();
				
				// feststellen, welches Textfeld den Event gefeuert hat
				// XXX
				// THIS IS BAD! THIS IS ONLY FOR 3 Textfields
				int which = 0;
				try { 
					// The field names are "fitnes0" to "fitnes2", so the text after the six-letter
					// prefix is the index; if it does not parse, the value goes to index 0.
					which = Integer.parseInt(tf.getName().substring(6));
				} catch (NumberFormatException nfe) { }
				
				String toParse = tf.getText();
				// get rid of ","s, since Double won't parse them
				toParse = toParse.replaceAll(",",".");
				
				// Value parsen
				try {
					// Values are clamped to the range 0 to 1; only a clamped value rewrites the
					// field, e.g. typing 1.5 stores 1.0 and the field then shows "1.0".
					double rf = Double.parseDouble(toParse);
					if( rf > 1.0 ) {
						((RelativeFitnessModel) model).setFitness(which, new Double(1));
						updateUI();
					} else if( rf < 0 ) {
						((RelativeFitnessModel) model).setFitness(which, new Double(0));
						updateUI();
					} else {
						((RelativeFitnessModel) model).setFitness(which, new Double(rf));
					}					

				} catch (NumberFormatException  nfe) {
					((RelativeFitnessModel) model).setFitness(which,null);
				}				
			}
			
			
			//Modelzustand allen mitteilen
			this.fireChangeEvent();				
			// Listeners are notified even without a client; the model is only sent to the client
			// once the node has joined.
			if (getClient() != null) {				
				getClient().changeObject(getLabel(), getModel(), true);
			}
		}
	}	
	
	
	public void keyPressed(KeyEvent e){}

	public void keyTyped(KeyEvent e){}	
	
	//########################################## Utility MEthoden #############################
	
	
	
	/**
	 * Gibt die UI-Komponente des Objektes zurück (falls das Objekt eine hat)  
	 * @return Component die UI-Komponente
	 */
	public JComponent getUI(){
		// Lazily creates the view for nodes built without one, using whatever model is current.
		if(view == null){
			view = new RelativeFitnessView(this,(RelativeFitnessModel) this.getModel());			
		}			
		return view;
	}
	
	/**
	 * Führt alle nötigen Änderungen am Objekt durch,
	 * die bei einem Join durchgeführt werden müssen.
	 * 
	 * ID und Label müssen von der abgeleiteten Klasse gesetzt werden.
	 */
	public void join(Client client, SyncTree tree) {        
		// The superclass join runs first, then the model is taken from the shared tree so edits go
		// to the synced object.
		super.join(client,tree);
		
		//den Modelzeiger aktualisieren
		model=(RelativeFitnessModel)tree.getObject();
	}
	
	
	/**
	 * Hier wird das jeweilige Syncevent behandelt.
	 */
	public void objectChanged(SyncEvent syncEvent){
		// The incoming object replaces the local model, so later key events edit the synced state.
		model = (RelativeFitnessModel)syncEvent.getObject();
		updateUI();
	}
	
	
	
	/**
	 * Aktualisiert die Sicht entsprechend dem aktuellen Zustand des Models.
	 */
	public void updateUI() {
		// Throws if the view has not been created yet through getUI or the default constructor.
		view.updateUI((RelativeFitnessModel)model);
	}
	

	
	
	
	
	
	//###################### JUST FOR DEVELOPING #######################
	
	public static void main(String[] args) {
		RelativeFitnessNode node = new RelativeFitnessNode();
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
