/*
 * Fact node with its own fill color and the bundle title factNode.title; the boolean constructor
 * leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class FactNode extends ArgumentationNode{
	
	private Color myColor = new Color(117, 186, 255);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("factNode.title");
	
	
	public FactNode() {
		this(new FactNodeModel());
	}
	
	public FactNode(FactNodeModel model) {
		super(model);
		initView();
	}
	
	public FactNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new FactNodeModel();
		}
	}
	
	
	public void initView() {
		// Must come first: the setters below change the panel and border it builds.
		super.initView();
		setBorderColor(myColor);
		setTitleText(myTitle);
	}
}
