/*
 * Draws a disjunctive node as a header label above an HTML formula label that breaks long formulas
 * into lines. The model is attached through setModel, and every paint rereads the model's formula
 * through setFormattedText, so a model change appears on the next paint. setModel must therefore
 * be called before the first paint. The header text comes only from setLanguageHeaderLabel.
 */
package info.collide.plugins.kvdiagram.graph.node.disjunctive;

import info.collide.graph.AbstractView;
import info.collide.plugins.kvdiagram.useful.Utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class KVDisjunctiveNodeView extends AbstractView implements Serializable {

	public static final Font DEFAULT_FONT = new Font("Arial", Font.BOLD, 10);

	private static final long serialVersionUID = -3714431879081825225L;

	private JLabel headLabel;
	private JLabel formulaLabel;
	private KVDisjunctiveNodeModel model;

	public KVDisjunctiveNodeView() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setFont(DEFAULT_FONT);
		setBackground(Color.WHITE);

		this.headLabel = new JLabel();
		this.headLabel.setBackground(Color.DARK_GRAY.brighter());
		this.headLabel.setForeground(Color.WHITE);
		this.headLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		this.headLabel.setHorizontalAlignment(SwingConstants.CENTER);

		add(this.headLabel);

		JPanel _panel = new JPanel();
		_panel.setLayout(new BoxLayout(_panel, BoxLayout.Y_AXIS));
		_panel.setBackground(Color.WHITE);

		this.formulaLabel = new JLabel();
		this.formulaLabel.setFont(DEFAULT_FONT);
		this.formulaLabel.setForeground(Color.BLACK);

		Border _paddingBorder = BorderFactory.createEmptyBorder(0, 8, 0, 8);
		this.formulaLabel.setBorder(BorderFactory.createCompoundBorder(null,
				_paddingBorder));

		// Placeholder formula, shown until a non-null model formula replaces it during paint or
		// through the node's setFormula.
		setFormattedText("(A \u02c4 B) \u02c5 (A\u0304 \u02c4 B\u0304)");
		_panel.add(this.formulaLabel);

		add(_panel);

		// Replaces the white set above: paintWithGrip fills the area with this dark gray, and
		// paintWithoutGrip draws its border in a darker shade of it.
		setBackground(Color.darkGray);
		validate();

	}

	@Override
	public void paintWithGrip(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, (int) getSize().getWidth(), (int) getSize().getHeight());
	}

	@Override
	public void paintWithoutGrip(Graphics2D g) {
		g.setColor(getBackground().darker());
		g.setStroke(new BasicStroke(2));
		g.drawRect(1, 1, (int) getSize().getWidth() - 2,
				(int) getSize().getHeight() - 2);
	}

	public void setFormattedText(String str) {
		// A null formula leaves the label as it is, so the placeholder stays visible while the
		// model has no formula yet.
		if (str == null)
			return;

		StringBuilder sb = new StringBuilder();
		sb.append("<html><br>").append("<span style='text-align:center;'>");
		// line break roughly every 100 chars, postponed past a macron or ')'
		boolean forceBreak = false;
		for (int i = 0; i < str.length(); i++) {
			sb.append(str.charAt(i));
			// A break is due after indices 100, 200 and so on; index 0 is excluded. If the next
			// character is a macron or ')', forceBreak carries the break forward until a character
			// is not followed by either. Example: index 100 is followed by ')', so forceBreak is
			// set; if index 101 is followed by a plain letter, <br> is appended after index 101.
			if (forceBreak || (i > 0 && (i % 100) == 0)) {
				if ((i + 1) < str.length()
						&& (str.charAt(i + 1) == "\u0304".charAt(0) || str.charAt(i + 1) == ')'))
					forceBreak = true;
				else {
					sb.append("<br>");
					forceBreak = false;
				}
			}
		}
		sb.append("</span>").append("<br><br></html>");

		// paint() sets the text on every paint: only a changed text is set and repainted.
		if (sb.toString().equals(this.formulaLabel.getText()))
			return;
		this.formulaLabel.setText(sb.toString());
		repaint();
	}

	public void setLanguageHeaderLabel(String string) {
		this.headLabel.setText("<html><span style='text-align: center;'>"
				+ Utils.repeat("&nbsp;", 3) + string
				+ Utils.repeat("&nbsp;", 3) + "</span></html>");
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		// Repaints only when the model's formula has changed.
		setFormattedText(getModel().getFormula());
	}

	public KVDisjunctiveNodeModel getModel() {
		return model;
	}

	public void setModel(KVDisjunctiveNodeModel model) {
		this.model = model;
	}

}
