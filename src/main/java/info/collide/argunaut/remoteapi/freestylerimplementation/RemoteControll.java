/*
 * Carries out remote API calls on the one FreeStyler instance given to the constructor. Awareness
 * text and image calls are passed to that instance's remoteMessageBoard under a caller-chosen
 * uniqueID, and that shared key lets a later update or remove call address the entry a show call
 * created. Highlight calls turn a string ID into a graph node by walking every page and each
 * page's graphs, then hand that node to the singleton HighlightingManager. Every method except
 * getEnviromentVariables returns a RemoteResponse built from null and METHOD_COMPLETED, whether or
 * not it did any work.
 */
package info.collide.argunaut.remoteapi.freestylerimplementation;

import info.collide.argunaut.remoteapi.RemoteControllInterface;
import info.collide.argunaut.remoteapi.RemoteResponse;
import info.collide.argunaut.remoteapi.freestylerimplementation.highlighting.HighlightingManager;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.swing.NLayerComposer;
import info.collide.util.UniqueID;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Carries out the remote commands on a single FreeStyler instance. The discussionID and receivers
 * parameters are not used by any method here. Every call acts on the local instance.
 */
public class RemoteControll implements RemoteControllInterface {

    /**
     * Set once in the constructor and never reassigned in this class, so every call reads the same
     * instance and its frame, message board and page composer.
     */
    private FreeStyler freestyler;

    /**
     * No null check is made here, so a null instance only fails with a NullPointerException when a
     * method that reads it is called; the methods that return at once never notice.
     */
    public RemoteControll(FreeStyler freestyler) {
        this.freestyler = freestyler;
    }

    /**
     * The caption becomes the dialog title and the message its body. PLAIN_MESSAGE shows no icon,
     * and the FreeStyler frame is used as the parent, so the dialog is placed relative to that
     * window.
     */
    public RemoteResponse showTextPopUp(String discussionID,
                                        String[] recievers,
                                        String caption,
                                        String message) {

        // This dialog is modal and blocks the calling thread until the user closes it, so the
        // response is only sent after that.
        JOptionPane.showMessageDialog(freestyler.getFrame(), message, caption, JOptionPane.PLAIN_MESSAGE);

        // The response carries no payload, only the completion code. All methods below except
        // getEnviromentVariables return this same pair.
        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    /**
     * Priority, duration and removable are passed to the board unchanged, with no range check
     * here, so what a negative duration or an unusual priority does is up to the board.
     */
    public RemoteResponse showAwarenessText(String discussionID,
                                            String[] recievers,
                                            String uniqueID,
                                            String caption,
                                            String message,
                                            byte priority,
                                            long duration,
                                            boolean removable) {

        // Stored under uniqueID, so that updateAwarenessText and removeAwarenessMessage can
        // address the same entry later.
        freestyler.remoteMessageBoard.showMessage(uniqueID, caption, message, priority, duration, removable);

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAwarenessText(String discussionID,
                                              String[] recievers,
                                              String uniqueID,
                                              String caption,
                                              String message,
                                              byte priority,
                                              long duration,
                                              boolean removable) {

        // Passes the same arguments in the same order as showAwarenessText, so the uniqueID used
        // there is what links the two calls to one board entry.
        freestyler.remoteMessageBoard.updateMessage(uniqueID, caption, message, priority, duration, removable);

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse showAwarenessImage(String discussionID,
                                             String[] recievers,
                                             String uniqueID,
                                             String caption,
                                             ImageIcon image,
                                             byte priority,
                                             long duration,
                                             boolean removable) {

        // The ImageIcon is unwrapped with getImage before the board sees it. A null image throws a
        // NullPointerException here, before the board is touched.
        freestyler.remoteMessageBoard.showMessage(uniqueID, caption, image.getImage(), priority, duration, removable);

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAwarenessImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, byte priority, long duration, boolean removable) {

        System.out.println("updateAwarnessImage excecuted with " + uniqueID + ", " + caption + ", " + image + ", "
                + priority + ", " + duration + ", " + removable + "!");

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse showAwarenessList(String discussionID, String[] recievers, String uniqueID, String caption, String[][] list, boolean[] selected, byte priority, long duration, boolean removable) {

        // Arrays are concatenated directly, so the log shows their identity hashes rather than
        // their contents.
        System.out.println("showAwarnessList excecuted with " + uniqueID + ", " + caption + ", " + list + ", "
                + selected + ", " + priority + ", " + duration + ", " + removable + "!");

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAwarenessList(String discussionID, String[] recievers, String uniqueID, String caption, String[][] list, boolean[] selected, byte priority, long duration, boolean removable) {

        System.out.println("updateAwarnessList excecuted with " + uniqueID + ", " + caption + ", " + list + ", "
                + selected + ", " + priority + ", " + duration + ", " + removable + "!");

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse removeAwarenessMessage(String discussionID, String[] recievers, String uniqueID) {

        // Only the key is needed. Caption and content are not passed because the uniqueID given to
        // showAwarenessText or showAwarenessImage identifies the entry.
        freestyler.remoteMessageBoard.removeMessage(uniqueID);

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    /**
     * Returns success without doing anything, as do the annotation, lock, pointer and environment
     * methods that follow.
     */
    public RemoteResponse showAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, String referenceID) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    /**
     * Same result as the referenceID overload. The compile-time type of the last argument, String
     * or Point, decides which overload a caller reaches.
     */
    public RemoteResponse showAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, Point position) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, String referenceID) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAnnotationText(String discussionID, String[] recievers, String uniqueID, String caption, String message, Point position) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse showAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, String referenceID) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse showAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, Point position) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, String referenceID) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse updateAnnotationImage(String discussionID, String[] recievers, String uniqueID, String caption, ImageIcon image, Point position) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse removeAnnotation(String discussionID, String[] recievers, String uniqueID) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse setLocked(String discussionID, String[] recievers) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse removeLock(String discussionID, String[] recievers) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse setTypeNotLockable(String discussionID, String[] recievers, String classname) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse setTypeLockable(String discussionID, String[] recievers, String classname) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse setRemotePointer(String discussionID, String[] recievers, Point position) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse removeRemotePointer(String discussionID, String[] recievers) {

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse highlightObject(String discussionID, String[] recievers, String objectID) {

        // If no node has this ID, findGraphObject returns null and that null is passed on to
        // setHighlight.
        HighlightingManager.getInstance().setHighlight(true,
                                                       findGraphObject(objectID));

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse unhighlightObject(String discussionID, String[] recievers, String objectID) {
        // Same lookup as highlightObject but with false. An ID that matches no node therefore
        // reaches setHighlight as null here too.
        HighlightingManager.getInstance().setHighlight(false,
                                                       findGraphObject(objectID));

        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    public RemoteResponse getEnviromentVariables(String discussionID, String[] recievers) {

        // Returns null instead of a RemoteResponse. Callers must check for null before reading the
        // response code.
        return null;
    }

    public RemoteResponse setEnvironmentVariable(String discussionID, String[] recievers, String variable, String value) {

        // Reports completion even though neither the variable nor the value is stored anywhere in
        // this class.
        return new RemoteResponse(null, RemoteResponse.METHOD_COMPLETED);
    }

    /**
     * Looks only inside the given discussion. The isEmpty check returns null early, which gives
     * the same result as the loop finding nothing.
     */
    private Object findGraphObject(NLayerComposer discussion, String objectID) {
        if (discussion.getGraphs().isEmpty()) return null;

        // The collection is fetched a second time for iteration. It is a raw Iterator, so each
        // element needs the NodeJGraph cast below, which throws ClassCastException if the
        // collection holds any other type.
        Iterator it = discussion.getGraphs().iterator();

        while (it.hasNext()) {
            NodeJGraph graph = (NodeJGraph) it.next();
            // A new UniqueID is built for every graph, so node lookup by ID depends on value
            // equality, not on reference identity.
            Object o = graph.getNodeByID(new UniqueID(objectID));
            // The first graph that knows the ID ends the search, so graphs after it in the
            // collection are never asked.
            if (o != null) return o;
        }

        return null;
    }

    /**
     * Searches every page in order and returns the first node with a matching ID. Later duplicates
     * are never reached.
     */
    private Object findGraphObject(String objectID) {
        // Pages arrive as a raw Enumeration, and each element is cast to NLayerComposer. A page of
        // another type would throw ClassCastException and stop the whole lookup.
        Enumeration pages = freestyler.getPageComposer().getPages();
        while (pages.hasMoreElements()) {
            NLayerComposer discussion = (NLayerComposer) pages.nextElement();

            // There is no isEmpty guard here. A page with no graphs yields an iterator with no
            // elements, so the inner loop does nothing and the search moves to the next page,
            // which gives the same outcome.
            Iterator it = discussion.getGraphs().iterator();

            while (it.hasNext()) {
                NodeJGraph graph = (NodeJGraph) it.next();
                // A fresh UniqueID is built for each graph, as in the overload above. For example,
                // with two pages of three graphs each and no match, six UniqueID objects are built
                // before null is returned.
                Object o = graph.getNodeByID(new UniqueID(objectID));
                // Returning here leaves both loops at once, which is why the first match in page
                // order, then graph order, wins.
                if (o != null) return o;
            }
        }

        // Reached when every page has been searched without a match, or when the composer has no
        // pages at all. highlightObject and unhighlightObject then pass this null on.
        return null;
    }

    /**
     * Looks up a page by its discussion ID in the page composer.
     */
    private NLayerComposer findDiscussion(String discussionID) {
        // The page composer's result is returned as it is. What an unknown ID yields depends on
        // getPage, and no search over the pages is made as a fallback.
        return freestyler.getPageComposer().getPage(discussionID);
    }

}
