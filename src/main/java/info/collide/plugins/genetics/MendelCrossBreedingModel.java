package info.collide.plugins.genetics;

import org.w3c.dom.Element;

/**
 * This is the model for the MendelCrossBreedingNode.
 */


public class MendelCrossBreedingModel extends AbstractCrossBreedingModel {

  /**
   * Mode values are written to XML as plain integers, so changing them breaks saved files.
   */
  public static final int MODE_WORK = 0;
  public static final int MODE_BEQUEST = 1;
  public static final int MODE_MARK = 2;

  /**
   * the current mode, MODE_WORK by default
   */
  private int mode = MODE_WORK;
  private boolean showGenotype = true;

  /**
   *symbolises that the user is editing an individum
   */
  private boolean configurating = false;

  /**
   * stores which position (of allel pair) is edited
   */
  private int configNo = 0;

  private int tabNo = 0;

  private final String CONFIG_NO = "configNo";
  private final String MODE = "mode";
  private final String SHOW_GENOTYPE = "showGenotype";
  private final String TABNUMBER = "tabNumber";


  public int getMode() {
    return mode;
  }

  public void setMode(int m) {
    mode = m;
  }

  /**
   * Choosing the active mode again toggles back to MODE_WORK.
   */
  public void switchMode(int m) {
    if (mode == m) {
      mode = MODE_WORK;
    } else {
      mode = m;
    }
  }

  /**returns false if there is no father or no mother.
   * retuns false if the number of the father's and mother's allel pairs is not identical
   */
  public boolean isOK() {
    Parent f = getFather();
    Parent m = getMother();
    // Both parents need the same number of allele pairs so that pairs at each index can be
    // crossed.
    if ((f == null) || (m == null) || (f.getAllelPairs().length != m.getAllelPairs().length)) {
      return false;
    }
    return true;
  }

  /**
   * returns which allele pair position is currently in edit mode
   */
  public int getConfigIndex() {
    return configNo;
  }

  public void decreaseConfigNo() {
    if (configNo > 0) {
      --configNo;
    }
  }

  public void increaseConfigNo() {
    // Requires a father; the index stays in 0 to length-1, so with 3 pairs it stops at 2.
    if (configNo < getFather().getAllelPairs().length - 1) {
      ++configNo;
    }
  }

  /**
   * No range check here, unlike the increase and decrease methods.
   */
  public void setConfigIndex(int no) {
    configNo = no;
  }

  public void setConfigurating(boolean conf) {
    configurating = conf;
  }

  public boolean isConfigurating() {
    return configurating;
  }
  
  @Override
  public void configureByXML(Element viewElement) {
	    super.configureByXML(viewElement);
	    try {
	    	// Parsed in order; a missing or bad value stops the rest, so an invalid mode leaves
	    	// configNo and tabNo at their previous values.
	    	mode = Integer.parseInt(viewElement.getAttribute(MODE));
	    	configNo = Integer.parseInt(viewElement.getAttribute(CONFIG_NO));
	    	tabNo = Integer.parseInt(viewElement.getAttribute(TABNUMBER));
	    } catch (java.lang.NumberFormatException nfe) {
	    }
	    // A missing attribute gives an empty string, so showGenotype becomes false.
	    showGenotype = viewElement.getAttribute(SHOW_GENOTYPE).equals("true");
	  }
  
  
	@Override
	public void writeXMLAttributes(Element viewElement) {
	    super.writeXMLAttributes(viewElement);
	    // Values are stored as decimal strings so configureByXML can parse them back.
	    viewElement.setAttribute(CONFIG_NO, configNo+"");
	    viewElement.setAttribute(MODE, mode+"");
	    viewElement.setAttribute(SHOW_GENOTYPE, showGenotype+"");
	    viewElement.setAttribute(TABNUMBER,tabNo+"");
	}
	
	public void setTabNumber(int number) {
		tabNo = number;
	}
	
	public int getTabNumber() {
		return tabNo;
	}
}
