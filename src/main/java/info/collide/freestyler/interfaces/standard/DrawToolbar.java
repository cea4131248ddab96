/*
 * Builds the drawing toolbar. It holds seven predefined color buttons plus a fully transparent
 * eraser button, a chooser for the freehand selection mode, an undo button, thickness and
 * transparency sliders, a line-style chooser, and page navigation with a "current/total" label.
 * One shared buttonGroup makes the color buttons, the selection button, the line-style button and
 * some action buttons mutually exclusive. Slider changes flow through stateChanged into the
 * current page's drawing area. update() reads that area back to refresh the label, color buttons,
 * thickness, line style and transparency. The two inner panels swap their visible button in and
 * out of the shared group whenever a popup choice is made.
 */
package info.collide.freestyler.interfaces.standard;

import info.collide.draw.Stroke;
import info.collide.draw.StrokeDrawingArea;
import info.collide.freestyler.actions.FSAction;
import info.collide.freestyler.actions.FreehandSelectionAll;
import info.collide.freestyler.actions.FreehandSelectionNodes;
import info.collide.freestyler.actions.FreehandSelectionStrokes;
import info.collide.freestyler.actions.PageNext;
import info.collide.freestyler.actions.PagePrevious;
import info.collide.freestyler.actions.SetStyleAction;
import info.collide.freestyler.actions.StrokeColor;
import info.collide.freestyler.actions.StrokeUndo;
import info.collide.freestyler.draw.MoveStrokeDrawingArea;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.pagecomposer.buttons.ThicknessSlider;
import info.collide.freestyler.pagecomposer.buttons.TransparencySlider;
import info.collide.freestyler.swing.AbstractToolBar;
import info.collide.util.ClassLoaderUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Toolbar to hold drawing utilities and buttons.
 *
 */
public class DrawToolbar extends AbstractToolBar implements ChangeListener {

    /** Default Color (i.e. black). */
    public static final Color DEFAULTCOLOR = Color.black;

    /** Eraser Color (i.e. transparent). */
    public static final Color eraserColor = new Color(255, 255, 255, 0);

	/** Button group. */
	private ButtonGroup buttonGroup;

    /** Label for the current page (e.g. 2/5). */
	private JLabel currentPage;

    /** Slider to select the line width. */
	private ThicknessSlider thicknessSlider;

    /** Slider to select the transparency. */
    private TransparencySlider transparencySlider;

    /** Menu to select the line style. */
    private LineStyleMenu lineStyleMenu;

    /** Array of predefined colors. */
    private static Color [] colors = new Color[7];

    static {
        // The order of this array is the order of the color buttons in the toolbar, because the
        // constructor appends them by index before the eraser button.
        colors[0] = DEFAULTCOLOR;
        colors[1] = Color.white;
        colors[2] = new Color(254,220,27);
        colors[3] = new Color(255,128,0);
        colors[4] = new Color(255,0,0);
        colors[5] = Color.blue;
        colors[6] = new Color(0,176,0);
    }

    /**
     * @return Array of predefined colors.
     */
    public static Color [] getColors() {
        // Returns the same static array the constructor iterates over, so the index order here
        // matches the button order.
        return colors;
    }
	
	/**
	 * Constructor.
     * 
	 * @param freeStyler Reference to remember the FreeStyler instance.
	 */
	public DrawToolbar(FreeStyler freeStyler) {
		super(freeStyler);
		setName("DrawToolBar");
        // Must be created before any append call and before the LineStyleMenu is built, because
        // each of them adds buttons to this group.
        buttonGroup = new ButtonGroup();
        lineStyleMenu = new LineStyleMenu();
		setRollover(true);
		// Adds one button per predefined color, in array order. The eraser goes last, after the
		// loop.
		for(int i = 0; i < colors.length; i++) {
		    appendColorButton(colors[i]);
		}
		appendColorButton(eraserColor);
		add(new FreehandSelectionMenu());
        addSeparator();
		appendActionButton(new StrokeUndo(freeStyler));
		appendThicknessSlider();
        addSeparator();
		appendTransparencySlider();
        addSeparator();
        add(lineStyleMenu);
        addSeparator();
		appendActionButton(new PagePrevious(freeStyler));
		currentPage = new JLabel("1/1");
		add(currentPage);
		appendActionButton(new PageNext(freeStyler));
		// Runs last because it reads currentPage, thicknessSlider, transparencySlider and
		// lineStyleMenu, all of which are only set by the steps above.
		update();
	}
	
	/**
	 * Appends a color button to the toolbar.
     * 
	 * @param color Color to be selectable.
	 */
	protected void appendColorButton(Color color) {
		// The StrokeColor action supplies the button. Putting it in the shared group means picking
		// a color deselects whichever other group member was active.
		StrokeColor strokeColor = new StrokeColor(freeStyler, color);
		AbstractButton colorButton = strokeColor.getItem();
		colorButton.setSize(new Dimension(24,24));
		buttonGroup.add(colorButton);
		add(colorButton);
	}
	
	/**
     * Appends an action to the toolbar.
     * 
	 * @param action Action that shall be available.
	 */
	private void appendActionButton(FSAction action) {
		// The type is read as a bit mask, and only the bits 64 and 8 (72 = 64 + 8) are tested
		// here. For example, type 72 uses the action's own item and joins the group. Type 64 uses
		// its own item but stays outside the group. Type 8 falls to getItem(64) and is not
		// grouped.
		int type = action.getType();
		AbstractButton button;
		if((type & 64) == 64) {
			button = action.getItem();
			if((type & 72) == 72) {
				buttonGroup.add(button);
			}
		} else {
			button = action.getItem(64);
		}
		button.setSize(new Dimension(24,24));
		add(button);
	}

	/**
	 * Appends a slider to select the visual line width.
	 */
	protected void appendThicknessSlider() {
	    // The slider value acts as an exponent: stateChanged turns value v into a thickness of
	    // 2^v.
	    thicknessSlider = new ThicknessSlider(2);
	    thicknessSlider.addChangeListener(this);
	    add(thicknessSlider);
    }
	
    /**
     * Appends a slider to select the transparency.
     */
    protected void appendTransparencySlider() {
        // Reads the foreground of the current page's drawing area directly, so a current page with
        // a drawing area must exist when the toolbar is built.
        transparencySlider = new TransparencySlider(
        		freeStyler.getCurrentPage().getStrokeDrawingArea().getForeground(), 255);
        transparencySlider.addChangeListener(this);
        add(transparencySlider);
    }

	/** 
     * Listener to react to transparency and thickness,
     * and updates value accordingly.
     */
    @Override
	public void stateChanged(ChangeEvent event) {
	    // Intermediate values during a drag are skipped, so only the value at release reaches the
	    // drawing area.
	    if (event.getSource() == thicknessSlider) {
	        if (thicknessSlider.getValueIsAdjusting()) {return;}
	        
			MoveStrokeDrawingArea msda = freeStyler.getCurrentPage().getStrokeDrawingArea();
			if (msda != null) {
				// For example, a slider value of 3 gives 2^3 = 8.0. Without a drawing area the
				// change is dropped.
				msda.setThickness((float) Math.pow(2.0, thicknessSlider.getValue()));
			}
		} else if (event.getSource() == transparencySlider) {
		    if (transparencySlider.getValueIsAdjusting()) {return;}
		    
		    // Unlike thickness, the transparency value is passed through unchanged.
		    int value = transparencySlider.getValue();
		    
		    MoveStrokeDrawingArea msda = freeStyler.getCurrentPage().getStrokeDrawingArea();
		    if (msda != null) { 
		    	msda.setTransparency(value); 
		    }
		    
		}
	}

	/** Updates page indicator and states. */
	@Override
	public void update() {
	    // The tab index is zero-based, hence +1 for display. For example, index 1 of 5 pages shows
	    // "2/5".
	    int curPage = freeStyler.getPageComposer().getPagePane().getSelectedIndex() + 1;
		int pageCount = freeStyler.getPageComposer().getNumberOfPages();
		currentPage.setText(curPage + "/" + pageCount);
		// Only buttons backed by a StrokeColor action are refreshed. The selection, line-style and
		// other grouped buttons are skipped.
		Enumeration<AbstractButton> e = buttonGroup.getElements();
		while (e.hasMoreElements()) {
			AbstractButton button = e.nextElement();
			if (button.getAction() instanceof StrokeColor) {
				StrokeColor action = (StrokeColor) button.getAction();
				action.update(button);
			};
		}

		// update thickness
		StrokeDrawingArea sda = freeStyler.getCurrentPage().getStrokeDrawingArea();
		// The slider position is derived as round(sqrt(thickness)) after truncating the thickness
		// to int. For example, 8.0 gives sqrt 2.83, which rounds to 3. 2.5 becomes 2, then 1.41,
		// then 1. Any thickness of 1 or less gives 0.
		int x = 2; // default if there is no drawing area
		if (sda != null) x = (int)sda.getThickness();
		double y = 0;
		if(x > 1) y = Math.round(Math.pow((x), 0.5));
    	thicknessSlider.setValue((int)y);

    	// update line style
    	if (sda != null) lineStyleMenu.setStyle(sda.getLineStyle());
    	else lineStyleMenu.setStyle(Stroke.LineStyle.NORMAL);
    	
    	// Runs after the line style, so the transparency slider reflects the same drawing area
    	// just read.
    	updateTransparencySlider();
    	updateStates();
	}

	/** Updates the transparency slider to represent the correct transparency. */
	public void updateTransparencySlider() {
	    // With no drawing area, the slider is left exactly as it was.
	    StrokeDrawingArea sda = freeStyler.getCurrentPage().getStrokeDrawingArea();
	    if (sda != null) {
	        // An alpha of 0 is the eraser color. The slider is disabled and its value kept, since
	        // transparency has no meaning for erasing.
	        if (0 == sda.getForeground().getAlpha()) {
	            // fully transparent (eraser) color
	            transparencySlider.setEnabled(false);
	        } else {
	            transparencySlider.setEnabled(true);
	            transparencySlider.setValue(sda.getTransparency());
                transparencySlider.updateDisplayedImage(sda.getForeground());
	        }
	    }
	}
	
    /**
     * Shows or hides the transparency slider as configured in the properties.
     */
    public void updateStates() {
        // Visibility is re-read from the properties on every call, so a changed setting shows
        // after the next update().
        transparencySlider.setVisible(FreeStylerProperties.isTransparencySliderVisible());
    }

	/**
	 * Makes a stroke mover, a node mover and a combined mover available together.
	 */
	private class FreehandSelectionMenu extends JPanel implements MouseListener, ActionListener, FocusListener {

	    /**
	     * The button currently shown in the panel centre. Only this one of the three selection
	     * buttons is a member of the toolbar's shared group at any time.
	     */
	    private AbstractButton actualButton;
		private JButton arrowButton;
		/**
		 * Popup listing the three selection modes. It is opened by the arrow button or by a right
		 * click.
		 */
		private JPopupMenu actionChooser;
	    private FreehandSelectionStrokes moveStroke;
	    private FreehandSelectionNodes moveNodes;
	    private FreehandSelectionAll moveBoth;

		public FreehandSelectionMenu() {
			super();
			setLayout(new BorderLayout());
			// Fixed at 36x36, so swapping the shown button never changes the toolbar layout.
			setMinimumSize(new Dimension(36,36));
			setPreferredSize(new Dimension(36,36));
			setMaximumSize(new Dimension(36,36));

			moveStroke = new FreehandSelectionStrokes(freeStyler);
			moveNodes = new FreehandSelectionNodes(freeStyler);
			moveBoth = new FreehandSelectionAll(freeStyler);
			actionChooser = new JPopupMenu();
			// Labels come from the language bundle keyed by each action's ID, and icons are taken
			// from each action's button.
			JMenuItem m1 =  new JRadioButtonMenuItem(FreeStylerProperties.langBundle().getString(
					moveStroke.getActionID()), moveStroke.getItem().getIcon()); 
			JMenuItem m2 =  new JRadioButtonMenuItem(FreeStylerProperties.langBundle().getString(
					moveNodes.getActionID()), moveNodes.getItem().getIcon());
			JMenuItem m3 =  new JRadioButtonMenuItem(FreeStylerProperties.langBundle().getString(
					moveBoth.getActionID()), moveBoth.getItem().getIcon());

			m1.setActionCommand("moveStroke");
			m2.setActionCommand("moveNode");
			m3.setActionCommand("moveBoth");
			m1.addActionListener(this);
			m2.addActionListener(this);
			m3.addActionListener(this);
			
			// This local group only keeps the popup entries exclusive. m3 is preselected to match
			// moveBoth, which is shown first.
			ButtonGroup group = new ButtonGroup();
			group.add(m1);
			group.add(m2);
			group.add(m3);
			m3.setSelected(true);
			
			actionChooser.add(m1);
			actionChooser.add(m2);
			actionChooser.add(m3);
			
			// Small arrow at the east edge that opens the chooser through actionPerformed with
			// "openPopup".
			arrowButton = new JButton(new ImageIcon(ClassLoaderUtility.getClassLoader().getResource("info/collide/freestyler/interfaces/standard/icons/arrow.gif")));
			arrowButton.setPreferredSize(new Dimension(10,10));
			arrowButton.setBorder(new EmptyBorder(0,0,0,0));
			arrowButton.setActionCommand("openPopup");
			arrowButton.addActionListener(this);
			arrowButton.addMouseListener(this);
			arrowButton.addFocusListener(this);
			
			// The combined mover is the initial mode shown.
			actualButton = moveBoth.getItem();
			actualButton.setBorder(new EmptyBorder(0,0,0,0));
			actualButton.addMouseListener(this);
			actualButton.addFocusListener(this);
			
			add(actualButton, BorderLayout.CENTER);
			add(arrowButton, BorderLayout.EAST);
			// Joining the shared group lets this mode be deselected by, for example, picking a
			// color.
			buttonGroup.add(actualButton);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			// A right click (BUTTON3) opens the chooser at the mouse position, as a shortcut for
			// the arrow.
			if(e.getButton() == MouseEvent.BUTTON3) {
				actionChooser.show(this, e.getX(), e.getY());
			} else {
				// getComponent(0) is actualButton, because it is always added first. Borders are
				// cleared only when it is not selected.
				if(!((AbstractButton) getComponent(0)).isSelected()) {
					((AbstractButton) getComponent(0)).setBorder(new EmptyBorder(0,0,0,0));
					arrowButton.setBorder(new EmptyBorder(0,0,0,0));
				}
			}
		}
		
		@Override
		public void mouseEntered(MouseEvent e) {
			((AbstractButton) getComponent(0)).setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, new Color(100, 100, 100)));
			arrowButton.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, new Color(100, 100, 100)));
		}

		@Override
		public void mouseExited(MouseEvent e) {
			// Leaving keeps the border on a selected mode as a marker and clears it otherwise.
			if(!((AbstractButton) getComponent(0)).isSelected()) {
				((AbstractButton)getComponent(0)).setBorder(new EmptyBorder(0,0,0,0));
				arrowButton.setBorder(new EmptyBorder(0,0,0,0));
			}
		}

		@Override
		public void mousePressed(MouseEvent e) {
			//empty
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			//empty
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			//empty
		}
		
		@Override
		public void focusLost(FocusEvent e) {
			((AbstractButton)getComponent(0)).setBorder(new EmptyBorder(0,0,0,0));
			arrowButton.setBorder(new EmptyBorder(0,0,0,0));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Only the arrow button sends "openPopup". Every other command comes from a popup
			// entry.
			if(e.getActionCommand().equals("openPopup")) {
				actionChooser.show(this, arrowButton.getX(), arrowButton.getY());
			} else {
				// The panel is hidden while its contents are rebuilt, then shown again once the
				// new button is in place.
				setVisible(false);
				removeAll();
				// Taken out of the shared group before the swap, so only the newly shown button
				// stays a member.
				buttonGroup.remove(actualButton);
				if(e.getActionCommand().equals("moveStroke")) {
					actualButton = moveStroke.getItem();
				} else if (e.getActionCommand().equals("moveNode")) {
					actualButton = moveNodes.getItem();
				} else if (e.getActionCommand().equals("moveBoth")) {
					actualButton = moveBoth.getItem();
				}
				// The mouse and focus listeners are attached to whichever button is shown, so
				// border handling follows the current mode.
				actualButton.addMouseListener(this);
				actualButton.addFocusListener(this);
				actualButton.setBorder(new EmptyBorder(0,0,0,0));
				add(actualButton, BorderLayout.CENTER);
				add(arrowButton, BorderLayout.EAST);
				buttonGroup.add(actualButton);
				setVisible(true);
				// The programmatic click runs the chosen button's listeners as a user click would.
				// setSelected then keeps it marked in the shared group.
				actualButton.doClick();
				actualButton.setSelected(true);
			}
		}
	}
	
    /** Menu to choose the line style. */
    private class LineStyleMenu extends JPanel implements ActionListener {

        /**
         * One SetStyleAction per line style. Each one's button can become the shown button.
         */
        private FSAction setStyleNormal;
        private FSAction setStyleDotted;
        private FSAction setStyleSemiDotted;
        private FSAction setStyleDashed;
        private AbstractButton actualButton;
        private JPopupMenu actionChooser;

        public LineStyleMenu() {
            super();
            setLayout(new BorderLayout());
            setMinimumSize(new Dimension(36,36));
            setPreferredSize(new Dimension(36,36));
            setMaximumSize(new Dimension(36,36));

            setStyleNormal = new SetStyleAction(freeStyler, Stroke.LineStyle.NORMAL);
            setStyleDotted = new SetStyleAction(freeStyler, Stroke.LineStyle.DOTTED);
            setStyleSemiDotted = new SetStyleAction(freeStyler, Stroke.LineStyle.SEMIDOTTED);
            setStyleDashed = new SetStyleAction(freeStyler, Stroke.LineStyle.DASHED);
            actionChooser = new JPopupMenu();
            JMenuItem m1 =  new JMenuItem(FreeStylerProperties.langBundle().getString(
                    setStyleNormal.getActionID()), setStyleNormal.getItem().getIcon());
            JMenuItem m2 =  new JMenuItem(FreeStylerProperties.langBundle().getString(
                    setStyleDotted.getActionID()), setStyleDotted.getItem().getIcon());
            JMenuItem m3 =  new JMenuItem(FreeStylerProperties.langBundle().getString(
                    setStyleSemiDotted.getActionID()), setStyleSemiDotted.getItem().getIcon());
            JMenuItem m4 =  new JMenuItem(FreeStylerProperties.langBundle().getString(
                    setStyleDashed.getActionID()), setStyleDashed.getItem().getIcon());

            // Each command is "setStyle" plus the enum constant name in mixed case.
            // actionPerformed relies on this to rebuild the constant, so the names must match
            // Stroke.LineStyle.
            m1.setActionCommand("setStyleNormal");
            m2.setActionCommand("setStyleDotted");
            m3.setActionCommand("setStyleSemiDotted");
            m4.setActionCommand("setStyleDashed");
            m1.addActionListener(this);
            m2.addActionListener(this);
            m3.addActionListener(this);
            m4.addActionListener(this);

            ButtonGroup group = new ButtonGroup();
            group.add(m1);
            group.add(m2);
            group.add(m3);
            group.add(m4);
            // Normal is preselected, matching the first button shown.
            m1.setSelected(true);

            actionChooser.add(m1);
            actionChooser.add(m2);
            actionChooser.add(m3);
            actionChooser.add(m4);

            // The shown button doubles as the popup opener, because its action command is replaced
            // with "openPopup".
            actualButton = setStyleNormal.getItem();
            actualButton.setActionCommand("openPopup");
            actualButton.addActionListener(this);

            add(actualButton, BorderLayout.CENTER);
            buttonGroup.add(actualButton);
        }

        /**
         * Allows to set the actual selected style of the linestyle menu.
         * @param style style to use for the linestyle menu
         */
        public void setStyle(Stroke.LineStyle style) {
            // Hidden while the shown button is swapped, then made visible again.
            setVisible(false);
            removeAll();
            buttonGroup.remove(actualButton);
            // The style must not be null, since a switch on a null enum throws
            // NullPointerException. A style outside these four cases keeps the previous button.
            switch(style) {
            case DASHED:
                actualButton = setStyleDashed.getItem();
                break;
            case DOTTED:
                actualButton = setStyleDotted.getItem();
                break;
            case NORMAL:
                actualButton = setStyleNormal.getItem();
                break;
            case SEMIDOTTED:
                actualButton = setStyleSemiDotted.getItem();
                break;
            }
            add(actualButton, BorderLayout.CENTER);
            buttonGroup.add(actualButton);
            setVisible(true);

            // The click runs the listeners already registered on the chosen button as a user click
            // would. The command and this listener are set only afterwards.
            actualButton.doClick();
            actualButton.setSelected(true);
            // From here on, a user click on the shown button opens the chooser instead of
            // reapplying the style.
            actualButton.setActionCommand("openPopup");
            actualButton.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, new Color(153, 153, 153)));
            actualButton.addActionListener(this);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if(e.getActionCommand().equals("openPopup")) {
                // The popup is placed at the shown button's position within this panel.
                actionChooser.show(this, actualButton.getX(), actualButton.getY());
            } else {
                // Strips the "setStyle" prefix and upper-cases the rest. For example,
                // "setStyleSemiDotted" becomes "SemiDotted", then SEMIDOTTED, whose button then
                // becomes the shown one.
                Stroke.LineStyle style = Stroke.LineStyle.valueOf(
                        e.getActionCommand().substring("setStyle".length()).toUpperCase());
                setStyle(style);
            }
        }
    }

}
