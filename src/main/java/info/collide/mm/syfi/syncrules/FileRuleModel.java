/*
 * Stores a file rule's file, sync flag and versioning policy on top of SyFiRuleModel's common
 * fields, and round-trips them through the XML attributes "file", "sync" and "versioning" after
 * the superclass's own. The no-argument constructor leaves file null and both ints 0 until
 * configureByXML fills them.
 */
package info.collide.mm.syfi.syncrules;

import info.collide.util.UniqueID;

import java.io.File;
import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Model of a FileRule: the file (or directory) it is about, whether it is
 * synchronised (1) or not (0), and its versioning policy.
 */
public class FileRuleModel extends SyFiRuleModel implements Serializable {
    public final static String CSTR = "FileRuleModel";

    private File file;
    private int sync;
    private int versioningPolicy;

    public FileRuleModel() {
    }

    public FileRuleModel(int state, String attribute, UniqueID ID, int sync,
	    int versioningPolicy, File file) {
	super(state, attribute, ID);
	this.sync = sync;
	this.versioningPolicy = versioningPolicy;
	this.file = file;
    }

    public File getFile() {
	return file;
    }

    public int getSync() {
	return sync;
    }

    public int getVersioningPolicy() {
	return versioningPolicy;
    }

    /**
     * The versioning policy is the only field that can be changed after construction.
     */
    public void setVersioningPolicy(int versioningPolicy) {
	this.versioningPolicy = versioningPolicy;
    }

    public void writeXMLAttributes(Element element) {
	super.writeXMLAttributes(element);
	// The path is written as stored, so a relative file stays relative when read back through new
	// File.
	element.setAttribute("file", file.getPath());
	element.setAttribute("sync", "" + sync);
	element.setAttribute("versioning", "" + versioningPolicy);
    }

    public void configureByXML(Element element) {
	super.configureByXML(element);
	file = new File(element.getAttribute("file"));
	// A missing sync or versioning attribute reads as the empty string and makes parseInt throw,
	// so an element needs all three attributes.
	sync = Integer.parseInt(element.getAttribute("sync"));
	versioningPolicy = Integer.parseInt(element.getAttribute("versioning"));
    }
}
