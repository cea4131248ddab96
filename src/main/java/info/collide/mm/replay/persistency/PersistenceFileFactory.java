package info.collide.mm.replay.persistency;

import info.collide.mm.core.AuxInfo;
import info.collide.mm.core.MmServer;
import info.collide.mm.sync.SyncLabel;
import info.collide.mm.sync.SyncTree;
import info.collide.xml.parsers.BindingParser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;

import javax.swing.Timer;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * this class listens to the system time and outputs the current data into a xml file
 * in a regular interval; it creates two alternating log files
 */
public class PersistenceFileFactory
    implements ActionListener {
  /**
   * Reused by each write; every write opens a new stream and closes it on success.
   */
  private OutputStreamWriter out;

  public static final String FILENAME1 = "persistence1.log";

  public static final String FILENAME2 = "persistence2.log";

  private String currentFilename;
  private File logFile;

  private MmServer mm;
  private int delay = 10000;
  private Timer timer;

  private Document doc;

  /**
   * creates a new persistence file factory
   *
   * @param mm the metamodelserver
   */
  public PersistenceFileFactory(MmServer mm) {
    this.mm = mm;
    // Swing Timer, so the periodic writes run on the event dispatch thread.
    timer = new Timer(delay, this);
    currentFilename = FILENAME1;
    timer.start();
  }

  /**
   * creates a new persistence file factoy with a special timeout value
   *
   * @param mm    the metamodelserver
   * @param delay the delay for recording the MetaModel
   */
  public PersistenceFileFactory(MmServer mm, int delay) {
    this.mm = mm;
    this.delay = delay;
    timer = new Timer(delay, this);
    currentFilename = FILENAME1;
    timer.start();
  }

  /**
   * set the delay between two log files
   *
   * @param delay the delay in ms
   */
  public void setDelay(int delay) {
    this.delay = delay;
    timer.setDelay(delay);
  }

  /**
   * @return the delay in ms to create a logfile
   */
  public int getDelay() {
    return delay;
  }


  /**
   * Builds a fresh document of all sessions; if any step throws, doc is set to null and no write
   * takes place.
   */
  private void writeAllSessions() {
    try {

      BindingParser parser = new BindingParser();
      doc = parser.newDocument();

      Element root = doc.createElement("Persistence");
      doc.appendChild(root);

      SyncLabel[] labels = mm.getSessions();
      for (int i = 0; i < labels.length; i++) {
        Session session = new Session();
        session.setSyncTree(mm.readSyncTree(SyncTree.ROOT, new AuxInfo(labels[i], null)));

        session.setSessionName(labels[i].toString());

        session.writeToXMLTree(root);
      }

    } catch (Exception e) {
      doc = null;
      e.printStackTrace();
    }
  }


  /**
   * method that is executed if the timer event is called
   *
   * @param actionEvent the event
   */
  public synchronized void actionPerformed(ActionEvent actionEvent) {

    writeAllSessions();
    if (doc == null) {
      return;
    }

    try {

      // Truncates the current target file before writing it.
      out = new OutputStreamWriter(new
          FileOutputStream(new File(currentFilename)),
          "UTF-8");

      Transformer trans =
          TransformerFactory.
              newInstance().
              newTransformer();

      DOMSource docSource = new DOMSource(doc);
      StreamResult result = new StreamResult(out);
      Properties props = new Properties();
      props.setProperty("indent", "yes");
      props.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      // Keeps only the file name of the doctype system id, so the written file refers to a DTD
      // next to it rather than an absolute path.
      if (doc.getDoctype() != null) {
        String systemValue =
            (new File(doc.getDoctype().
                getSystemId())).getName();
        trans.
            setOutputProperty("doctype-system",
                systemValue);
      }

      // Set after doctype-system, so it leaves that property in place.
      trans.setOutputProperties(props);

      trans.transform(docSource, result);
      out.flush();
      out.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
    //maintain the system file: either overwrite the old one or write the new one
    if (currentFilename.equals(FILENAME1)) {
      currentFilename = FILENAME2;
    } else {
      currentFilename = FILENAME1;
      //delete the old one:
      File old = new File(FILENAME1);
      old.delete();
    }
    //now start the timer again to restart the process
    timer.restart();
  }

  private Object syncLock = new Object();

  /**
   * thread save method for writing out the current sessions from mmserver
   */
  public void saveSessions() {
    // Callers of this method are serialized here; timer-driven writes are serialized with them
    // through the synchronized timer callback.
    synchronized (syncLock) {
      try {


        // Forces the delay back to 10000 ms, overriding any value set before.
        delay = 10000;
        setDelay(delay);
        int ID = 20000;
        ActionEvent e = new ActionEvent(this, ID, "transaction.close");
        actionPerformed(e);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  /**
   * Same write and file rotation as the timer callback, but it leaves the timer alone.
   */
  public synchronized void actionPerformed() {
    getClass().getResource("../dtd/persistence.dtd");

    writeAllSessions();
    if (doc == null) {
      return;
    }

    try {

      out = new OutputStreamWriter(new
          FileOutputStream(new File(currentFilename)),
          "UTF-8");

      Transformer trans =
          TransformerFactory.
              newInstance().
              newTransformer();

      DOMSource docSource = new DOMSource(doc);
      StreamResult result = new StreamResult(out);
      Properties props = new Properties();
      props.setProperty("indent", "yes");
      props.setProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      if (doc.getDoctype() != null) {
        String systemValue =
            (new File(doc.getDoctype().
                getSystemId())).getName();
        trans.
            setOutputProperty("doctype-system",
                systemValue);
      }

      trans.setOutputProperties(props);

      trans.transform(docSource, result);
      out.flush();
      out.close();

    } catch (Exception e) {
      e.printStackTrace();
    }
    //maintain the system file: either overwrite the old one or write the new one
    if (currentFilename.equals(FILENAME1)) {
      currentFilename = FILENAME2;
    } else {
      currentFilename = FILENAME1;
      //delete the old one:
      File old = new File(FILENAME1);
      old.delete();
    }
  }
}
