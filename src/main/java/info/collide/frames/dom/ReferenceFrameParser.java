package info.collide.frames.dom;

import info.collide.frames.Association;
import info.collide.frames.ChangeableReferenceFrame;
import info.collide.graph.Edge;
import info.collide.graph.EdgeRule;
import info.collide.graph.Node;
import info.collide.graph.Rule;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds a reference frame from a .frame document:
 *
 * <pre>
 * &lt;ReferenceFrame identifier="Flow charts" icon="a/b/icon.gif" tooltip="..." palette="a.b.FlowPalette"&gt;
 *   &lt;Package name="a.b"/&gt;
 *   &lt;NodeAssociation model="a.b.StepModel" element="a.b.StepNode"/&gt;
 *   &lt;EdgeAssociation model="a.b.FlowModel" element="a.b.FlowEdge"/&gt;
 *   &lt;EdgeRule start="a.b.StepNode" end="a.b.StepNode" edge="a.b.FlowEdge" weight="1" message="..."/&gt;
 * &lt;/ReferenceFrame&gt;
 * </pre>
 *
 * Only the identifier is required. An EdgeRule without start or end node
 * applies to any node there; its node and edge classes need constructors
 * without arguments.
 */
public class ReferenceFrameParser {

    private Document document;

    public ReferenceFrameParser(Document document) {
        this.document = document;
    }

    /**
     * @return the frame the document describes
     * @throws Exception if the document is no reference frame or names classes that can't be loaded
     */
    public ChangeableReferenceFrame getConfiguredFrame() throws Exception {
        Element root = document.getDocumentElement();
        // getAttribute gives an empty string for an absent attribute, so a missing identifier and
        // an empty one are both rejected.
        if (!root.getTagName().equals("ReferenceFrame") || root.getAttribute("identifier").length() == 0) {
            throw new IllegalArgumentException("not a reference frame: <" + root.getTagName() + ">");
        }
        ChangeableReferenceFrame frame = new ChangeableReferenceFrame();
        frame.setIdentifier(root.getAttribute("identifier"));
        // hasAttribute is checked so that absent values stay null and the frame's fallbacks apply,
        // such as the identifier as tooltip.
        if (root.hasAttribute("icon")) {
            frame.setIconLocation(root.getAttribute("icon"));
        }
        if (root.hasAttribute("tooltip")) {
            frame.setToolTipText(root.getAttribute("tooltip"));
        }
        if (root.hasAttribute("palette")) {
            frame.setPaletteClass(root.getAttribute("palette"));
        }

        Vector packages = new Vector();
        Vector nodes = new Vector();
        Vector edges = new Vector();
        Vector rules = new Vector();
        NodeList children = root.getChildNodes();
        // Only direct children of the root count. Text, comments and unknown tags are skipped, and
        // nested elements are never read.
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element e = (Element) children.item(i);
            if (e.getTagName().equals("Package")) {
                packages.add(e.getAttribute("name"));
            } else if (e.getTagName().equals("NodeAssociation")) {
                nodes.add(association(e));
            } else if (e.getTagName().equals("EdgeAssociation")) {
                edges.add(association(e));
            } else if (e.getTagName().equals("EdgeRule")) {
                // A missing weight is 0. A weight that is not a number throws
                // NumberFormatException and fails the whole document.
                int weight = e.hasAttribute("weight") ? Integer.parseInt(e.getAttribute("weight")) : 0;
                // Node and edge classes are instantiated as prototypes. An empty start or end
                // becomes null, meaning any node, and an absent message is empty.
                rules.add(new EdgeRule((Node) instance(e.getAttribute("start")), (Node) instance(e.getAttribute("end")),
                        (Edge) instance(e.getAttribute("edge")), weight, e.getAttribute("message")));
            }
        }
        // Prefixes, associations and rules keep their document order.
        frame.setPackagePrefixes((String[]) packages.toArray(new String[packages.size()]));
        frame.setNodeAssociations((Association[]) nodes.toArray(new Association[nodes.size()]));
        frame.setEdgeAssociations((Association[]) edges.toArray(new Association[edges.size()]));
        frame.setRules((Rule[]) rules.toArray(new Rule[rules.size()]));
        return frame;
    }

    private static Association association(Element e) throws ClassNotFoundException {
        // Both names are resolved with Class.forName, that is, through this class's own loader. An
        // unknown name throws ClassNotFoundException.
        return new Association(Class.forName(e.getAttribute("model")), Class.forName(e.getAttribute("element")));
    }

    /**
     * A new instance of the named class, or null for no name.
     */
    private static Object instance(String className) throws Exception {
        // An absent attribute reads as empty and so gives null.
        if (className.length() == 0) {
            return null;
        }
        return Class.forName(className).getConstructor().newInstance();
    }
}
