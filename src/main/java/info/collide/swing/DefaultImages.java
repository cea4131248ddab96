package info.collide.swing;

import java.awt.Image;

/**
 * The DefaultImages class contains references to some frequently used images.
 *
 */
public class DefaultImages {

    /** 32x32 logo icon in gif format */
    public static final Image LOGOICON32 = SwingUtility.loadImage(DefaultImages.class,"resources/img/logoicon32.gif");
}
