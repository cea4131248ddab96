package info.collide.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Color picker showing a preview ball in a torus, with color ball buttons arranged around it by
 * CircleLayout that appear only while the preview is selected.
 */
public class JCircledColorChooser
	extends JPanel
	implements ActionListener
{
	
	/**
	 * The currently selected color.
	 */
	private Color color;
	
	/**
	 * The button group.
	 */
	private ButtonGroup bg;
	
	/**
	 * The color preview panel.
	 */
	private JColorPreviewPanel previewPanel;
	
	/**
	 * The constructor.
	 */
	public JCircledColorChooser()
	{
		this(Color.blue);
	}
	
	/**
	 * The constructor.
	 * 
	 * @param color The default color.
	 */
	public JCircledColorChooser(Color color)
	{
		super();
		this.setOpaque(false);
		this.setLayout(new CircleLayout());
		// The group keeps the ball buttons mutually exclusive; pink and yellow are not offered.
		this.bg = new ButtonGroup();
		this.bg.add(new JColorBall(JColorBall.BLACK));
		this.bg.add(new JColorBall(JColorBall.BLUE));
		this.bg.add(new JColorBall(JColorBall.CYAN));
		this.bg.add(new JColorBall(JColorBall.GREEN));
		this.bg.add(new JColorBall(JColorBall.MAGENTA));
		this.bg.add(new JColorBall(JColorBall.ORANGE));
		this.bg.add(new JColorBall(JColorBall.RED));
		this.previewPanel =  new JColorPreviewPanel(color);
		// The preview maps the requested color to one of the known ball colors, so the stored
		// color may differ from the argument, for example any unknown color becomes blue.
		this.color = previewPanel.getColor();
		this.previewPanel.addActionListener(this);
		this.add(previewPanel, BorderLayout.CENTER);
		Enumeration e = this.bg.getElements();

		// add and show the ball buttons
        while(e.hasMoreElements())
        {
            AbstractButton b = (AbstractButton)e.nextElement();
            b.addActionListener(this);
            this.add(b);
            // A ball's action command is its color name, so matching names marks the ball for the
            // current color as selected.
            if (b.getActionCommand().equals(
            		JColorBall.colorToString(this.color)))
            {
            	b.setSelected(true);
            }
        }
        
        // hide the ball buttons until the preview panel is clicked
        this.setButtonGroupVisible(false);
	}
	
	/**
	 * Sets the ball buttons visible.
	 * 
     * @param visible True for visible and false otherwise.
	 */
	private void setButtonGroupVisible(boolean visible)
	{
		// set the ball buttons visible/invisible
		Enumeration e = this.bg.getElements();
        while(e.hasMoreElements())
        {
            AbstractButton b = (AbstractButton)e.nextElement();
            b.setVisible(visible);
        }
	}
	
    /**
     * Listens to the preview panel and the ball buttons.
     * Selects a new color if the color is changed.  
     * 
     * @param e The action performed.
     */
	public void actionPerformed(ActionEvent e)
    {
		// The preview ball fires "colorPreview"; every other command comes from a ball button and
		// is a color name.
		if (e.getActionCommand().equals("colorPreview"))
		{
			// the previewPanel was activated (by mouse click)
			// and an event with action command "colorPreview" is fired:
			this.setButtonGroupVisible(((AbstractButton)e.getSource()).isSelected());
		}
		else
		{
			// one of the balls radio buttons was selected:
			this.setColor(JColorBall.parseColor(e.getActionCommand()));
		}
   	}
	
	/**
	 * Sets the color for color chooser. 
	 * 
	 * @param color The color.
	 */
	public void setColor(Color color)
	{
		Color oldColor = this.color;
		this.previewPanel.setColor(color);
		// The value is read back from the preview so the field always holds a color the balls can
		// display.
		this.color = this.previewPanel.getColor();
		// Choosing a color collapses the chooser: the preview is released and the balls are
		// hidden.
		this.previewPanel.setSelected(false);
		this.setButtonGroupVisible(false);
		this.firePropertyChange("color", oldColor, this.color);
	}
	
	/**
	 * Sets the color for color chooser. 
	 * 
	 * @param color The color.
	 */
	public void setColor(String color)
	{
		// The string is parsed as a decimal RGB integer; a non number throws
		// NumberFormatException. No property change is fired on this path.
		this.previewPanel.setColor(new Color(Integer.parseInt(color)));
		this.color = this.previewPanel.getColor();
		this.previewPanel.setSelected(false);
		this.setButtonGroupVisible(false);
	}
	
	/**
	 * Returns the currently selected color.
	 * 
	 * @return The currently selected color.
	 */
	public Color getColor()
	{
		return this.color;
	}

}
