/*
 * Holds one lazily created, process-wide user record with a working directory, a string property
 * table and an untyped object map, all reached through getInstance. The user name lives in the
 * "username" property.
 */
package info.collide.user;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

public class User {

    private static User currentUser = null;
    private HashMap objectMap = new HashMap();
    private File userDir = null;

    private Properties properties = new Properties();

    private User () {
    }

    public static User getInstance () {
        if (currentUser == null) {
            currentUser = new User();
        }

        return currentUser;
    }

    public File getUserDir(){
    	// On first read the directory defaults to the JVM's user.dir path, and it is returned
    	// whether or not that path is a readable directory.
    	if(userDir==null){
    		userDir=new File(System.getProperties().getProperty("user.dir"));
    		if(userDir.isDirectory() && userDir.canRead()){
    			return userDir;
    		}else{
    			return userDir;
    		}
    	}
		return userDir;
    }

    public void setUserDir(File inputDir) throws IOException{
    	// A file or missing path throws and leaves the current directory unchanged.
    	if(inputDir.isDirectory()){
    		this.userDir=inputDir;
    	}else{
			throw new IOException("inappropriate File " + inputDir + ". userDir has to be valid directory");
    	}
    }

    public String getUserName() {
    	return getProperty("username");
    }

    public void setUserName(String username) {
    	setProperty("username", username);
    }

    public void addObjectToMap (Object key, Object object) {
        this.objectMap.put(key, object);
    }

    public Object getMapObject (Object key) {
        return objectMap.get(key);
    }

    /**
     * String keys go into the same map as Object keys, so equal keys from either overload reach
     * one entry.
     */
    public void addObjectToMap (String key, Object object) {
        this.objectMap.put(key, object);
    }

    public Object getMapObject (String key) {
        return objectMap.get(key);
    }

    /**
     * Returns the live map, so callers' changes alter this user's entries directly.
     */
    public HashMap getMap() {
    	return objectMap;
    }

    public Properties getProperties() {
    	return properties;
    }

    public String getProperty(String propName) {
        // an unset user name falls back to the system account name
        if(propName.equals("username")) {
            if(properties.getProperty(propName)==null)
                return System.getProperty("user.name");
        }
    	return properties.getProperty(propName);
    }

    public void setProperty(String propName, String propValue) {
    	properties.setProperty(propName, propValue);
    }
}
