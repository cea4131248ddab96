package info.collide.swing;

import java.io.Serializable;

import javax.swing.DefaultComboBoxModel;

/**
 * The GroupedComboBoxModel is used by the ComboBoxGroups. Its functionality comes from the
 * DefaultComboBoxModel.
 *
 */
public class GroupedComboBoxModel
    extends DefaultComboBoxModel
    implements Serializable {

    /**
     * Serializable so ComboBoxGroup can clone it by serialization.
     */
    public GroupedComboBoxModel(Object[] items) {
        super(items);
    }

}
