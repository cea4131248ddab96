package info.collide.plugins.kvdiagram.model;

import java.io.Serializable;

/**
 * Klasse zum Modell eines Literals
 */
public class Literal implements Cloneable, Serializable{

	
	private static final long serialVersionUID = 7094120604879391786L;

	/** Undefinierter Wert des Literals */
	public static final int	UNDEFINED = -1;
	/** Wahrer Wert des Literals */
	public static final int TRUE = 1;
	/** Falscher Wert des Literals */
	public static final int FALSE = 0;
	
	/**
	 * An undefined literal prints as this text alone, without its variable.
	 */
	public static final String UNDEFINED_REPRESENTATION = "1";
	
	private int value = UNDEFINED;
	
	private String variable;
	
	
	/**
	 * Legt ein Literal an, welches den undefinierten Wert besitzt.
	 * @param variable der Bezeichner des Literals
	 */
	public Literal(String variable){
		this(variable, UNDEFINED);
	}
	
	/**
	 * Legt eine Literal mit dem übergebenen Wert an.
	 * @param variable der Bezeichner des Literals
	 * @param value true, falls das Literal den wahren Wert besitzen soll
	 * 	            false, falls das Literal den falschen Wert besitzen soll
	 */
	public Literal(String variable, boolean value){
		this(variable, (value) ? TRUE : FALSE);
	}
	
	/**
	 * Legt einen Literal mit dem übergebenen Wert an.
	 * @param variable der Bezeichner des Literals
	 * @param value der Wert des Literals (1 für W, 0 für /W, -1 für undefiniert)
	 */
	public Literal(String variable, int value){
		setValue(value);
		setVariable(variable);
	}
	
	
	/**
	 * @return den int Wert dieses Literals
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Sets the value.
	 * @param value the value to set
	 */
	public void setValue(int value) {
		// Any other number is stored as UNDEFINED rather than rejected.
		if (value == FALSE || value == TRUE || value == UNDEFINED){
			this.value = value;
		} else {
			this.value = UNDEFINED;
		}
	}

	/**
	 * @return den Bezeichner dieses Literals
	 */
	public String getVariable() {
		return variable;
	}

	/**
	 * 
	 * @param variable den zu dem Literal zugehörigen String
	 */
	public void setVariable(String variable) {
		// Accepts exactly one letter A–Z in either case and stores it upper case, which
		// Klausel.getLiteralWithVariable relies on. An empty string throws
		// StringIndexOutOfBoundsException at charAt(0) before the length test.
		String upperCaseVariable = variable.toUpperCase();
		int ordinal = Character.toUpperCase(variable.charAt(0));
				
		// Unzulässige Zeichen des Literals?
		if ((variable.length() == 1 && (ordinal >= 65 && ordinal <= 90))){
			this.variable = upperCaseVariable;
		}
		else {
			throw new IllegalArgumentException("Ein Bezeichner darf nur aus den Zeichen 'A' bis 'Z' bestehen und nur max. 1 Zeichen lang sein");
		}
	}
	
	@Override
	public String toString(){
		if (value == TRUE){
			return getVariable();
		}
		else if (value == FALSE){
			// NOT is a combining character and follows the variable it marks.
			return getVariable()+Klausel.NOT;
		} 
		else{
			return UNDEFINED_REPRESENTATION;
		}
	}
	
	/**
	 * Überprüft, ob das Literal mit einem anderen Objekt (repräsentiert durch
	 * o) übereinstimmt. Es wird dabei der Wert des Literals beachtet!
	 * 
	 * @param o Objekt (hier Literal), mit das verglichen wird
	 * @return true, wenn die Literale gleich sind<br>
	 *         false, wenn dies nicht der Fall ist
	 */
	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;

	    Literal literal = (Literal) o;

	    // The value is compared too, so A and negated A are different literals.
	    if (value != literal.value) return false;
	    if (variable != null ? !variable.equals(literal.variable) : literal.variable != null) return false;

	    return true;
	}


	
	@Override
	public Literal clone(){
		Literal clone = new Literal(getVariable(), getValue());
		return clone;
	}
	
	public String toString(boolean negationszeichen){
		// Without the flag the overline form of toString() is used. With it, FALSE prints as "/"
		// before the variable.
		if(!negationszeichen) return toString();
		
		if (value == TRUE){
			return getVariable();
		}
		else if (value == FALSE){
			return "/"+getVariable();
		} 
		else{
			return UNDEFINED_REPRESENTATION;
		}
	}
}
