package info.collide.mm.replay.persistency;

import info.collide.xml.XMLReadable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Persistence implements XMLReadable {

  private Session[] sessions;

  /**
   * One Session per child node; the array length counts every child node, so non-element children
   * fail on the cast.
   */
  public void configureByXML(Element element) {
    NodeList nl = element.getChildNodes();

    sessions = new Session[nl.getLength()];
    for (int i = 0; i < nl.getLength(); i++) {
      Session session = new Session();
      session.configureByXML((Element) nl.item(i));
      sessions[i] = session;
    }
  }

  public Session[] getSessions() {
    return sessions;
  }
}
