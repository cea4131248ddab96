package info.collide.plugins.umlcodegen.palette.edges.dialogs;

import info.collide.plugins.umlcodegen.UMLProp;
import info.collide.plugins.umlcodegen.model.Association;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * The former {@link EdgeEndPanel} extended by a second ComboBox allowing to choose various navigation kinds.
 *
 */
public class AssociationEdgeEndPanel extends EdgeEndPanel {

    /** Label for the navigation combo box. */
    protected JLabel navigationLabel;
    /** The combo box where the user can chose the navigation kind. */
    protected JComboBox navigationComboBox;

    /**
     * Appends the navigation row after the rows added by the superclass constructor, so it always
     * comes last in the panel's layout order.
     */
    public AssociationEdgeEndPanel() {
        super();
        navigationLabel = new JLabel(UMLProp.getProp("edgeEditor.label.navigation"));
        navigationComboBox = new JComboBox(Association.NavigationKind.values());
        // The prototype value only sizes the combo box; the items themselves stay NavigationKind
        // constants.
        navigationComboBox.setPrototypeDisplayValue("unspecified");
        add(navigationLabel);
        add(navigationComboBox);
    }
}
