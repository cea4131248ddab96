package info.collide.archive.lor;

import info.collide.archive.metadata.Project;
import info.collide.util.Utility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * This class gets all required repository information in one place. This
 * class can load from repository or from configuration file.
 */
public class RepositoryData
{
  private static RepositoryData   instance;

  private Vector<String>          keywords   = new Vector<String>();
  private Vector<String>          scenarios  = new Vector<String>();
  private Vector<String>          activities = new Vector<String>();
  private Vector<Project>         projects   = new Vector<Project>();

  /**
   * Resolved once when the class loads; every save and load uses this same file in the "lor"
   * application directory.
   */
  private static final String configFilePath =
			Utility.getAppDir("lor").getAbsolutePath() + "/repositorydata.config";
          
  private RepositoryData()
  {
  }

   /**
    * This methode is a part of the singelton pattern. Use the return object
    * for to enquire the values of the attributes.
    * @return
    * The one and only instance of this class.
    */
   public static RepositoryData getInstance()
   {
      // Lazy and not synchronized; intended for use from a single thread.
      if(instance==null)
      {
         instance = new RepositoryData();
      }
      return instance;
   }
  
   /**
    * Sets the keywords.
    * @param keywords
    */
   public void setKeywords(Vector<String> keywords)
   {
      this.keywords = keywords;
   }
  
   /**
    * Gets the keywords. For to get the keywords you have to load the data first.
    * @return
    * Vector, which contains Strings as objects.
    */
   public Vector<String> getKeywords()
   {
      return keywords;
   }
   
   /**
    * Sets the scenarios.
    * @param scenarios
    * Vector with scenarios.
    */
   public void setScenarios(Vector<String> scenarios)
   {
      this.scenarios = scenarios;
   }

   /**
    * Gets the scenarios. For to get the data you have to load the data first.
    * @return
    * Vector, which contains Strings as objects.
    */
   public Vector<String> getScenarios()
   {
      return scenarios;
   }
  
  /**
   * Sets the activities.
   * @param activities
   * Vector with activities.
   */
  public void setActivities(Vector<String> activities)
  {
    this.activities = activities;
  }
  
  /**
   * Gets the activities.
   * @return
   * Vector with activities.
   */
  public Vector<String> getActivities()
  {
    return activities;
  }
  
  /**
   * Sets the projects.
   * @param projects
   * Vector with projects.
   */
  public void setProjects(Vector<Project> projects)
  {
    this.projects = projects;
  }
  
  
  /**
   * Gets the projects of this data object.
   * @return
   * Vestor with project objects.
   */
  public Vector<Project> getProjects()
  {
    return projects;
  }
  
  /**
   * Saves different informations like keywords, scenarios and so on.
   * @throws IOException
   */
  public void save() throws IOException
  {
    Document document = DocumentHelper.createDocument();
    Element root = document.addElement("repositoryData");        
    
    // Element order keywords, scenarios, activities, projects; loading reads the sections by name,
    // so the order is not required for reading.
    addKeywords(root.addElement("keywords"));
    addScenarios(root.addElement("scenarios"));
    addActivities(root.addElement("activities"));
    addProjects(root.addElement("projects"));
        
    // Overwrites the file; if writing throws, the stream is not closed.
    XMLWriter xmlWriter = new XMLWriter(new FileOutputStream(configFilePath));
    xmlWriter.write(document);
    xmlWriter.close();
  }
  
  /**
   * Loads data. Either from a remote repository or from configuration data stored
   * on the local hard disk.
   * @throws DocumentException
   */
  public void load()
           throws DocumentException
  {
     // Chooses the source without logging in: only an already connected Repositories instance
     // counts.
     if(Repositories.connected())
     {
        loadFromRepository();
     }
     else
     {
        loadFromConfigFile();
     }
  }
  
  public void loadFromRepository()
  {
    // The repository's vectors are shared, not copied, so any change made here also changes
    // Repositories.
    this.keywords = Repositories.getInstance().getKeywords();
    this.scenarios = Repositories.getInstance().getScenarios();
    this.activities = Repositories.getInstance().getActivities();
    this.projects = Repositories.getInstance().getProjects();
    
    try
    {
      // A failed write of the local cache is ignored; the data in memory is still used.
      save();
    }
    catch (IOException ex)
    {}
  }
  
  public void loadFromConfigFile()
           throws DocumentException
           
  {
    SAXReader reader = new SAXReader();
    // A missing or malformed file throws DocumentException; a missing section element makes the
    // matching load method throw a NullPointerException.
    Document document = reader.read(configFilePath);
                
    Element root = document.getRootElement();
    keywords = new Vector<String>();
    scenarios = new Vector<String>();
    activities = new Vector<String>();
    projects = new Vector<Project>();
    loadKeywords(root.element("keywords"));
    loadScenarios(root.element("scenarios"));
    loadActivities(root.element("activities"));    
    loadProjects(root.element("projects"));
  }
  
  /**
   * Adds all keywords to the main configuration.
   * @param keywordsElement Element in which to add the keywords
   */
  private void addKeywords(Element keywordsElement)
  {
    Iterator itr = keywords.iterator();
    while (itr.hasNext())
    {
      keywordsElement.addElement("keyword").addText((String)itr.next());
    }
  }
    
  /**
   * Adds all scenarios to the main configuration.
   * @param scenariosElement Element in which to add the scenarios
   */
  private void addScenarios(Element scenariosElement)
  {
    Iterator itr = scenarios.iterator();
    while (itr.hasNext())
    {
      scenariosElement.addElement("scenario").addText((String)itr.next());
    }
  }
  
   /**
   * Adds all activities to the main configuration
   * @param activitiesElement Element in which to add the activities
   */
  private void addActivities(Element activitiesElement)
  {
    Iterator itr = activities.iterator();
    while (itr.hasNext())
    {
      activitiesElement.addElement("activity").addText((String)itr.next());
    }
  }

  /**
   * adds metadata projects from vector to configuration file in hard disk
   * @param projectsElement Element in which to add the projects
   */
  private void addProjects(Element projectsElement)
  {
    Iterator itr = projects.iterator();
   
    while (itr.hasNext())
    {
      Project p = (Project)itr.next();
      Element project = DocumentHelper.createElement("Project");
      // Null attributes are skipped, so loadProjects leaves those fields unset.
      if (p.getID()!=null)
      {
        project.addAttribute("id", String.valueOf(p.getID()));
      }
      if (p.getName()!=null)
      {
        project.addAttribute("name", String.valueOf(p.getName()));
      }
      // Empty descriptions and goals are not written, so they come back as unset rather than "".
      if(p.getDescription()!=null && !p.getDescription().equals(""))
      project.addElement("description").addText(p.getDescription()); 
      
      if(p.getGoal()!=null && !p.getGoal().equals(""))
        project.addElement("goal").addText(p.getGoal());
      projectsElement.add(project);
    }
  }
  
  /**
   * retrieves keywords from configuration file and adds them to vector
   * @param keywordsElement Element from which to read the keywords
   */
  private void loadKeywords(Element keywordsElement)
  {
    Iterator itr = keywordsElement.elementIterator();
    while (itr.hasNext())
    {
      Element element = (Element)itr.next();
      // Appends to the empty vector that loadFromConfigFile has just created.
      keywords.add(element.getText());
    }
  }
  
  /**
   * retrieves scenarios from configuration file and adds them to vector
   * @param scenariosElement Element from which to read the scenarios
   */
  private void loadScenarios(Element scenariosElement)
  {
    Iterator itr = scenariosElement.elementIterator();
    while (itr.hasNext())
    {
      Element element = (Element)itr.next();
      scenarios.add(element.getText());
    }
  }
  
   /**
   * retrieves activities from configuration file and adds them to vector
   * @param activitiesElement element from which to read the activities
   */
  private void loadActivities(Element activitiesElement)
  {
    Iterator itr = activitiesElement.elementIterator();
    while (itr.hasNext())
    {
      Element element = (Element)itr.next();
      activities.add(element.getText());
    }
  }

  /**
   * retrieves projects from configuration file and adds them to vector
   * @param projectsElement element from which to read the projects
   */
  private void loadProjects(Element projectsElement)
  {
    // Every child element counts as a project, whatever its name.
    Iterator itr = projectsElement.elementIterator();
    while (itr.hasNext())
    {
      Element element = (Element)itr.next();
      Project p = new Project();
      if(element.attributeValue("id")!=null)
      {
        p.setID(element.attributeValue("id"));
      }
      if(element.attributeValue("name")!=null)
      {
        p.setName(element.attributeValue("name"));
      }
      if(element.element("description")!=null)
      {
        p.setDescription(element.element("description").getText());
      }
      if(element.element("goal")!=null)
      {
        p.setGoal(element.element("goal").getText());
      }      
      projects.add(p);
    }
  }
}
