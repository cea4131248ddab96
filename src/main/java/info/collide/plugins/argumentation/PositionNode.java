/*
 * Position node with its own fill color and the bundle title positionNode.title; the boolean
 * constructor leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class PositionNode extends ArgumentationNode {

	private Color myColor = new Color(201, 228, 255);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("positionNode.title");
	
	public PositionNode() {
		this(new PositionNodeModel());
	}
	
	public PositionNode(PositionNodeModel model) {
		super(model);
		initView();
	}
	
	public PositionNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new PositionNodeModel();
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
