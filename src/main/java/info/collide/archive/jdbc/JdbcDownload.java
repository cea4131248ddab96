/*
 * Reads metadata from the archive database over a JdbcConnection's shared Statement. Lookups
 * return languages, time intervals, projects and activities as vectors, and resolve the
 * time-interval, palette and document ids needed when a document is stored. Plain queries run on
 * the shared Statement. Queries with user text go through prepare, which makes a PreparedStatement
 * on the same connection that try-with-resources closes. Each method reads its rows fully before
 * returning, because a new query on the shared Statement closes the previous ResultSet from it.
 */
package info.collide.archive.jdbc;

import info.collide.archive.metadata.Activity;
import info.collide.archive.metadata.Language;
import info.collide.archive.metadata.MetaData;
import info.collide.archive.metadata.Project;
import info.collide.archive.metadata.TimeInterval;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Class for download of metaData in
 * CoLLIDE-scheme from DB
 *
 */

public class JdbcDownload {

   JdbcConnection conn;
   /**
    * Owned by the JdbcConnection, which sets it only when it connects and closes it in its
    * close(), so it is null if that connection was made without a login.
    */
   private Statement stmt;

   public JdbcDownload(JdbcConnection conn) throws JdbcException {
      this.conn = conn;
      stmt =  conn.getStatement();
   }

   /**
    * creates a prepared statement on the same connection and with the same
    * result set settings as the shared statement
    */
   private PreparedStatement prepare(String query) throws SQLException {
      // The prepared statement copies the shared statement's result-set type and concurrency, so
      // it behaves the same on cursor moves.
      return stmt.getConnection().prepareStatement(query, stmt.getResultSetType(),
                                                   stmt.getResultSetConcurrency());
   }

   /**
    * creates Vector with all languages from database
    */
   public Vector getLanguages() throws JdbcException {
      String query = "SELECT * FROM language";
      Vector languages = new Vector();
      try {
         ResultSet rSet = stmt.executeQuery(query);
         int i = 0;
         while (rSet.next()) {
            Language l = new Language();
            l.setName(rSet.getString("languageName"));
            l.setLanguageCode(rSet.getString("languageId"));
            languages.add(l);
         }
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: languages cannot be retrieved ", e);
      }
      return languages;
   }

   /**
    * creates Vector with all timeintervals and ids from database
    */
   public Vector getTimeIntervals() throws JdbcException {
      // The join keeps only intervals whose activity and project both exist. Column names in the
      // getters are matched case-insensitively, so "activityID" reads the activityId column.
      String query = "SELECT * " +
                     "FROM timeinterval t, activity a, project p " +
                     "WHERE t.activityId = a.activityId " +
                     "And t.projectId = p.projectId";
      Vector timeintervals = new Vector();
      try {
         ResultSet rSet = stmt.executeQuery(query);
         while (rSet.next()) {
            TimeInterval ti = new TimeInterval();
            ti.setId(rSet.getLong("tiId"));
            ti.setActivityId(rSet.getLong("activityID"));
            ti.setProjectId(rSet.getLong("projectID"));
            ti.setStart(rSet.getTimestamp("timeStart"));
            ti.setEnd(rSet.getTimestamp("timeEnd"));

            timeintervals.add(ti);
         }
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: timeintervals cannot be retrieved", e);
      }
      return timeintervals;
   }

   /**
    * creates Vector with all project-names and ids from database
    */
   public Vector getProjects() throws JdbcException {
      // Joining timeinterval limits the list to projects with at least one interval. DISTINCT
      // keeps a project with several intervals to one row, and the rows come sorted by project
      // name.
      String query = "SELECT DISTINCT p.projectId, " +
                              "p.ProjectName, " +
                              "projectDescription, " +
                              "projectGoal " +
                     "FROM project p, " +
                          "timeinterval t " +
                     "WHERE p.projectId = t.projectId " +
                     "ORDER BY projectName";
      Vector projects = new Vector();

      try {
         ResultSet rSet = stmt.executeQuery(query);
         while (rSet.next()) {
            Project p = new Project();
            // The numeric project id is stored as its decimal string, for example 42 becomes "42".
            p.setID(String.valueOf(rSet.getLong("projectID")));
            p.setName(rSet.getString("projectName"));
            p.setDescription(rSet.getString("projectDescription"));
            p.setGoal(rSet.getString("projectGoal"));
            projects.addElement(p);
         }
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: ProjectNames cannot be retrieved", e);
      }
      return projects;
   }

   /**
    * creates Vector with all activities and ids from database
    */
   public Vector getActivities() throws JdbcException {
      String query = "SELECT * FROM activity a";
      Vector activities = new Vector();

      try {
         ResultSet rSet = stmt.executeQuery(query);
         while (rSet.next()) {
            Activity a = new Activity();
            a.setId(rSet.getLong("activityID"));
            a.setName(rSet.getString("activityName"));
            activities.addElement(a);
         }
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: ProjectNames cannot be retrieved", e);
      }
      return activities;
   }

   /**
    * retrieves tiId of timeinterval
    */
   public long getTiId(String projectName, String activityName) throws JdbcException {
      // The first matching row's tiId is returned; if several intervals join the same project and
      // activity names, the query sets no order for choosing one.
      String query = "SELECT tiId " +
                     "FROM timeinterval t, activity a, project p " +
                     "WHERE activityName = ? " +
                     "And projectName = ? " +
                     "And t.activityId = a.activityId " +
                     "And t.projectId = p.projectId ";
      long tiId = 0;

      try (PreparedStatement pstmt = prepare(query)) {
         pstmt.setString(1, activityName);
         pstmt.setString(2, projectName);
         ResultSet rSet = pstmt.executeQuery();
         rSet.next();
         tiId = rSet.getLong("tiId");
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: tiId cannot be retrieved", e);
      }
      return tiId;
   }


   /**
    * gets the palette-ids from db
    */
   public Vector getPaletteIds(Vector usedPalettes) throws JdbcException{
      Vector paletteIds = new Vector();
      // One query runs per palette name, so the ids come back in the same order as the input
      // names.
      for (int i=0; i<usedPalettes.size(); i++) {
         String query = "SELECT paletteId FROM palette " +
                        "WHERE paletteName = ?";

         try (PreparedStatement pstmt = prepare(query)) {
            // Each element is turned into text with String.valueOf, so any object type in the
            // vector is compared by its string form.
            pstmt.setString(1, String.valueOf(usedPalettes.elementAt(i)));
            ResultSet rSet = pstmt.executeQuery();
            // Only the first row is read, so next() serves on a forward-only result set too; palette
            // names with no match are skipped, so the result can be shorter than the input.
            if (rSet.next()) {
               paletteIds.add(new Long(rSet.getLong("paletteId")));
            }
         }
         catch (SQLException e) {
            throw new JdbcException("DB-Error: paletteIds cannot be retrieved", e);
         }
      }
      return paletteIds;
   }


   /**
    * gets documentId for tiId, name, version and description
    */
   public long getDocumentId(MetaData meta, long tiId) throws JdbcException {
      long documentId = 0;
      String documentType = "";
      // The document type is the text after the last dot of the name: "map.cmap" gives "cmap",
      // "a.b.xml" gives "xml", and a name with no dot gives "".
      int lastIndex = meta.getDocName().lastIndexOf(".");
      if (lastIndex != -1)
         documentType = meta.getDocName().substring(lastIndex + 1);
      String keywords = "";
      for (int i=0; i < meta.getDocKeywords().size(); i++) {
         keywords = keywords + meta.getDocKeywords().elementAt(i);
         if (i < meta.getDocKeywords().size() -1)
            keywords = keywords + " ";
      }
      int readOnly = 0;
      // The readOnly flag is compared as 1 for true and 0 for false.
      if (meta.isReadOnly()) readOnly = 1;

      // The parentDocId condition, taken from the metadata's own documentId, is added only when
      // that id is non-zero. The lastChanges condition is added only when a value is present.
      // Descending order puts the largest matching documentId in the first row, and that is the
      // one read.
      String query = "SELECT documentId " +
                     "FROM document " +
                     "WHERE languageId = ? " +
                     (meta.getDocumentId() != 0 ?
                     		"AND parentDocId = '" + meta.getDocumentId() + "' " : "") +
                     "AND tiId = " + tiId + " " +
                     "AND documentName = ? " +
                     "AND version = " + meta.getDocVersion() + " " +
                     "AND creationDate = ? " +
                     (meta.getLastChanges() != null ?
                     "AND lastChanges = ? " : "") +
                     "AND description = ? " +
                     "AND readOnly = " + readOnly + " " +
                     "AND documentType = ? " +
                     "ORDER BY documentId DESC";
      try (PreparedStatement pstmt = prepare(query)) {
         // The parameter index is counted up rather than fixed, so it stays aligned with the
         // placeholders whether or not the lastChanges one is present: six parameters with it,
         // five without.
         int index = 1;
         pstmt.setString(index++, String.valueOf(meta.getLanguageId()));
         pstmt.setString(index++, meta.getDocName());
         pstmt.setString(index++, String.valueOf(meta.getCreationDate()));
         if (meta.getLastChanges() != null)
            pstmt.setString(index++, String.valueOf(meta.getLastChanges()));
         // String.valueOf turns a null description into the text "null", which is what the query
         // compares against.
         pstmt.setString(index++, String.valueOf(meta.getDocDescription()));
         pstmt.setString(index++, documentType);
         ResultSet rSet = pstmt.executeQuery();
         if (rSet != null) {
            rSet.next();
            documentId = rSet.getLong("documentId");
         }
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: Cannot retrieve documentId", e);
      }
      return documentId;
   }

   public long getParentVersion(long parentDocId)
   throws JdbcException
   {
      long   res   = 1;
      // Reads the version column of the document whose id is parentDocId, as a long.
      String query = "SELECT version "                      +
                        "FROM document WHERE documentId = '" +
                        parentDocId + "'";

      try {
        ResultSet rSet = stmt.executeQuery(query);
        if (rSet != null) {
         rSet.next();
         res = rSet.getLong("version");
        }
      }
      catch (SQLException e) {
          throw new JdbcException("DB-Error: Cannot retrieve parent-version",e);
      }
      return res;
   }

   public double getMaxVersion(long parentDocId) throws JdbcException
   {
      double version = 0;

      // MAX is taken over all documents whose parent is parentDocId. For example, child versions
      // 1.0, 1.1 and 1.2 give 1.2. The aggregate always yields one row; with no children it is SQL
      // NULL, which getDouble reads as 0.
      String query =
         "SELECT MAX(version) AS version FROM document WHERE parentDocId = " + parentDocId;

      try {
         ResultSet rSet = stmt.executeQuery(query);

         if (rSet.next()) {
           version = rSet.getDouble("version");
         }
      }
      catch (SQLException e) {
         throw new JdbcException("DB-Error: Cannot retrieve max version", e);
      }

      return version;
   }
}
