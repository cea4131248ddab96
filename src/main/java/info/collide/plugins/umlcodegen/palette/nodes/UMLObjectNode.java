/*
 * Connects a UML object model to its view. The view is built from the model's current name,
 * attributes and abstract flag, and it listens to the model for later changes. Both a double-click
 * and the edit button open the object editor dialog.
 */
package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.plugins.umlcodegen.palette.nodes.dialogs.UMLObjectEditorDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Graph node displaying a UML object and opening its editor dialog.
 */
public class UMLObjectNode extends UMLNode {

	protected UMLObjectModel modell;

	public UMLObjectNode() {
		this(new UMLObjectModel());
	}

	public UMLObjectNode(UMLObjectModel model) {
		super(model);
		modell = model;
		initView();
	}

	/**
	 * Does not build the view. With false no model is set either, so a model and a call to
	 * initView must follow before getUI returns a view.
	 */
	public UMLObjectNode(boolean createModel) {
		super(false);
		if (createModel) {
			this.model = new UMLObjectModel();
			modell = (UMLObjectModel) model;
		}
	}

	public JComponent getUI() {
		return view;
	}

	public void initView() {
		view = new UMLObjectView(modell.getName(), modell.getAttributesArray(), null, modell.isAbstract(),
				modell.isMinimalView());
		modell.addPropertyChangeListener(view);
		view.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only double-clicks that are not yet consumed and happen outside palette mode
				// open the dialog. Consuming the event keeps other listeners that check isConsumed
				// from opening a second one.
				if (e.getClickCount() == 2 && !e.isConsumed() && !paletteMode) {
					e.consume();
					new UMLObjectEditorDialog(JOptionPane.getFrameForComponent(view), UMLObjectNode.this);
				}
			}
		});
		super.initView();
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new UMLObjectEditorDialog(JOptionPane.getFrameForComponent(view), UMLObjectNode.this);
			}
		});
	}
}
