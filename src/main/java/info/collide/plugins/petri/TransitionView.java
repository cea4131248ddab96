package info.collide.plugins.petri;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

/**
 * View class implementing the representation of a transition of the Petri Net.
 */

public class TransitionView extends JPanel implements LocaleListener
{	
	// static default transition color
	private static final Color transColor = new Color(72,164, 255);
	// static default button color
	private static final Color activeColor = new Color(255, 255, 255);
	
	// properties file
	protected static PetriProp prop;
	
	//bordercolor
	//default (non -selected) border
	private Border defaultBorder = BorderFactory.createCompoundBorder(
		new MatteBorder(1,1,1,1,Color.black),
		new MatteBorder(7,7,7,7,transColor));
	//selected border
	private Border selectedBorder = BorderFactory.createCompoundBorder(
		new MatteBorder(1,1,1,1,Color.black),
		BorderFactory.createCompoundBorder(
			new MatteBorder(3,3,3,3,Color.lightGray),
			new MatteBorder(4,4,4,4,transColor))); 
	
	private TransitionNode node;
	 // Used to blink the transition fire button if another user fired this transition
	private Timer blinkTimer;

    /**
     * The button text is read once at construction from the current bundle; changeLanguage resets
     * it on a locale switch.
     */
    private JButton transitionFireButton = new JButton(PetriProp.getProp("transition.button.fire"));
    private JTextField transitionLabel = null;

	public TransitionView(TransitionNode node)
	{
		this.node = node;
    	// This empty border is replaced by the line border below and then by updateBorder at the
    	// end of the constructor.
    	setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    	BorderLayout transitionLayout = new BorderLayout();
    	transitionLayout.setHgap(0);
    	transitionLayout.setVgap(0);
    	
    	setBackground(transColor);
    	setBorder(BorderFactory.createLineBorder(transColor, 7));
    	setLayout(transitionLayout);
        
        transitionLabel = new JTextField(node.getName());
        transitionLabel.setBackground(transColor);
        transitionLabel.setFont(new java.awt.Font("TimesNewRoman", 1, 12));
        transitionLabel.setBorder(BorderFactory.createEmptyBorder());
        transitionLabel.setHorizontalAlignment(JTextField.CENTER);
        // Overwrites the name passed in above; updateView at the end of the constructor puts the
        // node's name back.
        transitionLabel.setText("unnamed");
        transitionLabel.setToolTipText(PetriProp.getProp("transition.tooltip.name"));
        // The node is the key listener, so every key release in this field renames the transition.
        transitionLabel.addKeyListener(node);
        transitionLabel.setFont(new java.awt.Font("TimesNewRoman", 1, 12));
        
        transitionFireButton.setBackground(transColor);
        transitionFireButton.setActionCommand("fire");
        // The node handles the "fire" command and refires only when it is enabled.
        transitionFireButton.addActionListener(node);
        
        add(transitionLabel, BorderLayout.CENTER);
        add(transitionFireButton, BorderLayout.SOUTH);
        
        // add this as a LocaleListener
        LocaleManager.getLocaleManager().addLocaleListener(this);
        
        // force appearance update
        updateView();
        // Sets the non-selected compound border, replacing the line border set earlier.
        updateBorder(false);
	}
	
	public TransitionView()
	{
		this(new TransitionNode());
	}
	
	public void setDisabled()
	{
		transitionFireButton.setBackground(transColor);
        transitionFireButton.setEnabled (false);
	}
	
	public void setEnabled()
	{
		transitionFireButton.setBackground(activeColor);
        transitionFireButton.setEnabled (true);
	}
	
	public void paintComponent(Graphics g)
	{   	
		Graphics2D g2D = (Graphics2D)g;
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2D.setColor(Color.black);
		// Drawn at an offset of 20 with nearly the full panel size, so most of this rectangle lies
		// outside the visible area and is clipped.
		g2D.drawRect(20, 20, (int)getSize().getWidth()-2, (int)getSize().getHeight()-2);
	}
	
	/**
	 * This method blinks the fire button after transition was fired by another user
	 */
	public void blink(){
		// Red stays until the timer fires; updateView then resets the color from the current
		// enabled state.
		transitionFireButton.setBackground(Color.red);
		ActionListener blinkListener = new ActionListener() {
		      public void actionPerformed(ActionEvent evt) {
		    	  updateView();
		      }
		    };
		// Each call creates a fresh one-shot timer; a previous timer is not stopped and still runs
		// its own update after one second.
		blinkTimer = new Timer (1000, blinkListener);
		blinkTimer.setRepeats(false);
        blinkTimer.start();   
	}
	
	/**
	 * Update the displayed values of the transition.
	 */
	public void updateView()
	{   
        // Uses the node's isEnabled, so a lock on the node also greys out the button.
        if (node.isEnabled())
		{
			setEnabled();
		}
		else
		{
			setDisabled();
		}
        transitionLabel.setText(node.getName());
	}
	
   /**
     * Updates transition outlines when (de-)selected.
     * @param selected Was the transition selected?
     */
    public void updateBorder(boolean selected)
    {
        if (selected)
        {
            setBorder(selectedBorder);
        }
        else
        {
            setBorder(defaultBorder);
        }
    }

    /**
     * Actually changes the localized text for all local UI components.
     */
    private void changeLanguage()
    {
        transitionFireButton.setText(PetriProp.getProp("transition.button.fire"));
        transitionLabel.setToolTipText(PetriProp.getProp("transition.tooltip.name"));
    }

    /**
     * Receives a locale switch event and proceeds by changing language.
     * @param event Event to be processed.
     */
    public void localeChanged(LocaleEvent event)
    {
        
        // Both the view and the node are locale listeners and each reloads the bundle.
        PetriProp.reloadBundle();
        changeLanguage();
    }

	JTextField getNameField(){
		return transitionLabel;
	}

}
