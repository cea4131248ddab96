package info.collide.plugins.umlcodegen.palette.nodes;

/**
 * Subclass that only forwards its constructors to UMLClassNode, so it shares the class view and
 * editor dialog.
 */
public class UMLAbstractClassNode extends UMLClassNode
{
	public UMLAbstractClassNode() {
		super();
	}
	
	public UMLAbstractClassNode(UMLAbstractClassModel model) {
		super(model);
	}
	
	public UMLAbstractClassNode(boolean createModel) {
		super(createModel);
	}
}
