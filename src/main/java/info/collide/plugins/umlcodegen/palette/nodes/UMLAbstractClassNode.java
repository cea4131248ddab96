package info.collide.plugins.umlcodegen.palette.nodes;

/**
 * Subclass of UMLClassNode for abstract classes, so it shares the class view and editor dialog;
 * a node read from a page gets an abstract class model.
 */
public class UMLAbstractClassNode extends UMLClassNode
{
	public UMLAbstractClassNode() {
		super();
	}
	
	public UMLAbstractClassNode(UMLAbstractClassModel model) {
		super(model);
	}
	
	/**
	 * Used when a page is read: the model must be an abstract class model, whose element the
	 * saved node holds.
	 */
	public UMLAbstractClassNode(boolean createModel) {
		super(false);
		if (createModel) {
			this.model = new UMLAbstractClassModel();
			modell = (UMLClassModel) model;
		}
	}
}
