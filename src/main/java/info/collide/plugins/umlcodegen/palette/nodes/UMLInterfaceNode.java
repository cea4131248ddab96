/*
 * Graph node for a UML interface: it keeps a typed reference to its UMLInterfaceModel, builds a
 * UMLInterfaceView registered as that model's property listener, and opens the interface editor
 * dialog on a double click or the edit button. Removing an inheritance edge drops the parent
 * interface from this model's super interfaces.
 */
package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.graph.event.NeighborEvent;
import info.collide.plugins.umlcodegen.palette.edges.UMLInheritanceEdge;
import info.collide.plugins.umlcodegen.palette.nodes.dialogs.UMLInterfaceEditorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class UMLInterfaceNode extends UMLNode {

	/**
	 * Same object as the inherited model, typed so interface methods need no cast; each
	 * constructor sets both together.
	 */
	protected UMLInterfaceModel modell; 

	public UMLInterfaceNode(){
		this(new UMLInterfaceModel());
	}
	
	public UMLInterfaceNode(UMLInterfaceModel model) {
		super(model);
		modell = model;
		initView();
	}
	
	public UMLInterfaceNode(boolean createModel){
		super(false);
		if (createModel){
			this.model = new UMLInterfaceModel();
			modell = (UMLInterfaceModel)model;
		}
	}
	
	/**
	 * Returns the user interface component used to display the interface node
	 * @return The user interface component
	 */
	public JComponent getUI() {
		return view;
	}		

	public void initView(){
		view = new UMLInterfaceView(modell.getName(), modell.getOperationsArray(), modell.isMinimalView());
		modell.addPropertyChangeListener(view);
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e){
				// Clicks in palette mode or already consumed are ignored; consuming the event
				// marks it for other listeners that check isConsumed.
				if (e.getClickCount() == 2 && !e.isConsumed() && !paletteMode){
					e.consume();
					UMLInterfaceEditorDialog interfaceDialog = new UMLInterfaceEditorDialog (JOptionPane.getFrameForComponent(view), 
							UMLInterfaceNode.this);
				}
			}
		});
		super.initView();
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UMLInterfaceEditorDialog interfaceDialog = new UMLInterfaceEditorDialog (JOptionPane.getFrameForComponent(view), UMLInterfaceNode.this);	
			}
		});
	}
	
	public void edgeRemoved(NeighborEvent ee){
		super.edgeRemoved(ee);
		if (ee.getEdge() instanceof UMLInheritanceEdge){
			// Node2 is taken as the parent; the cast assumes an inheritance edge from an interface
			// node ends at another interface node.
			UMLInterfaceNode parentNode = (UMLInterfaceNode)ee.getEdge().getNode2();
			modell.removeSuperInterface(((UMLInterfaceModel)parentNode.getModel()).getInterfaceObject());
		}
	}
}
