/*
 * Declares the operations a remote caller can send to a discussion: pop-up text, awareness items
 * (text, image or list), annotations, locking, a remote pointer, object highlighting and
 * environment variables. Every method takes a discussion identifier and an array of receivers
 * first, then its own arguments. Every method returns a RemoteResponse carrying a byte code and an
 * optional String array. Awareness and annotation items take a uniqueID, and the update and remove
 * methods of the same family take that same parameter.
 */
package info.collide.argunaut.remoteapi;

import java.awt.Point;

import javax.swing.ImageIcon;

public interface RemoteControllInterface {

    /**
     * This is the only show method with no uniqueID and no update or remove counterpart, so a
     * pop-up cannot be addressed again through this interface.
     */
    public RemoteResponse showTextPopUp(
                                        String discussionID,
                                        String[] recievers,
                                        String caption,
                                        String message);

    /**
     * priority is a byte, which limits callers to -128 through 127. The same priority, duration
     * and removable trio recurs on every awareness show and update method.
     */
    public RemoteResponse showAwarenessText(
                                            String discussionID,
                                            String[] recievers,
                                            String uniqueID,
                                            String caption,
                                            String message,
                                            byte priority,
                                            long duration,
                                            boolean removable);

    /**
     * Takes exactly the parameter list of showAwarenessText, so an update must supply every field,
     * not only the changed ones.
     */
    public RemoteResponse updateAwarenessText(
                                              String discussionID,
                                              String[] recievers,
                                              String uniqueID,
                                              String caption,
                                              String message,
                                              byte priority,
                                              long duration,
                                              boolean removable);

    /**
     * The image is passed as a Swing ImageIcon, so both callers and implementations of this
     * interface need javax.swing on the classpath.
     */
    public RemoteResponse showAwarenessImage(
                                             String discussionID,
                                             String[] recievers,
                                             String uniqueID,
                                             String caption,
                                             ImageIcon image,
                                             byte priority,
                                             long duration,
                                             boolean removable);

    public RemoteResponse updateAwarenessImage(
                                               String discussionID,
                                               String[] recievers,
                                               String uniqueID,
                                               String caption,
                                               ImageIcon image,
                                               byte priority,
                                               long duration,
                                               boolean removable);

    /**
     * list is two-dimensional and selected is one-dimensional. The signature alone does not tie
     * their lengths together, so matching rows to selection flags is left to the implementation.
     */
    public RemoteResponse showAwarenessList(
                                            String discussionID,
                                            String[] recievers,
                                            String uniqueID,
                                            String caption,
                                            String[][] list,
                                            boolean[] selected,
                                            byte priority,
                                            long duration,
                                            boolean removable);

    public RemoteResponse updateAwarenessList(
                                              String discussionID,
                                              String[] recievers,
                                              String uniqueID,
                                              String caption,
                                              String[][] list,
                                              boolean[] selected,
                                              byte priority,
                                              long duration,
                                              boolean removable);

    /**
     * This is the single removal method for the awareness family and takes no kind argument, so
     * one call covers text, image and list items alike.
     */
    public RemoteResponse removeAwarenessMessage(
                                                 String discussionID,
                                                 String[] recievers,
                                                 String uniqueID);

    /**
     * This overload anchors the annotation by referenceID; the next one anchors it at a Point. A
     * bare null as the last argument matches both overloads and does not compile without a cast.
     */
    public RemoteResponse showAnnotationText(
                                             String discussionID,
                                             String[] recievers,
                                             String uniqueID,
                                             String caption,
                                             String message,
                                             String referenceID);

    /**
     * position is a java.awt.Point, an integer x/y pair.
     */
    public RemoteResponse showAnnotationText(
                                             String discussionID,
                                             String[] recievers,
                                             String uniqueID,
                                             String caption,
                                             String message,
                                             Point position);

    /**
     * As with showAnnotationText, the static type of the last argument picks between the reference
     * overload and the position overload.
     */
    public RemoteResponse updateAnnotationText(
                                               String discussionID,
                                               String[] recievers,
                                               String uniqueID,
                                               String caption,
                                               String message,
                                               String referenceID);

    public RemoteResponse updateAnnotationText(
                                               String discussionID,
                                               String[] recievers,
                                               String uniqueID,
                                               String caption,
                                               String message,
                                               Point position);

    public RemoteResponse showAnnotationImage(
                                              String discussionID,
                                              String[] recievers,
                                              String uniqueID,
                                              String caption,
                                              ImageIcon image,
                                              String referenceID);

    public RemoteResponse showAnnotationImage(
                                              String discussionID,
                                              String[] recievers,
                                              String uniqueID,
                                              String caption,
                                              ImageIcon image,
                                              Point position);

    public RemoteResponse updateAnnotationImage(
                                                String discussionID,
                                                String[] recievers,
                                                String uniqueID,
                                                String caption,
                                                ImageIcon image,
                                                String referenceID);

    public RemoteResponse updateAnnotationImage(
                                                String discussionID,
                                                String[] recievers,
                                                String uniqueID,
                                                String caption,
                                                ImageIcon image,
                                                Point position);

    /**
     * One removal method serves both text and image annotations, keyed only by uniqueID.
     */
    public RemoteResponse removeAnnotation(
                                           String discussionID,
                                           String[] recievers,
                                           String uniqueID);

    /**
     * setLocked and removeLock take no object or type identifier, only the discussion and
     * receivers.
     */
    public RemoteResponse setLocked(
                                    String discussionID,
                                    String[] recievers);

    public RemoteResponse removeLock(
                                     String discussionID,
                                     String[] recievers);

    /**
     * classname is a plain String, so nothing at compile time checks that it names an existing
     * class.
     */
    public RemoteResponse setTypeNotLockable(
                                             String discussionID,
                                             String[] recievers,
                                             String classname);

    public RemoteResponse setTypeLockable(
                                          String discussionID,
                                          String[] recievers,
                                          String classname);

    /**
     * A new Point is given on each call, while removeRemotePointer below takes no position or
     * identifier.
     */
    public RemoteResponse setRemotePointer(
                                           String discussionID,
                                           String[] recievers,
                                           Point position);

    public RemoteResponse removeRemotePointer(
                                              String discussionID,
                                              String[] recievers);

    /**
     * objectID is the same String key that unhighlightObject takes, so a highlight and its removal
     * are paired by that value.
     */
    public RemoteResponse highlightObject(
                                          String discussionID,
                                          String[] recievers,
                                          String objectID);

    public RemoteResponse unhighlightObject(
                                            String discussionID,
                                            String[] recievers,
                                            String objectID);

    /**
     * Names no variable, and RemoteResponse's only data field is a String array, so any variables
     * returned come back inside that array.
     */
    public RemoteResponse getEnviromentVariables(
                                                 String discussionID,
                                                 String[] recievers);

    /**
     * Sets one variable per call, with both the name and the value given as Strings.
     */
    public RemoteResponse setEnvironmentVariable(
                                                 String discussionID,
                                                 String[] recievers,
                                                 String variable,
                                                 String value);
}
