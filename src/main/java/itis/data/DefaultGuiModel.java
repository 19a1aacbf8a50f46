/*
 * Holds a graph of nodes and edges in two TreeMaps keyed by integer ID. Transitions are stored
 * inside their edges rather than in a map of their own. The edge add, set and delete methods keep
 * both sides of each link in step, so an edge in the edge map is also listed as an out-edge of its
 * start node and an in-edge of its end node. Lookups and whole-model walks run in ascending ID
 * order. Node and edge labels are built from node or transition fields depending on the model
 * type, and clone rebuilds the graph against copied nodes.
 */
package itis.data;

import itis.gui.GuiControl;
import itis.gui.GuiModel;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class DefaultGuiModel implements GuiModel {
	private GuiControl guiControl;
	private File file;
	private boolean isSaved = true;
	// The type of this model decides how its labels are built:
	// 1: labels from the transition parts, 2: labels from names
	private int type = 0;
	private Vector initialVars;
	/**
	 * Incremented once per add call that inserts a new ID; deletes and clears never lower it, so
	 * it counts insertions rather than tracking the largest ID present.
	 */
	private int maxNodeID = 0;
	private int maxEdgeID = 0;
	private int maxTransitionID = 0;

	/**
	 * Keyed by Integer ID, so iteration over values() runs in ascending ID order; transitions live
	 * inside the Edge objects held here.
	 */
	private TreeMap nodes, edges;

	public DefaultGuiModel(GuiControl guiControl, File file, boolean isSaved,
			int type) {
		this.guiControl = guiControl;
		this.file = file;
		this.isSaved = isSaved;
		this.type = type;
		initialVars = new Vector();
		nodes = new TreeMap();
		edges = new TreeMap();
	}

	private void setMaxNodeID(int maxNodeID) {
		this.maxNodeID = maxNodeID;
	}

	private void setMaxEdgeID(int maxEdgeID) {
		this.maxEdgeID = maxEdgeID;
	}

	private void setMaxTransitionID(int maxTransitionID) {
		this.maxTransitionID = maxTransitionID;
	}

	public GuiControl getGuiControl() {
		return guiControl;
	}

	public void setGuiControl(GuiControl guiControl) {
		this.guiControl = guiControl;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isSaved() {
		return isSaved;
	}

	public void setSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}

	public void addInitialVar(String initialVar) {
		initialVars.add(initialVar);
	}

	public Vector getInitialVars() {
		return initialVars;
	}

	public void setInitialVars(Vector initialVars) {
		this.initialVars = initialVars;
	}

	public int getMaxNodeID() {
		return maxNodeID;
	}

	public int getMaxEdgeID() {
		return maxEdgeID;
	}

	public int getMaxTransitionID() {
		return maxTransitionID;
	}

	public int countNodes() {
		return nodes.size();
	}

	public int countEdges() {
		return edges.size();
	}

	public int countTransitions() {
		// Sums the per-edge counts, so edges holding 2 and 3 transitions give 5; no transition
		// total is stored.
		Edge e;
		int number = 0;
		Iterator it = edges.values().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			number = number + e.countTransitions();
		}
		return number;
	}

	public Node addNode(Node node) {
		// A new key makes put return null and bumps the counter; an existing ID is overwritten and
		// the displaced node returned, with the counter left alone. The node's edges are not
		// registered here.
		Object result = nodes.put(new Integer(node.getID()), node);
		if (result != null) {
			return (Node) result;
		} else {
			maxNodeID++;
			return null;
		}
	}

	/**
	 * Replaces the node stored under id, then rewires every edge the new node lists: each is
	 * swapped for the model's edge with the same ID, whose end or start is pointed back at the new
	 * node. Each such edge ID must already be in the edge map, since the lookup result is used
	 * without a null check. An unknown id only logs and returns null.
	 */
	public Node setNode(int id, Node node) {
		if (!nodes.containsKey(new Integer(id))) {
			System.err
					.println("Gui Model setNode error: no such node corresponding to the ID : "
							+ id);
			return null;
		} else {
			Edge e, ee;
			Node result;
			result = (Node) nodes.put(new Integer(id), node);
			Iterator it = node.getInEdges().iterator();
			while (it.hasNext()) {
				e = (Edge) it.next();
				ee = getEdgeByID(e.getID());
				node.setInEdge(e.getID(), ee);
				ee.setEndNode(node);
			}
			it = node.getOutEdges().iterator();
			while (it.hasNext()) {
				e = (Edge) it.next();
				ee = getEdgeByID(e.getID());
				node.setOutEdge(e.getID(), ee);
				ee.setStartNode(node);
			}
			return result;
		}
	}

	public Edge addEdge(Edge edge) {
		// Both endpoints are resolved by ID in this model, so they must be added first; the edge
		// is listed on the model's own nodes, whichever node objects it references.
		getNodeByID(edge.getStartNode().getID()).addOutEdge(edge);
		getNodeByID(edge.getEndNode().getID()).addInEdge(edge);
		Object result = edges.put(new Integer(edge.getID()), edge);
		if (result != null) {
			return (Edge) result;
		} else {
			maxEdgeID++;
			return null;
		}
	}

	public Edge setEdge(int id, Edge edge) {
		if (!edges.containsKey(new Integer(id))) {
			System.err
					.println("Gui Model setEdge error: no such edge corresponding to the ID : "
							+ id);
			return null;
		} else {
			Node n, nn;
			Edge result;
			// The new edge is then pointed at the model's own start and end nodes by ID and
			// registered on them under its own ID, replacing any entry they held for that ID.
			result = (Edge) edges.put(new Integer(id), edge);

			n = edge.getStartNode();
			nn = getNodeByID(n.getID());
			edge.setStartNode(nn);
			nn.setOutEdge(edge.getID(), edge);

			n = edge.getEndNode();
			nn = getNodeByID(n.getID());
			edge.setEndNode(nn);
			nn.setInEdge(edge.getID(), edge);
			return result;
		}
	}

	public Transition addTransition(Transition transition) {
		// The transition's edge must already be in the model by ID; a non-null result from the
		// edge means an existing transition was replaced, so the counter stays.
		Edge e = getEdgeByID(transition.getOnEdge().getID());
		Transition result = e.addTransition(transition);
		if (result != null) {
			return result;
		} else {
			maxTransitionID++;
			return null;
		}
	}

	public Transition setTransition(int id, Transition transition) {
		Edge tmp = null;
		boolean foundEdge = false;

		// With no edge set, every edge is scanned for one that already holds a transition with
		// this id.
		if (transition.getOnEdge() == null) {
			Iterator it = edges.values().iterator();
			while (it.hasNext()) {
				tmp = (Edge) it.next();
				if (tmp.getTransitionByID(id) != null) {
					foundEdge = true;
					break;
				}
			}
			// Without this reset, tmp would keep the last edge scanned and the set would go to
			// that edge.
			if (!foundEdge)
				tmp = null;
		} else
			tmp = getEdgeByID(transition.getOnEdge().getID());

		if (tmp == null) {
			System.err
					.println("Gui Model setTransition error: no such transition corresponding to the ID !");
			return null;
		} else {
			return tmp.setTransition(id, transition);
		}
	}

	public Node getStartNode() {
		// Non-matching nodes are reset to null so the last one scanned is not returned; the result
		// is the lowest-ID start node, or null.
		Node result = null;
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			result = (Node) it.next();
			if (result.isStart())
				break;
			else
				result = null;
		}
		return result;
	}

	public Node getNodeByID(int id) {
		return (Node) nodes.get(new Integer(id));
	}

	/**
	 * Case-insensitive; returns the lowest-ID match, or null.
	 */
	public Node getNodeByName(String name) {
		Node result = null;
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			result = (Node) it.next();
			if (result.getName().equalsIgnoreCase(name))
				break;
			else
				result = null;
		}
		return result;
	}

	public Edge getEdgeByID(int id) {
		return (Edge) edges.get(new Integer(id));
	}

	public Edge getEdgeByNodes(Node startNode, Node endNode) {
		// Delegates to the start node's out-edge list; the model's edge map is not consulted.
		return startNode.getOutEdgeByEndNode(endNode);
	}

	public Transition getTransitionByID(int id) {
		Edge e;
		Transition result = null;
		Iterator it = edges.values().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			// Edges are searched in ascending edge ID order, and the first edge holding the ID
			// wins.
			result = e.getTransitionByID(id);
			if (result != null)
				break;
		}
		return result;
	}

	public Transition getTransitionByNameAndConfiguration(String name,
			String configuration) {
		Edge e;
		Transition trans1;
		Transition trans2 = null;
		Transition result = null;
		Iterator it = edges.values().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			trans1 = e.getTransitionByName(name);
			trans2 = e.getTransitionByConfiguration(configuration);
			// Name and configuration are looked up separately on each edge, which matches only
			// when both lookups give the same transition ID; if the name finds ID 4 and the
			// configuration finds ID 7, the scan moves on.
			if (trans1 != null && trans2 != null && trans1.getID() == trans2.getID()) {
				result = trans1;
				break;
			}
		}
		return result;
	}

	/**
	 * Every edge touching the node is unlinked from the node at its other end and removed from the
	 * edge map, along with the transitions it holds; the ID counters are not changed.
	 */
	public void deleteNode(Node node) {
		Edge e;
		Iterator it = node.getInEdges().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			e.getStartNode().deleteOutEdge(e);
			node.deleteInEdge(e);
			edges.remove(new Integer(e.getID()));
		}

		it = node.getOutEdges().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			e.getEndNode().deleteInEdge(e);
			node.deleteOutEdge(e);
			edges.remove(new Integer(e.getID()));
		}
		nodes.remove(new Integer(node.getID()));
	}

	public void deleteEdge(Edge edge) {
		edge.getStartNode().deleteOutEdge(edge);
		edge.getEndNode().deleteInEdge(edge);
		edges.remove(new Integer(edge.getID()));
	}

	public void deleteTransition(Transition transition) {
		// An edge is not kept without transitions: an edge with a count of 1 is deleted whole,
		// while one with 3 drops to 2.
		if (transition.getOnEdge().countTransitions() == 1)
			this.deleteEdge(transition.getOnEdge());
		else
			transition.getOnEdge().deleteTransition(transition);
	}

	public Collection getNodes() {
		// values() is a live view of the map in ID order, so later changes to the model show
		// through it.
		return nodes.values();
	}

	public Collection getEdges() {
		return edges.values();
	}

	public Collection getTransitions() {
		// Unlike getNodes and getEdges this is a fresh Vector, filled edge by edge in ascending
		// edge ID order.
		Vector list = new Vector();
		Edge e;
		Iterator it = edges.values().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			list.addAll(e.getTransitions());
		}
		return list;
	}

	public Collection getSelectedNodes() {
		Vector list = new Vector();
		Node n;
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			n = (Node) it.next();
			if (n.isSelected())
				list.add(n);
		}
		return list;
	}

	public Collection getSelectedEdges() {
		Vector list = new Vector();
		Edge ed;
		Iterator it = edges.values().iterator();
		while (it.hasNext()) {
			ed = (Edge) it.next();
			if (ed.isSelected())
				list.add(ed);
		}
		return list;
	}

	/**
	 * Only clears flags; either collection may be null and is then skipped.
	 */
	public void releaseSelectedObjects(Collection selectedNodes,
			Collection selectedEdges) {
		Node n;
		Edge e;
		Iterator it;
		if (selectedNodes != null) {
			it = selectedNodes.iterator();
			while (it.hasNext()) {
				n = (Node) it.next();
				n.setSelected(false);
			}
		}
		if (selectedEdges != null) {
			it = selectedEdges.iterator();
			while (it.hasNext()) {
				e = (Edge) it.next();
				e.setSelected(false);
			}
		}
	}

	/**
	 * Clears the selection flag on every node and edge in the model rather than on a given set.
	 */
	public void releaseSelectedObjects() {
		Node n;
		Edge e;
		Iterator it;
		it = nodes.values().iterator();
		while (it.hasNext()) {
			n = (Node) it.next();
			n.setSelected(false);
		}
		it = edges.values().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			e.setSelected(false);
		}
	}

	/**
	 * Same null handling as releaseSelectedObjects, but clears the sequence flag instead.
	 */
	public void releaseSequenceObjects(Collection selectedNodes,
			Collection selectedEdges) {
		Node n;
		Edge e;
		Iterator it;
		if (selectedNodes != null) {
			it = selectedNodes.iterator();
			while (it.hasNext()) {
				n = (Node) it.next();
				n.setInSequence(false);
			}
		}
		if (selectedEdges != null) {
			it = selectedEdges.iterator();
			while (it.hasNext()) {
				e = (Edge) it.next();
				e.setInSequence(false);
			}
		}
	}

	public void releaseSequenceObjects() {
		Node n;
		Edge e;
		Iterator it;
		it = nodes.values().iterator();
		while (it.hasNext()) {
			n = (Node) it.next();
			n.setInSequence(false);
		}
		it = edges.values().iterator();
		while (it.hasNext()) {
			e = (Edge) it.next();
			e.setInSequence(false);
		}
	}

	public void clearNodes() {
		// Edges go too, since none can stay valid once their nodes are gone; the ID counters are
		// kept.
		edges.clear();
		nodes.clear();
	}

	public void clearEdges() {
		// Each node's own edge lists are emptied as well, so no node keeps a link to an edge that
		// is no longer in the map.
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			((Node) it.next()).clearAllEdges();
		}
		edges.clear();
	}

	/**
	 * Same as clearNodes, which already drops all edges and their transitions.
	 */
	public void clearAll() {
		this.clearNodes();
	}

	public String[] getLabelsOfNode(Node node, boolean withConfiguration) {
		// Always one element. It stays null for a type other than GUI_EFSM or GUI_FSM.
		String[] result = new String[1];
		if (type == GUI_EFSM){
			result[0] = node.getName();
		} else if (type == GUI_FSM) {
			if( withConfiguration )
				result[0] = node.getNameWithConfiguration();
			else
				result[0] = node.getName();
		}
		return result;
	}

	public String[] getLabelsOfEdge(Edge edge, boolean withConfiguration) {
		String[] result = null;
		int ii = 0;
		int count = 0;
		Iterator it;
		Transition t;

		// GUI_EFSM yields two lines per transition, so 3 transitions give 6 labels. Any type other
		// than GUI_EFSM or GUI_FSM gives an empty array.
		if (type == GUI_EFSM)
			count = 2 * edge.countTransitions();
		else if (type == GUI_FSM)
			count = edge.countTransitions();
		result = new String[count];

		if (type == GUI_EFSM) {
			it = edge.getTransitions().iterator();
			while (it.hasNext()) {
				t = (Transition) it.next();
				// Each transition yields an I / O line followed by a P / A / C line, so ii steps
				// by two per transition.
				result[ii] = t.getI() + " / " + t.getO();
				ii++;
				result[ii] = t.getP() + " / " + t.getA() + " / " + t.getC();
				ii++;
			}
		} else if (type == GUI_FSM) {
			it = edge.getTransitions().iterator();
			while (it.hasNext()) {
				t = (Transition) it.next();
				// One label per transition, filling the array sized by countTransitions.
				if(!withConfiguration) {
					result[ii] = t.getName();
					ii++;
				}
				else {
					result[ii] = t.getNameWithConfiguration();
					ii++;
				}
			}
		}
		return result;
	}

	/**
	 * Max ID counters are copied, as the add calls neither count deleted IDs nor the transitions
	 * that a cloned edge already holds. initialVars is a shallow Vector copy.
	 */
	public Object clone() {
		Node node;
		Edge edge;
		// The copy shares this model's control and file references.
		DefaultGuiModel result = new DefaultGuiModel(this.guiControl,
				this.file, this.isSaved, this.type);
		result.setInitialVars((Vector) this.initialVars.clone());
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			// Each addNode call here raises the copy's node counter from zero; that value is
			// overwritten at the end.
			result.addNode((Node) ((Node) it.next()).clone());
		}
		// Edges are added once every node is in, since an edge may end at a node with a higher ID.
		it = result.nodes.values().iterator();
		while (it.hasNext()) {
			node = (Node) it.next();
			Iterator i = node.getOutEdges().iterator();
			while (i.hasNext()) {
				edge = (Edge) i.next();
				result.addEdge(edge);
				// The cloned edge still ends at this model's node, so it is pointed at the clone.
				edge.setEndNode(result.getNodeByID(edge.getEndNode().getID()));
			}
		}
		// Replaces the counts built up by the add calls above, which equal only the number of
		// entries copied.
		result.setMaxNodeID(maxNodeID);
		result.setMaxEdgeID(maxEdgeID);
		result.setMaxTransitionID(maxTransitionID);
		return result;
	}
}
