/*
 * Reads a persistence element into an array of Session objects, each configured from one element
 * child, and hands that array out through getSessions.
 */
package info.collide.mm.replay.persistency;

import info.collide.xml.XMLReadable;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Persistence implements XMLReadable {

  /**
   * Null until configureByXML runs; empty, not null, when the element has no element children.
   */
  private Session[] sessions;

  /**
   * One Session per child element; non-element children are skipped.
   */
  public void configureByXML(Element element) {
    NodeList nl = element.getChildNodes();

    List<Session> list = new ArrayList<Session>();
    for (int i = 0; i < nl.getLength(); i++) {
      if (!(nl.item(i) instanceof Element)) {
        continue;
      }
      Session session = new Session();
      session.configureByXML((Element) nl.item(i));
      list.add(session);
    }
    sessions = list.toArray(new Session[list.size()]);
  }

  public Session[] getSessions() {
    return sessions;
  }
}
