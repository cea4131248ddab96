package info.collide.graph.dnd;

// callback for completed move drags

public interface DragListener {
    /**
     * Called on the drag source after a move drag completes.
     */
    public void moveCompleted(DnDSource source, Object dragObject);
}
