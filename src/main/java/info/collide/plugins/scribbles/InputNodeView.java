package info.collide.plugins.scribbles;

import info.collide.draw.StrokeDrawingArea;
import info.collide.swing.LayeredLayout;
import info.collide.user.User;
import info.collide.util.ImageUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.LineBorder;

/**
 * UI view of a InputNode.
 * 
 */
public class InputNodeView extends JPanel implements MouseListener {

    /** where the user will scribble stuff */
    private StrokeDrawingArea strokeDrawingArea;
    /** Panel that contains background lines */
    private BackgroundPanel backgroundPanel;
    /**
     * Top strip of the view: the choosers on the left and the user name on the right. Its height
     * of 20 also sets the size of the square clear and background buttons.
     */
    private JPanel menuPanel;
    /** where the strokeDrawingArea and the backgroundArea lives */
    private JPanel centerPanel;
    /**
     * Holds bgChangeButton, colorChooser and clearButton side by side with no gaps between them.
     */
    private JPanel choosers;
    /** used to resize the InputNode */
    private ResizeToolbar resizeToolbar;
    /** lets users to choose other background colors. */
    private JComboBox colorChooser;    
    private JButton bgChangeButton;
    /** clear the StrokeDrawingArea, so only the background remains visible. */
    private JButton clearButton;
    /**
     * Receives the action events of all three controls, and the size forwarded by
     * setPreferredSize.
     */
    private InputNode inputNode;
    
    /**
     * True only between mousePressed and mouseReleased. While it is set, paint draws draggingImage
     * instead of the live children.
     */
    private boolean isDragging;
    private BufferedImage draggingImage;
   

    /**
     * Constructor.
     * 
     * @param inputNode InputNode, which is visualized by this class.
     */
    public InputNodeView(InputNode inputNode) {
        this.inputNode = inputNode;
        setMinimumSize(InputNode.MINIMUM_NOTE_SIZE);

        menuPanel = new JPanel();
        menuPanel.setLayout(new BorderLayout());
        
        // the height of the menuPanel.
        menuPanel.setPreferredSize(new Dimension((int) menuPanel.getPreferredSize().getWidth(), 20));

        centerPanel = new JPanel();
        centerPanel.setLayout(new LayeredLayout());

        choosers = new JPanel();
        FlowLayout fl = new FlowLayout();
        fl.setHgap(0);
        fl.setVgap(0);
        choosers.setLayout(fl);

        resizeToolbar = new ResizeToolbar(this);

        // The combo box items are indexes into InputNode.bgColors, not colors. The renderer maps
        // each index to a swatch, so item i always stands for bgColors[i].
        Integer[] colorNumberArray = new Integer[InputNode.bgColors.length];
        for (int i = 0; i < colorNumberArray.length; i++) {
            colorNumberArray[i] = new Integer(i);
        }
        
        colorChooser = new JComboBox(colorNumberArray);
        ColorComboBoxRenderer colorRenderer = new ColorComboBoxRenderer(InputNode.bgColors);
        colorRenderer.setPreferredSize(new Dimension(26, 13));
        colorChooser.setRenderer(colorRenderer);
        // One listener serves all three controls. InputNode can tell the buttons apart with
        // isClearButton and isBgChangeButton.
        colorChooser.addActionListener(inputNode);

        clearButton = new JButton();
        // Square button as high as the menu strip, e.g. 20 x 20.
        clearButton.setPreferredSize(new Dimension(menuPanel.getPreferredSize().height,
                menuPanel.getPreferredSize().height));
        clearButton.setBorderPainted(false);
        clearButton.setRolloverEnabled(true);
        clearButton.addActionListener(inputNode);
        
        bgChangeButton = new JButton();
        bgChangeButton.setPreferredSize(new Dimension(menuPanel.getPreferredSize().height,
                menuPanel.getPreferredSize().height));
        bgChangeButton.setBorderPainted(false);
        bgChangeButton.setRolloverEnabled(true);
        bgChangeButton.addActionListener(inputNode);
        
        
        JLabel title = new JLabel(User.getInstance().getUserName());
        title.setForeground(Color.BLACK);

        strokeDrawingArea = new StrokeDrawingArea();

        centerPanel.add(strokeDrawingArea);
        
        // Starts without an image. setBackgroundPattern and setBackgroundColor supply one later.
        backgroundPanel = new BackgroundPanel(null);
        centerPanel.add(backgroundPanel);

        choosers.add(bgChangeButton);
        choosers.add(colorChooser);
        choosers.add(clearButton);
        
        menuPanel.add(title, "East");
        menuPanel.add(choosers, "West");
        
        setLayout(new BorderLayout());
        add(centerPanel, "Center");
        add(menuPanel, "North");
        add(resizeToolbar, "South");

        setBorder(new LineBorder(Color.BLACK));

        isDragging = false;
        draggingImage = null;
        
        // The view listens to its own presses so it can freeze its look while the mouse is held.
        addMouseListener(this);
    }

    /**
     * Set the color for drawing on the StrokeDrawingArea.
     * 
     * @param color the color to be set.
     */
    public void setDrawingColor(Color color) {
        strokeDrawingArea.setForeground(color);
    }

    /**
     * Set the {@link Dimension} of the InputNode. This method is the "other side" of
     * the {@link InputNode#setSizeWithoutPreferredSize(Dimension)} method.
     * 
     * @param d Dimension to set.
     */
    @Override
    public void setPreferredSize(Dimension d) {
        // Stores the size on this component first, then hands it to InputNode so the node's size
        // follows. ResizeToolbar.mouseReleased commits a dragged size through this method.
        super.setPreferredSize(d);
        inputNode.setSizeWithoutPreferredSize(d);
    }

    /**
     * Set the {@link PatternType} of the StrokeDrawingArea.
     * 
     * @param pattern the PatternType
     * @param lineSpace the space between lines of the same PatternType.
     */
    public void setBackgroundPattern(PatternType pattern, int lineSpace) {
        // The pattern colour is read from the model, not from the view. The model's background
        // colour should therefore be set before this is called.
        Color color = ((InputNodeModel) inputNode.getModel()).getBackgroundColor();
        BufferedImage image = IconFactory.getBackgroundPatternIcon(lineSpace, pattern, color);

        backgroundPanel.setImage(image);
        strokeDrawingArea.repaint();
    }

    /**
     * Set the Color of the InputNode.
     * 
     * @param color the Color to set.
     */
    public void setBackgroundColor(Color color) {
        Color darker = color.darker();

        centerPanel.setBackground(color);

        // A colour not found in bgColors selects the first entry, because getBackgroundColorIndex
        // falls back to 0.
        colorChooser.setSelectedIndex(getBackgroundColorIndex(color));

        menuPanel.setBackground(darker);

        // Icons take half the button width in both directions, e.g. a 20 wide button gets a 10 x
        // 10 icon.
        final float SIZE_FACTOR = 0.5f;

        clearButton.setBackground(darker);
        Dimension iconSize = new Dimension((int) (clearButton.getPreferredSize().getWidth()
                * SIZE_FACTOR), (int) (clearButton.getPreferredSize().getWidth() * SIZE_FACTOR));
        clearButton.setIcon(IconFactory.getClearButtonIcon(darker, iconSize));
        // The rollover icon is drawn one darkness step further than the normal icon.
        clearButton.setRolloverIcon(IconFactory.getClearButtonIcon(darker.darker(), iconSize));

        resizeToolbar.setBackground(darker);
        resizeToolbar.updateIcons(darker);

        colorChooser.setBackground(color.darker());
        
        bgChangeButton.setBackground(darker);
        iconSize = new Dimension((int) (bgChangeButton.getPreferredSize().getWidth()
                * SIZE_FACTOR), (int) (bgChangeButton.getPreferredSize().getWidth() * SIZE_FACTOR));
        bgChangeButton.setIcon(IconFactory.getBgChangeButtonIcon(darker, iconSize));
        bgChangeButton.setRolloverIcon(IconFactory.getBgChangeButtonIcon(darker.darker(),
                iconSize));
        
        InputNodeModel model = (InputNodeModel) inputNode.getModel();
        // Re-renders the background pattern in the new colour, keeping the model's pattern and
        // line spacing.
        backgroundPanel.setImage(IconFactory.getBackgroundPatternIcon(model
                .getBackgroundPatternLineSpace(), model.getBackgroundPattern(), color));
    }

   /**
     * @param color
     *            Defines, which color is searched for.
     * @return Returns the index of the color in our inputNode.bgColors array. Or 0, if not
     *         found.
     */
    public int getBackgroundColorIndex(Color color) {
        // Uses equals, so alpha must match as well. When a colour appears twice, the first match
        // wins.
        for (int i = 0; i < InputNode.bgColors.length; i++) {
            if (InputNode.bgColors[i].equals(color)) {
                return i;
            }
        }
        return 0;
    }
    
    /**
     * 
     * @param button Potential clearButton
     * @return Returns whether this button belongs to this InputNode
     */
    public boolean isClearButton(JButton button) {
        // Compares references, so only this view's own button matches.
        return button == clearButton;
    }

    /**
     * 
     * @param button Potential bgChangeButton
     * @return Returns whether this button belongs to this InputNode
     */
    public boolean isBgChangeButton(JButton button) {
        return button == bgChangeButton;
    }

    // this class makes the dropdown menu for the background color chooser.

    class ColorComboBoxRenderer extends JLabel implements ListCellRenderer {

        /** Icons of the possible background-colors */
        private Vector<ImageIcon> icons = new Vector<ImageIcon>();

        /**
         * Constructor.
         * 
         * @param colors Colors of the chooser displayed.
         */
        public ColorComboBoxRenderer(Color[] colors) {
            // Builds one solid swatch of CHOOSER_ICON_SIZE per colour, in array order, so icon i
            // matches combo item i.
            Dimension iconSize = InputNode.CHOOSER_ICON_SIZE;
            for (Color color : colors) {
                BufferedImage image = new BufferedImage((int) iconSize.getWidth(), (int) iconSize
                        .getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(color);

                g.fillRect(0, 0, (int) iconSize.getWidth(), (int) iconSize.getHeight());
                icons.add(new ImageIcon(image));
            }

            // Must be opaque, or the selection background set in getListCellRendererComponent
            // would not be painted.
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }

        /*
         * This method finds the image corresponding to the selected value and
         * returns the label, set up to display the image.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // Get the selected index from the value.
            int selectedIndex = ((Integer) value).intValue();

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // The value is an index into icons. Only 0 up to colors.length - 1 are valid.
            ImageIcon icon = icons.get(selectedIndex);
            setIcon(icon);

            // The same label is reused for every cell, so every property has to be set again on
            // each call.
            return this;
        }
    }
    /**
     * Returns the StrokeDrawingArea for drawing on it.
     * 
     * @return Returns the StrokeDrawingArea.
     */
    public StrokeDrawingArea getStrokeDrawingArea(){
        return strokeDrawingArea;
    }

    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#paint(java.awt.Graphics)
     */
    @Override
    public void paint(Graphics g){
       // While dragging, the snapshot taken on press is drawn at the origin in place of the
       // children.
       if(isDragging){
           g.drawImage(draggingImage, 0, 0, null);
       }else{
           super.paint(g);
       }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        isDragging = true;
        // The snapshot matches the current size. super.paint is needed because isDragging is
        // already true, so this class's paint would draw the still-empty image.
        draggingImage = ImageUtility.createNativeBufferedImage(getSize(), null);
        super.paint(draggingImage.getGraphics());
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent e) {
        
        isDragging = false;
        // Dropping the snapshot lets the next paint show the live children again.
        draggingImage = null;
    }
}
