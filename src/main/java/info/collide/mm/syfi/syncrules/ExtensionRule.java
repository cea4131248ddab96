package info.collide.mm.syfi.syncrules;

/**
 * A rule that grants or revokes the synchronisation of the files with an
 * extension.
 */
public class ExtensionRule extends SyFiRule {

    public static final String CSTR = "ExtensionRule";

    /**
     * isGranted compares only against GRANT, so any policy other than 1 counts as revoked.
     */
    public static final int REVOKE = 0;
    public static final int GRANT = 1;

    public ExtensionRule(ExtensionRuleModel model) {
	super(model);
    }

    /**
     * Creates a global extension rule.
     * @param extension the file extension, without "."
     * @param policy GRANT or REVOKE
     */
    public ExtensionRule(String attribute, String extension, int policy) {
	// Always a GLOBAL rule with a null ID.
	super(new ExtensionRuleModel(GLOBAL, attribute, null, extension, policy));
    }

    public String getExtension() {
	return ((ExtensionRuleModel) model).getExtension();
    }

    public int getPolicy() {
	return ((ExtensionRuleModel) model).getPolicy();
    }

    public boolean isGranted() {
	return getPolicy() == GRANT;
    }
}
