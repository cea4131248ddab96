/*
 * Extends document metadata with an ordered list of per-workspace metadata, read from
 * WorkspaceMetaData child elements and written after the document's own components.
 * getUsedPalettes returns the distinct palettes of all workspaces, and getOpenPalettes the
 * document-level palettes no workspace uses. mergeMetaData folds another container into this one:
 * it fills only empty fields, adds users and palettes, records the other document as a parent via
 * versioning and takes over its workspace objects. clone copies by writing this object to a
 * scratch XML document and configuring a new container from it.
 */
package info.collide.archive.metadata;

import info.collide.xml.parsers.BindingParser;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetaDataContainer extends MetaData implements Cloneable {

	/**
	 * Holds the objects that were passed in or parsed, not copies; getWorkspaceMetaData hands out
	 * this same vector.
	 */
	private Vector<WorkspaceMetaData> workspaceMetaData = new Vector<WorkspaceMetaData>();

	public MetaDataContainer() {
		super();
	}

	public MetaDataContainer(boolean autoGenerate) {
		super(autoGenerate);
	}

	/**
	 * Configures the document metadata first, then adds the contained
	 * workspace metadata.
	 */
	public void configureByXML(Element root) {
		// The superclass loop ignores WorkspaceMetaData elements and this loop ignores all others;
		// this loop reads root itself, not any XSLT-converted element, runs even after the
		// superclass returned early on CatchWords, and appends, so configuring twice duplicates
		// workspaces.
		super.configureByXML(root); // MetaData

		NodeList children = root.getChildNodes();

		for (int i = 0; i < children.getLength(); ++i) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);

				if (child.getNodeName().equals("WorkspaceMetaData")) {
					WorkspaceMetaData wMetaData = new WorkspaceMetaData();
					wMetaData.configureByXML(child);
					this.workspaceMetaData.addElement(wMetaData);
				}
			}
		}
	}

	public void writeXMLChildren(Element root) {
		super.writeXMLChildren(root);

		for (int i = 0; i < workspaceMetaData.size(); i++) {
			WorkspaceMetaData wMetaData = workspaceMetaData.elementAt(i);

			if (wMetaData != null)
				wMetaData.writeToXMLTree(root);
		}
	}

	/**
	 * One entry per workspace in list order, pairing its id with its image; a null entry in the
	 * list throws here, whereas writeXMLChildren skips it.
	 */
	public Vector getImageRepresentations() {
		Vector<ImageRepresentation> result = new Vector<ImageRepresentation>();

		WorkspaceMetaData wmd;
		for (Iterator itr = workspaceMetaData.iterator(); itr.hasNext();) {
			wmd = (WorkspaceMetaData) itr.next();
			result.add(new ImageRepresentation(wmd.getId(), wmd
					.getImageRepresentation()));
		}

		return result;
	}

	public Vector<WorkspaceMetaData> getWorkspaceMetaData() {
		return this.workspaceMetaData;
	}

	/**
	 * Scans the whole list without stopping, so if several workspaces share the id the last one
	 * wins; returns null when none match or workspaceId is null.
	 */
	public WorkspaceMetaData getWorkspaceMetaData(String workspaceId) {
		WorkspaceMetaData result = null;
		WorkspaceMetaData wMetaData;

		for (int i = 0; i < this.workspaceMetaData.size(); i++) {
			wMetaData = this.workspaceMetaData.elementAt(i);
			if (wMetaData != null && wMetaData.getId() != null
					&& wMetaData.getId().equals(workspaceId)) {
				result = wMetaData;
			}
		}

		return result;
	}

	public void addWorkspaceMetaData(WorkspaceMetaData wsMetaData) {
		this.workspaceMetaData.addElement(wsMetaData);
	}

	public void removeWorkspaceMetaData(String id) {
		WorkspaceMetaData wMetaData;

		for (int i = 0; i < this.workspaceMetaData.size(); i++) {
			wMetaData = workspaceMetaData.elementAt(i);
			if (wMetaData != null && wMetaData.getId() != null
					&& wMetaData.getId().equals(id)) {
				// The decrement cancels the loop increment, so the element shifted into slot i is
				// checked as well and every matching workspace is removed.
				this.workspaceMetaData.remove(i--);
			}
		}
	}

	/**
	 * Overrides the superclass: the result is the palettes of the workspaces, in first-seen order
	 * without duplicates, and leaves out the document's own palette list.
	 */
	public Vector<String> getUsedPalettes() {
		Vector<String> palettes = new Vector<String>();

		MetaData workspace;
		String palette;
		for (Iterator workspaceIterator = workspaceMetaData.iterator(); workspaceIterator
				.hasNext();)
			for (Iterator paletteIterator = (workspace = (MetaData) workspaceIterator
					.next()).getUsedPalettes().iterator(); paletteIterator
					.hasNext();) {
				palette = (String) paletteIterator.next();
				if (!palettes.contains(palette))
					palettes.add(palette);
			}

		return palettes;
	}

	public Vector<String> getOpenPalettes() {
		Vector<String> openPalettes = new Vector<String>();

		String palette;
		// Example: document palettes [A, B] with workspaces using only B gives [A]; the workspace
		// union is recomputed once per document palette.
		for (Iterator palettesIterator = super.getUsedPalettes().iterator(); palettesIterator
				.hasNext();) {
			palette = (String) palettesIterator.next();
			if (!getUsedPalettes().contains(palette))
				openPalettes.add(palette);
		}

		return openPalettes;
	}

	public boolean isEmpty() {
		// Also requires that no workspace metadata is held.
		return super.isEmpty() && getWorkspaceMetaData().isEmpty();
	}

	public void mergeMetaData(MetaDataContainer newMetaData) {
		// Here and below, a field is taken from newMetaData only when this container's value is
		// null or empty, so existing values win.
		if (getDocName() == null || getDocName().equals(""))
			setDocName(newMetaData.getDocName());
		if (getScenario() == null || getScenario().equals(""))
			setScenario(newMetaData.getScenario());
		Vector<String> keywords = new Vector<String>();
		// Keywords are merged in order, ours first, dropping newMetaData's duplicates: [a, b]
		// merged with [b, c] gives [a, b, c].
		keywords.addAll(getDocKeywords());
		if (keywords.isEmpty())
			keywords.addAll(newMetaData.getDocKeywords());
		else {
			for (int i = 0; i < newMetaData.getDocKeywords().size(); i++) {
				String keyword = newMetaData.getDocKeywords()
						.elementAt(i);
				if (!keywords.contains(keyword))
					keywords.addElement(keyword);
			}

		}
		setDocKeywords(keywords);
		// The last-change time is always reset to now, whatever either container held.
		setLastChanges(new Timestamp(System.currentTimeMillis()));
		if (getLanguageId() == null || getLanguageId().equals(""))
			setLanguageId(newMetaData.getLanguageId());
		if (getLanguageName() == null || getLanguageName().equals(""))
			setLanguageName(newMetaData.getLanguageName());
		// set Language Id according to the Language Name
		if ((getLanguageId() == null || getLanguageId().equals(""))
				&& getLanguageName() != null) {
			// english or englisch gives en, german or deutsch gives de, and any other name leaves
			// the id empty.
			if (!getLanguageName().equals("english")
					&& !getLanguageName().equals("englisch")) {
				if (getLanguageName().equals("german")
						|| getLanguageName().equals("deutsch"))
					setLanguageId("de");
			} else
				setLanguageId("en");
		}
		// newMetaData.getUsedPalettes is the override, so its workspaces' palettes are added, not
		// its document-level list; the returned flags are ignored.
		for (int i = 0; i < newMetaData.getUsedPalettes().size(); i++)
			addUsedPalette(newMetaData.getUsedPalettes().elementAt(i));
		// Its authors become our authors and its editors become our previous editors; the user
		// objects are shared, and their type is changed in place.
		for (int i = 0; i < newMetaData.getAuthors().size(); i++)
			addAuthor(newMetaData.getAuthors().elementAt(i));
		for (int i = 0; i < newMetaData.getEditors().size(); i++)
			addPrevEditor(newMetaData.getEditors().elementAt(i));
		// The project and activity objects are shared, not copied, and replace ours only when our
		// name is null; an empty name keeps ours.
		if (getProjectName() == null)
			setProject(newMetaData.getProject());
		if (getActivityName() == null)
			setActivity(newMetaData.getActivity());
		// Must run before the append below: versioning edits newMetaData's workspace objects,
		// which are then added to this list without copying.
		versioning(newMetaData);
		workspaceMetaData.addAll(newMetaData.getWorkspaceMetaData());
	}
	
	/*
	 * set new document version(s) and a MetaDataParent for the document
	 * and the merged workspaces
	 */
	public void versioning(MetaDataContainer newMetaData) {
		//increase the document version
		MetaDataParent p = new MetaDataParent(String.valueOf(newMetaData.getId()), newMetaData.getDocName(),
				newMetaData.getDocVersion());
		// String.valueOf turns a null id into the text null; the parent keeps newMetaData's name
		// and version.
		addParent(p);
		// With exactly one parent the version follows it, e.g. parent 1.0 gives 1.1; with two or
		// more parents, as after a merge, it restarts at 1.0.
		if (getParents().size() == 1) 
			setDocVersion(increaseVersion(p.getParentVersion()));
		else
			setDocVersion(1.0); 
		
		for (int i = 0; i < newMetaData.getWorkspaceMetaData().size(); i++) {
			WorkspaceMetaData wm = newMetaData.getWorkspaceMetaData().elementAt(i);
			// Each incoming workspace gets p as its only parent, and its version, raised to at
			// least 1.0, is incremented: 0.5 becomes 1.1 and 1.2 becomes 1.21.
			wm.getParents().clear();
			wm.getParents().add(p);
			if (wm.getDocVersion() < 1)
				wm.setDocVersion(1.0);
			wm.setDocVersion(increaseVersion(wm.getDocVersion()));
		}
	}
	
	/*
	 * increase version by one unit below its last significant decimal place
	 */
	
	private double increaseVersion(double version) {
		String vers = String.valueOf(version);
		// Keeps the digits after the point and strips trailing zeros: 1.0 leaves an empty string
		// (length 0), so 10^-1 is added; 1.25 leaves 25 (length 2), so 10^-3 is added.
		vers = vers.substring(vers.indexOf(".") + 1);
		while (vers.length() > 0 && vers.charAt(vers.length() -1) == '0') {
			vers = vers.substring(0, vers.length() - 1); 
		}
		// Adds one unit one place below the last non-zero decimal: 1.0 gives 1.1 and 1.25 gives
		// 1.251. The sum is taken in decimal, so 2.3 gives 2.31, not 2.3099999999999996.
		version = BigDecimal.valueOf(version).add(BigDecimal.ONE.movePointLeft(vers.length() + 1)).doubleValue();
		return version;
	}

	public Object clone() {
		// This object's MetaData element becomes the only child of the scratch root, and the new
		// container is configured from it, so components and workspaces are rebuilt rather than
		// shared; on a DOM or parser error the stack trace is printed and an empty container is
		// returned.
		MetaDataContainer newMetaData = new MetaDataContainer();
		try {
			BindingParser bp = new BindingParser();
			Document newdoc = bp.newDocument();
			Element root = newdoc.createElement("root");
			writeToXMLTree(root);
			Element child = (Element) root.getChildNodes().item(0);
			newMetaData.configureByXML(child);
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return newMetaData;
	}

	/**
	 * Describes the document metadata followed by each workspace metadata.
	 */
	public String toString() {
		StringBuffer res = new StringBuffer();

		res.append("Document:" + "\n");

		res.append(super.toString());

		for (int i = 0; i < workspaceMetaData.size(); i++) {
			WorkspaceMetaData wmd = workspaceMetaData.elementAt(i);

			res.append("\nWorkspace:" + "\n");
			res.append(wmd.toString());
		}

		return res.toString();
	}
}
