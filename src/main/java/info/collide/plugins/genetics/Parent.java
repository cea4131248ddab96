package info.collide.plugins.genetics;

import info.collide.util.UniqueID;
import info.collide.xml.XMLSerializable;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** A Parent carries lots of information about the genetic equipment of a specimen.
 * In Collide Genetics it is used to build the phenotype not only depending on the
 * information stored in the allelPairs but also regarding the basic information like
 * color or main shape.
 */
public class Parent implements XMLSerializable, Serializable{

	/** the unique id used to refer to */
	private UniqueID uid;

	/** the array of allelPairs */
	private AllelPair[] allelPairs = new AllelPair[0];

	/** the information if this Parent is a male or a female */
	private boolean male;
	
	/** the kink for the male information in the xml representation */
	private final String MALE = "male";
	
	/** the color without pairs this parent has, so the basic color.*/
	private Color basicColor=Color.black;
	
	/** the shape without pairs this parent has, so that really basic Shape.*/
	private String basicShapeID="shape_none";
	
	/** the kink for the basic color this parent has */
	private final String BASIC_COLOR ="basicColor";
	
	/** the kink for the basic Shape this parent has */
	private final String BASIC_SHAPE = "basicShape";
	
	/** Creates a new instance of Parent with no allelPairs
	 */
	public Parent() {
	}
	
	/** creates a new instance of Parent with a given allelPairs array
	 * 
	 * @param allelPairs array of AllelPairs 
	 */
	public Parent(AllelPair[] allelPairs) {
		// Copies the array, so a later change to the caller's array does not reach this Parent;
		// the AllelPair objects themselves are shared.
		this.allelPairs = new AllelPair[allelPairs.length];
		System.arraycopy(allelPairs, 0, this.allelPairs, 0, allelPairs.length);
	}
	
	/** Creates a new instance of Parent
	 * 
	 * @param allelText the text with the information for the allel pairs
	 * @throws ParseException if an error occures while parsing the String
	 */
	public Parent(final String allelText) throws ParseException {
		// Whatever AllelPair.getPairs returns becomes the pair array as is; a ParseException from
		// it leaves no Parent built.
		this.allelPairs = AllelPair.getPairs(allelText);
	}
	
	/** creates a new instance of Parent
	 * 
	 * @param allelPairs an String array with the information about the allel pairs
	 * @param fromTable defines whether the information of the allel pairs is coming from
	 * a genetic table or not (like when they are generated)
	 * @throws ParseException if an error occures while parsing the String(s)
	 */
	public Parent(final String[] allelPairs, boolean fromTable) throws ParseException {
		// Table input is a header of gametes in the order the table writes them: the first holds
		// the first allel of every gene, and gene i first shows its second allel 2^(n-1-i)
		// entries on (n genes). These allels are joined gene by gene and re-split into
		// two-character pairs, so "AB", "Ab", "aB", "ab" give "AaBb".
		if (fromTable) {
			String parse = "";
			int n = allelPairs[0].length();
			for (int i = 0; i < n; i++) {
				int second = 1 << (n - 1 - i);
				if (second < allelPairs.length && i < allelPairs[second].length())
					parse += allelPairs[0].substring(i, i + 1) + allelPairs[second].substring(i, i + 1);
			}
			AllelPair[] newPairs = makeFromTable(parse);
			// A null result, where a piece is no pair, is rejected.
			if(newPairs==null)
				throw new ParseException();
			
			this.allelPairs = newPairs;
			
		} else {
			// Needs at least three entries, none null, and not all three empty; the "" checks
			// compare references, so an empty string built at runtime is not caught here.
			if(allelPairs.length<3 || allelPairs[0]==null || allelPairs[1]==null ||allelPairs[2]==null || (allelPairs[0]=="" && allelPairs[1]=="" && allelPairs[2]==""))
				throw new ParseException();
			
			Vector v = new Vector();
			for(int i=0; i<3; i++){
				// Only the first three entries are read; an empty (interned) entry is skipped, and
				// an entry AllelPair rejects is dropped without error.
				if(allelPairs[i]!=""){
					try{
						v.add(new AllelPair(allelPairs[i]));
					} catch (ParseException pe) {
						// swallow -> the allelPair doesn't appear
						// maybe "" for example (-> homozygot)
					}
				}
			}
			// Fails only when none of the three entries produced a pair.
			if(v.isEmpty()){
				throw new ParseException(); 
			}
	
			this.allelPairs = new AllelPair[v.size()];
			for(int i = 0; i<v.size(); i++){
				this.allelPairs[i] = (AllelPair)v.elementAt(i);
			}
		}
	}
	
	/** returns the array of existing allelpairs
	 * 
	 * @return the allel pairs array
	 */
	public AllelPair[] getAllelPairs(){
		// Hands out the internal array itself, so a caller's change to it changes this Parent.
		return this.allelPairs;
	}
	
	/** implementation of the toString() method
	 */
	public String toString(){
		String ret = "";
		for(int i=0; i<this.allelPairs.length;i++){
			ret+=this.allelPairs[i].toString();
		}
		return ret;
	}
	
	/** returns the array of AllelPairs generated on the String from the genetic table
	 * 
	 * @param fromTable the string from the genetic table
	 * @return the array of AllelPairs generated out of the String
	 */
	protected AllelPair[] makeFromTable(String fromTable){
		Vector strings = new Vector();
		String temp = "";
		
		// Splits into two-character pieces: "AaBb" gives "Aa" and "Bb". An odd trailing character
		// has no partner and is dropped.
		for (int i = 0; i < fromTable.length(); i++) {
			if (i % 2 == 0) {
				temp = fromTable.substring(i, i+1);
			} else {
				strings.add(temp + fromTable.substring(i, i+1));
				temp = new String("");
			}
		}
		// A piece AllelPair rejects makes the whole result null.
		AllelPair[] pairs = new AllelPair[strings.size()];
		for(int i=0; i<strings.size();i++){
			try{
				pairs[i] =new AllelPair((String) strings.elementAt(i));
			}
			catch(ParseException pe){
				return null;
			}
		}
		return pairs;
	}
	
	/** sets the boolean for the gender
	 * 
	 * @param male the boolean for the gender
	 */
	public void setMale(boolean male){
		this.male = male;
	}
	
	/** returns if the parent is a male or a female
	 * 
	 * @return true if its a male, false otherwise 
	 */
	public boolean isMale(){
		return this.male;
	}
	
	/** sets the basic color of this parent
	 * 
	 * @param c the basic color
	 */
	public void setBasicColor(Color c){
		basicColor=c;
	}
	
	/** returns the basic color of this parent
	 * the basic color can be seen as the color without any pairs
	 * 
	 * @return the basic color of this parent
	 */
	public Color getBasicColor(){
		return basicColor;
	}
	
	/** sets the shape kind ID of the basic shape
	 * 
	 * @param shapeID the shape kind ID
	 */
	public void setBasicShapeID(String shapeID){
		this.basicShapeID=shapeID;
	}
	
	/** returns the shape kind ID of the basic shape
	 * The basic shape is the shape that appears if no shape pairs are existent
	 * 
	 * @return the basic shape 
	 */
	public String getBasicShapeID(){
		return basicShapeID;
	}
	
	/** Method to position the object-information from a previously written
	 * XML-tree
	 *
	 * @param configuredata the object-data from the XML-tree
	 */
	public void configureByXML(Element configuredata){
		NodeList children = configuredata.getChildNodes();
		this.uid = new UniqueID(configuredata.getAttribute("id"));
		Vector kidz = new Vector();
		// Reset to null so a file without a basicColor child gives no color, not the leftover
		// black; writeXMLChildren then writes none back.
		basicColor=null;
		for(int i=0;i<children.getLength();i++){
			// Only element children are read; a text or comment node between children, such as
			// indentation whitespace, is skipped.
			if(!(children.item(i) instanceof Element))
				continue;
			Element e = (Element)children.item(i);
			if(e.getNodeName().equals("Allelpair"))
				kidz.add(e);
			else{
				String nodeName=children.item(i).getNodeName();
				
				// any other child may carry the basic color
				if(nodeName.equals(this.BASIC_COLOR)){
					// A missing or non-numeric R, G or B throws NumberFormatException; values
					// outside 0..255 make the Color constructor throw.
					int r=Integer.parseInt(((Element)children.item(i)).getAttribute("R"));
					int g=Integer.parseInt(((Element)children.item(i)).getAttribute("G"));
					int b=Integer.parseInt(((Element)children.item(i)).getAttribute("B"));
					basicColor=new Color(r,g,b);
				}
			}
		}
		
		// Pairs come back in document order, the same order writeXMLChildren wrote them.
		this.allelPairs = new AllelPair[kidz.size()];
		
		for(int i=0; i<kidz.size(); i++){
			this.allelPairs[i] = new AllelPair();
			this.allelPairs[i].configureByXML((Element)kidz.elementAt(i));
		}
		// Any value other than exactly "true", including a missing attribute, reads as female.
		male = configuredata.getAttribute(MALE).equals("true");
		basicShapeID=configuredata.getAttribute(this.BASIC_SHAPE);
	}
	
	/** writes the object to the XML Tree.
	 *
	 * @param parent the parent XML element as the root for this subTree
	 */
	public void writeToXMLTree(Element parent){
		Document doc = parent.getOwnerDocument();
		Element element = doc.createElement("Parent");

		// getID creates a UniqueID if none exists yet, so writing always stores an id.
		element.setAttribute("id", this.getID());
		parent.appendChild(element);
		
		writeXMLAttributes(element);
		writeXMLChildren(element);
	}
	
	/** writes all the attributes for the object-element
	 * to the given XML-element
	 *
	 * @param thisnode the object-XML-element for this Parent-object
	 */
	public void writeXMLAttributes(Element thisnode){
		thisnode.setAttribute(MALE, ""+male);
		thisnode.setAttribute(this.BASIC_SHAPE, basicShapeID);
	}
	
	/** writes all the children for the object-element to the given XML-Element
	 *
	 * @param thisnode the object-XML-Element
	 */
	public void writeXMLChildren(Element thisnode){
		// writting children
		for(int i=0; i<allelPairs.length;i++){
			allelPairs[i].writeToXMLTree(thisnode);
		}
		Document doc;
		if(basicColor!=null){
			doc = thisnode.getOwnerDocument();
			Element element=doc.createElement(this.BASIC_COLOR);
			
			// Only RGB is written; alpha is lost and a reloaded color is opaque.
			element.setAttribute("R",basicColor.getRed()+"");
			element.setAttribute("G",basicColor.getGreen()+"");
			element.setAttribute("B",basicColor.getBlue()+"");
			
			thisnode.appendChild(element);
		}
	}
	
	/** returns the ID as a String which is from the XMLSerializable interface
	 *
	 * @return the UID from this class
	 */
	public String getID(){
		// The id is made on first request and kept from then on, so every later call returns the
		// same string.
		if(uid==null)
			uid = new UniqueID();

		return uid.toString();
	}
}
