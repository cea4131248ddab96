/*
 * A minimal reference frame for the plug-in search tests. It names itself "Class frame" and gives
 * the test plug-in package as its only package prefix. It pairs DotNode's proxy model with DotNode
 * for nodes and SimpleDirectedEdgeModel with SimpleDirectedEdge for edges, and it has a single
 * edge rule between two DotNodes. Its palette is a ClassPalette for this frame, built on first
 * use.
 */
package info.collide.frames.testplugin;

import info.collide.frames.AbstractReferenceFrame;
import info.collide.frames.Association;
import info.collide.frames.Palette;
import info.collide.graph.DotNode;
import info.collide.graph.EdgeRule;
import info.collide.graph.Rule;
import info.collide.graph.SimpleDirectedEdge;
import info.collide.graph.SimpleDirectedEdgeModel;

/**
 * A plug-in in a class folder, for the plug-in search tests.
 */
public class ClassFrame extends AbstractReferenceFrame {

    public Palette getPalette() {
        // The inherited palette field is filled only while it is still null, so later calls don't
        // build another ClassPalette before the superclass answers.
        if (palette == null) {
            palette = new ClassPalette(this);
        }
        return super.getPalette();
    }

    public String getIdentifier() {
        return "Class frame";
    }

    public String[] getPackagePrefixes() {
        return new String[] { "info.collide.frames.testplugin" };
    }

    public Association[] getNodeAssociations() {
        return new Association[] { new Association(DotNode.DotNodeProxyModel.class, DotNode.class) };
    }

    public Association[] getEdgeAssociations() {
        return new Association[] { new Association(SimpleDirectedEdgeModel.class, SimpleDirectedEdge.class) };
    }

    public Rule[] getRules() {
        return new Rule[] { new EdgeRule(new DotNode(), new DotNode(), new SimpleDirectedEdge(), 1, "one") };
    }

    protected String getIconLocation() {
        return null;
    }
}
