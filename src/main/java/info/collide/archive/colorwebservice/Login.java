/*
 * Holds the two strings JAXB binds by field access for the login request, written in the order
 * username, then password.
 */
package info.collide.archive.colorwebservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request wrapper of the web service method "login".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "login", propOrder = { "username", "password" })
public class Login {

	// Required and nillable: a null username is sent as an element marked xsi:nil, never omitted.
	@XmlElement(required = true, nillable = true)
	protected String	username;

	@XmlElement(required = true, nillable = true)
	protected String	password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String value) {
		this.username = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}
}
