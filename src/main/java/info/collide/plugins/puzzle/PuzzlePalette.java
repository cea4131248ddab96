/*
 * Shows every picture in a chosen directory as a small preview graph the user can drag nodes from.
 * The constructor reads the saved directory and the use-once flag from config files in the plugin
 * directory, builds the Swing panel, fills the pictures on a separate thread, and then applies the
 * localized texts. setPictures creates one interaction-mode-2 JGraph per image file, each holding
 * a small PuzzleNode, and records it in paletteJGraphs. When use-once is on, disableNode uses that
 * list to hide previews whose filename matches a node placed on a page. The directory and the flag
 * are written back to their config files whenever the user changes them.
 */
package info.collide.plugins.puzzle;

import info.collide.frames.AbstractPalette;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.util.ClassLoaderUtility;
import info.collide.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * This class implements the GUI part of the <code>PuzzleRefFrame</code>.
 * It enables the user to choose a directory via the <code>JFileChooser
 * </code>from that pictures may be choosen to be used in the editor mode.
 *
 */
public class PuzzlePalette extends AbstractPalette implements ActionListener, LocaleListener {

  private JPanel view;
  private JButton selectDir;
  private JLabel actualDir;
  private JPanel picturePanel;
  private JComboBox columnComboBox;
  /**
   * Number of grid columns, from 1 to 5 through the combo box; the starting value of 4 matches the
   * combo box's index 3.
   */
  private int columns;
  /**
   * Directory whose pictures are listed; it is persisted in dir.cfg.
   */
  private File dir;
  private PictureFileFilter pictureFileFilter;
  /**
   * Preview graphs created by setPictures, which disableNode searches by filename.
   */
  private Vector<JGraph> paletteJGraphs = new Vector<JGraph>();
  /**
   * When true, a picture placed on a page is hidden from the palette; it is persisted in
   * puzzleonce.cfg.
   */
  private boolean puzzleonce = false;
  private JCheckBox checkbox;
  private JPanel northPanel;
  private JLabel directoryLabel;
  private JLabel columnsLabel;

  public PuzzlePalette(PuzzleRefFrame puzzleRefFrame) {
    super(puzzleRefFrame);
    columns = 4;
    // Both settings are read before buildUI, which uses dir for its label and puzzleonce for the
    // checkbox state.
    dir = this.getPicDir();
    this.puzzleonce = this.getPuzzleonce();
    pictureFileFilter = new PictureFileFilter();
    buildUI();
    // Pictures are loaded on a separate thread, so the constructor returns before each image file
    // has been read.
    Thread t = new Thread() {
      public void run(){
        setPictures();
      }
    };
    t.start();

    LocaleManager.getLocaleManager().addLocaleListener(this);
    // localeChanged does not use its argument, and it must run after buildUI because it sets texts
    // on the components built there.
    localeChanged(null);
  }

  private void buildUI() {
    view = new JPanel();
    view.setLayout(new BorderLayout());

    selectDir = new JButton();
    selectDir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // The chooser opens in the parent of the current directory and accepts files or
        // directories. A chosen picture file stands for the directory that contains it.
        JFileChooser jfc = new JFileChooser(dir.getParentFile());
        jfc.setCurrentDirectory(dir.getParentFile());
        jfc.setFileFilter(pictureFileFilter);
        jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int result = jfc.showOpenDialog(view);
        if (result == JFileChooser.APPROVE_OPTION) {
          dir = jfc.getSelectedFile();
          if (!dir.isDirectory()) {
            dir = dir.getParentFile();
          }
          // The new directory is persisted so that getPicDir returns it the next time the palette
          // is built.
          info.collide.util.Utility.saveAsPlainText(dir.getAbsolutePath(),
              new File(Utility.getPluginsDir("Picture Collections"), "dir.cfg").getAbsolutePath());

          // update ui
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              setPictures();
            }
          });
        }
      }
    });

    // define and add refresh button
    final JButton refreshDir = new JButton();
    final String imageLocation = "info/collide/plugins/puzzle/resources/img/refresh.24.png";

    // The refresh icon is loaded from the classpath, not from the file system.
    refreshDir.setIcon(new ImageIcon(refreshDir.getToolkit().getImage(ClassLoaderUtility.getClassLoader().getResource(imageLocation))));
    refreshDir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {

        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            setPictures();
          }
        });
      }
    });
    refreshDir.setMaximumSize(new Dimension(24, 24));
    refreshDir.setPreferredSize(new Dimension(24, 24));

    JPanel tempPanel;
    northPanel = new JPanel();
    northPanel.setLayout(new GridLayout(0, 1));
    tempPanel = new JPanel();
    tempPanel.add(selectDir);
    tempPanel.add(refreshDir);

    northPanel.add(tempPanel);

    directoryLabel = new JLabel();
    northPanel.add(directoryLabel);
    actualDir = new JLabel("" + dir.getName());
    northPanel.add(actualDir);
    // The combo box offers the values 1 to 5, and actionPerformed turns the selected index back
    // into a column count with index + 1.
    Object[] comboBoxArgs = new Object[5];
    for (int i = 0; i < comboBoxArgs.length; i++) {
      comboBoxArgs[i] = new Integer(i+1);
    }
    columnComboBox = new JComboBox(comboBoxArgs);
    columnComboBox.setSelectedIndex(3);
    columnComboBox.addActionListener(this);
    tempPanel = new JPanel(new GridLayout(1, 2));
    columnsLabel = new JLabel();
    tempPanel.add(columnsLabel);
    tempPanel.add(columnComboBox);
    northPanel.add(tempPanel);
    // The checkbox starts with the stored use-once value; its text is set later by localeChanged.
    checkbox = new JCheckBox("", puzzleonce);
    checkbox.addActionListener(this);
    northPanel.add(checkbox);
    view.add(northPanel, BorderLayout.NORTH);

    picturePanel = new JPanel();
    view.add(picturePanel, BorderLayout.CENTER);
  }

  public void enterPalette(){
    manager.setNodeMode();
  }

  public String getPaletteName() {
    return "Picture Collections";
  }

  public Component getUI() {
    return view;
  }

  /**
   * Clears and refills the picture grid from dir. The panel is rebuilt, but previews added earlier
   * stay in paletteJGraphs.
   */
  private void setPictures() {
    picturePanel.removeAll();

    Point point = new Point(0, 0);
    Dimension graphDimension = new Dimension(32, 32);

    // The filter also accepts directories, so the loop below drops them and keeps only picture
    // files.
    File[] tempFiles = dir.listFiles(pictureFileFilter);
    Vector<File> files = new Vector<File>();
    for (int i = 0; i < tempFiles.length; i++) {
      if (!tempFiles[i].isDirectory()) {
        files.addElement(tempFiles[i]);
      }
    }

    for (int i = 0; i < files.size(); i++) {

      try {
        // The small-size constructor already shrinks the node. The extra setSmall(true) leaves
        // oldSize alone, because the model is already small.
        PuzzleNode tempNode = new PuzzleNode(files.elementAt(i), true);

        tempNode.setSmall(true);

        JGraph tmpJGraph = new JGraph();
        // Mode 2 marks this as a palette preview, so PuzzleNode.setNodeContainer does not treat
        // nodes added here as placed pictures.
        tmpJGraph.setInteractionMode(2);
        tmpJGraph.setSize(graphDimension);
        tmpJGraph.addNode(tempNode, point);
        // The layout uses the current column count; a later combo box change replaces it in
        // actionPerformed.
        picturePanel.setLayout(new GridLayout(0, columns));
        picturePanel.add(tmpJGraph);
        this.paletteJGraphs.add(tmpJGraph);

      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    // The label shows the directory's own name, or the parent's name if dir refers to a file.
    if (dir.isDirectory()) {
      actualDir.setText("" + dir.getName());
    } else {
      actualDir.setText("" + new File(dir.getParent()).getName());
    }
    picturePanel.invalidate();

    view.validate();
    view.invalidate();
    // The enclosing container is validated as well, so the palette's host lays out the new grid
    // size again.
    if (view.getParent() != null) {
      view.getParent().validate();
    }
    view.repaint();
    System.gc();

  }

  /**
   * Returns the first line of dir.cfg as a directory. It falls back to the user's home directory
   * when the config file is missing, unreadable or empty, or when the saved path no longer exists.
   * An empty file gives a null line, and the NullPointerException from new File(null) is caught.
   */
  private File getPicDir() {
    File errorDir = new File(System.getProperty("user.home"));
    File f = Utility.getPluginsDir("Picture Collections");
    File configFile = new File(f, "dir.cfg");
    if (configFile.exists()) {
      try {
        BufferedReader bi = new BufferedReader(new FileReader(configFile));
        File result = new File(bi.readLine());
        bi.close();

        if (!result.exists()) {
          return errorDir;
        }
        return result;

      } catch (FileNotFoundException e) {
        return errorDir;
      } catch (IOException e) {
        return errorDir;
      } catch (NullPointerException e) {
        return errorDir;
      }

    } else {
      try {
        // An empty dir.cfg is created, so later calls read a null first line and also fall back to
        // the home directory.
        configFile.createNewFile();
        return errorDir;
      } catch (IOException e) {
        return errorDir;
      }
    }
  }

  private boolean getPuzzleonce() {
    File f = Utility.getPluginsDir("Picture Collections");
    File configFile = new File(f, "puzzleonce.cfg");
    if (configFile.exists()) {
      try {
        BufferedReader bi = new BufferedReader(new FileReader(configFile));
        // Boolean.valueOf is true only for "true", ignoring case; a null line from an empty file
        // gives false.
        Boolean result = Boolean.valueOf(bi.readLine());
        bi.close();
        return result;

      } catch (FileNotFoundException e) {
        return false;
      } catch (IOException e) {
        return false;
      } catch (NullPointerException e) {
        return false;
      }

    } else {
      return false;
    }
  }

  /**
   * Serves both as the Swing chooser filter and as the java.io filter for listFiles. Extensions
   * are compared in lower case, so "Photo.JPG" is accepted.
   */
  class PictureFileFilter extends FileFilter implements java.io.FileFilter {

    public boolean accept(File f) {
      String fileName = f.getName().toLowerCase();
      if (fileName.endsWith(".jpg")
          || fileName.endsWith(".png")
          || fileName.endsWith(".jpeg")
          || fileName.endsWith(".bmp")
          || fileName.endsWith(".gif")
          || f.isDirectory()) {
        return true;
      }

      return false;
    }

    public String getDescription() {
      return "Picture formats";
    }
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == columnComboBox) {
      // Existing previews are rearranged into the new column count without being rebuilt.
      columns = columnComboBox.getSelectedIndex() + 1;
      picturePanel.setLayout(new GridLayout(0, columns));
      picturePanel.doLayout();
    } else if (e.getSource() == checkbox) {
      puzzleonce = checkbox.isSelected();
      // The flag is saved on every toggle.
      info.collide.util.Utility.saveAsPlainText(checkbox.isSelected() + "",
          new File(Utility.getPluginsDir("Picture Collections"), "puzzleonce.cfg").getAbsolutePath());
      // Turning use-once off rebuilds the grid with fresh, visible previews. Turning it on affects
      // only nodes placed afterwards, through disableNode.
      if (!puzzleonce) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            setPictures();
          }
        });
      }
    }
  }

  /**
   * Called by PuzzleNode.setNodeContainer and does nothing unless use-once is on. It hides the
   * view of every preview whose model filename equals that of the placed node; the preview graphs
   * themselves stay in the panel.
   */
  protected void disableNode(PuzzleNode puzzleNode) {
    if (!puzzleonce) {
      return;
    }
    PuzzleNodeModel model = (PuzzleNodeModel) puzzleNode.getModel();

    for (JGraph paletteJGraph : paletteJGraphs) {
      for (Node node : paletteJGraph.getNodeArray()) {
        PuzzleNodeModel currentModel = (PuzzleNodeModel) node.getModel();
        if (currentModel.getFilename().equals(model.getFilename())) {
          ((PuzzleNode) node).getUI().setVisible(false);
        }
      }
    }
  }

  public void localeChanged(LocaleEvent locale) {
    // The bundle is reloaded so that the texts follow the current default locale.
    PuzzleProp.reloadBundle();
    selectDir.setText(PuzzleProp.getProp("choosedir"));
    northPanel.setBorder(BorderFactory.createTitledBorder(PuzzleProp.getProp("preferences")));
    directoryLabel.setText(PuzzleProp.getProp("currentdir"));
    columnsLabel.setText(PuzzleProp.getProp("columns"));
    checkbox.setText(PuzzleProp.getProp("useonlyonce"));
    picturePanel.setBorder(BorderFactory.createTitledBorder(PuzzleProp.getProp("availablepictures")));
  }
}
