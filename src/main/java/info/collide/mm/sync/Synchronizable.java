package info.collide.mm.sync;

/**
 * Contract for objects replicated through a coupling client. init hands over the tree that
 * represents the object, join tells it which other objects it may replicate, and leave gives it a
 * chance to clean up.
 */
public interface Synchronizable
{
  /**
   * Is called when the parent coupling client initializes a connection. This means it is completely
   * independent from a session and offline
   * @param client Calling Coupling Client
   * @param label Parent label in whose context the object is instantiated.
   * @return Sync Tree, representing this object for replication
   */
  public SyncTree init(Client client, SyncLabel label);
  
  /**
   * Called when it is detached from it's parent or when the parent is detached from the client.
   * Thus the object can use the method to do cleanup work
   */
  public void leave();
    
  /**
   * Called by a coupling client in order to inform the object about what other objects he
   * has to eventually replicate.
   */
  public void join(Client client, SyncTree tree);
}
