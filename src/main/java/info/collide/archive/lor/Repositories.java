package info.collide.archive.lor;

import info.collide.archive.AbstractDBBrowser;
import info.collide.archive.dialogs.LORUserLogin;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.archive.metadata.Project;
import info.collide.freestyler.main.FreeStylerProperties;
import info.collide.xml.helpers.XMLOps;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class handles the access to the list of available repositories, which
 * are configured in repositories.xml.
 * Use this class as a singelton. There is only a single instance of this class.
 */
public class Repositories
{
  /**
   * Attribute describing the unique instance of this class.
   */
  private static Repositories instance = null;
  
  /**
   * List of the available repositories.
   */
  private Vector<Repository> repositories = new Vector<Repository>(); 
  
  /**
   * Contains the existing languages.
   */
  private Vector<String> languages;
  
  /**
   * Contains the existing projects.
   */
  private Vector<Project> projects;
  
  /**
   * Contains the existing activities.
   */
  private Vector<String> activities;
  
  /**
   * Contains the existing scenarios.
   */
  private Vector<String> scenarios;
  
  /**
   * Contains the existing keywords.
   */
  private Vector<String> keywords;

  /**
   * Should be true if a connection to the current repository ist established.
   */
  private boolean connected;
  
  /**
   * Contains the currently used repository.
   */
  private Repository currentRepository;
  
  /**
   * Contains the currently logged in user.
   */
  private MetaDataUser currentUser;
  
  
  /**
   * Creates a new object with defaults values out of the XML repositories.xml
   * The singleton pattern is used, hence use Repositories.getInstance() to
   * get the single instance for this class.
   *
   */
  private Repositories()
  {
    // The list of repositories is read from repositories.xml beside this class, before the login
    // dialog can offer any of them.
    URL repositoryconfig = getClass().getResource("repositories.xml");
    Element configuredata = null;
    configuredata = XMLOps.loadFile(repositoryconfig).getDocumentElement();
    this.configureByXML(configuredata);
    
    // The constructor blocks on the login dialog; the lists are only loaded after a successful
    // login, so they stay null otherwise.
    getUserInput();

    if (connected)
    {
      loadData();
    }
  }
  
  /**
   * Shows the login dialog and tries to authenticate the entered user at the
   * selected repository.
   */
  private void getUserInput()
  {
    // Reset first, so a cancelled dialog or failed login leaves the instance disconnected.
    connected = false;

    LORUserLogin loginDialog = new LORUserLogin(repositories, currentRepository, currentUser);
    loginDialog.setVisible(true);
    
    if (loginDialog.isOkay())
    {
      try
      {
        // The current user and repository are only replaced after authentication succeeds.
        boolean userLogged = authenticateUser(loginDialog.getRepository(), loginDialog.getUser());
        if (userLogged)
        {
          // if user is logged correctly then store user details and repository
          currentUser = loginDialog.getUser();
          currentRepository = loginDialog.getRepository();
          
          connected = true;
        }
        else
        {
          connected = false;
        }         
      }
      catch(Exception e)
      {
        connected = false;
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Authenticates a user by checking user credentials in repository.
   * @param repository
   * @param user
   * @return
   * True if the user was authenticated, otherwise false.
   * @throws RemoteException
   */
  private boolean authenticateUser(Repository repository, MetaDataUser user) throws RemoteException
  {
    String retValue;
    AbstractDBBrowser browser;
    
    browser = repository.getBrowser();
    browser.setEndpointURL(repository.getUrl());
    
    retValue = browser.getUserId(user);
    // getUserId returns "-1" for rejected credentials and "-2" for a failed connection; any other
    // value counts as logged in.
    if(retValue.equals("-1"))
    {
      JOptionPane.showMessageDialog(new JFrame(), FreeStylerProperties.langBundle().getString("repository.login.failed"));
      return false;
    }
    else if(retValue.equals("-2"))
    {
      JOptionPane.showMessageDialog(new JFrame(), FreeStylerProperties.langBundle().getString("repository.connection.failed"));
      return false;
    }
        
    return true;
  }
  
  /**
   * Loads particular data from the current repository. The operations of loading
   * the data could be time consuming.
   */
  private void loadData()
  {   
    AbstractDBBrowser browser = currentRepository.getBrowser();
        
    languages = browser.getAllLanguages();       
    projects = browser.getAllProjects();
    activities = browser.getAllActivities();
    scenarios = browser.getAllScenarios();
    keywords = browser.getAllKeywords();
  
    // Languages and projects keep the repository's order; only the string lists are sorted.
    Collections.sort(activities);
    Collections.sort(scenarios);
    Collections.sort(keywords);
  }
  
  /**
   * This methode returns the unique instance of this class. If no instance is
   * available this methode will create one and establish a connection to the 
   * current repository.
   * @return
   * The one and only instance of the Repositories class.
   */
  public static Repositories getInstance()
  {
    boolean instanceSet = false;
    
    // Not synchronized, so two threads calling at the same time may each build an instance.
    if (instance == null)
    {
      instance = new Repositories();
      instanceSet = true;
    }
    
    // A disconnected existing instance asks for a login again on every call.
    if ((instanceSet == false) && (instance.isConnected() == false))
    {
      Repository old = instance.getCurrentRepository();
      
      instance.getUserInput();
      
      // The lists are reloaded only when the repository changed or none was set before; logging in
      // again to the same repository keeps the old lists.
      if (instance.connected && ((old == null) || (! old.equals(instance.getCurrentRepository()))))
      {
        instance.loadData();
      }
    }
    
    return instance;
  }

  /**
   * @return
   * True if an instance exists and it is connected to a repository.
   */
  public static boolean connected()
  {
    // Unlike getInstance, this never creates the instance or shows a dialog.
    return (instance != null && instance.isConnected());
  }
  
  /**
   * Gets a list of the available repositories.
   * @return
   * List with repository object.
   */
  public Vector getRepositories()
  {
    return this.repositories;
  }
  
  /**
   * Gets the current repository where we are connected to.
   * @return
   * The current Repository object.
   */
  public Repository getCurrentRepository()
  {
    return this.currentRepository;
  }
  
  /**
   * Sets the current repository where we want to connect to.
   * @param currentRepository
   * The new current Repository object.
   */
  public void setCurrentRepository(Repository currentRepository)
  {
    this.currentRepository = currentRepository;
  }
  
  /**
   * States if we are already connected to the current repository.
   * @return
   * True is we are already connected, otherwise false.
   */
  public boolean isConnected()
  {
    return this.connected;
  }
  
  /**
   * Sets the information about the connection to the repository has been established.
   */
  public void setConnected(boolean connected)
  {
    this.connected = connected;
  }
  
  public MetaDataUser getCurrentUser()
  {
    return currentUser;
  }
  
   /**
   * @return
   * Returns a vector that contains all activities of the current remote
   * repository.
   */
  public Vector<String> getActivities()
  {
    return this.activities;
  }
  
  /**
   * Returns a vector that contains all languages of the current remote
   * repository.
   * @return
   * Vector with all languages.
   */
  public Vector<String> getLanguages()
  {
    return this.languages;
  }
  
  /**
   * Returns a vector that contains all projects of the current remote
   * repository.
   * @return
   * Vector with all projects.
   */
  public Vector<Project> getProjects()
  {
    return this.projects;
  }
  
  /**
   * Returns a vector that contains all scenarios of the current remote
   * repository.
   * @return
   * Vector with all scenarios.
   */
  public Vector<String> getScenarios()
  {
    return this.scenarios;
  }
  
  /**
   * Returns a vector that contains all keywords of the current remote
   * repository.
   * @return
   * Vector with all keywords.
   */
  public Vector<String> getKeywords()
  {
    return this.keywords;
  }
  
  /** 
   * This functions configures the Repositories-Object with an XML-Document
   * that organizes the different Repository-Object. All defined Repository-Objects
   * are added to the vector.
   * @param configuredata
   * The XML-Document with the configured repositories
   */
  public void configureByXML(Element configuredata)
  {
    // getElementsByTagName searches all descendants, so nested Repository elements are picked up
    // too.
    NodeList children = configuredata.getElementsByTagName("Repository");
    
    //try to read the RepositoryObjects
    for (int i = 0; i < children.getLength(); i++)
    {
      Node element = children.item(i);
      if (element.getNodeName().equals("Repository"))
      {
        Repository ws = new Repository();
        ws.configureByXML(element);
        repositories.add(ws);
      }      
    }
  }
}
