package info.collide.archive.metadata;

import org.w3c.dom.Element;

public class WorkspaceMetaData extends MetaData {
	/** Unique ID for Workspace. */
	private String workspaceId;

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.metadata.MetaData#MetaData()
	 */
	public WorkspaceMetaData() {
		super();
		// nothing to do
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.metadata.MetaData#MetaData(boolean)
	 */
	public WorkspaceMetaData(boolean autoGenerate) {
		super(autoGenerate);
	}

	/**
	 * Creates a new meta data object with generated id and given workspace id
	 * 
	 * @param workspaceId
	 */
	public WorkspaceMetaData(String workspaceId) {
		// The id is then set to the workspace id, replacing any id set by the superclass
		// constructor.
		super(true);
		this.workspaceId = workspaceId;
		this.setId(workspaceId);
	}

	/**
	 * Creates a new workspace metadata object from a metadata object
	 * 
	 * @param meta
	 *            the corresponding metadata object
	 */
	public WorkspaceMetaData(MetaData meta) {
		// workspaceId is not copied and stays null. The id copied from meta is what
		// writeXMLAttributes emits as workspaceID.
		super();
		this.setActivity(meta.getActivity());
		this.setAuthors(meta.getAuthors());
		this.setCooperators(meta.getCooperators());
		this.setCreatedByApplication(meta.getCreatedByApplication());
		this.setCreationDate(meta.getCreationDate());
		this.setDocDescription(meta.getDocDescription());
		this.setDocKeywords(meta.getDocKeywords());
		this.setDocName(meta.getDocName());
		this.setId(meta.getId());
		this.setDocumentId(meta.getDocumentId());
		this.setDocVersion(meta.getDocVersion());
		this.setEditors(meta.getEditors());
		this.setImageRepresentation(meta.getImageRepresentation());
		this.setLanguageId(meta.getLanguageId());
		this.setLanguageName(meta.getLanguageName());
		this.setLastChanges(meta.getLastChanges());
		this.setParents(meta.getParents());
		this.setPrevEditors(meta.getPrevEditors());
		this.setProject(meta.getProject());
		this.setReadOnly(meta.isReadOnly());
		this.setScenario(meta.getScenario());
		this.setUsedPalettes(meta.getUsedPalettes());
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.metadata.MetaData#configureByXML(org.w3c.dom.Element)
	 */
	public void configureByXML(Element configuredata) {
		super.configureByXML(configuredata);

		// This runs after super.configureByXML, so the workspaceID attribute replaces whatever id
		// the superclass parsed.
		this.workspaceId = configuredata.getAttribute("workspaceID");
		this.setId(configuredata.getAttribute("workspaceID"));
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.metadata.MetaData#writeXMLAttributes(org.w3c.dom.Element)
	 */
	public void writeXMLAttributes(Element thisnode) {
		super.writeXMLAttributes(thisnode);

		// The value written is getId(), not the workspaceId field, so setWorkspaceId alone does
		// not change the serialised attribute.
		thisnode.setAttribute("workspaceID", this.getId());
	}

	/*
	 * (non-Javadoc)
	 * @see info.collide.archive.metadata.MetaData#writeToXMLTree(org.w3c.dom.Element)
	 */
	public void writeToXMLTree(Element parent) {
		// The element name differs from the superclass's, and reading it back relies on the
		// workspaceID attribute set in writeXMLAttributes.
		Element element = (parent.getOwnerDocument()).createElement("WorkspaceMetaData");
		parent.appendChild(element);

		writeXMLAttributes(element);
		writeXMLChildren(element);
	}

	/**
	 * @return the workspaceId
	 */
	public String getWorkspaceId() {
		return workspaceId;
	}

	/**
	 * @param workspaceId
	 *            the workspaceId to set
	 */
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

}
