package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.graph.AbstractNode;
import info.collide.graph.event.EdgeListener;
import info.collide.mm.sync.SyncEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.event.ChangeEvent;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base of the class, interface and object nodes. Subclasses build their {@link UMLNodeView} and
 * then call {@link #initView()}, which adds the edit button; they open their editor dialog from
 * it and on a double click, except in the palette.
 */
public abstract class UMLNode extends AbstractNode implements EdgeListener {

	/** The view, built by the subclass before it calls initView. */
	protected UMLNodeView view;

	/** True for the nodes shown in the palette: these open no editor. */
	protected boolean paletteMode = false;

	/** Opens the editor dialog; the subclass adds the listener after initView. */
	protected JButton editButton;

	public UMLNode(UMLNodeModel model) {
		super(model);
	}

	public UMLNode(boolean createModel) {
		super(createModel);
	}

	/**
	 * Adds the edit button under the compartments of the view and sizes the view.
	 */
	public void initView() {
		editButton = new JButton("E");
		editButton.setMargin(new Insets(0, 2, 0, 2));
		editButton.setFocusable(false);
		editButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		// Palette nodes hide the button.
		editButton.setVisible(!paletteMode);
		view.add(editButton);
		fitView();
		super.initView();
	}

	/**
	 * Marks the node as a palette node: no edit button, no editor.
	 */
	public void setPaletteMode(boolean paletteMode) {
		this.paletteMode = paletteMode;
		// Before initView there is no button yet; the mode is only stored and applied when
		// initView builds it.
		if (editButton != null) {
			editButton.setVisible(!paletteMode);
			updateView();
		}
	}

	/**
	 * Called after the model has been edited: fits the view to its new content and sends the
	 * model to the other members of the session.
	 */
	public void updateView() {
		fitView();
		propagateModel();
	}

	/**
	 * Sizes the view to its content. The view lies on the graph without a layout, so its
	 * compartments are not invalidated by the changes to their lines and are invalidated here.
	 */
	protected void fitView() {
		// Without this, getPreferredSize would return sizes cached from before the lines changed.
		invalidateTree(view);
		// No layout manager sizes the view, so it is set to its preferred size here.
		view.setSize(view.getPreferredSize());
		view.validate();
		view.repaint();
	}

	private static void invalidateTree(Container c) {
		for (Component child : c.getComponents()) {
			// Children are invalidated before their parent, so the whole tree recomputes.
			if (child instanceof Container)
				invalidateTree((Container) child);
		}
		c.invalidate();
	}

	/**
	 * The models write themselves under their full class name, so the model child is found by
	 * that name and read into the model the constructor made, which the subclass also holds.
	 */
	public void configureByXML(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Matched by getName, the same name the models write with.
			if (children.item(i) instanceof Element
					&& ((Element) children.item(i)).getTagName().equals(model.getClass().getName())) {
				model.configureByXML((Element) children.item(i));
				// The view is rebuilt from the values just read.
				initView();
				return;
			}
		}
		// With no model child, the base class reads the element.
		super.configureByXML(element);
	}

	/**
	 * An edge joined to this node changed; its size may have to follow the view.
	 */
	public void stateChanged(ChangeEvent e) {
		fitView();
	}

	/**
	 * Takes over the values of a model changed by another member of the session. They are
	 * copied into the own model, which keeps its listeners (the view) and its associations.
	 */
	public void objectChanged(SyncEvent event) {
		Object remote = event.getObject();
		// Both sides must be the same kind; otherwise nothing is copied, but the view is still
		// refitted.
		if (remote instanceof UMLClassModel && model instanceof UMLClassModel) {
			UMLClassModel own = (UMLClassModel) model;
			UMLClassModel other = (UMLClassModel) remote;
			own.setName(other.getName());
			own.setAttributes(other.getAttributes());
			own.setOperations(other.getOperations());
			own.setIsAbstract(other.isAbstract());
		} else if (remote instanceof UMLInterfaceModel && model instanceof UMLInterfaceModel) {
			UMLInterfaceModel own = (UMLInterfaceModel) model;
			UMLInterfaceModel other = (UMLInterfaceModel) remote;
			own.setName(other.getName());
			own.setOperations(other.getOperations());
		} else if (remote instanceof UMLObjectModel && model instanceof UMLObjectModel) {
			UMLObjectModel own = (UMLObjectModel) model;
			UMLObjectModel other = (UMLObjectModel) remote;
			own.setName(other.getName());
			own.setAttributes(other.getAttributes());
			own.setIsAbstract(other.isAbstract());
		}
		// Refitted because the number and length of lines may have changed.
		fitView();
	}
}
