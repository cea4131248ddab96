package info.collide.swing;

import info.collide.swing.plaf.SpiritLookAndFeel;
import info.collide.util.SafeObReAc;
import info.collide.util.print.PrintUtilities;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Tool methods for facilitating the use of SWING.
 */
public abstract class SwingUtility {


    // STATIC FIELDS /////////////////////////////////////////////////////////////////////////////

    /**
     * Can be used for convenient static access to the reflection utilities.
     */
    private static final Class CLASS = SwingUtility.class;

    /**
     * Can be used for convenient static access to the reflection utilities.
     */
    private static final String CSTR = "SwingUtility";

    /**
     * Language dependent SPIRIT resource bundle.
     */
    public static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
            "info/collide/swing/resources/spiritUI",
            Locale.getDefault());
    
    /**
     * Language dependent text bundle.
     */
    public static final ResourceBundle TEXT_BUNDLE = ResourceBundle.getBundle(
            "info/collide/swing/resources/text",
            Locale.getDefault());

    /**
     * Dimension of the screen.
     */
    public static final Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

    /**
     * Dialog option string for detailed information.
     */
    public static final String EXCEPTION_DIALOG_DETAILS = "Details...";

    /**
     * Options for the exception dialog.
     */
    public static final Object[] EXCEPTION_DIALOG_OPTIONS = new String[]{"OK", EXCEPTION_DIALOG_DETAILS};

    /**
     * Preferred size of the details of the exception dialog.
     */
    public static final Dimension EXCEPTION_DIALOG_DETAILS_SIZE = new Dimension(480, 240);

    /**
     * Default font used for menu items.
     */
    private static Font DEFAULT_MENU_FONT = new Font("SansSerif", Font.PLAIN, 11);

    /**
     * SPIRIT title bar image large (24 x 24).
     */
    public static final ImageIcon TRP24_ICON = new ImageIcon(CLASS.getResource("resources/img/Trp24.gif"));

    /**
     * SPIRIT title bar image small (16 x 16).
     */
    public static final ImageIcon TRP16_ICON = new ImageIcon(CLASS.getResource("resources/img/Trp16.gif"));

    /**
     * Zero margin for ToolBars (JToggleButtons).
     */
    public static final Insets ZERO_MARGIN = new Insets(0, 0, 0, 0);

    // CONSTRUCTION //////////////////////////////////////////////////////////////////////////////

    /**
     * Constructs SwingUtility.
     */
    private SwingUtility() {
    }

    // ACCESS ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Loads an image by means of getClass() and getResource().
     * Enables the access to contained resources using relative paths.
     *
     * @param reference the object whose class is used to locate the resource.
     * @param filename  the name of the resource.
     * @return the loaded image.
     */
    public static Image loadImage(Object reference, String filename) {
        return loadImage(reference.getClass(), filename);
    }

    /**
     * Loads an ImageIcon by means of getClass() and getResource().
     * Enables the access to contained resources using relative paths.
     *
     * @param reference the object whose class is used to locate the resource.
     * @param filename  the name of the resource.
     * @return the loaded image.
     */
    public static ImageIcon loadImageIcon(Object reference, String filename) {
        return loadImageIcon(reference.getClass(), filename);
    }

    /**
     * Loads an AudioClip by means of getClass() and getResource().
     * Enables the access to contained resources using relative paths.
     *
     * @param reference the object whose class is used to locate the resource.
     * @param filename  the name of the resource.
     * @return the audio clip.
     */
    public static java.applet.AudioClip loadAudioClip(Object reference, String filename) {
        return SwingUtility.loadAudioClip(reference.getClass(), filename);
    }

    /**
     * Loads an image by means of getClass() and getResource().
     * Enables the access to contained resources using relative paths.
     *
     * @param clazz    the class to request the image from.
     * @param filename the name of the resource.
     * @return the loaded image.
     */
    public static Image loadImage(Class clazz, String filename) {
        return Toolkit.getDefaultToolkit().getImage(clazz.getResource(filename));
    }

    /**
     * Loads an ImageIcon by means of getClass() and getResource().
     * Enables the access to contained resources using relative paths.
     *
     * @param clazz    the class to request the image from.
     * @param filename the name of the resource.
     * @return the loaded image.
     */
    public static ImageIcon loadImageIcon(Class clazz, String filename) {
        return new ImageIcon(clazz.getResource(filename));
    }

    /**
     * Center dialog on screen.
     *
     * @param component the component to center.
     */
    public static void centerComponent(Component component) {
        centerComponent(null, component);
    }

    /**
     * Center dialog relative to another component.
     *
     * @param parent    the parent component to center in relation to.
     * @param component the component to center.
     */
    public static void centerComponent(Component parent, Component component) {
        Rectangle r;
        if (parent == null) {
            // Without a parent the whole screen is the reference area, starting at (0, 0).
            r = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        } else {
            // The parent's bounds are relative to the parent's own container, so centring is only
            // right on screen when the parent is a top-level window.
            r = parent.getBounds();
        }
        Dimension size = component.getSize();

        int xpos = 0;
        // If the component is at least as wide or tall as the reference area, that axis is set to
        // 0 rather than a negative offset, which puts it at the screen's left or top edge even
        // when a parent is given. For a 1920-wide screen and an 800-wide dialog, xpos is 560.
        if (size.width < r.width) {
            xpos = r.x + (r.width - size.width) / 2;
        }
        int ypos = 0;
        if (size.height < r.height) {
            ypos = r.y + (r.height - size.height) / 2;
        }

        component.setLocation(xpos, ypos);
    }

    /**
     * Loads an AudioClip by means of getClass() and getResource().
     * Enables the access to contained resources using relative paths.
     *
     * @param clazz    the class to request the audio clip from.
     * @param filename the name of the resource.
     * @return the audio clip.
     */
    public static java.applet.AudioClip loadAudioClip(Class clazz, String filename) {
        return Applet.newAudioClip(clazz.getResource(filename));
    }

    /**
     * Constructs a Image from jcomponent in the size of its current bounding
     * rectangle. The component might be shrinked to fit into the bounds.
     *
     * @param component the jcomponent to get the snapshot of.
     * @return the snapshot.
     */
    public static BufferedImage snapComponent(Component component) {
        return snapComponent(component, null, null, null, true);
    }

    /**
     * Constructs a Image from a unmounted jcomponent in a specified size.
     * The component might be shrinked to fit into the bounds.
     *
     * @param component the jcomponent to get the snapshot of.
     * @param size      the size of the resulting snapshot.
     * @return the snapshot.
     */
    public static BufferedImage snapComponent(Component component, Dimension size) {
        return snapComponent(component, size, null, null, true);
    }

    /**
     * Constructs a Image from a unmounted jcomponent in a specified size.
     * The component might be shrinked to fit into the bounds.
     *
     * @param component  the jcomponent to get the snapshot of.
     * @param size       the size of the resulting snapshot.
     * @param background the background color or 'null' to make it transparent.
     * @return the snapshot.
     */
    public static BufferedImage snapComponent(Component component, Dimension size, Color background) {
        return snapComponent(component, size, background, null, true);
    }

    /**
     * Paints a jcomponent that has no parent (not displayable).
     *
     * @param component       the component to paint.
     * @param g               the graphics to paint on.
     * @param temporaryParent the temporary components parent.
     */
    private static void mountAndPaint(Component component, Graphics g, Container temporaryParent) {
        if (temporaryParent == null) {
            JFrame frame = new JFrame();
            frame.getContentPane().add(component);
            // The temporary frame sits at the screen's far corner, so it is placed outside the
            // visible area while it is briefly shown for painting.
            frame.setLocation(SCREEN_SIZE.width, SCREEN_SIZE.height);
            // The frame takes the component's current size, so a component sized 0 x 0 produces an
            // empty frame and an empty snapshot.
            frame.setSize(component.getSize());
            frame.doLayout();
            frame.setVisible(true);
            component.paint(g);
            frame.setVisible(false);
            // The component is removed before the frame is disposed, so it can be reused or added
            // elsewhere afterwards.
            frame.getContentPane().remove(component);
            frame.dispose();
        } else {
            // With a caller-supplied parent there is no layout or showing step, so the component
            // paints with whatever size and layout it already has.
            temporaryParent.add(component);
            component.paint(g);
            temporaryParent.remove(component);
        }
    }

    /**
     * Constructs a Image from a unmounted jcomponent in a specified size.
     * The component is shrinked to fit in the new bounds.
     *
     * @param component       the jcomponent to get the snapshot of.
     * @param size            the size of the resulting image.
     * @param background      the background color.
     * @param temporaryParent the temporary components parent used to paint
     *                        unmounted components.
     */
    public static BufferedImage snapComponent(Component component,
                                              Dimension size,
                                              Color background,
                                              Container temporaryParent) {
        return snapComponent(component, size, background, temporaryParent, true);
    }

    /**
     * Constructs a Image from a unmounted jcomponent in a specified size.
     * The component is shrinked to fit in the new bounds if parameter 'scale' is true.
     * If 'scale' is false, the component can be clipped.
     *
     * @param component  the jcomponent to get the snapshot of.
     * @param size       the size of the resulting image.
     * @param background the background color.
     * @param scale      shrink the component into the BufferedImage.
     *                   If false a scale of 1:1 is applied.
     */
    public static BufferedImage snapComponent(Component component,
                                              Dimension size,
                                              Color background,
                                              Container temporaryParent,
                                              boolean scale) {
        Dimension cSize = component.getSize();
        // Without an explicit size the image matches the component's current size, so the scale
        // factors below are 1.
        if (size == null) size = cSize;
        BufferedImage img;
        if (background == null) {
            // With no background the image keeps an alpha channel, so unpainted pixels stay
            // transparent. With a background an opaque RGB image is used and filled first.
            img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        } else {
            img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        }

        Graphics2D g = img.createGraphics();

        // Background.
        if (background != null) {
            g.setColor(background);
            g.fillRect(0, 0, size.width, size.height);
        }

        // Scale/Clip.
        if (g.getClipBounds() == null) {
            if (scale) {
                g.setClip(0, 0, size.width, size.height);
                if (!size.equals(cSize)) {
                    // Width and height are scaled separately, so a target with a different aspect
                    // ratio distorts the picture. A 200 x 100 component snapped at 100 x 100 is
                    // scaled by 0.5 horizontally and 1.0 vertically.
                    g.scale((double) size.width / cSize.width,
                            (double) size.height / cSize.height);
                }
            } else {
                g.setClip(0, 0, cSize.width, cSize.height);
            }
        }

        // Paint.
        HashSet set = PrintUtilities.setDoubleBufferedRecursiveFalse(component);
        // A component that is not displayable is first added to a parent so it can lay out and
        // paint. A displayable one is painted where it is.
        if (component.isDisplayable() == false) {
            mountAndPaint(component, g, temporaryParent);
        } else {
            component.paint(g);
        }

        PrintUtilities.resetDoubleBufferedRecursive(set);
        g.dispose();
        return img;
    }

    /**
     * Modifies UI-Defaults Set to German.
     */
    public static void setGermanUIProps() {
        // FileChooser
        UIDefaults defaults = UIManager.getDefaults();
        defaults.put("FileChooser.acceptAllFileFilterText", "Alle Dateien (*.*)");
        defaults.put("FileChooser.lookInLabelText", "Suchen in:");
        defaults.put("FileChooser.fileNameLabelText", "Dateiname:");
        defaults.put("FileChooser.filesOfTypeLabelText", "Dateien vom Typ:");
        defaults.put("FileChooser.upFolderToolTipText", "Aufwärts");
        defaults.put("FileChooser.upFolderAccessibleName", "Hinauf");
        defaults.put("FileChooser.homeFolderToolTipText", "Anfang");
        defaults.put("FileChooser.homeFolderAccessibleName", "Anfang");
        defaults.put("FileChooser.newFolderToolTipText", "Neuen Ordner erzeugen");
        defaults.put("FileChooser.newFolderAccessibleName", "Neuer Ordner");
        defaults.put("FileChooser.listViewButtonToolTipText", "Liste");
        defaults.put("FileChooser.listViewButtonAccessibleName", "Liste");
        defaults.put("FileChooser.detailsViewButtonToolTipText", "Details");
        defaults.put("FileChooser.detailsViewButtonAccessibleName", "Details");
        defaults.put("FileChooser.cancelButtonText", "Abbrechen");
        defaults.put("FileChooser.cancelButtonToolTipText", "Dialog beenden");
        // Mnemonic values are stored as numeric strings under these keys.
        defaults.put("FileChooser.cancelButtonMnemonic", "11");
        defaults.put("FileChooser.saveButtonText", "Speichern");
        defaults.put("FileChooser.saveButtonToolTipText", "Datei speichern");
        defaults.put("FileChooser.saveButtonMnemonic", "28");
        defaults.put("FileChooser.openButtonText", "Öffnen");
        defaults.put("FileChooser.openButtonToolTipText", "Datei öffnen");
        defaults.put("FileChooser.openButtonMnemonic", "15");

        // Option Pane
        defaults.put("OptionPane.yesButtonText", "Ja");
        defaults.put("OptionPane.noButtonText", "Nein");
        defaults.put("OptionPane.cancelButtonText", "Abbrechen");
    }

    /**
     * Save an Image as PNG.
     *
     * @param image    the image to save.
     * @param filename the file name to save the image into (with terminating file extention ".png").
     * @return true, if operation was successful.
     */
    public static boolean saveAsPNG(Image image, String filename) {
        BufferedOutputStream output;
        PngEncoder pngEncoder;

        try {
            output = new BufferedOutputStream(new FileOutputStream(filename));
            pngEncoder = new PngEncoder(image, true);
            // The whole PNG is encoded in memory and then written out. Any failure is reported on
            // stderr and returns false rather than throwing.
            output.write(pngEncoder.pngEncode(true));
            output.close();

        } catch (FileNotFoundException exception) {
            System.err.println("SwingUtility.saveAsPNG: " + exception);
            return false;
        } catch (IOException exception) {
            System.err.println("SwingUtility.saveAsPNG: " + exception);
            return false;
        }

        return true;
    }


    /**
     * Returns a png byte array.
     *
     * @param image the image to transform.
     * @return the png stored as byte[].
     */
    public static byte[] getBytesPNG(Image image) {
        PngEncoder pngEncoder = new PngEncoder(image, true);
        return pngEncoder.pngEncode(true);
    }

    /**
     * Save an Image as JPEG. the quality
     * must be set as a float value between 0 and 1
     *
     * @param image    the image to save.
     * @param filename the file name to save the image into (with terminating file extention ".jpg").
     * @param quality  >0 and <1.
     * @return true if operation was successful
     */
    public static boolean saveAsJPEG(BufferedImage image, String filename, float quality) {
        // necessary, because incorrect Color Transformation with JPEG,
        // if the Image was no Image.TYPE_INT_RGB
        BufferedImage whiteBackImage = new BufferedImage(image.getWidth(),
                image.getHeight(),
                BufferedImage.TYPE_INT_RGB);

        // The source is drawn onto an opaque RGB image over white, so transparent pixels turn
        // white before JPEG encoding.
        Graphics2D g2d = (Graphics2D) whiteBackImage.getGraphics();

        Color backgroundColor = Color.WHITE;
        g2d.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), backgroundColor, null);

        File file = new File(filename);

        try {
            FileImageOutputStream output = new FileImageOutputStream(file);
            writeJPEG(whiteBackImage, quality, output);
            output.close();
        } catch (FileNotFoundException exception) {
            System.err.println("SwingUtility.saveAsJPEG: " + exception);
            return false;
        } catch (IOException exception) {
            System.err.println("SwingUtility.saveAsJPEG: " + exception);
            return false;
        }

        return true;
    }

    /**
     * Writes the opaque image as a JPEG of the quality (between 0 and 1) to the output.
     */
    private static void writeJPEG(BufferedImage whiteBackImage, float quality, ImageOutputStream output) throws IOException {
        Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg");
        // The first registered JPEG writer is used. next() fails if no JPEG writer is available.
        ImageWriter writer = iter.next();
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        // Explicit mode is required for setCompressionQuality to take effect. Quality must lie
        // between 0 and 1.
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(quality);
        writer.setOutput(output);
        IIOImage ioimage = new IIOImage(whiteBackImage, null, null);
        writer.write(null, ioimage, iwp);
        writer.dispose();
    }

    /**
     * Returns a byte array that represents a JPEG image
     * by converting a BufferedImage.
     *
     * @param image   the bufferedimage to convert to a bytearray
     * @param quality the quality of the jpeg (between 0 and 1).
     * @return such a bytearray
     */
    public static byte[] getBytesJPEG(BufferedImage image, float quality) {
        // necessary, because incorrect Color Transformation with JPEG,
        // if the Image was no Image.TYPE_INT_RGB
        BufferedImage whiteBackImage = new BufferedImage(image.getWidth(),
                image.getHeight(),
                BufferedImage.TYPE_INT_RGB);

        Graphics2D g2d = (Graphics2D) whiteBackImage.getGraphics();

        Color backgroundColor = Color.WHITE;
        // The quality argument is applied through the writer's parameters. On a write failure an
        // empty array is returned, not null.
        g2d.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), backgroundColor, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            ImageOutputStream ios = ImageIO.createImageOutputStream(out);
            writeJPEG(whiteBackImage, quality, ios);
            ios.close();
            out.close();
            return out.toByteArray();
        } catch (IOException exception) {
            System.err.println("SwingUtility.getBytesJPEG: " + exception);
            return new byte[0];
        }
    }

    /**
     * Saves a component directly as a jpeg image. If the component
     * to be saved implements its own paint functions e.g. to draw
     * arrows this method will keep
     * this effect. Go with other methods, if that's not your desire.
     * If you intend to draw a component but no additional i./o.-context is
     * presented saveAsJPEG(BufferedImage image, String filename, float quality)
     * should be used.
     *
     * @param component the component to save as image.
     * @param filename  the file name to save the image into (with terminating file extention ".jpg").
     * @param quality   the quality of the jpeg (between 0 and 1).
     */
    public static boolean saveAsJPEG(Component component, String filename, float quality) {
        Dimension size = component.getSize();

        // createImage returns null when the component is not displayable. The cast assumes the
        // toolkit returns a BufferedImage.
        BufferedImage img = (BufferedImage) component.createImage(size.width, size.height);

        if (img == null) {
            System.err.println("SwingUtility.saveAsJPEG: BufferedImage creation failed!");
            System.err.println("SwingUtility.saveAsJPEG: component=" + component + ", size=" + size);
            return false;
        }

        Graphics2D g2d = img.createGraphics();
        g2d.setClip(0, 0, size.width, size.height);
        g2d.setColor(Color.white);
        // The area is filled white first, so parts the component leaves unpainted come out white
        // in the JPEG.
        g2d.fillRect(0, 0, size.width, size.height);
        //This paint function is reimplemented for this e.g. to draw arrows
        component.paint(g2d);
        g2d.dispose();
        return SwingUtility.saveAsJPEG(img, filename, quality);

    }

    // SWING ITEM CREATION METHODS AND TOOLSET ///////////////////////////////////////////////////

    /**
     * Creates a convenient menu item and assigns the listener.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JMenuItem createJMenuItem(String key,
                                             ActionListener listener) {
        return createJMenuItem(RESOURCE_BUNDLE, key, listener);
    }

    /**
     * Creates a convenient menu item.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JMenuItem createJMenuItem(ResourceBundle bundle,
                                             String key,
                                             ActionListener listener) {
        // A missing .label entry throws from getString, so label is the only bundle entry these
        // factories require.
        return (JMenuItem) setupAbstractButton(new JMenuItem(bundle.getString(key + ".label")), bundle, key, listener);
    }

    /**
     * Creates a convenient menu item and stores it in a specified map.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JMenuItem createJMenuItem(String key,
                                             ActionListener listener,
                                             Map map) {
        return createJMenuItem(RESOURCE_BUNDLE, key, listener, map);
    }

    /**
     * Creates a convenient menu item and stores it in a specified map.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JMenuItem createJMenuItem(ResourceBundle bundle,
                                             String key,
                                             ActionListener listener,
                                             Map map) {
        JMenuItem item = (JMenuItem) setupAbstractButton(new JMenuItem(bundle.getString(key +
                ".label")), bundle, key, listener);
        // An existing entry under the same key is replaced by the new item.
        map.put(key, item);
        return item;
    }

    /**
     * Creates a convenient menu item (checkbox) and assigns the listener.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JCheckBoxMenuItem createJCheckBoxMenuItem(String key,
                                                             ActionListener listener) {
        return createJCheckBoxMenuItem(RESOURCE_BUNDLE, key, listener);
    }

    /**
     * Creates a convenient menu item (checkbox).
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JCheckBoxMenuItem createJCheckBoxMenuItem(ResourceBundle bundle,
                                                             String key,
                                                             ActionListener listener) {
        return (JCheckBoxMenuItem) setupAbstractButton(new JCheckBoxMenuItem(bundle.getString(key + ".label")),
                bundle,
                key,
                listener);
    }

    /**
     * Creates a convenient menu item (checkbox) and stores it in a specified map.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JCheckBoxMenuItem createJCheckBoxMenuItem(ResourceBundle bundle,
                                                             String key,
                                                             ActionListener listener,
                                                             Map map) {
        JCheckBoxMenuItem item = (JCheckBoxMenuItem) setupAbstractButton(new JCheckBoxMenuItem(bundle.getString(key + ".label")),
                bundle,
                key,
                listener);
        map.put(key, item);
        return item;
    }

    /**
     * Creates a convenient menu item for a button group and assigns the listener.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JRadioButtonMenuItem createJRadioButtonMenuItem(String key,
                                                                   ActionListener listener) {
        return createJRadioButtonMenuItem(RESOURCE_BUNDLE, key, listener);
    }

    /**
     * Creates a convenient menu item for a button group.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JRadioButtonMenuItem createJRadioButtonMenuItem(ResourceBundle bundle,
                                                                   String key,
                                                                   ActionListener listener) {
        return (JRadioButtonMenuItem) setupAbstractButton(new JRadioButtonMenuItem(bundle.getString(key + ".label")),
                bundle,
                key,
                listener);
    }

    /**
     * Creates a convenient menu item for a button group and stores it in a specified map.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JRadioButtonMenuItem createJRadioButtonMenuItem(ResourceBundle bundle,
                                                                   String key,
                                                                   ActionListener listener,
                                                                   Map map) {
        JRadioButtonMenuItem item = (JRadioButtonMenuItem) setupAbstractButton(new JRadioButtonMenuItem(bundle.getString(
                key + ".label")), bundle, key, listener);
        map.put(key, item);
        return item;
    }

    /**
     * Creates a convenient button and assigns the listener.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JButton createJButton(String key,
                                         ActionListener listener) {
        return createJButton(RESOURCE_BUNDLE, key, listener);
    }

    /**
     * Creates a convenient button.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JButton createJButton(ResourceBundle bundle,
                                         String key,
                                         ActionListener listener) {
        // The button is created without text. setupAbstractButton shows the label only when no
        // icon can be loaded.
        return (JButton) setupAbstractButton(new JButton(), bundle, key, listener);
    }

    /**
     * Creates a convenient button and stores it in a specified map.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JButton createJButton(String key,
                                         ActionListener listener,
                                         Map map) {
        return createJButton(RESOURCE_BUNDLE, key, listener, map);
    }

    /**
     * Creates a convenient button and stores it in a specified map.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JButton createJButton(ResourceBundle bundle,
                                         String key,
                                         ActionListener listener,
                                         Map map) {
        JButton item = (JButton) setupAbstractButton(new JButton(), bundle, key, listener);
        map.put(key, item);
        return item;
    }

    /**
     * Creates a convenient toggle button and assigns the listener.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JToggleButton createJToggleButton(String key,
                                                     ActionListener listener) {
        return createJToggleButton(RESOURCE_BUNDLE, key, listener);
    }

    /**
     * Creates a convenient toggle button.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     */
    public static JToggleButton createJToggleButton(ResourceBundle bundle,
                                                     String key,
                                                     ActionListener listener) {
        return (JToggleButton) setupAbstractButton(new JToggleButton(), bundle, key, listener);
    }

    /**
     * Creates a convenient toggle button and stores it in a specified map.
     *
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JToggleButton createJToggleButton(String key,
                                                     ActionListener listener,
                                                     Map map) {
        return createJToggleButton(RESOURCE_BUNDLE, key, listener, map);
    }

    /**
     * Creates a convenient toggle button and stores it in a specified map.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 Three Strings <key>.label, <key>.icon and <key>.mnemonic are accessed.
     * @param listener the action listener.
     * @param map      key value map to store the item in.
     */
    public static JToggleButton createJToggleButton(ResourceBundle bundle,
                                                     String key,
                                                     ActionListener listener,
                                                     Map map) {
        JToggleButton item = (JToggleButton) setupAbstractButton(new JToggleButton(), bundle, key, listener);
        map.put(key, item);
        return item;
    }

    /**
     * Retrieves an abstract button.
     *
     * @param key  the key.
     * @param map  the map with the buttons.
     * @return the abstract button (null if unknown name).
     */
    public static AbstractButton getButton(String key, Map map) {
        // Returns null when the key was never stored. A stored value that is not an AbstractButton
        // causes a ClassCastException.
        return (AbstractButton) map.get(key);
    }

    /**
     * Initializes an abstract button with all the additional features.
     *
     * @param item     the new abstract button.
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, icon1 and optional icon2.
     *                 The Strings <key>.label, <key>.icon, <key>.tooltip, <key>.mnemonic
     *                 and <key>.accelerator are accessed.
     * @param listener the action listener.
     */
    protected static AbstractButton setupAbstractButton(AbstractButton item,
                                                         ResourceBundle bundle,
                                                         String key,
                                                         ActionListener listener) {
        // Listener.
        item.setActionCommand(key);
        // The action command is always the resource key, so one listener can tell items apart by
        // key. A null listener is allowed and is simply not registered.
        if (listener != null) item.addActionListener(listener);

        // Font.
        item.setFont(DEFAULT_MENU_FONT);

        // ToolTipText.
        try {
            // A missing tooltip entry is ignored, because getString throws for a missing key.
            item.setToolTipText(bundle.getString(key + ".tooltip"));
        } catch (Exception exception) {
        }

        // ImageIcon/Text.
        if (item instanceof JMenuItem) {
            try {
                // Menu items load the small "16.gif" variant of the icon base name. If the icon is
                // missing, nothing replaces it, because the label was already set by the
                // constructor.
                item.setIcon(new ImageIcon(CLASS.getResource(bundle.getString(key + ".icon") + "16.gif")));

            } catch (Exception exception) {
            }
        } else if (item instanceof JButton) {
            try {
                // Buttons are created without text, so when the "24.gif" icon cannot be found, the
                // label from the bundle is used as the text instead.
                item.setIcon(new ImageIcon(CLASS.getResource(bundle.getString(key + ".icon") + "24.gif")));

            } catch (Exception exception) {
                item.setText(bundle.getString(key + ".label"));
            }
        } else if (item instanceof JToggleButton) {
            try {
                item.setIcon(new ImageIcon(CLASS.getResource(bundle.getString(key + ".icon") + "24.gif")));

            } catch (Exception exception) {
                item.setText(bundle.getString(key + ".label"));
            }
            // Toggle buttons always get a zero margin, whether they show an icon or text.
            item.setMargin(ZERO_MARGIN);
        }

        // Mnemonic.
        String vkStr;
        try {
            vkStr = "VK_" + bundle.getString(key + ".mnemonic");
            // The mnemonic text is turned into a KeyEvent constant name, so "O" reads VK_O. A
            // missing key or an unknown name leaves the item with no mnemonic.
            item.setMnemonic(SafeObReAc.getField("java.awt.event.KeyEvent", vkStr).getInt(vkStr));
        } catch (Exception exception) {
        }

        // Accelerator.
        StringTokenizer accelerator;
        try {
            accelerator = new StringTokenizer(bundle.getString(key + ".accelerator"));
        } catch (Exception exception) {
            accelerator = null;
        }
        // If there is no accelerator entry in the bundle, setup ends here, with tooltip, icon and
        // mnemonic already applied.
        if (accelerator == null) return item;
        int i = 0;
        // The array is sized from countTokens before any token is read, so it holds every token of
        // the accelerator string.
        String[] maskStr = new String[accelerator.countTokens()];

        while (accelerator.hasMoreTokens()) {
            maskStr[i] = accelerator.nextToken();
            i++;
        }

        // The first token of the accelerator string names the key. Every later token names a
        // modifier, so "S CTRL SHIFT" reads as VK_S with CTRL_MASK and SHIFT_MASK.
        vkStr = "VK_" + maskStr[0];

        int vkVal, maskVal;
        try {
            vkVal = SafeObReAc.getField("java.awt.event.KeyEvent", vkStr).getInt(vkStr);
            maskVal = 0;
            i = 1;
        } catch (Exception exception) {
            return item;
        }
        while (i < maskStr.length) {
            try {
                // Modifier names are resolved to ActionEvent constants by adding "_MASK" to them,
                // and their values are added together. Any unknown name returns the item at once,
                // without an accelerator.
                maskVal += SafeObReAc.getField("java.awt.event.ActionEvent", maskStr[i] +
                        "_MASK")
                        .getInt(maskStr[i] + "_MASK");
                i++;

            } catch (Exception exception) {
                return item;
            }
        }
        // The accelerator is parsed for every button type, but only menu items receive it. On
        // other buttons the parsed value is dropped.
        if (item instanceof JMenuItem) {
            ((JMenuItem) item).setAccelerator(KeyStroke.getKeyStroke(vkVal, maskVal));
        }
        return item;
    }

    /**
     * Create a default JMenu.
     *
     * @param key the key to the label, mnemonic.
     */
    public static JMenu createJMenu(String key) {
        return createJMenu(RESOURCE_BUNDLE, key, null);
    }

    /**
     * Create a JMenu.
     *
     * @param key      the key to the label, mnemonic.
     * @param menuFont the menufont to be used.
     */
    public static JMenu createJMenu(String key, Font menuFont) {
        return createJMenu(RESOURCE_BUNDLE, key, menuFont, (Map) null);
    }

    /**
     * Create a JMenu.
     *
     * @param key      the key to the label, mnemonic.
     * @param menuFont the menufont to be used.
     * @param map      key value map to store the item in.
     */
    public static JMenu createJMenu(String key, Font menuFont, Map map) {
        return createJMenu(RESOURCE_BUNDLE, key, menuFont, map);
    }

    /**
     * Create a JMenu.
     *
     * @param bundle the resource bundle to access label, mnemonic.
     * @param key    the key to the label, mnemonic.
     *               Two Strings <key>.label, <key>.mnemonic.
     */
    public static JMenu createJMenu(ResourceBundle bundle,
                                     String key,
                                     Font menuFont) {
        return createJMenu(bundle, key, menuFont, (Map) null);
    }

    /**
     * Create a JMenu and store it in a specified map.
     *
     * @param bundle   the resource bundle to access label, icon1 and optional icon2.
     * @param key      the key to the label, mnemonic.
     *                 Two Strings <key>.label, <key>.mnemonic.
     * @param menuFont the menufont to be used.
     * @param map      key value map to store the item in.
     */
    public static JMenu createJMenu(ResourceBundle bundle, String key, Font menuFont, Map map) {
        JMenu menu = new JMenu(bundle.getString(key + ".label"));
        // The map is optional here, unlike in the button factories, where a null map causes a
        // failure on put.
        if (map != null) map.put(key, menu);
        // The given font replaces the shared default before setFont runs below. It therefore
        // affects this menu and every later created item, not just this menu.
        if (menuFont != null) setMenuFont(menuFont);
        menu.setFont(DEFAULT_MENU_FONT);

        // Mnemonic.
        try {
            String vkStr = "VK_" + bundle.getString(key + ".mnemonic");
            menu.setMnemonic(SafeObReAc.getField("java.awt.event.KeyEvent",
                    vkStr).getInt(vkStr));
        } catch (Exception exception) {
        }

        return menu;
    }

    /**
     * Creates a multiline label.
     *
     * @param lines array of string containing the text.
     */
    public static JLabel createMultiLineLabel(String[] lines) {
        return createMultiLineLabel(lines, null);
    }

    /**
     * Creates a multiline label.
     *
     * @param lines array of string containing the text.
     * @param font  font to be used.
     */
    public static JLabel createMultiLineLabel(String[] lines, Font font) {
        JLabel label = new JLabel();
        // The grid has one row per line, so an empty array gives a label with no text and no rows.
        label.setLayout(new GridLayout(lines.length, 1));

        JLabel line;
        for (int i = 0; i < lines.length; i++) {
            line = new JLabel(lines[i]);
            if (font != null) line.setFont(font);
            label.add(line);
        }

        return label;
    }

    /**
     * Converts a color to a hex code.
     *
     * @param c color to be converted.
     * @return the hex representation of the given color.
     */
    public static String convertToHexCode(Color c) {
        StringBuffer result = new StringBuffer();
        String val = "";

        val = Integer.toHexString(c.getRed());

        // Each channel is padded to two hex digits, so the result is always six characters.
        // Color(10, 200, 5) becomes "0ac805".
        if (val.length() == 1) {
            val = "0" + val;
        }

        result.append(val);

        val = Integer.toHexString(c.getGreen());

        if (val.length() == 1) {
            val = "0" + val;
        }

        result.append(val);

        val = Integer.toHexString(c.getBlue());

        if (val.length() == 1) {
            val = "0" + val;
        }

        result.append(val);

        return result.toString();
    }

    /**
     * Showing an error Dialog.
     *
     * @param parentComponent parent of the dialog.
     * @param title           title of the dialog.
     * @param message         message of the dialog.
     * @param playSound       true, if an audio clip should be played.
     */
    public static void showErrorDialog(Component parentComponent,
                                       String title,
                                       String message,
                                       boolean playSound) {
        // The clip plays before the modal dialog opens, because showMessageDialog blocks until the
        // dialog is closed.
        if (playSound) SpiritLookAndFeel.ERROR_CLIP.play();
        JOptionPane.showMessageDialog(parentComponent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Showing an exception dialog presenting the localized exception message and
     * providing the possibility to show the standard stacktrace by pressing a
     * detail button.
     *
     * @param parentComponent parent of the dialog.
     * @param e               exception whose information is provided by the dialog.
     * @param playSound       true, if an audio clip should be played.
     */
    public static void showExceptionDialog(Component parentComponent,
                                           Exception e,
                                           boolean playSound) {
        ImageIcon icon = SpiritLookAndFeel.EXCEPTION_ICON;
        AudioClip clip = SpiritLookAndFeel.EXCEPTION_CLIP;

        String clazz = e.getClass().getName();
        // The simple class name is the text after the last dot. A class name with no dot stays as
        // it is, because lastIndexOf returns -1.
        clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
        String message = e.getMessage();
        // Tabs are turned into blanks before the text is shown. An exception without a message is
        // shown by its simple class name instead.
        if (message != null) message = message.replace('\t', ' ');            // Replacing tabs with blanks.
        else message = clazz;

        JOptionPane pane = new JOptionPane(message);
        pane.setOptions(EXCEPTION_DIALOG_OPTIONS);
        pane.setIcon(icon);

        // The dialog is modal, so the clip starts just before it blocks, and pane.getValue is read
        // only after the user closes it.
        JDialog dialog = pane.createDialog(parentComponent, clazz);
        if (playSound) clip.play();
        dialog.setVisible(true);

        // getValue returns the chosen option string, so this compares it to the Details label.
        // Closing the dialog or pressing OK skips the stack trace.
        if (EXCEPTION_DIALOG_DETAILS.equals(pane.getValue())) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));

            JTextArea area = new JTextArea(writer.toString());
            area.setEditable(false);
            // Moving the caret to the start keeps the top of the stack trace in view when it is
            // shown in the scroll pane.
            area.setCaretPosition(0);
            JScrollPane scrollPane = new JScrollPane(area);
            scrollPane.setPreferredSize(EXCEPTION_DIALOG_DETAILS_SIZE);

            JOptionPane.showMessageDialog(parentComponent, scrollPane, clazz + ": Details",
                    JOptionPane.ERROR_MESSAGE, icon);
        }
    }

    /**
     * The result keeps the rectangle's size and centres it in the area's bounding box, using only
     * the bounds' width and height. The bounds' own x and y offset is not added.
     */
    private static Rectangle2D centerTo(Rectangle2D r, Area area) {
        Rectangle2D r2 = area.getBounds2D();
        return new Rectangle2D.Double(
                (r2.getWidth() - r.getWidth()) / 2,
                (r2.getHeight() - r.getHeight()) / 2,
                r.getWidth(),
                r.getHeight());
    }

    /**
     * Returns a uniform scale around the origin that makes the area just contain the rectangle,
     * centred as computed by centerTo. The result is always a pure scale instance with no
     * translation.
     */
    public static AffineTransform getTransformToFit(Area area, Rectangle rectangle) {
        Rectangle2D r = new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        // centerTo places the rectangle in the middle of the area's bounds, measured from the
        // origin. The rectangle's own x and y are dropped. For bounds of 100 x 60 and a 40 x 20
        // rectangle, the rectangle lands at (30, 20).
        r = centerTo(r, area);

        double tx = 1;
        Area t_area;
        if (area.contains(r)) {
            double prev_tx;
            do {
                prev_tx = tx;
                // Each iteration shrinks the scale by 0.02 and recenters the rectangle, so the
                // loop stops at the first scale where the rectangle no longer fits. The scale from
                // the step before is returned, the smallest one that still holds the rectangle.
                // Starting at 1, three failing steps give 0.98, 0.96, 0.94, and 0.96 is returned.
                tx -= 0.02;                                                                 // Magic number :-).
                t_area = area.createTransformedArea(AffineTransform.getScaleInstance(tx, tx));
                r = centerTo(r, t_area);
            } while (t_area.contains(r));
            // prev_tx is the last scale at which the transformed area still contained the
            // rectangle, so the caller gets a fitting scale, not the first failing one.
            return AffineTransform.getScaleInstance(prev_tx, prev_tx);
        } else {
            do {
                double prev_tx = tx;
                // This grows the area in steps of 0.02 from 1 until the recentered rectangle first
                // fits. The first containing scale is returned, so the result can overshoot the
                // tightest fit by up to 0.02.
                tx += 0.02;                                                                 // Magic number :-).
                t_area = area.createTransformedArea(AffineTransform.getScaleInstance(tx, tx));
                r = centerTo(r, t_area);
            } while (t_area.contains(r) == false);
            return AffineTransform.getScaleInstance(tx, tx);
        }
    }


    // Shrinks the polygon's bounding rectangle step by step until it lies inside the polygon.
    public Rectangle getInteriorRect(Polygon polygon) {
        // The search starts from the polygon's own bounding box, so a rectangle or other convex
        // shape that already contains its bounds is returned unchanged.
        Rectangle2D r = polygon.getBounds2D();
        while (polygon.contains(r) == false) {
            // Each pass moves the rectangle in by 1 on every side, so width and height each drop
            // by 2. A 10 x 6 bounds box becomes 8 x 4 after one pass.
            r = new Rectangle2D.Double(r.getX() + 1, r.getY() + 1, r.getWidth() - 2, r.getHeight() - 2);
        }
        return r.getBounds();
    }

    /**
     * Sets the menufont to be used.
     *
     * @param font the font.
     */
    public static void setMenuFont(Font font) {
        // This changes the shared default for every button and menu created afterwards. Items
        // already created keep their font.
        SwingUtility.DEFAULT_MENU_FONT = font;
    }

}
