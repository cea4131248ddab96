/*
 * Tests the Mendel cross model on its own, without Swing. It covers the Punnett table of gametes
 * and children, phenotype ratios for monohybrid, dihybrid and intermediary crosses, refusal of
 * ill-formed genotypes, the XML round trip of a parent's pairs, grid size and a kept colour.
 * cross() builds a model from three genotype strings per parent, where an empty string leaves that
 * gene unused. phenotypes() counts the children by the types of their allele pairs. Row and column
 * 0 of the table hold the gamete headers, so child cells start at 1.
 */
package info.collide.plugins.genetics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class CrossBreedingTest {

	private static MendelCrossBreedingModel cross(String[] father, String[] mother) {
		MendelCrossBreedingModel m = new MendelCrossBreedingModel();
		// Each setter also takes the other parent; the father goes first, so the mother is then
		// set with the new father.
		m.setFather(father, m.getMother());
		m.setMother(mother, m.getFather());
		return m;
	}

	/** counts the children of the table by their phenotype, the types of their pairs */
	private static Map<String, Integer> phenotypes(MendelCrossBreedingModel m) {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		// Row and column 0 hold the headers and are skipped; using the table length for both loops
		// assumes a square table, as both parents here give the same number of gametes.
		for (int i = 1; i < m.getTable().length; i++) {
			for (int j = 1; j < m.getTable().length; j++) {
				// The key joins the type of each pair in order, so for two genes "01" means type 0
				// for the first pair and type 1 for the second.
				String key = "";
				for (AllelPair p : m.getChildAt(i, j).getAllelPairs())
					key += p.getType();
				counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
			}
		}
		return counts;
	}

	@Test
	public void monohybridGivesPunnettSquareAndThreeToOne() {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		assertArrayEquals(new String[] { "", "A", "a" }, m.getTable()[0]);
		assertEquals("AA", m.getDataAt(1, 1));
		// A cell joins its two header gametes, so cell 1;2 reads "aA" and cell 2;1 reads "Aa"; the
		// letter order differs but the pair is the same.
		assertEquals("aA", m.getDataAt(1, 2));
		assertEquals("Aa", m.getDataAt(2, 1));
		assertEquals("aa", m.getDataAt(2, 2));
		Map<String, Integer> counts = phenotypes(m);
		// Type 0 counts AA, aA and Aa, and type 1 counts only aa: 3 to 1.
		assertEquals(Integer.valueOf(3), counts.get("0"));
		assertEquals(Integer.valueOf(1), counts.get("1"));
	}

	@Test
	public void intermediaryGivesOneTwoOne() {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		// With both parents intermediary, the heterozygous cells take type 2: AA 1, aA and Aa 2,
		// aa 1.
		m.getFather().getAllelPairs()[0].setIntermediary(true);
		m.getMother().getAllelPairs()[0].setIntermediary(true);
		Map<String, Integer> counts = phenotypes(m);
		assertEquals(Integer.valueOf(1), counts.get("0"));
		assertEquals(Integer.valueOf(2), counts.get("2"));
		assertEquals(Integer.valueOf(1), counts.get("1"));
	}

	@Test
	public void dihybridGivesSixteenCellsNineThreeThreeOne() {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "Bb", "" }, new String[] { "Aa", "Bb", "" });
		// Four gametes per parent make a 5 by 5 table with the header row and column, so 16
		// children: 9 : 3 : 3 : 1.
		assertEquals(5, m.getTable().length);
		assertArrayEquals(new String[] { "", "AB", "Ab", "aB", "ab" }, m.getTable()[0]);
		Map<String, Integer> counts = phenotypes(m);
		assertEquals(Integer.valueOf(9), counts.get("00"));
		assertEquals(Integer.valueOf(3), counts.get("01"));
		assertEquals(Integer.valueOf(3), counts.get("10"));
		assertEquals(Integer.valueOf(1), counts.get("11"));
	}

	@Test
	public void headerGametesMakingNoPairsLeaveNoFather() {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "Bb", "" }, new String[] { "Aa", "Bb", "" });
		// A header gamete is replaced with "BA"; the father read back from the headers cannot be
		// formed into pairs and becomes null, while the cell keeps the typed text.
		m.setDataAt("BA", 0, 1);
		m.setFather(m.getFatherFromTable());
		assertNull(m.getFather());
		assertEquals("BA", m.getDataAt(0, 1));
	}

	@Test
	public void genotypeNotMadeOfPairsIsRefused() {
		// "Ab" is not one gene's pair, so no father is made, but the typed text stays in the
		// father's temporary array.
		MendelCrossBreedingModel m = cross(new String[] { "Ab", "", "" }, new String[] { "Aa", "", "" });
		assertNull(m.getFather());
		assertEquals("Ab", m.getFatherTemp()[0]);
		try {
			// An odd number of alleles cannot be split into pairs and throws ParseException.
			AllelPair.getPairs("AaB");
			org.junit.Assert.fail("odd number of allels accepted");
		} catch (ParseException expected) {
		}
	}

	@Test
	public void pairsAndTheirConfigurationSurviveXml() throws Exception {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "", "" }, new String[] { "aa", "", "" });
		AllelPair p = m.getFather().getAllelPairs()[0];
		// Each look setting gets its own value and index, so the read-back can tell them apart.
		p.setCharacter(0);
		p.setColor(java.awt.Color.red, 1);
		p.setShapeID("circle", 2);
		p.setSize(0.5, 0);
		p.setIntermediary(true);
		org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		org.w3c.dom.Element root = doc.createElement("root");
		doc.appendChild(root);
		// The father writes itself as the first child of root, and a fresh Parent reads it back
		// from there.
		m.getFather().writeToXMLTree(root);
		Parent back = new Parent();
		back.configureByXML((org.w3c.dom.Element) root.getFirstChild());
		AllelPair q = back.getAllelPairs()[0];
		assertEquals("Aa", q.toString());
		assertEquals(0, q.getCharacter());
		assertEquals(java.awt.Color.red, q.getColor(1));
		assertEquals("circle", q.getShapeID(2));
		assertEquals(0.5, q.getSize(0), 0);
		// Type 2, the intermediary type, survives the round trip.
		assertEquals(2, q.getType());
	}

	@Test
	public void theGridDoesNotShrinkBelowAParentsGametes() {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "Bb", "Cc" }, new String[] { "Aa", "", "" });
		// Setting the hybrid count to 1 does not shrink the table: the trihybrid father still
		// gives 8 gametes, so with headers the table stays 9 by 9.
		m.setXHybrid(1);
		assertEquals(9, m.getTable().length);
	}

	@Test
	public void aNewFatherKeepsTheMothersChosenColour() {
		MendelCrossBreedingModel m = cross(new String[] { "Aa", "", "" }, new String[] { "Aa", "", "" });
		m.getMother().setBasicColor(java.awt.Color.red);
		// Replacing the father passes the mother along, and her red basic colour must survive.
		m.setFather(new String[] { "AA", "", "" }, m.getMother());
		assertEquals(java.awt.Color.red, m.getMother().getBasicColor());
	}
}
