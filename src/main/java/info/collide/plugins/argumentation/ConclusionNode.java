/*
 * Conclusion node with its own fill color and the bundle title conclusionNode.title; the boolean
 * constructor leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class ConclusionNode extends ArgumentationNode {
	
	private Color myColor = new Color(161, 241, 247);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("conclusionNode.title");
	
	
	// Constructor
	public ConclusionNode() {
		this(new ConclusionNodeModel());
	}
	
	public ConclusionNode(ConclusionNodeModel model) {
		super(model);
		initView();
	}
	
	public ConclusionNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new ConclusionNodeModel();
		}
	}
	
	
	public void initView() {
		// Comes first because it builds the panel and titled border that the two setters change.
		super.initView();
		setBorderColor(myColor);
		setTitleText(myTitle);
	}
}
