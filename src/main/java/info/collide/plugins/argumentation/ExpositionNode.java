/*
 * Exposition node with its own fill color and the bundle title expositionNode.title; the boolean
 * constructor leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class ExpositionNode extends ArgumentationNode{
	
	private Color myColor = new Color(244, 88, 76);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("expositionNode.title");
	
	
	public ExpositionNode() {
		this(new ExpositionNodeModel());
	}
	
	public ExpositionNode(ExpositionNodeModel model) {
		super(model);
		initView();
	}
	
	public ExpositionNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new ExpositionNodeModel();
		}
	}
	
	
	public void initView() {
		// Runs first because setBorderColor and setTitleText act on the panel and border it
		// builds.
		super.initView();
		setBorderColor(myColor);
		setTitleText(myTitle);
	}

}
