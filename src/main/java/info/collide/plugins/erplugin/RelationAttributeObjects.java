package info.collide.plugins.erplugin;

// Diese Klasse speichert alle Objekte, die mit dem Attribut in Verbindung stehen
public class RelationAttributeObjects
{
	//Name des Attributs (z.B. $f03 oder showName)
	private String name;
	// true - wenn es ein Key ist
	private boolean key;
	
	//String type sollte folgende Strings enthalten: R8, to8 oder support8 (mit 8 als Beispiel-Zahl)
	//R8 steht fuer ReaderAttribute; to8 fuer TargetAttribute und support8 fuer SupportAttribute, jeweils mit Nummer der Verknuepfung
	private String type;
	// Wertebereich des Attributs
	private int value;
	// true - wenn es NotNull ist
	private boolean notNull ;
	
	/**
	 * The no-argument constructor leaves name and type null.
	 */
	public RelationAttributeObjects()
	{
	}
	
	/**
	 * Plain holder for one relationship attribute; value is kept as given, with no range check.
	 */
	public RelationAttributeObjects(String name, boolean key, String type, int value, boolean notNull)
	{
		this.name=name;
		this.key=key;
		this.type=type;
		this.value=value;
		this.notNull=notNull;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public boolean getKey()
	{
		return this.key;
	}
	
	public String getType()
	{
		return this.type;
	}
	
	public boolean getNotNull()
	{
		return this.notNull;
	}
	
	public int getValue()
	{
		return this.value;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	
	public void setKey(boolean key)
	{
		this.key=key;
	}
	
	public void setType(String type)
	{
		this.type=type;
	}
	
	public void setNotNull(boolean notNull)
	{
		this.notNull=notNull;
	}
	
	public void setValue(int value)
	{
		this.value=value;
	}
}
