/*
 * A panel with one button that sends the next_step command to the given listener, which Replay
 * uses to advance step-wise replay.
 */
package info.collide.mm.replay;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ReplayStepUI extends JPanel
{
  protected ReplayProp prop;
  
  public ReplayStepUI(ActionListener actionListener)
  {
    JButton next_step = new JButton(ReplayProp.getProp("replaystepui.button.nextstep"));
    next_step.addActionListener(actionListener);
    next_step.setActionCommand("next_step");
    add(next_step);
  }
}
