package info.collide.graph;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The "ID stripes" in the top right corner of a node view, which mark a node
 * as synchronized while its graph is only partially coupled.
 */
public class SyncIC extends InfoComponent {

    private static final int SIZE = 12;

    public SyncIC(AbstractView parent) {
        super(parent, 2, 2, SIZE, SIZE, EAST, NORTH);
    }

    public void paint(Graphics2D g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, SIZE, SIZE);
        g.setColor(new Color(0, 140, 0));
        // Starting at -SIZE lets stripes also fill the lower left part. Each stripe is two
        // adjacent 1 px diagonals, repeated every 4 px.
        for (int i = -SIZE; i < SIZE; i += 4) {
            g.drawLine(i, SIZE, i + SIZE, 0);
            g.drawLine(i + 1, SIZE, i + SIZE + 1, 0);
        }
        // SIZE - 1 keeps the border inside the 12 px square.
        g.drawRect(0, 0, SIZE - 1, SIZE - 1);
    }
}
