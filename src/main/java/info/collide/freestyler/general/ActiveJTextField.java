/*
 * A text field that links to a file or web address. Its right-click popup has two actions.
 * Choosing a file writes the file's full path into the field. Opening sends a FileOpenEvent with
 * action "open" and the field's text to every registered FileOpenMenuListener. The field is itself
 * such a listener: fileOpenAction asks for confirmation and loads the file through the FreeStyler
 * reached from the NodeJGraph. A double click loads the text as a URL instead. Neither load path
 * does anything while the graph or its FreeStyler is null.
 */
package info.collide.freestyler.general;

import info.collide.freestyler.general.event.FileOpenEvent;
import info.collide.freestyler.general.event.FileOpenMenuListener;
import info.collide.freestyler.graph.NodeJGraph;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.freestyler.swing.ComposerPopupMenu;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

public class ActiveJTextField extends JTextField implements MouseListener, ActionListener, FileOpenMenuListener {
    /**
     * Column count passed to JTextField, which sets the preferred width, not a limit on text
     * length.
     */
    static final int TEXTWIDTH = 8;
    ComposerPopupMenu menu;
    private JFileChooser fileChooser;
    /**
     * Holds class and listener pairs for the FileOpenMenuListener registrations read by
     * dispatchEvent.
     */
    private EventListenerList listenerList;
    private String filePath, fileName;
    private NodeJGraph nodeJGraph;

    /**
     *@param njg NodeJGraph
     *@param text String
     *@param color color
     *
     */	
    public ActiveJTextField(NodeJGraph njg, String text, Color color){
        super(text,TEXTWIDTH);
        this.nodeJGraph = njg;
        this.listenerList = new EventListenerList();

        this.addMouseListener(this);

        menu = new ComposerPopupMenu();
        // These command strings, "browse" and "open", are what actionPerformed compares against.
        menu.appendPopupMenuItem("Datei auswählen...", "browse", this);
        menu.appendPopupMenuItem("Als Mappe öffnen", "open", this);		
    }

    public void selectFilename(){
        fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Datei auswählen");

        int returnVal = fileChooser.showOpenDialog(ActiveJTextField.this);     
        if (returnVal == JFileChooser.APPROVE_OPTION) {	    	 
            // The path is rebuilt from the chooser's current directory and the selected name,
            // joined with the platform separator; on cancel the text stays unchanged.
            filePath = fileChooser.getCurrentDirectory().getAbsolutePath();
            fileName = fileChooser.getSelectedFile().getName();
            setText(filePath+File.separator+fileName);
        }
    }

    public void addFileOpenMenuListener(FileOpenMenuListener frvl){
            listenerList.add(FileOpenMenuListener.class, frvl);
    }

    public void removeFileOpenMenuListener(FileOpenMenuListener frvl){
            listenerList.remove(FileOpenMenuListener.class, frvl);
    }

    public void dispatchEvent(String action, String fileLocation){
            FileOpenEvent closeEvent = null;		
            Object[] listeners = listenerList.getListenerList();	
            int i = listeners.length-2;
            // EventListenerList stores each pair as class then listener, so the loop steps by two
            // from the last pair, and entry i+1 is the listener for class i; newest listeners are
            // called first.
            for(i = listeners.length - 2; i >= 0; i -= 2){
                    if(listeners[i] == FileOpenMenuListener.class){
                            // The event is built only once a matching listener is found, and that
                            // one instance goes to all of them.
                            if (closeEvent == null){
                                    closeEvent = new FileOpenEvent(this, action, fileLocation);
                            }
                            ((FileOpenMenuListener) listeners[i + 1]).fileOpenAction(closeEvent);
                    }
            }
    }


    public void setNodeJGraph(NodeJGraph njg){
        this.nodeJGraph = njg;
    }

    public void mouseReleased( MouseEvent me){
        // Both press and release check isPopupTrigger because platforms differ in which of the two
        // raises it.
        if(me.isPopupTrigger()){
            menu.show(me.getComponent(),me.getX(),me.getY());
            menu.setVisible(true);
        }
    }
    public void mouseEntered(MouseEvent e){}
    public void mouseClicked(MouseEvent event){
                    if(event.getClickCount()==2 && nodeJGraph!=null){
                        if(nodeJGraph.getFreeStyler() != null){
                                if(event.getSource() instanceof ActiveJTextField){
                                        String urlString = getText();
                                        // prefix http:// when the text has no protocol
                                        try{
                                                new URL(urlString);  	
                                        }catch(Exception ex){
                                                if(ex.getMessage().startsWith("no protocol"))urlString = "http://"+urlString;

                                        }
                                        nodeJGraph.getFreeStyler().loadURL(urlString);
                                }
                        }

                    }
    }
    public void mousePressed(MouseEvent me){
        if(me.isPopupTrigger()){
            menu.show(me.getComponent(),me.getX(),me.getY());
            menu.setVisible(true);
        }
    }
    public void mouseExited(MouseEvent e){}

    public void actionPerformed(ActionEvent e) {
        // Only menu items trigger actions, and the two commands are tested separately, so an
        // unknown command does nothing.
        if (e.getSource() instanceof JMenuItem) {
            if (e.getActionCommand().equals("open")) {
                dispatchEvent(e.getActionCommand(), getText());		
            }
            if (e.getActionCommand().equals("browse")) {
                selectFilename();
            }
        }

    }

    @Override
    public void fileOpenAction(FileOpenEvent event) {
        if(nodeJGraph != null){
            if(nodeJGraph.getFreeStyler() != null){
                FreeStyler fs = nodeJGraph.getFreeStyler(); 
                if(event.getActionString().equals("open")){
                    Object[] options = {FreeStylerProperties.langBundle().getString("generic.yes"),
                    FreeStylerProperties.langBundle().getString("generic.no")};		    
                    int n = JOptionPane.showOptionDialog(fs.userInterface.getFrame(),
                                    FreeStylerProperties.langBundle().getString("dialog.open.message"),
                                    FreeStylerProperties.langBundle().getString("dialog.open.title"),
                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                    JOptionPane.QUESTION_MESSAGE,
                                    null, options, options[0]);
                    // With custom options the dialog returns the chosen index. The yes label, at
                    // index 0, equals YES_OPTION. Choosing no returns 1 and closing the dialog
                    // returns CLOSED_OPTION, and neither one loads.
                    if(n==JOptionPane.YES_OPTION){
                        fs.loadFile(new File(event.getFileLocation()), false);
                    }
                }

            }
        }
    }
}
