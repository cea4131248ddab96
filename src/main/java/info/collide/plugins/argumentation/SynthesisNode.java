package info.collide.plugins.argumentation;

import java.awt.Color;

/**
 * Represents a synthesis node.
 * 
 */
public class SynthesisNode extends ArgumentationNode{

	/** Color to paint the border */ 
	private Color myColor = new Color(255,255,153);// light yellow
	
	/** Title to be shown centered at the top of the node */
	private String myTitle = ArgumentationPalette.langBundle
	.getString("synthesisNode.title");
	
	public SynthesisNode(SynthesisNodeModel model)
	{
		super(model);
		initView();
	}
	
	/**
	 * With createModel false no model is set and initView is not called here, so the caller must
	 * supply the model and set up the view afterwards.
	 */
	public SynthesisNode(boolean createModel) {
		super(false);
		if(createModel) this.model = new SynthesisNodeModel();
	}
	
	public SynthesisNode()
	{
		this(new SynthesisNodeModel());
	}
	
	/**
	 * Runs the parent setup first, then applies the light yellow border and localized title, so
	 * these override whatever the parent set.
	 */
	public void initView() {
		super.initView();
		this.setBorderColor(myColor);
		this.setTitleText(myTitle);
	}
}
