package info.collide.plugins.kvdiagram.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Klasse zum Modell einer Klausel
 * 
 */
public class Klausel implements Cloneable, Serializable{

	private static final long serialVersionUID = 203265871551494261L;

	public static final String NOT = "\u0304";
	
	/** Mathematisches und */
	public static final String MATH_AND = "\u02C4";
	/** Mathematisches oder */
	public static final String MATH_OR = "\u02C5";
	
	private String connector;
	
	private ArrayList<Literal> literals = new ArrayList<Literal>();
	
	/**
	 * Legt eine neue, leere Klausel an.
	 * @param connector der in dieser Klausel zu verwendende Operator
	 */
	public Klausel(String connector){
		this(connector, new ArrayList<Literal>());
	}
	
	/**
	 * Legt eine neue Klausel mit den übergebenen Literalen an.
	 * @param connector der in dieser Klausel zu verwendende Operator
	 * @param literals eine Liste von Literalen, die in dieser Klausel enthalten
	 *        sein sollen
	 */
	public Klausel(String connector, ArrayList<Literal> literals){
		setConnector(connector);
		// Stores the given list itself, so later changes to that list change this clause. The
		// duplicate-variable check of addLiteral is not applied here or in setLiterals.
		this.literals = literals;
	}
	
	/**
	 * 
	 * @return den in dieser Klausel verwendeten Operator
	 */
	public String getConnector() {
		return connector;
	}

	/**
	 * Sets the connector.
	 * @param connector the connector to set
	 */
	public void setConnector(String connector) {
		// Only MATH_AND and MATH_OR are accepted. A null connector throws NullPointerException at
		// equals.
		if (!connector.equals(Klausel.MATH_AND) && !connector.equals(Klausel.MATH_OR)){
			throw new IllegalArgumentException("Der Connector muss ein Mathematisches UND oder ein Mathematisches Oder sein");
		}
		this.connector = connector;
	}

	/**
	 * @return die Literale dieser Klausel
	 */
	public ArrayList<Literal> getLiterals() {
		return literals;
	}

	/**
	 * 
	 * @param literals Sets the literals
	 */
	public void setLiterals(ArrayList<Literal> literals) {
		this.literals = literals;
	}

	/**
	 * 
	 * @param literal das Literal, dass diese Klausel hinzufügen soll
	 * @return true, wenn die Klausel das übergebene Literal hinzufügen konnte
	 * 		   false, wenn ein Literal mit derselben Variable bereits enthalten war
	 */
	public boolean addLiteral(Literal literal){
		// At most one literal per variable: a second literal for the same variable is rejected
		// whatever its value.
		for(Literal in : literals){
			if(in.getVariable().equals(literal.getVariable())){
				return false;
			}
		}

		return literals.add(literal);
	}
	
	/**
	 * Liefert, sofern in dieser Klausel enthalten, das Literal mit der angegebenen
	 * Variable zurück. Ist kein entsprechendes Literal in dieser Klausel enthalten,
	 * wird null zurückgegeben.
	 * @param variable die gesuchte Variable
	 * @return das Literal mit der Variable oder null
	 */
	public Literal getLiteralWithVariable(String variable){
		// Variables are stored upper case by Literal, so "a" finds the literal for "A".
		String variableToTest = variable.toUpperCase();
		for (Literal l : literals){
			if (l.getVariable().equals(variableToTest))
				return l;
		}
		return null;
	}
	
	
	
	/**
	 * 
	 * @param literal das Literal, welches von dieser Klausel entfernt werden soll
	 * @return true, wenn das Literal aus der Klausel entfernt werden konnte
	 * 		   false, wenn dieses nicht in der Klausel enthalten ist
	 */
	public boolean removeLiteral(Literal literal){
		return getLiterals().remove(literal);
	}
	
	/**
	 * Countet die Literale
	 * @return die Anzahl von Literalen, die in dieser Klausel enthalten sind
	 */
	public int countLiterals(){
		return getLiterals().size();
	}

	/**
	 * Überprüft, ob zwei Klauseln den gleichen Connector und die gleichen Literale
	 * (einschließlich ihrer Werte) besitzen, unabhängig von der Reihenfolge.
	 * 
	 * @param o Objekt, mit dem verglichen wird
	 * @return true, wenn die Klauseln gleich sind<br>
	 *         false, wenn dies nicht der Fall ist
	 */
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof Klausel)) return false;

	    Klausel klausel = (Klausel) o;

	    if (connector != null ? !connector.equals(klausel.connector) : klausel.connector != null)
	        return false;
	    
	    // Alle Literale beider Klauseln nacheinander vergleichen
	    // Dabei aus AL1 laufend Elemente entfernen...
	    ArrayList<Literal> toCheck = (ArrayList<Literal>)literals.clone();
	    for (Literal literal : klausel.getLiterals()){
	    	if (!toCheck.remove(literal))
	    		// ... am Ende einer Runde muss das Element entfernt worden sein,
	    		// ansonsten ist das Literal nicht in AL1 enthalten
	    		return false;
	    }
	    // nach der letzten Runde müssen alle Elemente entfernt worden sein,
	    // ansonsten hat AL2 nicht alle Elemente aus AL1 enthalten
	    if (toCheck.size() != 0)
	    	return false;
	    
	    return true;
	}
		
	/**
	 * 
	 * @return die Anzahl der Literale, die einen negativen Wert haben
	 */
	public int countNegativeLiterals(){
		int counter = 0;
		for (Literal l : literals){
			// UNDEFINED literals are not counted.
			counter = (l.getValue() == Literal.FALSE) ? counter+1 : counter;
		}
		return counter;
	}
	
	@Override
	public String toString(){
		String result = "";
		for (Literal l : getLiterals()){
			result += l.toString();
			// The identity check against the last element puts the connector only between
			// literals. Example: A, B with MATH_AND gives "A" + MATH_AND + "B".
			result += (getLiterals().get(getLiterals().size()-1) != l) ? getConnector() : "";
		}
		
		// Sonderfälle
		if (result.length() == 0)
			return result; 
		
		return result;
	}
	
	/**
	 * Gibt die Klausel als String aus.
	 * @param asciiUndOder If so, MATH_AND and MATH_OR are replaced by & and |
	 * @param negationszeichen If so, a negated literal is shown as /X instead of with an overline.
	 * @return die Klausel als String
	 */
	public String toString(boolean asciiUndOder, boolean negationszeichen){
		String result = "";
		String connector = asciiUndOder ? ConvertConnectorToAscii(this.connector) : this.connector;
		for (Literal l : getLiterals()){
			result += l.toString(negationszeichen);
			result += (getLiterals().get(getLiterals().size()-1) != l) ? " " + connector+" " : "";
		}
		
		// Sonderfälle
		if (result.length() == 0)
			return result; 
		
		// An empty clause gives "". Any other clause is padded with one space on each side.
		return " "+result+" ";
	}
	
	
	
	@Override
	public Klausel clone(){
		Klausel result = new Klausel(getConnector());
		for (Literal l : getLiterals()){
			// The copy is rebuilt through addLiteral. If the list holds two literals with the same
			// variable, only the first is copied.
			result.addLiteral(l.clone());
		}
		return result;
	}
	
	/**
	 * Zählt, wie viele Literale sich bei zwei Klauseln unterscheiden.
	 * @param kFirst Erste Klausel
	 * @param kSecond Zweite Klausel
	 * @return Anzahl der Literale, bei denen sich die Klauseln unterscheiden
	 */
	public static int countDifferentLiterals(Klausel kFirst, Klausel kSecond){
		if (!kFirst.getConnector().equals(kSecond.getConnector())){
			throw new IllegalArgumentException("Beide Klauseln muessen den gleichen Connector ('und' / 'oder') besitzen!");
		}
		if (kFirst.countLiterals() != kSecond.countLiterals()){
			throw new IllegalArgumentException("Beide Klauseln muessen die selbe Laenge haben");
		}
		
		int counter = 0;
		
		for (Literal lFirst : kFirst.getLiterals()){
			// A literal whose variable is absent from kSecond counts as a difference, as does one
			// with another value. Example: A with negated B against A with B gives 1.
			Literal lSecond = kSecond.getLiteralWithVariable(lFirst.getVariable());
			// Es muss in der anderen Klausel jeweils das selbe Literal vorhanden sein
			// und der Wert muss gleich sein
			if (lSecond == null || lFirst.getValue() != lSecond.getValue()){
				// Literal wurde nicht gefunden oder der Wert ist nicht gleich
				counter++;
			}
		}
		return counter;
	}
	
	
	/**
	 * Liefert das Literal (nur die Variable), in dem sich die Klauseln unterscheiden
	 * @param kFirst Erste Klausel
	 * @param kSecond Zweite Klausel
	 * @return Literal als String mit max einem Zeichen, von denen die beiden übergebenen Klauseln sich unterscheiden
	 */
	public static String getDifferentVariableInLiterals(Klausel kFirst, Klausel kSecond){
		for (Literal lFirst : kFirst.getLiterals()){
			// Every variable of kFirst must occur in kSecond, because lSecond is used without a
			// null check. Returns the first differing variable in kFirst's order.
			Literal lSecond = kSecond.getLiteralWithVariable(lFirst.getVariable());
			// Es muss in der anderen Klausel jeweils das selbe Literal vorhanden sein
			if (lFirst.getValue() != lSecond.getValue()){
				// Der Wert ist nicht gleich
				return lSecond.getVariable();
			}
		}
		
		throw new IllegalArgumentException("Beide Klauseln muessen min. eine Variable Unterschied besitzen");
	}
	
	/**
	 * Prüft, ob beide Klauseln Literale mit denselben Variablen besitzen, ohne deren Werte zu beachten.
	 * @param kFirst Erste Klausel
	 * @param kSecond Zweite Klausel
	 * @return true, wenn die Variablen übereinstimmen
	 */
	public static boolean haveTheSameLiteralVariables(Klausel kFirst, Klausel kSecond){
		
		// einfache Vorraussetzung
		if (kFirst.countLiterals() != kSecond.countLiterals()){
			// Equal size plus every variable of kFirst found in kSecond means the variable sets
			// match, given each clause holds each variable once.
			return false;
		}
			
		for (Literal lFirst : kFirst.getLiterals()){
			if (kSecond.getLiteralWithVariable(lFirst.getVariable()) == null){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Konvertiert den Connecotr zu ascii
	 * @return "&", "|" oder "?" bei unbekanntem Connector
	 */
	public static String ConvertConnectorToAscii(String connector) {
		if (connector.equals(MATH_AND)){
			return "&";
		}
		else if (connector.equals(MATH_OR)){
			return "|";
		}
		else {
			// Any connector other than MATH_AND or MATH_OR maps to "?".
			return "?";
		}
	}

	/**
	 * Liefert die Nummern aller Felder des KV-Diagramms, die von dieser Klausel abgedeckt werden.
	 * @param countVariables Anzahl der Variablen im Diagramm
	 * @param isDNFTerm true, wenn die Klausel zu einer DNF gehört
	 * @return Liste der abgedeckten Feldnummern
	 */
	public ArrayList<Integer> getKlauselAsGroupList(int countVariables, boolean isDNFTerm){
		// Returns the fields covered by this clause. Variable 'A'+i weighs 2^(countVariables-1-i),
		// so A is the most significant bit. Present literals fix their bit, and missing variables
		// take every combination, giving 2^(missing) fields. Example with 3 variables and the DNF
		// clause A with negated C: A adds 4, C adds nothing, B is free, so the result is [4, 6].
		ArrayList<Integer> result = new ArrayList<Integer>();

		HashMap<String, Integer> values=new HashMap<String, Integer>();
		ArrayList<String> chars=new ArrayList<String>();

		for(int i=0;i<countVariables;i++){
			char letter=(char)(65 + i);
			chars.add(i,Character.toString(letter));
			values.put(Character.toString(letter), (int)Math.pow(2, ((double)(countVariables-1-i))));
		}

		ArrayList<String> missingCharsInKlausel=new ArrayList<String>();
		ArrayList<String> charsInKlausel=new ArrayList<String>();

		for(String var:chars){
			if(this.getLiteralWithVariable(var)!=null){
				charsInKlausel.add(var);
			}else{
				missingCharsInKlausel.add(var);
			}
		}
		int minValue=0;
		for(String var:charsInKlausel){
			// In a DNF term a TRUE literal sets its bit. In a KNF term a FALSE literal sets it,
			// matching how Term.buildTermFromDecimal negates set bits in KNF clauses. An UNDEFINED
			// literal counts as present with bit 0 in both modes.
			if(isDNFTerm){
				if(this.getLiteralWithVariable(var).getValue()==Literal.TRUE){
					minValue+=values.get(var);
				}
			}else{
				if(this.getLiteralWithVariable(var).getValue()==Literal.FALSE){
					minValue+=values.get(var);
				}
			}
		}

		String[] missingCharsArray= new String[missingCharsInKlausel.size()];
		for(int i=0;i<missingCharsInKlausel.size();i++) {
			missingCharsArray[i] = missingCharsInKlausel.get(i);
		}
		ArrayList<ArrayList<String>> powerSet=powerSet(missingCharsArray);
		int newValue ;
		for(ArrayList<String> entry:powerSet){
			newValue=minValue;
			for(String s:entry){
				newValue+=values.get(s);
			}
			result.add(newValue);
		}

		return result;
	}




	/**
	 * Returns all 2^n subsets in counting order. Digit j of the padded binary counter, read from
	 * the left, selects set[j]. Example {B, D}: {}, {D}, {B}, {B, D}. An empty array yields one
	 * empty subset.
	 */
	private static ArrayList<ArrayList<String>> powerSet(String[] set)
	{
		ArrayList<ArrayList<String>> power;
		power=new ArrayList<ArrayList<String>>();
		int elements = set.length;
		int powerElements = (int) Math.pow(2,elements);

		for (int i = 0; i < powerElements; i++) {
			String binary = intToBinary(i, elements);
			ArrayList<String> innerSet=new ArrayList<String>();
			for (int j = 0; j < binary.length(); j++) {
				if (binary.charAt(j) == '1')
					innerSet.add(set[j]);
			}
			power.add(innerSet);
		}
		return power;
	}

	/** Converts the given integer into its binary string representation,
	 * filling it with leading zeros until a given number of digits is reached.
	 * @param binary the integer to convert
	 * @param digits the minimum number of digits to be captured
	 * for example intToBinary(256,16) returns the string 0000000100000000
	 */
	private static String intToBinary(int binary, int digits) {
		String temp = Integer.toBinaryString(binary);
		int foundDigits = temp.length();
		String returner = temp;
		// Pads only; a number already longer than digits is returned unshortened.
		for (int i = foundDigits; i<digits; i++) {
			returner = "0" + returner;
		}
		return returner;
	}
}
