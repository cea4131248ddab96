/*
 * Shows a white text note on the graph: the node's TextNode text pane is wrapped in a bordered
 * annotation panel, and that panel is what getUI returns. The model-taking constructor builds the
 * view at once, while the boolean constructor does not call initView itself.
 */
package info.collide.plugins.umlcodegen.palette.nodes;

import info.collide.freestyler.general.BorderMinimizeLayout;
import info.collide.graph.TextNode;
import info.collide.plugins.umlcodegen.helpers.SimpleUMLJPanelAnnotation;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JComponent;

public class UMLAnnotationNode extends TextNode {
	
	public SimpleUMLJPanelAnnotation view;
	
	/**
	 * Border width in pixels; the layout insets add it to the panel's own x and y offsets.
	 */
	private int linewidth = 2;
	
	public UMLAnnotationNode() {
		this(new UMLAnnotationNodeModel());
	}
	
	public UMLAnnotationNode(UMLAnnotationNodeModel model) {
		super(model);
		initView();
	}
	
	public UMLAnnotationNode(boolean createModel) {
		super(false);
		if(createModel)
			model = new UMLAnnotationNodeModel();
	}
	
	
	/**
	 * (Re)intialize the highlighted View according to the Models current data
	 */
	public void initView() {
		super.initView();
		color = Color.WHITE;
		// The panel is created only on the first call; later calls just reset the color and rerun
		// the TextNode setup.
		if (view == null) {
			
			textPane.setBackground(color);
			view = new SimpleUMLJPanelAnnotation(textPane, linewidth, color);
			view.setLayout(new BorderMinimizeLayout(linewidth+view.getXOffset(),linewidth+1+view.getYOffset()));
			view.add(textPane, BorderLayout.SOUTH);
			
			// calculating and setting the size of the node
			view.setBounds(view.getX(), view.getY(), view.getPreferredSize().width, view.getPreferredSize().height);
			
		}
	}
	
	public JComponent getUI() {
		return view;
	}	
	
}
