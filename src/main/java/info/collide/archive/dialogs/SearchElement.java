package info.collide.archive.dialogs;

import java.io.Serializable;

/**
 * Pairs a system name used in queries with the name shown to the user.
 */
public class SearchElement implements Serializable {

    private String realName; // query name for each search element
    private String shownName; // name that is shown in a view

    /**
     * Creates a new search element with empty name.
     */
    public SearchElement() {
        // Empty strings rather than null, so equals can compare this element's names.
        realName = "";
        shownName = "";
    }

    /**
     * Creates a new search element with the specified names.
     * 
     * @param realName system name of the element
     * @param shownName name that is shown afterwards in a view
     */
    public SearchElement(String realName, String shownName) {
        this.realName = realName;
        this.shownName = shownName;
    }

    /**
     * @return Returns the realName.
     */
    public String getRealName() {
        return realName;
    }

    /**
     * @param realName system name of the element
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * @return Returns the shownName.
     */
    public String getShownName() {
        return shownName;
    }

    /**
     * @param shownName name that is shown afterwards in a view
     */
    public void setShownName(String shownName) {
        this.shownName = shownName;
    }

    public String toString() {
        // Lists and combo boxes therefore display the shown name.
        return shownName;
    }

    public boolean equals(Object object) {
        // two search elements are the same, if their entries (real and show name) are the same
        if (object instanceof SearchElement) {
            // Both names must match. The argument's names must be non-null, or equals throws.
            if (((SearchElement) object).realName.equals(realName) && ((SearchElement) object).shownName.equals(shownName)) {
                return true;
            }
        }
        return false;
    }
}
