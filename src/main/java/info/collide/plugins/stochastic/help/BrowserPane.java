package info.collide.plugins.stochastic.help;

import info.collide.plugins.stochastic.Prop;
import info.collide.util.ClassLoaderUtility;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * This HTML Browser class allows to integrate an HTML-browser in a panel.
 * If an URL is to be opened, it will be shown in a new HTMLBrowser-window.
 */
public class BrowserPane extends JPanel implements HyperlinkListener
{
  /** The html-document that is currently loaded in this browser. */
  private JEditorPane editor;

  /**
   * If true, all links the user clicks on will be opened in a new window,
   * otherwise the current editor will display the new content. The default
   * behaviour is to open a new window.
   */
  private boolean openInNewWindow = true;

  /**
   * Initializes the BrowserPane for a given JEditorPane.
   *
   * @param editor the editorpane that is to be shown
   */
  private BrowserPane(JEditorPane editor)
  {
    super(new BorderLayout());
    this.editor = editor;
    editor.setEditable(false);
    editor.addHyperlinkListener(this);
    add(new JScrollPane(editor));
  }

  /**
   * Creates a new BrowserPane for an URL.
   *
   * @param page the URL that is to be opened and shown
   * @throws IOException if the URL cannot be accessed
   */
  public BrowserPane(URL page) throws IOException
  {
    this(new JEditorPane(page));
  }

  /**
   * Creates a new BrowserPane with HTML-code (as a string).
   *
   * @param text the HTML-code that is to be shown
   */
  public BrowserPane(String text)
  {
    this(new JEditorPane("text/html", text));
  }

  /**
   * Default constructor.
   *
   * @throws MalformedURLException if the URL is not valid
   * @throws IOException if the URL cannot be accessed
   */
  public BrowserPane() throws MalformedURLException, IOException
  {
    // the help page that ships with the plugin, named by the setting "helpbrowser.home"
    this(ClassLoaderUtility.getClassLoader().getResource(Prop.getProp("helpbrowser.home")));
  }

  /**
   * Opens the specified URL.
   * Catches IOExceptions that might be thrown.
   *
   * @param page the URL to display in the editor
   */
  public void setPage(URL page) throws IOException
  {
    try
    {
      editor.setPage(page);
    }
    catch (IOException ex)
    {
      JOptionPane.showMessageDialog(this, "The URL you tried to access is not"
                                            + " valid!");
    }
  }

  /**
   * Sets whether or not to open all user-activated links in a new window (
   * <code>true</code>) or in the current editor (<code>false</code>).
   *
   * @param openInNewWindow <code>true</code> if links should be opened in a
   *                        new window, <code>false</code> if links should
   *                        be opened in the current editor
   * @see #getOpenInNewWindow()
   */
  public void setOpenInNewWindow(boolean openInNewWindow)
  {
    this.openInNewWindow = openInNewWindow;
  }

  /**
   * Returns whether or not all user-activated links are opened in a new window
   * (<code>true</code>) or in the current editor (<code>false</code>).
   *
   * @return <code>true</code> if links should be opened in a new window,
   *         <code>false</code> if links should be opened in the current
   *         editor
   * @see #setOpenInNewWindow(boolean)
   */
  public boolean getOpenInNewWindow()
  {
    return openInNewWindow;
  }

  /**
   * Fires whenever a link is clicked by the user.
   *
   * @param e the HyperLinkEvent
   */
  public void hyperlinkUpdate(HyperlinkEvent e)
  {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
    {
      // With the default of true every activated link opens a separate BrowserFrame, leaving this
      // pane's page unchanged.
      if (openInNewWindow)
      {
        try
        {
          new BrowserFrame(e.getURL());
        }
        catch (IOException ex)
        {
          JOptionPane.showMessageDialog(this,
                                        "The URL you tried to access is not"
                                          + " valid!");
        }
      }
      else
      {
        // In-place navigation keeps no history and offers no back/forward, unlike BrowserFrame.
        JEditorPane pane = (JEditorPane) e.getSource();

        // Frame-targeted links only update the frame inside the current document instead of
        // replacing the whole page.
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
            pane.setPage(e.getURL());
          }
          catch (IOException ex)
          {
            JOptionPane.showMessageDialog(this,
                                          "The URL you tried to access is not"
                                            + " valid!");
          }
        }
      }
    }
  }
}
