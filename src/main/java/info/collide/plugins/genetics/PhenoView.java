package info.collide.plugins.genetics;

import java.awt.Color;

/** every phenotypeview that should be used with the GeneticsPhenotypeNode has to implement this 
 * interface to be suitable
 */
public interface PhenoView {

	/** the standard size */
	public static final double	SIZE_STANDARD			= 1;
	/** the index of the color for the standard case (if no color has changed/is wanted) */
	public static final int COLOR_INDEX_STANDARD = 0;
	/** the index of the shape for the standard case */
	public static final int SHAPE_INDEX_STANDARD = 0;
	
	/** the index for screenoutput that it handles color changes */
	public static final int CHARACTER_COLOR = 0;
	/** the index for screenoutput that it handles shape changes */
	public static final int CHARACTER_SHAPE = 1;
	/** the index for screenoutput that it handles size changes */
	public static final int CHARACTER_SIZE = 2;
	/** exactly the index used if no changes for the screen output is wanted */
	public static final int CHARACTER_NONE = 3;

	/** the default colors "written" on the screen */
	public static final String[] COLOR_NAMES = { "blue", "green", "yellow",
			"red", "pink", "white", "black", "gray", "cyan", "magenta", "brown" };

	/** the colors for all colors written in COLOR_NAMES in the order of the names */
	public static final Color[]		COLORS			= { Color.blue,
			Color.green, Color.yellow, Color.red, Color.pink, Color.white,
			Color.black, Color.gray, Color.cyan, Color.magenta,
			new Color(128, 64, 0) };

	/** double array with the sizes - in the order of SIZE_NAMES. this is
	 * the order in which the sizes have to appear
	 */
	public static final double[]	SIZES			= { 0.5, 0.75, 1 };

	/** the standard color for the case the normal/standard "color-behaviour" wanted.
	 * so not changing if not wanted.
	 */
	public static final Color	COLOR_STANDARD	= COLORS[COLOR_INDEX_STANDARD];

	/** the names of the sizes which are "written" on the screen,
	 * depending on the Sizes - array so in the right order.
	 */
	public static final String[]	SIZE_NAMES		= { "small", "medium", "big" };

	/** The character changing names that have to be included in the gui */
	public String[]			CHARACTERS		= { "color", "shape", "size", "none" };
	
	/** the string with the words for the color "no color". */
	public static final String COLOR_NONE = "no_color";
	
	/** the string with the words for the shape "no shape". */
	public static final String SHAPE_NONE = "shape_none";

	/* SVGs */
	/** The SVG shape identifiertags that have to be included in the gui */
	public static final String[]	SHAPE_IDS		= GeneticsPalette.getShapeHandler()
															.getIdentifiers();

	/** the identifier of the standard shape, the first one of SHAPE_IDS */
	public static final String	SHAPE_STANDARD	= SHAPE_IDS[0];

	/** sets the size of the view to the size - double value <br>
	 * this will end up in a specific shape here so no doubt
	 *
	 * @param size
	 */
	void setSVGSize(double size);

	/** sets the color of the view to the wanted color <br>
	 * this will also end up in a specific shape here so no doubt
	 *
	 * @param color
	 */
	void setSVGColor(Color color);

	/** sets the identifiertag of the wanted shape -
	 * this will have the similar result as setSVGColor and setSVGSize ->
	 * the shape changes so you should be able to see that
	 *
	 * @param shapeIdentifier
	 */
	void setShapeIdentifier(String shapeIdentifier);

}
