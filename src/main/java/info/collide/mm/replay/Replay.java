/*
 * Hosts the replay window and drives playback. It holds the MmClient joined to a session, the
 * SyncActions parsed from a replay file, and the ReplayThread that plays them. The no-argument
 * constructor builds a three-tab window in which FileSelect supplies the actions and the
 * connection. The four-argument constructor parses and joins at once, shows only the playback
 * controls, and forwards the stop event to a listener. Button presses arrive in actionPerformed
 * and speed changes in stateChanged.
 */
package info.collide.mm.replay;

import info.collide.mm.core.MmClient;
import info.collide.mm.sync.SyncLabel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Replay implements ActionListener,ChangeListener
{
  private MmClient client;
  private JFrame frame;
  private SyncActions syncActions;
  /**
   * Null until the first play or step press; stop always replaces it with a new unstarted
   * time-wise thread.
   */
  private ReplayThread runner;
  private ReplayUI ui;
  private JTabbedPane tabPane;
  protected ReplayProp prop;
  /**
   * Set only by the four-argument constructor; otherwise null.
   */
  private ActionListener stopListener;
  
  
  
  public Replay()
  { 
    tabPane = new JTabbedPane();
    ui = new ReplayUI(this,this);
    tabPane.add(ReplayProp.getProp("tab.fileselect"),new FileSelect(this));
    tabPane.add(ReplayProp.getProp("tab.pertime"),ui);
    tabPane.add(ReplayProp.getProp("tab.stepwise"),new ReplayStepUI(this));
    // Both playback tabs stay disabled until FileSelect loads a file.
    tabPane.setEnabledAt(1,false);
    tabPane.setEnabledAt(2,false);
    frame = new JFrame(ReplayProp.getProp("frame.title"));
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().setLayout(new FlowLayout());
    frame.getContentPane().add(tabPane);
	frame.pack();
	frame.show();
  }
  
  public Replay (String filename, String servername, String sessionname, ActionListener stopListener)
  {
    // This FileSelect is never shown; it is used only for parsing, and its parseReplayFile passes
    // the actions back through setSyncActions.
    FileSelect fs = new FileSelect(this);
    fs.parseReplayFile(filename);
    this.joinSession(servername,sessionname);
    ui = new ReplayUI(this,this);
    frame = new JFrame(ReplayProp.getProp("frame.title"));
    ImageIcon icon;
    icon = new ImageIcon(this.getClass().getResource("/info/collide/mm/img/icon_cardboard.gif"));  
    frame.setIconImage(icon.getImage());
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.getContentPane().setLayout(new FlowLayout());
    frame.getContentPane().add(ui);
    frame.pack();
    frame.show();      
    this.stopListener = stopListener;
  }
  
  public JTabbedPane getTabPane()
  {
    return tabPane;
  }
  
  public JFrame getFrame()
  {
    return frame;
  }

  public void setSyncActions(SyncActions syncActions)
  {
    this.syncActions = syncActions;
  }
  
  /**
   * If the MmClient constructor throws, the previous client stays. If the join throws, the new
   * client is kept without a session. Either failure is only printed.
   */
  protected void joinSession(String servername, String sessionname)
  {
    SyncLabel sessionLabel = new SyncLabel(sessionname);
    try
    {
      client = new MmClient(servername);
      client.joinSession(sessionLabel);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  


  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("replay.play"))
    {
      // A press of play starts a new thread only while no earlier thread is still running.
      if (runner==null || !runner.isAlive())
      {
        // A new thread takes the current client and actions, so a file loaded later is used at the
        // next play.
        runner = new ReplayThread(client,syncActions,ReplayThread.TIME_WISE);
        runner.setFactor(replayFactor);
        runner.start();
        // Disabled because a time-wise thread never reads the step counter.
        ui.disableNextButton();
      }
    }
    else if (e.getActionCommand().equals("replay.pause"))
    {
      // The toggle's selected state tells a pause press from a resume press.
      if (((JToggleButton) e.getSource()).isSelected())
      {
        runner.pause();
        // While paused, play and stop are disabled.
        ui.updateButtonView();
      }
      else
      {
        runner.setFactor(replayFactor);
        runner.goOn();
        ui.updateButtonView();
      }
    }
    else if (e.getActionCommand().equals("replay.stop"))
    {
      if (runner!=null)
        runner.stopReplay();
      // A fresh, unstarted runner replaces the stopped one, so step mode after a stop would call
      // nextStep on a thread that never runs.
      runner = new ReplayThread(client,syncActions,ReplayThread.TIME_WISE);
      runner.setFactor(replayFactor);
      // The frame is hidden, not disposed.
      frame.setVisible(false);
      if (stopListener!=null)
        stopListener.actionPerformed(e);
    }
    else if (e.getActionCommand().equals("next_step"))
    {
      ui.disableTimeButtons();
      // The first step press starts a step-wise thread with step at 0, which immediately applies
      // actions numbered 0 or less. Each later press raises the counter through nextStep.
      if (runner==null)
      {
        runner = new ReplayThread(client,syncActions,ReplayThread.STEP_WISE);
        runner.start();
      }
      else
      {
        runner.nextStep();
      }
    }
  }
  
  

  /**
   * Divisor for the recorded gaps between actions; the slider keeps it between 1 and 10. Example:
   * a 3000 ms gap at factor 5 sleeps 600 ms.
   */
  private int replayFactor=1;
    
  public void stateChanged(ChangeEvent e)
  {
    // The source is the ReplayUI slider, the only component this listener is registered on.
    replayFactor = ((JSlider) e.getSource()).getValue();
    if (runner!=null) runner.setFactor(replayFactor);
  }
  
  
  public static void main (String[] args)
  { 
    new Replay();
  }    
}
