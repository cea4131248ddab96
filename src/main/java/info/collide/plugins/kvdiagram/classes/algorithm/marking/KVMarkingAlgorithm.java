package info.collide.plugins.kvdiagram.classes.algorithm.marking;

import info.collide.plugins.kvdiagram.classes.table.KVTable;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Draws colored group markings over a KV table by matching each OR-separated term of the table's
 * formula against the variable states of every cell.
 */
public class KVMarkingAlgorithm {

	//Konstanten für die Platzierung der Aktionen in der Formel
	public static final String OR = "\u2228"; // OR = ODER
	public static final String AND = "\u2227"; // AND = UND
	/**
	 * This is a combining overline, so a negated variable is written as the letter followed by
	 * this char; the parser reads it as belonging to the preceding letter.
	 */
	public static final char NOT = '\u0304'; // NOT = Überstrichen (Negation)
	
	//Vordefinierte Farben;
	public static final Color[] PREDEFINED_COLORS = {
		new Color(255, 0, 0, 128),
		new Color(0, 255, 0, 128),
		new Color(0, 0, 255, 128),
		new Color(255, 255, 0, 128),
		new Color(255, 200, 0, 128),
		new Color(0, 0, 255, 128),
		new Color(128, 128, 128, 128),
		new Color(255, 128, 200, 128),
		new Color(0, 128, 255, 128),
		new Color(128, 0, 255, 128),
		new Color(128, 255, 255, 128),
		new Color(128, 0, 0, 128),
		new Color(0, 0, 128, 128),
		new Color(200, 200, 200, 128),
		new Color(128, 128, 0, 128),
		new Color(128, 128, 255, 128),
	};
	
	/**
	 * Returns without drawing when the formula is null or contains an AND sign; only sums of terms
	 * written as concatenated letters are marked.
	 */
	public static void drawGroups(Graphics g, KVTable table){
		String formel = table.getFormel();
		if(formel == null){
			return;
		}
		else{
			// Erlaubt momentan keine UND-verknüpften Formeln und keine Formeln gleich null, die JTable muss vorhanden sein
			if(formel.indexOf(KVMarkingAlgorithm.AND) == -1){
				// Die Formel wird nach ODER aufgespalten, vorher werden alle Leerzeichen gelöscht
				String[] parts = formel.replaceAll("\\s","").split(KVMarkingAlgorithm.OR);
				// One-based counter so that the first term takes the first color; with 16 colors
				// the 17th term wraps back to index 0.
				int partsAmount = 1;
				for(String part : parts){
					Color color = null;
					// Die vorher definierten Farben werden eingesetzt, sollte es mehr Werte als Farben geben, beginnen die Farben erneut
					color = PREDEFINED_COLORS[(partsAmount - 1) % PREDEFINED_COLORS.length];
					// Built once per term, not per cell, since it depends only on the term.
					HashMap<String, Boolean> toCheck = createVariablesHashMap(part);
					// Alle Zeilen der JTable werden durchgegangen
					for(int i=0; i<table.getTable().getRowCount(); i++){
						// Alle Spalten der JTable werden durchgegangen
						for(int j=0; j<table.getTable().getColumnCount(); j++){
							// Assumes every grid position has a cell in the cell settings; getCell
							// returns null for a missing one and this line would then throw.
							HashMap<String, Boolean> vars = table.getCell(i, j).getData().getVariables();
							// Vergleicht die beiden übergebenen HashMaps und markiert falls die Werte übereinstimmen
							if(compareHashmap(toCheck, vars)){
								g.setColor(color);
								// Cell rectangles come from the even split of the table size, so
								// rows of differing height would be misplaced; the minus one
								// leaves a one-pixel gap so grid lines stay visible.
								g.fillRect(j * getWidth(table.getTable()), i * getHeight(table.getTable()), getWidth(table.getTable()) - 1, getHeight(table.getTable()) - 1);
							}
						}
					}
					// Advanced after every term, even one that marks no cell, so each term keeps a
					// fixed color by its position.
					partsAmount++;
				}
			}
		}
	}
	
	/**
	 * Integer division, e.g. a 203 pixel wide table with 4 columns gives 50 and the remaining 3
	 * pixels stay unmarked.
	 */
	public static int getWidth(JTable table){
		return table.getWidth()/table.getColumnCount();
	}
	
	public static int getHeight(JTable table){
		return table.getHeight()/table.getRowCount();
	}
	
	/**
	 * Vergleicht zwei HashMaps
	 * 
	 * @param toCheck Variablen in ihren Zuständen, welche die zu suchenden Werte (true oder false) darstellen
	 * @param full Vollständige HashMap der Zelle mit den momentanen Zuständen (true oder false)
	 * @return true, wenn alle gesuchten Variablen in der Zelle mit gleichem Zustand vorkommen, sonst false
	 */
	public static boolean compareHashmap(HashMap<String, Boolean> toCheck, HashMap<String, Boolean> full){
		// Alle gesuchten Variablen werden durchgegangen
		for(String elem : toCheck.keySet()){
			// Der Wert der Zelle wird mit dem Wert der zu suchenden Variable verglichen
			if((full.get(elem) == null) || (toCheck.get(elem) != full.get(elem))){
				// A variable the cell does not have counts as a mismatch, so a term naming an
				// unknown letter marks nothing.
				return false;
			}
		}
		// An empty term has no conditions and therefore matches every cell.
		return true;
	}
	
	/**
	 * Erstellt aus einem Term eine HashMap mit den Variablen und deren Zustand.
	 * @param term Ein Term wie zum Beispiel A gefolgt von überstrichenem B entspricht der Form ((A==true)&&(B==false))
	 * @return Gibt eine HashMap mit den Zeichen und deren Zustand (A = true; B = false)
	 */
	public static HashMap<String, Boolean> createVariablesHashMap(String term){
		// Each single character becomes a key, so variable names are one letter long; a repeated
		// letter keeps the state of its last occurrence.
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		term = term.replaceAll("\\s", "");
		if(term == null || term.length() == 0){
			return map;
		}
		for(int i=0; i<term.length(); i++){
			char temp = term.charAt(i);
			// Looks ahead for the overline; when found the letter is stored as false and the
			// overline char is skipped.
			if((i+1) < term.length() && term.charAt(i+1) == NOT){
				map.put(String.valueOf(temp), false);
				i++;
			}
			else{
				map.put(String.valueOf(temp), true);
			}
		}
		return map;
	}
}
