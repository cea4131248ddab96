/*
 * Lets the user pick one image file in an open dialog and adds an ImageNode built from it to the
 * background layer of the current page's graph. Any exception raised while building or adding the
 * node is shown in a dialog.
 */
package info.collide.freestyler.actions;

import info.collide.freestyler.main.FreeStyler;
import info.collide.graph.ImageNode;
import info.collide.graph.JGraph;
import info.collide.swing.ImageFileChooser;
import info.collide.swing.SwingUtility;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;

/** This class includes the action to load an image from a file and insert
 * a representing image node into the active JGraph.
 */
public class InsertImage extends FSAction {

    private FreeStyler fs;
    /**
     * Created once in the constructor and reused for every invocation, so the chooser keeps its
     * state, such as the current directory, between uses.
     */
    private ImageFileChooser filedlg = null;
    
    public InsertImage(FreeStyler fs){
        super(fs, "actions.page.insertimage");
        this.fs = fs;
        this.setIcon("info/collide/freestyler/interfaces/standard/icons/edit.insertimage.png");
        this.filedlg = new ImageFileChooser();
        this.filedlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
    }
    public void actionPerformed(ActionEvent e) {
        // The target graph is the current page's background layer at the moment the action fires,
        // not at construction time.
        JGraph jgraph = fs.getCurrentPage().getBackgroundLayer();
        int returnVal = filedlg.showOpenDialog(fs.getFrame());


        // Cancel or a dialog error leaves the graph unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            try 
            {	
                jgraph.addNode(new ImageNode(this.filedlg.getSelectedFile()));
            }
            catch (Exception ex) {
                // The exception is shown to the user with the graph as parent and is not rethrown.
                SwingUtility.showExceptionDialog(jgraph, ex, false);
            }
        }
    }
    public void update(AbstractButton b){
        
    }
}
