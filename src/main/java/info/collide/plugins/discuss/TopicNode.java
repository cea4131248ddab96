package info.collide.plugins.discuss;

/**
 * the DiscussionNode representing a topic
 *
 */
public class TopicNode extends DiscussionNode {

	/** 
	 * @see info.collide.plugins.discuss.DiscussionNode#DiscussionNode()
	 */
	public TopicNode() {
		// The topic node gets its model and view through the DiscussionNode construction path, and
		// the view is replaced in initView().
		super();
	}

	/**
	 * @see info.collide.plugins.discuss.DiscussionNode#DiscussionNode(DiscussionModel)
	 */
	public TopicNode(TopicModel newModel) {
		super(newModel);
	}
		
	/** 
	 * clean constructor for "deep" subclasses. creates a
	 * {@link TopicModel} only if set to <code>true</code>.
	 */
	public TopicNode(boolean createModel) {
		// The superclass is told not to create a model, so a TopicModel can be installed instead.
		super(false);

		if(createModel) {
			model = new TopicModel();
		}
	}

	/* (non-Javadoc)
	 * @see info.collide.plugins.discuss.DiscussionNode#initView()
	 */ 
	public void initView() {
		super.initView();
		// The view built by the superclass is replaced with a TopicView once super.initView() has
		// finished.
		view = new TopicView(this);
	}
}
