package info.collide.archive.jdbc;

import info.collide.archive.dialogs.UserLogin;
import info.collide.archive.metadata.MetaDataUser;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

/**
 * Connection to the database
 * singleton-class
 *
 */

public class JdbcConnection {

   private String driver = null;									// driver for database as read from text-file
   private String database = null;									// name of database
   private String dbUser = null;									// login for database as read from text-file
   private String dbPassword = null;								// its password as read from text-file
   /**
    * Static, so the logged-in user survives when a new instance replaces a disconnected one.
    */
   private static MetaDataUser user = null;	// user who logged in
   private Connection conn;
   private Statement stmt;
   private boolean connected;
   private static JdbcConnection singletonInstance;       // needed for singleton


   /** disabled to avoid instantiation
    * by using getInstance() a instance can be obtained
    * @throws JdbcException
    */
   private JdbcConnection() throws JdbcException {
      getJDBCProperties();
      getUserPassword();
      // A cancelled login leaves user null; the instance is then unconnected, and the next
      // getInstance call builds a new one and prompts again.
      if (user != null) {
         connect();
         retrieveUser();
         // retrieveUser sets an id only when a row matches both login and password, so a null id
         // means the credentials were rejected.
         if (user.getUserId() == null){
            // The connection is closed before throwing so a failed login leaves no open database
            // connection.
            close();
            throw new JdbcException("Wrong Password!");
         }
         connected = true;
      }
      else connected = false;
   }

   /**
    * Singleton to create only one connection to DB at a time
    * @return
    * @throws JdbcException
    */
   public static JdbcConnection getInstance() throws JdbcException {
      // An instance that is not connected is replaced, so each getInstance call after a cancelled
      // login shows the login dialog again.
      if (singletonInstance == null) {
         singletonInstance = new JdbcConnection();
      }
      else {
         if (!singletonInstance.isConnected())
            singletonInstance = new JdbcConnection();
      }

      return singletonInstance;
   }

   /**
    * gets driver and database from file
    */
   private void getJDBCProperties() throws JdbcException {
      BufferedReader config;
      try {
         // The path is relative to the working directory. Line one is the driver class name,
         // line two the JDBC URL, lines three and four the database login and its password;
         // missing lines give null.
         config = new BufferedReader(
                       new FileReader("info/collide/archive/jdbc/JdbcProperties"));
         driver = config.readLine();
         database = config.readLine();
         dbUser = config.readLine();
         dbPassword = config.readLine();
         config.close();
      }
      catch (FileNotFoundException e1) {
         String msg = "connection to db could not be established: " +
                      "configuration file JDBCProperties was not found";
         throw new JdbcException(msg, e1);
      }
      catch (IOException e2) {
         String msg = "connection to db could not be established: " +
                      "configuration file JDBCProperties could not be read";
         throw new JdbcException(msg, e2);
      }
   }

   private void getUserPassword(){
      UserLogin loginDialog = new UserLogin();
      // show() blocks until the modal login dialog closes, so isOkay is read only after the user
      // has answered.
      loginDialog.show();

      if (loginDialog.isOkay()){
         String luser = loginDialog.getUser();
         String lpw = loginDialog.getPassword();
         user = new MetaDataUser(luser, lpw);
      }
      else user = null;
   }

   /**
    * connects to database
    */
   private void connect() throws JdbcException {
      try{
         Class.forName(driver);
         // The database login comes from the settings file, "root" with an empty password when
         // it names none; the user's credentials are checked against the user table afterwards,
         // not used to connect.
         conn = DriverManager.getConnection(database, dbUser != null ? dbUser : "root",
                                            dbPassword != null ? dbPassword : "");
         Logger.getLogger("info.collide.archive").fine("connection to database "+database+
                                       " established");
         stmt = conn.createStatement();
      }
      catch (ClassNotFoundException e1) {
         String msg = "connection to db could not be established: " +
                      "db-driver could not be loaded";
         throw new JdbcException(msg, e1);
      }
      catch (SQLException e2){
         String msg = "connection to db could not be established:check user and password";
         throw new JdbcException(msg, e2);
      }
   }

   /**
    * retrieving information about user, which is logging in
    */
   private void retrieveUser() throws JdbcException {
      String query = "SELECT * FROM user WHERE login = ? " +
                     "AND upassword = ?";
      try (PreparedStatement pstmt = conn.prepareStatement(query)) {
         pstmt.setString(1, user.getLogin());
         pstmt.setString(2, user.getPassword());
         ResultSet rSet = null;
         rSet = pstmt.executeQuery();
         // If more than one row matches, each overwrites the previous one, so the last row's
         // values win.
         while (rSet.next()) {
            user.setUserId(rSet.getString("userId"));
            user.setUserFirstName(rSet.getString("userFirstName"));
            user.setUserLastName(rSet.getString("userLastName"));
            user.setRole(rSet.getString("role"));
            user.setTimeZone(rSet.getShort("timeZone"));
            // A status of 1 means active; any other value counts as inactive.
            if (rSet.getShort("ustatus") == 1)
               user.setUserStatus(true);
            else user.setUserStatus(false);
            user.setPostIndex(rSet.getString("postIndex"));
            user.setStreetHouse(rSet.getString("streetHouse"));
            user.setTelephone(rSet.getString("telephone"));
            user.setEmail(rSet.getString("email"));
            user.setCountry(rSet.getString("country"));
            user.setCity(rSet.getString("city"));
         }
      }
      catch (SQLException e) {
         e.printStackTrace();
         throw new JdbcException("DB-Error: Cannot retrieve user", e);
      }
   }

   public Statement getStatement() {
      return stmt;
   }

   public MetaDataUser getUser() {
     return user;
   }

   /**
    * @return userLogin,
    * empty string if not set
    */
   public String getUserLogin() {
      return (user != null ? user.getLogin() : "");
   }

   /** @return userId or null if not set */
   public String getUserId() {
      return (user != null ? user.getUserId() : null);
   }

   /** returns true if connected to the database */
   public boolean isConnected() {
      return connected;
   }

   /**
    * closes the connection to database
    */
   public void close() throws JdbcException {
      try {
         stmt.close();
         conn.close();
         connected = false;
         // Clearing the singleton makes the next getInstance build a new connection and prompt for
         // login again.
         singletonInstance = null;
         Logger.getLogger("info.collide.archive").fine("connection to database "+database+
                                       " closed");
      }
      catch (SQLException e) {
         throw new JdbcException("connection to db could not be closed", e);
      }
   }
}
