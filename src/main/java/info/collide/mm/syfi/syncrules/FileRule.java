package info.collide.mm.syfi.syncrules;

import java.io.File;

/**
 * A rule that states whether a file (or the tree under a directory) is
 * synchronised.
 */
public class FileRule extends SyFiRule {

    public static final String CSTR = "FileRule";

    public FileRule(FileRuleModel model) {
	super(model);
    }

    /**
     * @param createModel Set to false if you don't want to create a model for the rule.
     */
    public FileRule(boolean createModel) {
	// model is assigned here only when createModel is true.
	super(false);
	if (createModel) {
	    model = new FileRuleModel();
	}
    }

    /**
     * @param state local or global rule
     * @param sync 1 synchronise the file, 0 don't
     * @param versioningPolicy versioning policy of the file
     * @param file the file the rule is about
     */
    public FileRule(int state, String attribute, int sync, int versioningPolicy, File file) {
	super(new FileRuleModel(state, attribute, null, sync, versioningPolicy, file));
    }

    /**
     * @return true if the file is synchronised
     */
    public boolean syncFile() {
	// Only sync == 1 means synchronised; every other value means not.
	return ((FileRuleModel) model).getSync() == 1;
    }
}
