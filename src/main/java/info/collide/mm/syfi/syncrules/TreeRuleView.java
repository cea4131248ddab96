/*
 * Builds the view for a TreeRule: the RuleView constructor gets the rule first, and then
 * initComponents sets the view non-opaque and refreshes it once.
 */
package info.collide.mm.syfi.syncrules;

public class TreeRuleView extends RuleView {
    
    public final static String CSTR="TreeRuleView";
    
    public TreeRuleView(TreeRule rule){
        super(rule);
        initComponents();
    }
    public void initComponents(){
        setOpaque(false);
        
        updateView();
    }
    
    public void updateView(){
        // Only delegates, so a TreeRule's view is refreshed exactly as its base RuleView is.
        super.updateView();
    }

}
