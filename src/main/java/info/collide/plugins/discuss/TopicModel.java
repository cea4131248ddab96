package info.collide.plugins.discuss;

import info.collide.util.UniqueID;

/**
* the model corresponding to the topic view (for the discussions)
*
*/
public class TopicModel extends DiscussionModel {
	/**
	 * @see info.collide.plugins.discuss.DiscussionModel#DiscussionModel()
	 */
	public TopicModel() {
		// Every constructor simply forwards to the matching DiscussionModel constructor; the topic
		// class adds no state of its own.
		super();
	}

	/** 
	 * @see info.collide.plugins.discuss.DiscussionModel#DiscussionModel(UniqueID)
	 */
	public TopicModel(UniqueID newID) {
		super(newID);
	}

	/** 
	 * @see info.collide.plugins.discuss.DiscussionModel#DiscussionModel(String, UniqueID)
	 */
	public TopicModel(String newText, UniqueID newID) {
		super(newText, newID);
	}

	/** 
	 * @see info.collide.plugins.discuss.DiscussionModel#DiscussionModel(String)
	 */
	public TopicModel(String newText) {
		super(newText);
	}

}
