package info.collide.graph;

import java.util.Vector;

/** Implemented by objects that can be beamed between views.
  */
public interface Beamable {

  /** Returns a <code>Vector</code> of all beamable methods the 
  *   implementor has. */
  public Vector getBeamableMethods();

}
