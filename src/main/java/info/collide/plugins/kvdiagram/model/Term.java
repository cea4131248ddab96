package info.collide.plugins.kvdiagram.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Klasse zum umsetzen eines Terms
 * 
 *
 */
public class Term implements Cloneable, Serializable{

	private static final long serialVersionUID = 90823618845673768L;

	/**
	 * These are the same strings as in Klausel, so Term and Klausel constants can be compared with
	 * each other, as isDNF and isKNF do.
	 */
	public static final String NOT = "\u0304";
	
	/** Mathematisches und */
	public static final String MATH_AND = "\u02C4";
	/** Mathematisches oder */
	public static final String MATH_OR = "\u02C5";
	
	private String connector;
	
	private ArrayList<Klausel> klauseln = new ArrayList<Klausel>();
	
	
	/**
	 * Legt einen Term an
	 * @param connector der verwendete Connector
	 */
	public Term(String connector){
		setConnector(connector);
	}
	
	public String getConnector() {
		return connector;
	}

	/**
	 * Sets the connector.
	 * @param connector the connector to set
	 */
	public void setConnector(String connector) {
		if (!connector.equals(Term.MATH_AND) && !connector.equals(Term.MATH_OR)){
			throw new IllegalArgumentException("Der Connector muss ein Mathematisches UND oder ein Mathematisches Oder sein");
		}
		this.connector = connector;
	}

	/**
	 * @return die Klauseln
	 */
	public ArrayList<Klausel> getKlauseln() {
		return klauseln;
	}

	/**
	 * Sets the klauseln.
	 * @param klauseln the klauseln to set
	 */
	public void setKlauseln(ArrayList<Klausel> klauseln) {
		this.klauseln = klauseln;
	}

	/**
	 * 
	 * @param k die Klausel, welche diesem Term hinzugefügt werden soll
	 * @return true, wenn die Klausel erfolgreich dem Term hinzugefügt wurde
	 */
	public boolean addKlausel(Klausel k){
		return klauseln.add(k);
	}
	
	
	/**
	 * 
	 * @param k die Klausel, welche von diesem Term entfernt werden soll
	 * @return true, wenn die Klausel erfolgreich von diesem Term entfernt wurde
	 * 	       false, wenn die Klausel nicht in diesem Term enthalten war
	 */
	public boolean removeKlausel(Klausel k){
		return klauseln.remove(k);
	}
	
	/**
	 * 
	 * @return die Anzahl der Klauseln, die in diesem Term enthalten sind
	 */
	public int countKlauseln(){
		return klauseln.size();
	}
	
	
	/**
	 * Erstellt aus einer Abbildung von Feldnummer auf Wert einen Term in der angegebenen Form.
	 * @param decimalMap Abbildung von Feldnummer (0 bis 2^n-1) auf den Wert des Feldes
	 * @param mode DNF oder KNF
	 * @return der erstellte Term
	 */
	public static Term buildTermFromDecimal(HashMap<Integer, Integer> decimalMap, Mode mode){
		
		// Vorabüberprüfung
		if (!(isInteger((Math.log(decimalMap.size()) / Math.log(2))))){
			// The size must be a power of two; log2(size) is checked for a zero fraction through
			// its string form. Size 0 gives -Infinity and is rejected here.
			throw new IllegalArgumentException("Die HashMap decimalMap muessen genau 2^x Eintraege enthalten sein! ");
		}
		if (decimalMap.size() > Math.pow(2, 26)){
			// The cap is 26 because variable names run from A to Z.
			throw new IllegalArgumentException("Maximal 26 Variablen sind erlaubt! ");
		}
		
		// Jeder Wert muss enthalten sein!
		for (int i = 0; i < decimalMap.size(); i++){
			// Together with the size, this means the keys are exactly 0 to size-1.
			if (!decimalMap.containsKey(i)) {
				throw new IllegalArgumentException("Die HashMap decimalMap muss alle Werte von 0 bis decimalMap.size()-1 als Key beinhalten!");
			}
		}
		
		// Erstelle einen initialen Datensatz von Variablen: A,B,...Z
		ArrayList<Character> variables = new ArrayList<Character>();
		// n = log2(size) variables, named from 'A' (65) onward.
		for (int i = 0; i < (int) (Math.log(decimalMap.size()) / Math.log(2)); i++){
			variables.add(i, (char)(65 + i));
		}
		
		// Erstelle den Term
		Term result = new Term((mode == Mode.DNF) ? Term.MATH_OR : Term.MATH_AND);
		// Clause order follows the map's iteration order.
		for(Map.Entry<Integer, Integer> entry : decimalMap.entrySet()){
			// The field number is written in binary, padded to n digits, and the leftmost digit
			// belongs to A. Example with 3 variables: field 5 is "101", giving A, negated B, C in
			// DNF and negated A, B, negated C in KNF.
			String binaerZahl = Integer.toString(entry.getKey(), 2);
			binaerZahl = fillWithZero(binaerZahl, variables.size());
			
			// DNF ist trivial: Wird in einer K-Map der Wert 1 oder -1 ausgewählt, so wird
			// eine entsprechende Klausel in der DNF erstellt
			if (mode == Mode.DNF){
				// Die Zahl wird binär dargestellt, jede Stelle ergibt ein Literal
				if (entry.getValue() == 1 || entry.getValue() ==-1){
					Klausel k = new Klausel(Klausel.MATH_AND);
					int pos = 0;
					for (char c : binaerZahl.toCharArray()){
						k.addLiteral(new Literal(variables.get(pos).toString(), (c == '1') ? true : false));
						pos++;
					}
					// Die Klausel wird dem Term hinzugefügt
					result.addKlausel(k);
				}
			}
			else {
				// KNF
				if (entry.getValue() == 0 || entry.getValue() == -1){
					// In KNF, fields 0 and -1 produce clauses, and each literal is negated
					// relative to its bit.
					Klausel k = new Klausel(Klausel.MATH_OR);
					int pos = 0;
					for (char c : binaerZahl.toCharArray()){
						k.addLiteral(new Literal(variables.get(pos).toString(), (c == '1') ? false : true));
						pos++;
					}
					// Die Klausel wird dem Term hinzugefügt
					result.addKlausel(k);
				}
			}
		}
		
		return result;
	}
	
	public static String fillWithZero(String binaerZahl, int length){
		String result = binaerZahl;
		// Pads only; a longer string is never shortened.
		while (result.length() < length){
			result = "0" + result;
		}
		return result;  
	}
	
	/**
	 * A term without clauses passes when its connector is MATH_OR.
	 */
	public boolean isDNF(){
		// Top level connector: MATH_OR

		if (!getConnector().equals(MATH_OR)) {
			return false;
		}

		// Every clause must be normalized with a conjunction
		for (Klausel k: getKlauseln()) {
			if (!k.getConnector().equals(MATH_AND)) {
				return false;
			}
		}
		// Everything is fine :)
		return true;
	}

	public boolean isKNF(){
		// Top level connector: MATH_AND

		if (!getConnector().equals(MATH_AND)) {
			return false;
		}

		// Every clause must be normalized with a disjunction
		for (Klausel k: getKlauseln()) {
			if (!k.getConnector().equals(MATH_OR)) {
				return false;
			}
		}
		// Everything is fine :)
		return true;
	}

	/**
	 * Representiert die Modes DNF und KNF in Termen
	 */
	public enum Mode implements Serializable {
		KNF, DNF
	};
	
	/**
	 * Überprüft, ob der Double keinen Nachkommaanteil hat
	 * @param value der zu prüfende Wert
	 * @return true, wenn der Wert ganzzahlig ist
	 */
	private static boolean isInteger(double value){
		// Relies on String.valueOf giving "3.0" for whole numbers. Negative values, and the
		// exponent form used from 1.0E7 upward, count as not integer.
		return isInteger(String.valueOf(value));
	}
	
	/**
	 * Überprüft, ob ein String eine Zahl vom Typ Integer darstellt.
	 * @param aStringValue der zu prüfende String
	 * @return true, wenn der String eine ganze Zahl darstellt
	 */
	public static boolean isInteger(String aStringValue){
		String[] segs;
		// Accepts only digits, or digits followed by "." and zeros. "5" and "5.00" pass; "5.5",
		// "-1" and "" do not.
		segs = aStringValue.split(Pattern.quote("."));
		
		Pattern pattern;
		Matcher matcher = null;
		switch (segs.length){
		case 1:
			pattern = Pattern.compile("[0-9]+");
			matcher = pattern.matcher(segs[0]);
			return matcher.matches();
		
		case 2:
			pattern = Pattern.compile("[0-9]+");
			matcher = pattern.matcher(segs[0]);
			Pattern pattern2 = Pattern.compile("[0]+");
			Matcher matcher2 = pattern2.matcher(segs[1]);
			return matcher.matches() && matcher2.matches();
					
		default:
			return false;
		}
	}
	
	@Override
	public String toString(){
		return toString(true, false, false);
	}
	
	/**
	 * Gibt den Term als String aus.
	 * @param mitKlammern Sets whether or not each clause is put into parenthesis
	 * @param asciiUndOder If so, MATH_AND and MATH_OR are replaced by & and |
	 * @param asciiNegation If so, a negated literal is shown as /X instead of with an overline.
	 * @return der Term als String
	 */
	public String toString(boolean mitKlammern, boolean asciiUndOder, boolean asciiNegation){
		// A term without clauses prints as "()".
		if (countKlauseln() == 0)
			return "()";
		
		String result = "";
		for (Klausel k : getKlauseln()){
			if (mitKlammern)
				result += " ("+k.toString(asciiUndOder, asciiNegation)+") ";
			else{
				result += " "+k.toString(asciiUndOder, asciiNegation)+" ";
			}	
			result += (getKlauseln().get(getKlauseln().size()-1) != k) ?  
					((asciiUndOder) ? Klausel.ConvertConnectorToAscii(getConnector()) : getConnector()) : "";
		}
		return result;
	}

	public String toStringMitSonderfallAuswertung(boolean mitKlammern, boolean asciiUndOder, boolean asciiNegation, HashMap<Integer,Integer> dezimalMap){
		// With no clauses, returns the shared value when all defined fields agree, and "1" when
		// every field is undefined or the map is empty. Mixed values fall through to "()".
		// Example: values 0, -1, 0 give "0".
		if (countKlauseln() == 0){
			Integer value=null;
			boolean allValuesAreTheSame=true;
			for(Map.Entry<Integer, Integer> entries:dezimalMap.entrySet()){
				if(value==null){
					if(entries.getValue()!=Literal.UNDEFINED) value=entries.getValue();
				}
				//wenn Wert undefiniert ist, nimm nächsten
				else if(entries.getValue()==Literal.UNDEFINED) continue;
				else{
					if(!entries.getValue().equals(value)){
						allValuesAreTheSame=false;
						break;
					}
				}
			}
			if(allValuesAreTheSame){
				if(value!=null) return Integer.toString(value);
				else return "1";
			}

		}

		// When the term has clauses, the map is ignored.
		return toString(mitKlammern, asciiUndOder, asciiNegation);
	}

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof Term)) return false;

	    Term term = (Term) o;

	    if (connector != null ? !connector.equals(term.connector) : term.connector != null) return false;

	    // Alle Klauseln dieses Terms und des anderen Terms werden verglichen.
	    // Dabei wird schrittweise jede Klausel des anderen Terms aus einer Kopie
	    // der eigenen Klauseln entfernt
	    ArrayList<Klausel> toCheck = (ArrayList<Klausel>)klauseln.clone();
	    // Multiset comparison using Klausel.equals, so neither clause order nor literal order
	    // matters.
	    for (Klausel k : term.getKlauseln()){
	    	if (!toCheck.remove(k)){
	    		return false;
	    	}
	    }
	    if (toCheck.size() != 0)
	    	return false;
	    
	    return true;
	}
	

	
	@Override
	public Term clone() {
		Term result = new Term(getConnector());
		for (Klausel k : getKlauseln()){
			// Deep copy: each clause is cloned.
			result.addKlausel(k.clone());
		}
		return result;
	}
}
