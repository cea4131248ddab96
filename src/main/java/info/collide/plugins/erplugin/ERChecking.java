/*
 * Validates an ER diagram held in a JGraph. checking() scans the graph's nodes and edges and
 * returns true only when three problems are all absent. It flags two named nodes (entity,
 * relation, weak entity or weak relation) sharing a text, an entity or weak entity with no key
 * attribute, and two attributes on the same node sharing a text. Each problem is recorded in a
 * field that starts false and is only ever set to true, so the getters report what checking()
 * found, and a second call on the same instance keeps earlier findings.
 */
package info.collide.plugins.erplugin;

import info.collide.graph.Edge;
import info.collide.graph.JGraph;
import info.collide.graph.Node;
import info.collide.plugins.erplugin.nodes.AttributeNode;
import info.collide.plugins.erplugin.nodes.AttributeNodeModel;
import info.collide.plugins.erplugin.nodes.EntityNode;
import info.collide.plugins.erplugin.nodes.EntityNodeModel;
import info.collide.plugins.erplugin.nodes.RelationNode;
import info.collide.plugins.erplugin.nodes.RelationNodeModel;
import info.collide.plugins.erplugin.nodes.WeakEntityNode;
import info.collide.plugins.erplugin.nodes.WeakEntityNodeModel;
import info.collide.plugins.erplugin.nodes.WeakRelationNode;
import info.collide.plugins.erplugin.nodes.WeakRelationNodeModel;

import java.util.ArrayList;

public class ERChecking {

  private JGraph graph;

  /**
   * Set when any two of the four named node kinds have equal text, whether they are of the same
   * kind or of different kinds.
   */
  private boolean sameName = false;

  /**
   * Set when an entity or weak entity has no attribute marked as key.
   */
  private boolean haveNoKey = false;

  /**
   * Set when one node has two attributes with equal text. Equal attribute names on different nodes
   * are not flagged.
   */
  private boolean sameNameAttribute = false;

  public ERChecking(JGraph graph) {
    this.graph = graph;
  }

  /**
   * The name check compares each pair of nodes once, and the attribute gathering walks every edge
   * for each node, so the work grows with the square of the node count plus nodes times edges.
   */
  public boolean checking() {
    Node[] nodeArray = graph.getNodeArray();

    Edge[] edgeArray = graph.getEdgeArray();

    // checking for same name of Entity, Relation, WeakEntity and WeakRelation
    for (int i = 0; i < nodeArray.length; i++) {
      // Each branch compares node i only with later nodes j > i, so every pair is tested once.
      // Nodes of any other kind, such as attributes, are skipped on both sides. Names are compared
      // with String.equals on the model text, so the check is case-sensitive.
      if (nodeArray[i] instanceof EntityNode) {
        for (int j = i + 1; j < nodeArray.length; j++) {
          if (nodeArray[j] instanceof EntityNode) {
            if (((EntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((EntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof RelationNode) {
            if (((EntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((RelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakEntityNode) {
            if (((EntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakEntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakRelationNode) {
            if (((EntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakRelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          }
        }
      } else if (nodeArray[i] instanceof RelationNode) {
        for (int j = i + 1; j < nodeArray.length; j++) {
          if (nodeArray[j] instanceof EntityNode) {
            if (((RelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((EntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof RelationNode) {
            if (((RelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((RelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakEntityNode) {
            if (((RelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakEntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakRelationNode) {
            if (((RelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakRelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          }
        }
      } else if (nodeArray[i] instanceof WeakEntityNode) {
        for (int j = i + 1; j < nodeArray.length; j++) {
          if (nodeArray[j] instanceof EntityNode) {
            if (((WeakEntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((EntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof RelationNode) {
            if (((WeakEntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((RelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakEntityNode) {
            if (((WeakEntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakEntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakRelationNode) {
            if (((WeakEntityNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakRelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          }
        }
      } else if (nodeArray[i] instanceof WeakRelationNode) {
        for (int j = i + 1; j < nodeArray.length; j++) {
          if (nodeArray[j] instanceof EntityNode) {
            if (((WeakRelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((EntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof RelationNode) {
            if (((WeakRelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((RelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakEntityNode) {
            if (((WeakRelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakEntityNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          } else if (nodeArray[j] instanceof WeakRelationNode) {
            if (((WeakRelationNodeModel) nodeArray[i].getModel()).getText().equals(
                ((WeakRelationNodeModel) nodeArray[j].getModel()).getText())) {
              sameName = true;
            }
          }
        }
      }
    }

    // checking the existing of key, if a Entity or WeakEntity does not have
    // a key then the boolean have NoKey is true.
    for (int i = 0; i < nodeArray.length; i++) {
      // A fresh list for each node, so both the key test and the duplicate-name test below look
      // only at the attributes of the current node.
      ArrayList<AttributeNodeModel> attribute = new ArrayList<AttributeNodeModel>();

      if (nodeArray[i] instanceof EntityNode) {
        for (int j = 0; j < edgeArray.length; j++) {
          // An edge belongs to this node when one of its endpoints has this node's ID. The
          // attribute is then taken from the opposite endpoint, and only AttributeNode endpoints
          // are collected. The node2 test runs only when node1 does not match.
          if (((EntityNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode1().getID()) {
            if (edgeArray[j].getNode2() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode2().getModel()));
            }
          } else if (((EntityNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode2().getID()) {
            if (edgeArray[j].getNode1() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode1().getModel()));
            }
          }
        }

        // An entity with no attributes at all counts as having no key.
        if (attribute.size() == 0) {
          haveNoKey = true;
        } else {
          // Stops at the first key attribute, so the flag is set only when the last index is
          // reached without one. Example: [name, id(key)] breaks at k=1 before the last-index
          // test, while [name, city] sets haveNoKey at k=1.
          for (int k = 0; k < attribute.size(); k++) {
            if (attribute.get(k).getKey() == true) {
              break;
            }
            if (k == attribute.size() - 1) {
              haveNoKey = true;
            }
          }
        }

      } else if (nodeArray[i] instanceof WeakEntityNode) {
        for (int j = 0; j < edgeArray.length; j++) {
          if (((WeakEntityNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode1().getID()) {
            if (edgeArray[j].getNode2() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode2().getModel()));
            }
          } else if (((WeakEntityNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode2().getID()) {
            if (edgeArray[j].getNode1() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode1().getModel()));
            }
          }
        }

        // Unlike the entity branch, there is no empty-list test here. A weak entity with no
        // attributes never enters the loop and does not set haveNoKey.
        for (int k = 0; k < attribute.size(); k++) {
          if (attribute.get(k).getKey() == true) {
            break;
          }
          if (k == attribute.size() - 1) {
            haveNoKey = true;
          }
        }
      } else if (nodeArray[i] instanceof RelationNode) {
        // Relations and weak relations are not required to have a key. Their attributes are
        // gathered only for the duplicate-name test below.
        for (int j = 0; j < edgeArray.length; j++) {
          if (((RelationNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode1().getID()) {
            if (edgeArray[j].getNode2() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode2().getModel()));
            }
          } else if (((RelationNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode2().getID()) {
            if (edgeArray[j].getNode1() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode1().getModel()));
            }
          }
        }
      } else if (nodeArray[i] instanceof WeakRelationNode) {
        for (int j = 0; j < edgeArray.length; j++) {
          if (((WeakRelationNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode1().getID()) {
            if (edgeArray[j].getNode2() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode2().getModel()));
            }
          } else if (((WeakRelationNodeModel) nodeArray[i].getModel()).getID() == edgeArray[j].getNode2().getID()) {
            if (edgeArray[j].getNode1() instanceof AttributeNode) {
              attribute.add(((AttributeNodeModel) edgeArray[j].getNode1().getModel()));
            }
          }
        }
      }

      // checking for same name of Attributes from Entity, Relation, WeakEntity and
      // WeakRelation
      if (attribute.size() > 1) {
        // Every pair k < l among this node's attributes is compared once by text.
        for (int k = 0; k < attribute.size(); k++) {
          for (int l = k + 1; l < attribute.size(); l++) {
            if (attribute.get(k).getText().equals(attribute.get(l).getText())) {
              sameNameAttribute = true;
            }
          }
        }
      }
    }

    // true only if none of the problems was found
    if ((!sameName & !haveNoKey & !sameNameAttribute)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Meaningful only after checking() has run; before that it returns false.
   */
  public boolean isSameName() {
    return sameName;
  }

  public boolean haveNoKey() {
    return haveNoKey;
  }

  public boolean isSameNameAttribute() {
    return sameNameAttribute;
  }

}
