/*
 * Stores documents and their author, editor and palette links in the database through
 * parameterized INSERT statements. Each public method builds SQL with `?` placeholders and an
 * ordered value list, then passes both to executeUpdate. executeUpdate prepares a statement on the
 * connection behind the Statement taken in the constructor, and binds every value as text. A
 * SQLException becomes a JdbcException carrying a fixed message.
 */
package info.collide.archive.jdbc;

import info.collide.archive.metadata.MetaData;
import info.collide.util.Base64;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class JdbcUpload
{
  JdbcConnection conn;
  /**
   * Used only to reach its Connection when preparing statements, so it must stay open as long as
   * this object uploads.
   */
  private Statement stmt;
  
  public JdbcUpload(JdbcConnection conn) throws JdbcException
  {
    this.conn=conn;
    // Fetched once here; a JdbcException from getStatement stops construction.
    stmt=conn.getStatement();
  }
  
  /**
   * Executes the given SQL update, binding each value as text to its placeholder.
   */
  private void executeUpdate(String sql, Object... values) throws SQLException
  {
    // A new PreparedStatement is made on each call and closed in the finally block, even when
    // binding or execution throws.
    PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
    try
    {
      for (int i = 0; i < values.length; i++)
        ps.setString(i + 1, String.valueOf(values[i]));
      ps.executeUpdate();
    }
    finally
    {
      ps.close();
    }
  }
  
  public void uploadDocument(MetaData metadata, String content, long tiID) throws JdbcException
  {
    String documentType="";
    
    // The extension is the text after the last dot. "notes.v2.xml" gives "xml", and a name with no
    // dot keeps "".
    int lastIndex=metadata.getDocName().lastIndexOf("."); 
    if(lastIndex!=-1)
      documentType=metadata.getDocName().substring(lastIndex+1);
    
    String keywords="";
    // Joins the keywords with single spaces and no trailing space, so [a, b, c] becomes "a b c"
    // and an empty vector gives "".
    for(int i=0; i<metadata.getDocKeywords().size(); i++)
    {
      keywords += metadata.getDocKeywords().elementAt(i);
      if(i<metadata.getDocKeywords().size()-1)
        keywords += " ";
    }
    
    // The boolean is stored as 0 or 1.
    int readOnly=0;
    if(metadata.isReadOnly())
      readOnly=1;
    
    String image=null;
    // Adds an image only when its bytes are present and non-empty; otherwise the imagedata column
    // is left out.
    if(metadata.getImageRepresentation()!=null && metadata.getImageRepresentation().length>0) {
      image = Base64.encodeToString(metadata.getImageRepresentation(), true);
    }
    
    // parentDocId is added when getDocumentId is non-zero, and imagedata when an image exists. A
    // placeholder is added for each under the same condition and in the same order, giving 11, 12
    // or 13 of them.
    String update="INSERT INTO document (languageId, tiId, documentName, version, creationDate, lastChanges, description, readOnly, keywords, content, documentType" +
    ((metadata.getDocumentId()!=0) ? ", parentDocId" : "") +
    ((image!=null) ? ", imagedata" : "") + ") " +                                                    
                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?" +
                    ((metadata.getDocumentId()!=0) ? ", ?" : "") + 
                    ((image!=null) ? ", ?" : "") +
                          ")";                                      
    
    // The values must follow the column order above, because executeUpdate binds them by position.
    List<Object> values = new ArrayList<Object>();
    values.add(metadata.getLanguageId());
    values.add(tiID);
    values.add(metadata.getDocName());
    values.add(metadata.getDocVersion());
    values.add(metadata.getCreationDate());
    values.add(metadata.getLastChanges());
    values.add(metadata.getDocDescription());
    values.add(readOnly);
    values.add(keywords);
    values.add(content);
    values.add(documentType);
    // Uses the same conditions as the column list, so the count of values matches the count of
    // placeholders.
    if (metadata.getDocumentId()!=0)
      values.add(metadata.getDocumentId());
    if (image!=null)
      values.add(image);
    
    try
    {
      executeUpdate(update, values.toArray());
    }
    catch(SQLException e)
    {
      throw new JdbcException("DB-Error: Document cannot be saved in db");
    }
  }

  
  public void uploadAuthorDoc(String userId, long documentId) throws JdbcException
  {
    String update="INSERT INTO authordoc (userId, documentId) VALUES (?, ?)";                                                    
    
    try
    {
      // Both IDs are bound as text.
      executeUpdate(update, userId, documentId);
    }
    catch(SQLException e)
    {
      throw new JdbcException("DB-Error: The correlation between author and document cannot be saved in the db");
    }
  }
  
  public void uploadEditorDoc(String userId, long documentId) throws JdbcException
  {
    String update="INSERT INTO editordoc (userId, documentId) VALUES (?, ?)";                                                    
    
    try
    {
      executeUpdate(update, userId, documentId);
    }
    catch(SQLException e)
    {
      throw new JdbcException("DB-Error: The correlation between editor and document cannot be saved in the db");
    }
  }

  public void uploadPaletteDoc(long paletteId, long documentId) throws JdbcException
  {
    String update="INSERT INTO palettedocument (paletteId, documentId) VALUES (?, ?)";                                                    
    
    try
    {
      executeUpdate(update, paletteId, documentId);
    }
    catch(SQLException e)
    {
      throw new JdbcException("DB-Error: The correlation between editor and document cannot be saved in the db");
    }
  }
}
