/*
 * Builds the playback controls: play, a pause toggle, stop and next-step buttons that send their
 * action commands to one ActionListener, and a speed slider from 1 to 10 that reports to one
 * ChangeListener. Its enable and disable methods let that listener switch buttons as the playback
 * mode changes. Replay uses updateButtonView, disableNextButton and disableTimeButtons.
 */
package info.collide.mm.replay;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

public class ReplayUI extends JPanel
{
  private JButton play;
  private JButton stop;
  private JButton next;
  private JToggleButton pause;
  private JSlider slider;
  protected ReplayProp prop;
  

  public ReplayUI(ActionListener actionListener,ChangeListener changeListener)
  {
    makeUI(actionListener,changeListener);
  }
  
  private void makeUI(ActionListener actionListener,ChangeListener changeListener)
  {
	JPanel north_panel = makeNorthPanel(actionListener);
	JPanel center_panel = makeCenterPanel(changeListener);
    setLayout(new BorderLayout()); 
	add(north_panel,BorderLayout.NORTH);
	add(center_panel,BorderLayout.CENTER);
  }
  

   
  
  private JPanel makeCenterPanel(ChangeListener changeListener)
  {
	JPanel center_panel = new JPanel();
	Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
	// Range 1 to 10 starting at 1, so the replay factor is never zero.
	slider = new JSlider(JSlider.HORIZONTAL,1,10,1);
	// Labels appear only at 1, 5 and 10; ticks are drawn at every integer.
	labelTable.put( new Integer( 1 ), new JLabel("1") );
	labelTable.put( new Integer( 5 ), new JLabel("5") );
	labelTable.put( new Integer( 10 ), new JLabel("10") );
	slider.setLabelTable( labelTable );
	slider.setMajorTickSpacing(1);
	slider.setPaintTicks(true);
	slider.setPaintLabels(true);
	// Snapping to the tick spacing of 1 keeps the reported value a whole number.
	slider.setSnapToTicks(true);
	
	slider.addChangeListener(changeListener);
	center_panel.add(slider);
	center_panel.setBorder(BorderFactory.createTitledBorder(ReplayProp.getProp("replayui.titledborder.factor")));
	return center_panel;
  }
  
  private JPanel makeNorthPanel(ActionListener alistener)
  {
    JPanel north_panel = new JPanel(); 
    play = new JButton();
    ImageIcon i = new ImageIcon(this.getToolkit().getImage(this.getClass().getClassLoader().getResource("toolbarButtonGraphics/media/Play24.gif")));
    play.setIcon(i);
    stop = new JButton();
    i = new ImageIcon(this.getToolkit().getImage(this.getClass().getClassLoader().getResource("toolbarButtonGraphics/media/Stop24.gif")));
    stop.setIcon(i);
    pause = new JToggleButton();
    i = new ImageIcon(this.getToolkit().getImage(this.getClass().getClassLoader().getResource("toolbarButtonGraphics/media/Pause24.gif")));
    pause.setIcon(i);
    next = new JButton();
    i = new ImageIcon(this.getToolkit().getImage(this.getClass().getClassLoader().getResource("toolbarButtonGraphics/media/StepForward24.gif")));
    next.setIcon(i);
    play.addActionListener(alistener);
    play.setActionCommand("replay.play");
    play.setToolTipText(ReplayProp.getProp("replayui.button.play.tooltip"));
    pause.addActionListener(alistener);
    // A toggle rather than a button, so the listener can read isSelected to tell pause from
    // resume.
    pause.setActionCommand("replay.pause");
    pause.setToolTipText(ReplayProp.getProp("replayui.button.pause.tooltip"));
    stop.addActionListener(alistener);
    stop.setActionCommand("replay.stop");
    stop.setToolTipText(ReplayProp.getProp("replayui.button.stop.tooltip"));
    next.addActionListener(alistener);
    next.setActionCommand("next_step");
    // The tooltip reuses the text key of the stepwise tab's button.
    next.setToolTipText(ReplayProp.getProp("replaystepui.button.nextstep"));
    north_panel.add(play);
	north_panel.add(pause);
	north_panel.add(stop);
	north_panel.add(next);
	north_panel.setBorder(BorderFactory.createTitledBorder(ReplayProp.getProp("replayui.titledborder.controls")));
	
    return north_panel;
  }

  public void updateButtonView()
  {
	// Unpausing re-enables stop and play even if they had been disabled for another reason.
	stop.setEnabled(!pause.isSelected());
	play.setEnabled(!pause.isSelected());
  }
  
  public void disableNextButton()
  {
    next.setEnabled(false);
  }
  
  public void enableNextButton()
  {
    next.setEnabled(true);
  }
  
  public void disableTimeButtons()
  {
    play.setEnabled(false);
    pause.setEnabled(false);
  }
  
  public void disableAllButtons()
  {
    play.setEnabled(false);
    pause.setEnabled(false);
    next.setEnabled(false);
    stop.setEnabled(false);
  }
  
  public void enableAllButtons()
  {
    play.setEnabled(true);
    pause.setEnabled(true);
    next.setEnabled(true);
    stop.setEnabled(true);  
  }
  
  public void disableStopButton()
  {
    stop.setEnabled(false);  
  }
  
  public void enableStopButton()
  {
    stop.setEnabled(true);  
  }
  
  public void disablePlayButton()
  {
    play.setEnabled(false);  
  }
  
  public void enablePlayButton()
  {
    play.setEnabled(true);  
  }
  
  public void disablePauseButton()
  {
    pause.setEnabled(false);  
  }
  
  public void enablePauseButton()
  {
    pause.setEnabled(true);  
  }
  
  /**
   * Reports the toggle's state, not whether the replay thread is actually waiting.
   */
  public boolean isPaused()
  {
    return pause.isSelected();
  }
}
