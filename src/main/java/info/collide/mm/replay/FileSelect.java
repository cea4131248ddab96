/*
 * Builds the replay setup panel and unlocks its steps in order: browsing for a file, picking a
 * session from a server, joining it, then loading the file. Choosing a file enables session
 * selection. Picking a session fills the session field and enables joining. Joining connects the
 * parent Replay and enables loading. Loading parses the file into SyncActions, hands them to the
 * parent and enables the parent's two playback tabs.
 */
package info.collide.mm.replay;

import info.collide.mm.core.MmClient;
import info.collide.xml.parsers.BindingParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Document;

public class FileSelect extends JPanel implements ActionListener
{
  /**
   * Path of the replay file; read when load is pressed.
   */
  private JTextField field;
  private JTextField server;
  private JTextField session;
  private JButton load;
  /**
   * Receives joinSession and setSyncActions calls and owns the tab pane whose playback tabs are
   * enabled after loading.
   */
  private Replay parent;
  private JButton joinSession;
  private JButton selectSession;
  protected ReplayProp prop;
  
  public FileSelect(Replay parent)
  {
    LineBorder b = new LineBorder(Color.black,1,true);
    TitledBorder nord = new TitledBorder(b," " +ReplayProp.getProp("fileselect.titledborder")+" ",0,0,new Font("TimesNewRoman",Font.PLAIN,10));
    // Uses the same text key as the north border, so both rows carry the same title.
    TitledBorder mitte = new TitledBorder(b," "+ReplayProp.getProp("fileselect.titledborder")+" ",0,0,new Font("TimesNewRoman",Font.PLAIN,10));
    JPanel nord_panel = makeNorthPanel();
    JPanel center_panel = makeCenterPanel();
    this.parent = parent;
    setLayout(new BorderLayout());
    nord_panel.setBorder(nord);
    center_panel.setBorder(mitte);
    add(nord_panel,BorderLayout.NORTH);
    add(center_panel,BorderLayout.CENTER);
    add(makeSouthPanel(),BorderLayout.SOUTH);
  }
  
  private JPanel makeSouthPanel()
  {
    JPanel south_panel = new JPanel();
    load = new JButton(ReplayProp.getProp("fileselect.button.load"));
    // Stays disabled until the join button has been pressed, so a file is loaded only after a join
    // has been attempted.
    load.setEnabled(false);
    load.addActionListener(this);
    load.setActionCommand("load");
    south_panel.add(load);
    return south_panel;
  }
  
  private JPanel makeCenterPanel()
  {
    JPanel panel = new JPanel();
    JPanel server_panel = new JPanel();
    JPanel session_panel = new JPanel();
    selectSession = new JButton(ReplayProp.getProp("fileselect.button.selectsession"));
    server = new JTextField(10);
    session = new JTextField(10);
    joinSession = new JButton(ReplayProp.getProp("fileselect.button.joinsession"));
    joinSession.addActionListener(this);
    joinSession.setActionCommand("joinSession");
    // Enabled only after a session lookup has run.
    joinSession.setEnabled(false);
    selectSession.addActionListener(this);
    selectSession.setActionCommand("selectSession");
    // Enabled by getFile once a file has been chosen.
    selectSession.setEnabled(false);
    server_panel.add(new JLabel(ReplayProp.getProp("fileselect.label.server")+" "));
    server_panel.add(server);
    server_panel.add(selectSession);
    session_panel.add(new JLabel(ReplayProp.getProp("fileselect.label.session")+" "));
    session_panel.add(session);
    session_panel.add(joinSession);
    // Two rows, with the server row above the session row.
    panel.setLayout(new GridLayout(2,1));
    panel.add(server_panel);
    panel.add(session_panel);
    return panel;
  }
  
  private JPanel makeNorthPanel()
  {
    JPanel nord_panel = new JPanel();
    JButton open_file = new JButton(ReplayProp.getProp("fileselect.button.browse"));
    field = new JTextField(10);
    open_file.addActionListener(this);
    open_file.setActionCommand("browse");
    nord_panel.add(new JLabel(ReplayProp.getProp("fileselect.label.replayfile")+" "));
    nord_panel.add(field);
    nord_panel.add(open_file);
    return nord_panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    // Dispatches on the action commands set in the make*Panel methods.
    if (e.getActionCommand().equals("browse"))
      getFile();
    else if (e.getActionCommand().equals("load"))
    {
      parseReplayFile(field.getText());
      // Tabs 1 and 2 are the per-time and stepwise tabs that the Replay constructor adds disabled.
      // They are enabled whether or not parsing succeeded, because parseReplayFile reports failure
      // only by printing.
      parent.getTabPane().setEnabledAt(1,true);
      parent.getTabPane().setEnabledAt(2,true);
    }
    else if (e.getActionCommand().equals("selectSession"))
    {
      selectSessionFromServer(server.getText());
      joinSession.setEnabled(true);
    }
    else if (e.getActionCommand().equals("joinSession"))
    {      
      // Both fields are read as typed, so a session name entered by hand works as well as one
      // picked from the dialog.
      parent.joinSession(server.getText(),session.getText());
      load.setEnabled(true);
    }
    
  }
  
  /**
   * Connects a new MmClient to the given server and offers its sessions as choices in a dialog;
   * the toString of the chosen entry goes into the session field. Cancelling makes showInputDialog
   * return null, and the toString call then throws, so the field keeps its old text.
   */
  private void selectSessionFromServer(String servername){
    MmClient cl = null;
    String sessionLabel = null;
    try
    {
      cl = new MmClient(servername);
      sessionLabel = JOptionPane.showInputDialog(this, ReplayProp.getProp("fileselect.inputdialog.selectsession"), ReplayProp.getProp("fileselect.inputdialog.selectsession.title"), JOptionPane.QUESTION_MESSAGE, null, cl.getSessions(), null).toString();
      session.setText(sessionLabel);
    }
    catch(Exception ex)
    {
      // Connection and dialog failures are only printed; the session field is left unchanged.
      ex.printStackTrace();
    }
  }
  
  /**
   * Parses the file with the info.collide.mm.sync package prefix added and hands the resulting
   * actions to the parent. If parsing fails, the error is printed and no actions are handed to
   * the parent.
   */
  void parseReplayFile(String filename)
  {
    Document doc = null;
    try
    {
      BindingParser parser = new BindingParser();
      parser.addPackagePrefix("info.collide.mm.sync");
      doc = parser.parse(filename);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      // Returning here keeps whatever SyncActions the parent already held.
      return;
    }
    SyncActions actions = new SyncActions();
    // The actions are built from the document's root element.
    actions.configureByXML(doc.getDocumentElement());
    parent.setSyncActions(actions);
  }
  
  /**
   * Only an approved choice changes anything; a cancelled chooser leaves the path field and the
   * select button as they were.
   */
  private void getFile(){ 
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(ReplayProp.getProp("fileselect.filechooser.title"));
    int returnVal = chooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION) {
      selectSession.setEnabled(true);
      field.setText(chooser.getSelectedFile().toString());
    }
  }
}
