/*
 * Support node with its own fill color and the bundle title supportNode.title; the boolean
 * constructor leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class SupportNode extends ArgumentationNode{
	
	private Color myColor = new Color(161, 241, 121);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("supportNode.title");
	
	public SupportNode() {
		this(new SupportNodeModel());
	}
	
	public SupportNode(SupportNodeModel model) {
		super(model);
		initView();
	}
	
	public SupportNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new SupportNodeModel();
		}
	}
	
	
	public void initView() {
		// Must come first: the setters below change the panel and titled border it builds.
		super.initView();
		setBorderColor(myColor);
		setTitleText(myTitle);
	}

}
