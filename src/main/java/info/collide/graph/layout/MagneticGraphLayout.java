/*
 * Forwards magnetic layout settings and damper commands to the layout engine of every partition,
 * so all partitions run with the same parameters. Each partition's engine must be a
 * MagneticLayoutEngine, because every method casts it to that class. Setters and damper commands
 * loop over all partitions. Getters read only the first partition and return -1 when there are
 * none.
 */
package info.collide.graph.layout;

import info.collide.graph.JGraph;
import info.collide.graph.layout.magnetic.MagneticLayoutEngine;

public class MagneticGraphLayout extends AbstractGraphLayout {

  public MagneticGraphLayout(JGraph graph) {
    super(graph);
  }

  public MagneticGraphLayout() {
    super();
  }
  
  public void setRigidity(double r) {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).setRigidity(r);
  }
  
  /**
   * Reads only partition 0 and relies on setRigidity having updated every engine alike. The engine
   * applies a new rigidity only after its current relaxation pass, so a call made right after
   * setRigidity may still return the old value.
   */
  public double getRigidity() {
    if (partitions.length == 0)
      return -1;
    return ((MagneticLayoutEngine)partitions[0].getLayoutEngine()).getRigidity();  
  }

  public void setEdgeForceDivisor(double edgeForceDivisor) {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).setEdgeForceDivisor(edgeForceDivisor);
  }
  
  public double getEdgeForceDivisor() {
    if (partitions.length == 0)
      return -1;
    return ((MagneticLayoutEngine)partitions[0].getLayoutEngine()).getEdgeForceDivisor();
  }
  
  public void setRepulsion(double repulsion) {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).setRepulsion(repulsion);
  }
  
  public double getRepulsion() {
    if (partitions.length == 0)
      return -1;
    return ((MagneticLayoutEngine)partitions[0].getLayoutEngine()).getRepulsion();
  }
  
  public void setFriction(double friction) {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).setFriction(friction);
  }
  
  public double getFriction() {
    if (partitions.length == 0)
      return -1;
    return ((MagneticLayoutEngine)partitions[0].getLayoutEngine()).getFriction();
  }
  
  /**
   * Returns true as soon as any one engine reports activity, and false when there are no
   * partitions.
   */
  public boolean isLayouting() {
    for (int i = 0; i < partitions.length; i++)
      if (((MagneticLayoutEngine)partitions[i].getLayoutEngine()).isLayouting())
        return true;
    return false;
  }
  
  public void startDamper() {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).startDamper();
  }
  
  public void stopDamper() {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).stopDamper();
  }
  
  public void resetDamper() {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).resetDamper();
  }
  
  /**
   * Each engine drops its damper to 0.3, or straight to 0 if it was already at or below 0.3.
   */
  public void stopMotion() {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).stopMotion();
  }
  
  public void damp() {
    for (int i = 0; i < partitions.length; i++)
      ((MagneticLayoutEngine)partitions[i].getLayoutEngine()).damp();
  }
  
  /**
   * The casts throughout this class rely on partitions using the engine class returned here.
   */
  @Override
  public Class getLayoutEngineClass() {
    return MagneticLayoutEngine.class;
  }
  
}
