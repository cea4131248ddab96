package info.collide.graph.event;

import java.util.EventListener;

/**
 * The Interface useful whents animations are done
 */
public interface AnimationListener extends EventListener {
   /** the animation started */
   public void animationStarted(AnimationEvent event);
   
   /** the animation stopped */
   public void animationStopped(AnimationEvent event);
   
   /** the animation loop completed */
   public void animationLooped(AnimationEvent event);
}
