package info.collide.archive.dialogs;

import info.collide.archive.ArchiveService;
import info.collide.archive.CoLORBrowser;
import info.collide.archive.DeliveryException;
import info.collide.archive.DeliveryType;
import info.collide.archive.metadata.MetaDataContainer;
import info.collide.archive.metadata.MetaDataUser;
import info.collide.freestyler.main.FreeStyler;
import info.collide.freestyler.pagecomposer.PagePane;
import info.collide.xml.helpers.XMLOps;

import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;

/**
 * Builds a similarity query from the current page and metadata through the archive service, and
 * runs it or fetches paged results.
 */
public class SimilaritySearchController extends QueryController implements DeliveryType {
    private FreeStyler freeStyler; // needed for call to get current page
    private SimilaritySearchQueryView queryView;
    private Document queryDoc; // query document delivered by the archive service
    private Hashtable queryProfileTranslations;

    public SimilaritySearchController(FreeStyler freeStyler, SimilaritySearchQueryView queryView) {
        super(queryView, null);
        this.freeStyler = freeStyler;
        this.queryView = queryView;
        queryProfileTranslations = new Hashtable();
    }

    protected Document performQueryOperation() {
        String result;
        // A CoLORBrowser is asked for the result window between firstDoc and lastDoc. Any other
        // browser is sent the similarity query built by this controller.
        if (getBrowser() instanceof CoLORBrowser) {
            try {
                result = ((CoLORBrowser) getBrowser()).getResults(resultModel.getFirstDoc(), resultModel.getLastDoc());
            } catch (Exception e) {
                // Any failure turns into an empty answer, so the result model is filled with no
                // entities instead of seeing an exception.
                result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><request/><answer/></query>";
            }
        } else {
            // perform query operation
            // build string
            String request = XMLOps.transformDocumentToString(getQuery());
            // build result
            try {
                result = getBrowser().getResult(request);
            } catch (Exception e) {
                result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><request/><answer/></query>";
            }
        }
        return XMLOps.transformStringToDocument(result);
    }

    public Document getQuery() {
        try {
            // A delivery failure is only printed, and whatever queryDoc held before is returned.
            buildQueryDocument();
        } catch (DeliveryException e) {
            e.printStackTrace();
        }
        // Set by deliver, which the archive service calls back during buildQueryDocument.
        return queryDoc;
    }

    /**
     * Returns the id of the search profile that was chosen to perform the actual query
     * 
     * @return id of the search profile used to perform actual query
     */
    public String getProfileId() {
        // Maps the displayed profile name back to its id. The result is null when the name is
        // unknown.
        String profileId = (String) queryProfileTranslations.get(queryView.getSelectedQueryProfile());
        return profileId;
    }

    /**
     * Handles the search, reset and update profiles buttons of the query view.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src instanceof JButton) {
            String name = ((JButton) e.getSource()).getName();
            // Buttons are told apart by component name, so each handled button must have a name
            // set.
            if (name.equals("SearchButton")) {
                // search was initiated
                executeQuery();
            } else if (name.equals("ResetButton")) {
                queryView.reset();
            } else if (name.equals("UpdateProfilesButton")) {
                demandSearchProfiles();
            }
        }
    }

    private void demandSearchProfiles() {
        try {
            String[] profileIds = getBrowser().getSearchProfiles();
            // Cleared only after the profile ids arrive. If fetching fails, the previous
            // translations remain.
            queryProfileTranslations.clear();

            // translate ids into names if possible
            String[] profileNames = new String[profileIds.length];
            for (int i = 0; i < profileIds.length; i++) {
                String profileName = getProfileName(profileIds[i]);
                // Without a property, the raw id is shown. If two ids share a name, the later id
                // replaces the earlier one in the map.
                if (profileName == null) profileName = profileIds[i];
                queryProfileTranslations.put(profileName, profileIds[i]);
                profileNames[i] = profileName;
            }

            queryView.setSearchProfiles(profileNames);
        } catch (UnsupportedOperationException e) {
            String message = "This repository does not support search profiles.\nPlease chose a WebService supporting this operation.";
            JOptionPane.showMessageDialog(null, message, "Unsupported Operation", JOptionPane.ERROR_MESSAGE);
        }
    }

    private String getProfileName(String identifier) {
        String name = null;
        try {
            // A missing property leaves the name null, which tells the caller to fall back to the
            // id.
            name = ArchiveProp.getProp("queryview.similarity.userprofiles." + identifier);
        } catch (MissingResourceException e) {
        }
        return name;
    }

    public void deliver(Document document) throws DeliveryException {
        queryDoc = document;
    }

    /**
     * Asks the archive service to build and fill in metadata information on the actual page.<br>
     * To build the query, the metadata package is asked to deliver the current metadata and is given back afterwards edited, thereby.
     * 
     * @throws DeliveryException an error occured during the handling of the DeliveryType. The query was not delivered then.
     */
    private void buildQueryDocument() throws DeliveryException {
        // First get current metadata
        MetaDataContainer mdc = ArchiveService.getInstance().getMetaData();

        // Fill in new data and deliver results to this package
        freeStyler.fillInMetaData(mdc, true);
        // The delivered document always gets this fixed name, whatever the page was called.
        mdc.setDocName("SimilaritySearchQuery.xml"); // always change the name

        // merge keywords with existing pagecomposer keywords
        String[] keywords = queryView.getEnteredKeywords();
        Vector docKeywords = mdc.getDocKeywords();
        for (int i = 0; i < keywords.length; i++) {
            // Entered keywords are appended after the existing ones, and keywords already present
            // are skipped.
            if (!docKeywords.contains(keywords[i])) {
                docKeywords.add(keywords[i]);
            }
        }
        mdc.setDocKeywords(docKeywords);

        // get page source depending on source type
        PagePane sessionData;
        // For the current page only, a new pane holds a copy of that page. Otherwise the whole
        // page pane is delivered.
        if (queryView.considerCurrentPageOnly()) {
            sessionData = new PagePane();
            sessionData.addPageAt(0, freeStyler.getPageComposer().getCopiedComposer());
        } else {
            sessionData = freeStyler.getPageComposer().getPagePane();
        }
        // deliver page content and metadata
        ArchiveService.getInstance().deliver(sessionData, mdc, this);
    }

    /**
     * Returns an empty query answer xml document.
     * 
     * @return empty query answer document
     */
    private Document createEmptyAnswer() {
        // The same empty answer that performQueryOperation falls back to.
        String emptyResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><query><request/><answer/></query>";
        return XMLOps.transformStringToDocument(emptyResult);
    }

    /*
     * (non-Javadoc)
     * 
     * @see info.collide.archive.DeliveryType#registerUser(info.collide.archive.metadata.MetaDataUser)
     */
    public String registerUser(MetaDataUser user) throws DeliveryException {
        // Always null, whatever user is passed.
        return null;
    }
}
