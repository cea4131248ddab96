/*
 * Builds the Swing view of a diagram node: a dark header label above a panel that holds the cell
 * table, framed by a top strip and a left strip of painted bit labels. The table class is chosen
 * from the model's variable count in the constructor, and again in generateTable when the count
 * changes. updateView removes and rebuilds every child component around the given table. Each
 * paint copies the node model's cell map into the table, so the table shows the model's map.
 */
package info.collide.plugins.kvdiagram.graph.node.diagram;

import info.collide.graph.AbstractView;
import info.collide.plugins.kvdiagram.table.KVTable;
import info.collide.plugins.kvdiagram.table.KVTable2Variables;
import info.collide.plugins.kvdiagram.table.KVTable3Variables;
import info.collide.plugins.kvdiagram.table.KVTable4Variables;
import info.collide.plugins.kvdiagram.table.KVTable5Variables;
import info.collide.plugins.kvdiagram.useful.Utils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Diese Klasse bildet die Grafik der Node darstellen.
 */
public class KVDiagramNodeView extends AbstractView implements Serializable{

	/**
	 * Shared font that the node applies to this view right after constructing it.
	 */
	public static final Font DEFAULT_FONT = new Font("SansSerif", Font.BOLD, 12);
	private static final long serialVersionUID = -4427909566590361258L;
	private KVDiagramNode node;
	private JLabel header;
	private KVTable table;
	/**
	 * Kept so that each updateView rebuild can show the current localized header text; it is empty
	 * until the constructor sets it.
	 */
	private String loc_header = "";

	/**
	 * Konstruktor
	 * 
	 * @param node
	 *            Die Node, deren Model die Informationen enthält.
	 * @param loc_header
	 *            Der Text der Kopfzeile.
	 */
	public KVDiagramNodeView(final KVDiagramNode node, String loc_header) {
		super();
		
		this.node = node;
		
		// Counts 2 to 5 pick the matching table class. Any other value, including the 0 of a
		// freshly created model, yields a two-variable table.
		if(node.getModel().getVariableCount() == 2)
			table = new KVTable2Variables(this.node);
		else if(node.getModel().getVariableCount() == 3)
			table = new KVTable3Variables(this.node);
		else if(node.getModel().getVariableCount() == 4)
			table = new KVTable4Variables(this.node);
		else if(node.getModel().getVariableCount() == 5)
			table = new KVTable5Variables(this.node);
		else
			table = new KVTable2Variables(this.node);
		
		this.loc_header = loc_header;
		this.updateView(table);
	}

	/**
	 * Fills the whole component area with the background color.
	 */
	public void paintWithGrip(Graphics2D g) {
		// Draw Grip
		g.setColor(getBackground());
		g.fillRect(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());
	}

	public void paintWithoutGrip(Graphics2D g) {
		// Draw Node with border
		g.setColor(getBackground().darker());
		g.setStroke(new BasicStroke(2f)); // Set thin stroke
		// The rectangle is inset by one pixel and drawn two pixels smaller, so the 2-pixel stroke
		// stays inside the component. For a 200 by 100 view it starts at (1,1) with width 198 and
		// height 98.
		g.drawRect(1, 1, (int) this.getSize().getWidth() - 2, (int) this.getSize().getHeight() - 2);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Runs on every paint, so changes made directly to the model's map show up at the next
		// repaint.
		if(this.getKVTable() != null)
			this.getKVTable().setVariablesHashmap(this.node.getModel().getDezimalRepresentation());
	}
	
	/**
	 * Erstellt neue KVTable
	 * 
	 * @param amount
	 */
	public void generateTable(int amount)
	{
		// The display flags are read from the old table before it is replaced, so the new table
		// keeps the user's settings.
		boolean showDecimals = this.table.getDrawDecimals();
		boolean filloutRects = this.table.getFilloutRects();
		
		switch(amount)
		{
			case 2: table = new KVTable2Variables(this.node); break;
			case 3: table = new KVTable3Variables(this.node); break;
			case 4: table = new KVTable4Variables(this.node); break;
			case 5: table = new KVTable5Variables(this.node); break;
			// Same fallback as the constructor: an unsupported amount gives a two-variable table.
			default: table = new KVTable2Variables(this.node); break;
		}
		
		this.table.setDrawDecimals(showDecimals);
		this.table.setFilloutRects(filloutRects);
		
		this.updateView(table);
		// Called after the children are replaced, so the layout is recomputed for the new table
		// size.
		this.validate();
	}

	/**
	 * Getter
	 * 
	 * @return JLabel
	 */
	public JLabel getHeader() {
		return this.header;
	}

	/**
	 * Liefert die KVTable Instanz
	 * @return KVTable
	 */
	public KVTable getKVTable() {
		return table;
	}

	/**
	 * Update der View
	 */
	public void updateView(final KVTable table) {
		// Clearing all children makes each call a full rebuild, and the header field is replaced
		// by a new label.
		this.removeAll();
		this.setLayout(new BorderLayout());

		// Header
		header = new JLabel();
		header.setBackground(Color.DARK_GRAY.brighter());
		header.setForeground(Color.WHITE);
		header.setHorizontalTextPosition(SwingConstants.CENTER);
		header.setHorizontalAlignment(SwingConstants.CENTER);
		// Must come after the header is assigned, because setLanguageHeaderLabel calls setText on
		// the header.
		this.setLanguageHeaderLabel(loc_header);

		add(header, BorderLayout.NORTH);

		//Panel for table and decorators
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// Captured as final, so the anonymous labels below always paint the codes for the table
		// passed to this call.
		final int vars = table.getVariables();
		
		// Bits des oberen Streifen
		JLabel top = new JLabel("<html><br><br></html>") {
			public void paint(Graphics g) {
				// Bit Text
				this.setForeground(Color.BLACK);
				// Column codes follow an order in which neighbours differ by one bit (00, 01, 11,
				// 10), drawn at fixed x positions about 75 pixels apart to line up with the table
				// cells.
				switch (vars) {
				case 2:
					g.drawString("0", 82, 25);
					g.drawString("1", 157, 25);
					break;
				case 3:
					g.drawString("00", 79, 25);
					g.drawString("01", 154, 25);
					g.drawString("11", 229, 25);
					g.drawString("10", 304, 25);
					break;
				case 4:
					g.drawString("00", 79, 25);
					g.drawString("01", 154, 25);
					g.drawString("11", 228, 25);
					g.drawString("10", 303, 25);
					break;
				case 5:
					g.drawString("000", 76, 25);
					g.drawString("001", 151, 25);
					g.drawString("011", 225, 25);
					g.drawString("010", 300, 25);
					g.drawString("110", 375, 25);
					g.drawString("111", 450, 25);
					g.drawString("101", 525, 25);
					g.drawString("100", 600, 25);
					break;
				default:
					break;
				}
				
				// Variablenbezeichnung
				switch (vars) {
				case 2:
					g.drawString("A", 28, 13);
					g.drawString("B", 10, 27);
					break;
				case 3:
					g.drawString("AB", 28, 13);
					g.drawString("C", 10, 27);
					break;
				case 4:
					g.drawString("AB", 28, 13);
					g.drawString("CD", 6, 27);
					break;
				case 5:
					g.drawString("ABC", 28, 13);
					g.drawString("DE", 6, 27);
					break;
				default:
					break;
				}

				// Zeichnen des Trennstrichs
				((Graphics2D) g).setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 5f }, 0.0f));
				g.drawLine(0, 0, 47, 33);
			}
		};
		top.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
		top.setFont(new Font("Sans-Serif", Font.BOLD, 12));

		// Bits des linken Streifen
		JLabel left = new JLabel("<html>"+Utils.repeat("&nbsp;",16)+"</html>") {
			public void paint(Graphics g) {
				// Setze Textfarbe
				this.setForeground(Color.BLACK);
				// Two and three variables have two rows labelled 0 and 1, while four and five
				// variables have four rows in the same one-bit-step order as the columns.
				switch (vars) {
				case 2:
				case 3:
					g.drawString("0", 25, 23);
					g.drawString("1", 25, 57);
					break;
				case 4:
				case 5:
					g.drawString("00", 22, 23);
					g.drawString("01", 22, 57);
					g.drawString("11", 22, 93);
					g.drawString("10", 22, 127);
					break;
				default:
					break;
				}
			}
		};
		left.setFont(new Font("Sans-Serif", Font.BOLD, 12));

		//Add labels at the top and the left
		panel.add(top, BorderLayout.PAGE_START);
		panel.add(left, BorderLayout.LINE_START);

		// Add main table to center
		panel.add(table.getTable(), BorderLayout.CENTER);
		panel.setBackground(Color.WHITE);
		
		//Füge das Tabellenpanel an
		add(panel, BorderLayout.PAGE_END);

		this.setBackground(Color.darkGray);
	}

	/**
	 * Setzt den, auf der übergebenen Zeichenkette basierenden wert, in das Label des View, in dem die Ansicht der KVDiagramm-Node ausgegeben wird.
	 * 
	 * @param str
	 */
	public void setLanguageHeaderLabel(String str) {
		// Storing the text lets later updateView rebuilds reuse the last language's header.
		if (this.header != null)
			loc_header = str;
		// The text is padded with three non-breaking spaces on each side inside an HTML span; for
		// example "X" shows as three spaces, X, then three spaces.
		this.header.setText("<html><span style='text-align: center;'>" + Utils.repeat("&nbsp;", 3)+loc_header + Utils.repeat("&nbsp;", 3) + "</span></html>");
	}

}
