package info.collide.plugins.stochastic.help;

import info.collide.locale.LocaleEvent;
import info.collide.locale.LocaleListener;
import info.collide.locale.LocaleManager;
import info.collide.plugins.stochastic.Prop;
import info.collide.plugins.stochastic.help.print.DocumentRenderer;
import info.collide.util.ClassLoaderUtility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * This HTML Browser class allows to open several URL in a JFrame and provides
 * some buttons to print and close the window. It also has a history function
 * and buttons to navigate back and forward in this history.
 */
public class BrowserFrame extends JFrame implements ActionListener,
  HyperlinkListener, DocumentListener, LocaleListener
{
  /** The html-document that is currently loaded in this browser. */
  private JEditorPane editor;

  /**
   * This Vector stores the URLs and the HTML-Code of the Documents that
   * were previously loaded.
   */
  private Vector history;

  /** The current position in the history. */
  private int positionInHistory = 0;

  /** The buttons to control the help-browser. */
  private JButton backButton, forwardButton, printButton, exitButton;

  /**
   * Initializes the HTMLBrowser for a given JEditorPane.
   *
   * @param editor
   *          the editorpane that is to be shown
   */
  private BrowserFrame(JEditorPane editor)
  {
    this.editor = editor;
    Document doc = editor.getDocument();
    doc.addDocumentListener(this);

    // The title is read before the page may have finished loading; the document listener keeps it
    // current afterwards.
    setTitle(extractTitle(editor));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    centerOnScreen();
    editor.setEditable(false);
    editor.addHyperlinkListener(this);
    // A page is loaded into a new document that replaces the one listened to, so the title is
    // also updated when the pane reports a new page.
    editor.addPropertyChangeListener("page", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        updateTitle();
      }
    });
    LocaleManager.getLocaleManager().addLocaleListener(this);
    history = new Vector();

    // History entries are either a URL or a raw HTML String, and the back/forward handlers branch
    // on that type when restoring a page.
    if (editor.getPage() == null)
    {
      // no url has been specified. the document exists as a string only.
      history.add(editor.getText());
    }
    else
    {
      // an url has been specified. the document may be loaded from that url.
      // the link to the url is enough to restore the document.
      history.add(editor.getPage());
    }

    getContentPane().add(new JScrollPane(editor));
    createButtons();
    setVisible(true);
  }

  /**
   * Creates a new HTMLBrowser for an URL.
   *
   * @param page
   *          the URL that is to be opened and shown
   * @throws IOException
   *           if the URL cannot be accessed
   */
  public BrowserFrame(URL page) throws IOException
  {
    this(createEditor(page));
  }

  /**
   * An editor pane that loads its pages at once: pages loaded in the background were laid out
   * while still being read and could hang the display.
   */
  private static JEditorPane createEditor(URL page) throws IOException
  {
    JEditorPane editor = new JEditorPane();
    editor.setEditorKit(new HTMLEditorKit()
    {
      public Document createDefaultDocument()
      {
        AbstractDocument document = (AbstractDocument) super.createDefaultDocument();
        document.setAsynchronousLoadPriority(-1);
        return document;
      }
    });
    editor.setPage(page);
    return editor;
  }

  /**
   * Creates a new HTMLBrowser for HTML-code (as a string).
   *
   * @param text
   *          the HTML-code that is to be shown
   */
  public BrowserFrame(String text)
  {
    this(new JEditorPane("text/html", text));
  }

  /**
   * Default constructor.
   *
   * @throws MalformedURLException
   *           if the URL is not valid
   * @throws IOException
   *           if the URL cannot be accessed
   */
  public BrowserFrame() throws MalformedURLException, IOException
  {
    // the help page that ships with the plugin, named by the setting "helpbrowser.home"
    this(ClassLoaderUtility.getClassLoader().getResource(Prop.getProp("helpbrowser.home")));
  }

  /**
   * Extracts the title in an HTML-document.
   *
   * @param editor
   *          the JEditorPane from which to extract the text
   * @return the title, or "Unknown" if no title could be found
   */
  private String extractTitle(JEditorPane editor)
  {
    String content = editor.getText();
    String tagOpen = "<title>", tagClose = "</title>";
    String lowContent = content.toLowerCase();

    if (lowContent.indexOf(tagOpen) == -1)
    {
      return "Unknown";
    }
    else
    {
      // Skips the 7 characters of "<title>"; the search runs on a lower-cased copy, but the title
      // is cut from the original text so its case is kept.
      int start = lowContent.indexOf(tagOpen) + 7;
      // The close tag is searched from after the open tag; if "</title>" is absent, indexOf
      // returns -1 and substring throws.
      return content.substring(start, lowContent.indexOf(tagClose, start));
    }
  }

  /**
   * Centers the JFrame on the screen and resizes it to 640, 480.
   */
  private void centerOnScreen()
  {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    // center the frame
    setBounds((screenSize.width - 640) / 2, (screenSize.height - 480) / 2, 640,
            480);
  }

  /**
   * Creates the control-buttons and adds an actionlistener to them.
   */
  private void createButtons()
  {
    // create the buttons
    exitButton = new JButton(Prop.getProp("helpbrowser.close"), new ImageIcon(
            this.getClass().getResource("/info/" +
                                        "collide/plugins/stochastic/" +
                                        "resources/img/close.png")));
    exitButton.addActionListener(this);
    exitButton.setActionCommand("exit");
    exitButton.setMargin(new Insets(0, 3, 0, 3));
    printButton = new JButton(Prop.getProp("helpbrowser.print"), new ImageIcon(
            this.getClass().getResource("/info/" +
                                        "collide/plugins/stochastic/" +
                                        "resources/img/print.png")));
    printButton.addActionListener(this);
    printButton.setActionCommand("print");
    printButton.setMargin(new Insets(0, 3, 0, 3));
    backButton = new JButton(Prop.getProp("helpbrowser.back"), new ImageIcon(
            this.getClass().getResource("/info/" +
                                        "collide/plugins/stochastic/" +
                                        "resources/img/back.png")));
    backButton.addActionListener(this);
    backButton.setActionCommand("back");
    // Back and forward start disabled because history holds only the initial page.
    backButton.setEnabled(false);
    backButton.setMargin(new Insets(0, 3, 0, 3));
    forwardButton = new JButton(Prop.getProp("helpbrowser.forward"),
            new ImageIcon(this.getClass().getResource("/info/" +
                                                      "collide/plugins/" +
                                                      "stochastic/" +
                                                      "resources/img/" +
                                                      "forward.png")));
    forwardButton.addActionListener(this);
    forwardButton.setActionCommand("forward");
    forwardButton.setEnabled(false);
    forwardButton.setMargin(new Insets(0, 3, 0, 3));
    // create the panel to store the buttons
    JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel buttonPanel = new JPanel(new BorderLayout());
    // add the buttons
    eastPanel.add(printButton);
    eastPanel.add(exitButton);
    westPanel.add(backButton);
    westPanel.add(forwardButton);
    buttonPanel.add(westPanel, BorderLayout.WEST);
    buttonPanel.add(eastPanel, BorderLayout.EAST);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
  }

  /**
   * Handles the actions of the buttons.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("exit"))
    {
      // Routes through the normal window-closing path so DISPOSE_ON_CLOSE applies exactly as with
      // the title-bar close button.
      processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
    else if (e.getActionCommand().equals("print"))
    {
      DocumentRenderer dr = new DocumentRenderer();

      dr.print(editor);
    }
    else if (e.getActionCommand().equals("back"))
    {
      // Precondition: positionInHistory > 0, which the back button being enabled guarantees;
      // otherwise elementAt(-1) throws.
      Object content = history.elementAt(--positionInHistory);
      // clear the current document,
      // maybe beacause another document is under download.
      editor.getDocument().putProperty("stream", null);

      if (content instanceof URL)
      {
        try
        {
          editor.setPage((URL) content);
        }
        catch (IOException ex)
        {
          // this should never happen, since the url has been
          // downloaded previously.
        }
      }
      else if (content instanceof String)
      {
        editor.setText((String) content);
      }

      // Loading a page replaces the editor's Document, so the listener must be registered again or
      // title updates stop after navigation.
      editor.getDocument().addDocumentListener(this);

      if (positionInHistory == 0)
      {
        ((JButton) e.getSource()).setEnabled(false);
      }

      // last button -> activate forward
      forwardButton.setEnabled(true);
    }
    else if (e.getActionCommand().equals("forward"))
    {
      // Precondition: positionInHistory + 1 < history.size(), guaranteed only while the forward
      // button is enabled.
      Object content = history.elementAt(++positionInHistory);
      // clear the current document,
      // maybe beacause another document is under download.
      editor.getDocument().putProperty("stream", null);

      if (content instanceof URL)
      {
        try
        {
          editor.setPage((URL) content);
        }
        catch (IOException ex)
        {
          // this should never happen, since the url has been
          // downloaded previously.
        }
      }
      else if (content instanceof String)
      {
        editor.setText((String) content);
      }

      editor.getDocument().addDocumentListener(this);

      // Forward is disabled once the last history entry is shown; for example with 3 entries,
      // reaching position 2 disables it.
      if (positionInHistory + 1 == history.size())
      {
        ((JButton) e.getSource()).setEnabled(false);
      }

      // last button -> activate backwards
      backButton.setEnabled(true);
    }
  }

  /**
   * Handles the hyperlink-events in the pane.
   */
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      JEditorPane pane = (JEditorPane) e.getSource();

      // Links targeting a frame are handed to the HTMLDocument to update that frame in place and
      // are not recorded in history.
      if (e instanceof HTMLFrameHyperlinkEvent)
      {
        HTMLFrameHyperlinkEvent evt = (HTMLFrameHyperlinkEvent) e;
        HTMLDocument doc = (HTMLDocument) pane.getDocument();
        doc.processHTMLFrameHyperlinkEvent(evt);
      }
      else
      {
        try
        {
          // clear the current document,
          // maybe beacause another document is under download.
          editor.getDocument().putProperty("stream", null);
          pane.setPage(e.getURL());
          pane.getDocument().addDocumentListener(this);

          // A new link discards every entry after the current position, so after going back twice
          // from position 4 and clicking a link, entries 3 and 4 are dropped and the new URL
          // becomes entry 3.
          while (positionInHistory + 1 < history.size())
          {
            history.remove(positionInHistory + 1);
          }

          // History is only extended after setPage succeeds, so a failing URL leaves history and
          // buttons unchanged.
          history.add(e.getURL());
          positionInHistory++;
          backButton.setEnabled(true);
          forwardButton.setEnabled(false);
        }
        catch (IOException ex)
        {
          // On failure the editor may already be left partially changed, but history and button
          // state are not.
          JOptionPane.showMessageDialog(this,
                                        "The URL you tried to access is not"
                                          + " valid!");
        }
      }
    }
  }

  /**
   * Some code of the document has changed. The title needs to be updated.
   */
  public void changedUpdate(DocumentEvent e)
  {
    updateTitle();
  }

  /**
   * Some code of the document has been removed. The title needs to be updated.
   */
  public void removeUpdate(DocumentEvent e)
  {
    updateTitle();
  }

  /**
   * Some code of the document has been added. The title needs to be updated.
   */
  public void insertUpdate(DocumentEvent e)
  {
    updateTitle();
  }

  /**
   * Updates the title of this Frame.
   */
  private void updateTitle()
  {
    setTitle(extractTitle(editor));
  }

  /**
   * Updates the title-strings on the buttons.
   */
  public void localeChanged(LocaleEvent e)
  {
    backButton.setText(Prop.getProp("helpbrowser.back"));
    forwardButton.setText(Prop.getProp("helpbrowser.forward"));
    printButton.setText(Prop.getProp("helpbrowser.print"));
    exitButton.setText(Prop.getProp("helpbrowser.close"));
  }
}
