/*
 * Declares one method that returns an object's content as a raw, untyped Map.
 */
package info.collide.checker;

import java.util.Map;

public interface Checkable {
    public Map getContent();
}
