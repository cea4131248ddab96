/*
 * Modal operator node with its own fill color and the bundle title modalOperatorNode.title; the
 * boolean constructor leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class ModalOperatorNode extends ArgumentationNode{
	
	private Color myColor = new Color(255, 205, 205);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("modalOperatorNode.title");
	
	
	public ModalOperatorNode() {
		this(new ModalOperatorNodeModel());
	}
	
	public ModalOperatorNode(ModalOperatorNodeModel model) {
		super(model);
		// Field initializers have already run by now, so myColor and myTitle are set when initView
		// uses them.
		initView();
	}
	
	public ModalOperatorNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new ModalOperatorNodeModel();
		}
	}
	
	
	public void initView() {
		super.initView();
		setBorderColor(myColor);
		setTitleText(myTitle);
	}

}
