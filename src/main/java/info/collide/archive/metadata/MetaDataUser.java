package info.collide.archive.metadata;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * <p>
 * overview: Provides features to manage collide user data
 * </p>
 * 
 */
public class MetaDataUser implements XMLSerializable {

	/** Unique ID for use. */
	private UniqueID uid;

	/** Defines the user type to author. */
	public static final int AUTHOR = 1;

	/** Defines the user type to editor. */
	public static final int EDITOR = 2;

	/** Defines the user type to previous editor. */
	public static final int PREVEDITOR = 3;

	/** Defines the user type to cooperator. */
	public static final int COOPERATOR = 4;

	/** Saves user ID. */
	private String userId;

	/** Saves user's first name. */
	private String userFirstName;

	/** Saves user's last name. */
	private String userLastName;

	/** Saves user login. */
	private String login;

	/** Saves user type. */
	private int userType;

	/** Saves user status. */
	private boolean userStatus;

	/** Saves user password. */
	private String password;

	/** Saves user timezone. */
	private short timeZone;

	/** Saves user roles. */
	private String role;

	/** Saves user postIndex. */
	private String postIndex;

	/** Saves user streetHouse. */
	private String streetHouse;

	/** Saves user telephone. */
	private String telephone;

	/** Saves user email. */
	private String email;

	/** Saves user country. */
	private String country;

	/** Saves user city. */
	private String city;

	/** Saves user viewdocuments. Documents that the user has viewed. */
	private Set viewdocuments;

	/** Saves user makedocuments. Documents that the user has made. */
	private Set makedocuments;

	/** Saves user editdocuments. Documents that the user has edited. */
	private Set editdocuments;

	/** Saves users courses. Courses that the user participated in. */
	private Set courses;

	/** Saves user groups. Groups the user participates in. */
	private Set groups;

	/** Saves known languages by user. */
	private Set languages;

	/**
	 * Creates a new document user.
	 */
	public MetaDataUser() {
		// nothing to do
	}

	/**
	 * Creates a new document user with given login and user type.
	 * 
	 * @param login
	 *            Assigned user login.
	 * @param userType
	 *            Assigned user type.
	 */
	public MetaDataUser(String login, int userType) {
		// Only the login and type are set. The id is generated on the first getID() call, and
		// every other field stays at its default.
		this.login = login;
		this.userType = userType;
	}

	/**
	 * Creates a new document user with given login and password.
	 * 
	 * @param login
	 *            Assigned user login.
	 * @param password
	 *            Assigned user password.
	 */
	public MetaDataUser(String login, String password) {
		// The type stays 0, which is not one of the four constants, so writeXMLAttributes writes
		// it as "Author".
		this.login = login;
		this.password = password;
	}

	/**
	 * Parses an Element (defined by the XML - DTD of the collide data format) and generates the appropriate method calls to set up the content of a MetaDataUser
	 * 
	 * @param configuredata
	 *            a XML DOM Element object containing all the data for a MetaDataUser
	 */
	public void configureByXML(Element configuredata) {
		// Only the id, type and login attributes are read. Names, password, contact data and the
		// document sets are never restored from XML.
		uid = new UniqueID(configuredata.getAttribute("id"));

		// An absent or unrecognised type attribute matches none of the branches and leaves
		// userType unchanged.
		String typestring = configuredata.getAttribute("type");

		if (typestring.equals("Author")) {
			userType = AUTHOR;
		} else if (typestring.equals("Editor")) {
			userType = EDITOR;
		} else if (typestring.equals("PreviousEditor")) {
			userType = PREVEDITOR;
		} else if (typestring.equals("Cooperator")) {
			userType = COOPERATOR;
		}

		// The names must match the strings written by writeXMLAttributes exactly, or a round trip
		// loses the type.
		login = configuredata.getAttribute("login");
	}

	/**
	 * Appends an Element (defined by the XML - DTD of the collide data format) to the given XML - Tree containing all the data from this class
	 * 
	 * @param parent
	 *            the Element to which the newly generated Element is to be appended
	 */
	public void writeToXMLTree(Element parent) {
		// The id attribute is set here rather than in writeXMLAttributes. Calling getID() fixes a
		// generated id on the first write, so later writes reuse it.
		Element element = (parent.getOwnerDocument()).createElement("User");
		element.setAttribute("id", getID());
		parent.appendChild(element);

		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * Generates/Adds XML Attributes for the given Element (defined by the XML - DTD of the collide data format)
	 * 
	 * @param thisnode
	 *            the Element to which the XML Attributes are added
	 */
	public void writeXMLAttributes(Element thisnode) {
		// Any value outside 1..4, including the default 0, is written as "Author". Reading it back
		// therefore yields AUTHOR, not the original value.
		String typestring = null;
		switch (userType) {
			case AUTHOR:
				typestring = "Author";
				break;
			case EDITOR:
				typestring = "Editor";
				break;
			case PREVEDITOR:
				typestring = "PreviousEditor";
				break;
			case COOPERATOR:
				typestring = "Cooperator";
				break;
			default:
				typestring = "Author";
				break;
		}
		thisnode.setAttribute("type", typestring);

		// Together with type and id, login is the only data written. The rest of the user state
		// does not survive serialisation.
		thisnode.setAttribute("login", login);
	}

	/**
	 * Generates/Adds XML subelements for the given Element (defined by the XML - DTD of the collide data format)
	 * 
	 * @param thisnode
	 *            the Element to which the sublements are added
	 */
	public void writeXMLChildren(Element thisnode) {
		// no children of User
	}

	/**
	 * Returns the city of user.
	 * 
	 * @return city
	 */
	public String getCity() {
		return this.city;
	}

	/**
	 * Sets the city of user.
	 * 
	 * @param city
	 *            city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Returns the country of user.
	 * 
	 * @return country
	 */
	public String getCountry() {
		return this.country;
	}

	/**
	 * Sets the country.
	 * 
	 * @param country
	 *            country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Gets a set of courses that the user is a member of.
	 * 
	 * @return courses
	 */
	public Set getCourses() {
		return this.courses;
	}

	/**
	 * Sets the courses of user is a member of.
	 * 
	 * @param courses
	 *            courses to set
	 */
	public void setCourses(Set courses) {
		this.courses = courses;
	}

	/**
	 * Gets the documents that the user has edited.
	 * 
	 * @return editdocuments
	 */
	public Set getEditdocuments() {
		return this.editdocuments;
	}

	/**
	 * Sets the editdocuments.
	 * 
	 * @param editdocuments
	 *            editdocuments to set
	 */
	public void setEditdocuments(Set editdocuments) {
		this.editdocuments = editdocuments;
	}

	/**
	 * Returns email of the user.
	 * 
	 * @return email user's email
	 */
	public String getEmail() {
		return this.email;
	}

	/**
	 * Sets user email.
	 * 
	 * @param email
	 *            email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Gets a set of groups that the user is a member of.
	 * 
	 * @return groups
	 */
	public Set getGroups() {
		return this.groups;
	}

	/**
	 * Sets the groups of user is a member of.
	 * 
	 * @param groups
	 *            groups to set
	 */
	public void setGroups(Set groups) {
		this.groups = groups;
	}

	/**
	 * Gets a set of language that the user knows.
	 * 
	 * @return languages
	 */
	public Set getLanguages() {
		return this.languages;
	}

	/**
	 * Sets the languages user knows.
	 * 
	 * @param languages
	 *            languages to set
	 */
	public void setLanguages(Set languages) {
		this.languages = languages;
	}

	/**
	 * Returns user login.
	 * 
	 * @return login
	 */
	public String getLogin() {
		return this.login;
	}

	/**
	 * Sets user login.
	 * 
	 * @param login
	 *            login to set
	 */
	public void setLogin(String login) {
		this.login = login;
	}

	/**
	 * Gets a set of documents that the user has created.
	 * 
	 * @return makedocuments
	 */
	public Set getMakedocuments() {
		return this.makedocuments;
	}

	/**
	 * Sets the documents that user has created.
	 * 
	 * @param makedocuments
	 *            makedocuments to set
	 */
	public void setMakedocuments(Set makedocuments) {
		this.makedocuments = makedocuments;
	}

	/**
	 * Returns the postIndex of user.
	 * 
	 * @return postIndex
	 */
	public String getPostIndex() {
		return this.postIndex;
	}

	/**
	 * Sets the postIndex of user.
	 * 
	 * @param postIndex
	 *            postIndex to set
	 */
	public void setPostIndex(String postIndex) {
		this.postIndex = postIndex;
	}

	/**
	 * Returns the role of user.
	 * 
	 * @return role
	 */
	public String getRole() {
		return this.role;
	}

	/**
	 * Sets the role of user.
	 * 
	 * @param role
	 *            role to set
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * Returns the streetHouse of user.
	 * 
	 * @return streetHouse
	 */
	public String getStreetHouse() {
		return this.streetHouse;
	}

	/**
	 * Sets the streetHouse of user.
	 * 
	 * @param streetHouse
	 *            streetHouse to set
	 */
	public void setStreetHouse(String streetHouse) {
		this.streetHouse = streetHouse;
	}

	/**
	 * Returns an user telephone number.
	 * 
	 * @return telephone
	 */
	public String getTelephone() {
		return this.telephone;
	}

	/**
	 * Sets an user telephone number.
	 * 
	 * @param telephone
	 *            telephone user's telephone number
	 */
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	/**
	 * Returns the timezone of user.
	 * 
	 * @return timeZone
	 */
	public short getTimeZone() {
		return this.timeZone;
	}

	/**
	 * Sets the timezone of user.
	 * 
	 * @param timeZone
	 *            timeZone to set
	 */
	public void setTimeZone(short timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Returns the password of user.
	 * 
	 * @return password
	 */
	public String getPassword() {
		return this.password;
	}

	/**
	 * Sets the password of user.
	 * 
	 * @param password
	 *            user's password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the first name of user.
	 * 
	 * @return userFirstName
	 */
	public String getUserFirstName() {
		return this.userFirstName;
	}

	/**
	 * Sets the first name of user.
	 * 
	 * @param userFirstName
	 *            user's first name
	 */
	public void setUserFirstName(String userFirstName) {
		this.userFirstName = userFirstName;
	}

	/**
	 * Returns the ID of user.
	 * 
	 * @return userId
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * Sets the ID of user.
	 * 
	 * @param userId
	 *            user id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns the last name of user.
	 * 
	 * @return userLastName user's last name
	 */
	public String getUserLastName() {
		return this.userLastName;
	}

	/**
	 * Sets the last name of user.
	 * 
	 * @param userLastName
	 *            user's last name
	 */
	public void setUserLastName(String userLastName) {
		this.userLastName = userLastName;
	}

	/**
	 * Returns status of the user (active or inactive).
	 * 
	 * @return userStatus
	 */
	public boolean getUserStatus() {
		return this.userStatus;
	}

	/**
	 * Sets status of user.
	 * 
	 * @param userStatus
	 *            user's status should be active or inactive
	 */
	public void setUserStatus(boolean userStatus) {
		this.userStatus = userStatus;
	}

	/**
	 * Gets a set of documents that the user has viewed.
	 * 
	 * @return viewdocuments
	 */
	public Set getViewdocuments() {
		return this.viewdocuments;
	}

	/**
	 * Sets the documents that user has viewed.
	 * 
	 * @param viewdocuments
	 *            viewdocuments to set
	 */
	public void setViewdocuments(Set viewdocuments) {
		this.viewdocuments = viewdocuments;
	}

	/**
	 * Returns the type of user.
	 * 
	 * @return userType
	 */
	public int getUserType() {
		return this.userType;
	}

	/**
	 * Sets the type of user.
	 * 
	 * @param userType
	 *            user's user type
	 */
	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * Equality depends only on the login, so two users with different ids or types but the same
	 * login are equal.
	 */
	public boolean equals(Object obj) {
		if ((obj instanceof MetaDataUser) && this.login.equals(((MetaDataUser) obj).getLogin())) {
			return true;
		} else {
			return false;
		}
	}

	public String toString() {
		return getLogin();
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.xml.XMLSerializable#getID()
	 */
	public String getID() {
		// The id is created lazily. The first call fixes it, and every later call and every later
		// XML write returns the same value.
		if (this.uid == null) {
			this.uid = new UniqueID();
		}
		return this.uid.toString();
	}
}
