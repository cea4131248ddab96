package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.graph.event.NeighborEvent;
import info.collide.plugins.umlcodegen.palette.edges.UMLImplementationEdge;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.nodes.dialogs.UMLClassEditorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Graph node displaying a UML class and opening its editor dialog.
 */
public class UMLClassNode extends UMLNode {
	
	// member variables -----------------------------------------------------------------------------------------
	
	protected UMLClassModel modell; 

	
	// constructors ---------------------------------------------------------------------------------------------
	
	/**
     * Constructor for a new class node model, the name of which is set to the default value
     */
	public UMLClassNode(){
		// Builds a default model, so the node starts with the standard class name and no members.
		this(new UMLClassModel());
	}

	/**
     * Constructor for a new class node with a given classModel
     */
	public UMLClassNode(UMLClassModel model){		
		super(model);
		modell = model;
		initView();
	}
	
	/**
	 * The false flag skips view creation; modell stays null unless createModel is true, so
	 * initView must not run before a model is set.
	 */
	public UMLClassNode(boolean createModel){
		super(false);
		if (createModel){
			this.model = new UMLClassModel();
			modell = (UMLClassModel)model;
		}
	}


	// other methods ---------------------------------------------------------------------------------------------

	/**
	 * Returns the user interface component used to display the class node
	 * @return The user interface component
	 */
	public JComponent getUI() {
		return view;
	}		
	
	/**
	 * Method of UMLNode to set the View of the class node, as well as the
	 * callback to the right dialog.
	 */
	public void initView(){
		// The view is filled from the model's current data and then kept in sync through property
		// change events.
		view = new UMLClassView(modell.getName(), modell.getAttributesArray(), modell.getOperationsArray(), modell.isAbstract(), modell.isMinimalView());

		modell.addPropertyChangeListener(view);
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Double clicks open the editor only outside palette mode; consuming the event
				// keeps it from opening twice.
				if (e.getClickCount() == 2 && !e.isConsumed() && !paletteMode){
					e.consume();
					UMLClassEditorDialog classDialog = new UMLClassEditorDialog (JOptionPane.getFrameForComponent(view),
							UMLClassNode.this);
				}
			}
		});
		// Called after view exists so the superclass can use it; editButton is only wired after
		// this call.
		super.initView();
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UMLClassEditorDialog classDialog = new UMLClassEditorDialog (JOptionPane.getFrameForComponent(view),
						UMLClassNode.this);	
			}
		});
	}
	
	@Override
	public void edgeRemoved(NeighborEvent ee){
		super.edgeRemoved(ee);
		// Keeps the model in step with the diagram: removing an implementation or inheritance edge
		// also removes the link in the model. Node2 is treated as the target and must be an
		// interface or class node, or the cast fails.
		if (ee.getEdge() instanceof UMLImplementationEdge){
			UMLInterfaceNode ifaceNode = (UMLInterfaceNode)ee.getEdge().getNode2();
			modell.removeInterface(((UMLInterfaceModel)ifaceNode.getModel()).getInterfaceObject());
		} else if (ee.getEdge() instanceof UMLInheritanceEdge) {
			UMLClassNode parentNode = (UMLClassNode)ee.getEdge().getNode2();
			modell.removeSuperClass(((UMLClassModel)parentNode.getModel()).getClassObject());
		}
	}
}
