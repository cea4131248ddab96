/*
 * Exception node with its own fill color and the bundle title exceptionNode.title; the boolean
 * constructor leaves the view for a later initView call.
 */
package info.collide.plugins.argumentation;

import java.awt.Color;

public class ExceptionNode extends ArgumentationNode{
	
	private Color myColor = new Color(255, 153, 102);
	
	private String myTitle = ArgumentationPalette.langBundle.getString("exceptionNode.title");
	
	
	public ExceptionNode() {
		this(new ExceptionNodeModel());
	}
	
	public ExceptionNode(ExceptionNodeModel model) {
		super(model);
		// Field initializers have already run by now, so myColor and myTitle are set when initView
		// uses them.
		initView();
	}
	
	public ExceptionNode(boolean createModel) {
		super(false);
		
		if (createModel) {
			model = new ExceptionNodeModel();
		}
	}
	
	
	public void initView() {
		super.initView();
		setBorderColor(myColor);
		setTitleText(myTitle);
	}

}
