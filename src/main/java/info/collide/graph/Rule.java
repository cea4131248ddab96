package info.collide.graph;

import info.collide.locale.LocalizedMessage;

import java.util.Vector;

/**
 * A rule encapsulates some logic about objects of a graph together
 * with a localized message.
 *
 */
public class Rule {
    /** The localized message this rule is encapsulating */
    protected LocalizedMessage localizedMessage;
  /**
   * Returns a vector of the types of objects this rule checks.
   * By default this returns a vector of length 0; refine this to specify 
   * the objects on which the rule acts.
   *
   * @return the types (classes) that this rule checks on
   */
  public Vector getInvolvedTypes() {  
    return new Vector();
  }
  
  /**
   * Returns the message this rule will return in case it applies to an edge
   * or node considered in a GUI action.
   *
   * @return the message corresponding to the action of this rule
   */
  public String getMessage() {
    // Throws if the rule was created without a localized message.
    return localizedMessage.getMessage();
  }
}
