package info.collide.frames;

/**
 * A reference frame whose content is not given by its class (it is read
 * from a file, for instance); searches for frame classes skip such classes.
 */
public interface CustomReferenceFrame extends ReferenceFrame {
}
