package info.collide.mm.syfi.syncrules;

import info.collide.util.UniqueID;

/**
 * A rule that grants or revokes a right (an action such as "rules.init")
 * to a user group.
 */
public class RightsRule extends SyFiRule {

    public static final String CSTR = "RightsRule";

    public RightsRule(RightsRuleModel model) {
	super(model);
    }

    /**
     * @param policy 1 grant, 0 revoke
     * @param ID the rule's ID, a new one if null
     * @param action the action the right is about
     * @param userGroup the group the right is for
     * @param state local or global rule
     */
    public RightsRule(int policy, String attribute, UniqueID ID, String action, String userGroup,
	    int state) {
	// The argument order differs from the model's: policy comes first here, state first in
	// RightsRuleModel.
	super(new RightsRuleModel(state, attribute, ID, action, userGroup, policy));
    }

    /**
     * Only policy 1 grants; every other value revokes.
     */
    public boolean isGranted() {
	return ((RightsRuleModel) model).getPolicy() == 1;
    }
}
