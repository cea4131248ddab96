/*
 * Contract for querying an archive: browsing with or without a filter, filter access, a
 * user-existence lookup and logout.
 */
package info.collide.archive;

import org.w3c.dom.Element;

public interface Browser {
  
  public Element browse() throws QueryException;
  
  public Element browse(Object filter)
    throws QueryException, FilterException;
  
  public void setFilter(Object filter)
    throws FilterException;
  
  public Object getFilter();
  
  public String checkUserExistence(String username);
  
  public void logout();

}
