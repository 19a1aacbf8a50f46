/*
 * Controls one open model window: a Swing internal frame that owns a graph model of nodes, edges
 * and transitions, the view that draws it inside a scroll pane, and two stacks of undo records.
 * Editing operations follow one pattern: open an UndoDataStruct with undoSaveTransactionStart,
 * record the objects about to change, change the model, commit, then call updateGuiView. That
 * update resizes the panel, repaints it and refreshes the parent frame's menus and properties
 * dialog. Reachability and sequence generation write the model to temporary files beside the model
 * file, run an analyser or an external generator process, and map the results back onto model
 * objects. The editing mode flag is static, so every window shares it.
 */
package itis.gui;

import itis.data.DefaultGuiModel;
import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;
import itis.data.UndoDataStruct;
import itis.reach.ReachabilityCompute;
import itis.reach.datastruct.ActionException;
import itis.reach.datastruct.ColorException;
import itis.reach.datastruct.InputException;
import itis.reach.datastruct.OutputException;
import itis.reach.datastruct.PredicateException;
import itis.reach.datastruct.SyntaxException;
import itis.reach.datastruct.VarDefineException;
import itis.reach.parse.ParseException;
import itis.util.FileGenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Also listens for property changes, so dialogs can report edits as events that propertyChange
 * turns into single undo transactions.
 */
public final class GuiControl extends JInternalFrame implements
		PropertyChangeListener {

	// Action Flags
	public static int ACTION_NORMAL = 0;

	public static int ACTION_STRETCH = 1;

	public static int ACTION_MOVE = 2;

	public static int ACTION_NODE_CREATING = 3;

	public static int ACTION_EDGE_CREATING = 4;

	private static String DOT_CMD_WINDOWS = "itis/dot/dot_Win.exe";

	private static String DOT_CMD_LINUX = "itis/dot/dot_Linux";

	private static String DOT_CMD_SUNOS = "itis/dot/dot_SunOS";

	/**
	 * Relative executable paths of the sequence generators; sequenceGenerating picks one by
	 * operating system name and chosen algorithm.
	 */
	private static String ADEQUATE_CMD_WINDOWS = "itis/seq/adequate-seq_Win.exe";

	private static String ADEQUATE_CMD_LINUX = "itis/seq/adequate-seq_Linux";

	private static String ADEQUATE_CMD_SUNOS = "itis/seq/adequate-seq_SunOS";

	private static String BASIC_CMD_WINDOWS = "itis/seq/basic-seq_Win.exe";

	private static String BASIC_CMD_LINUX = "itis/seq/basic-seq_Linux";

	private static String BASIC_CMD_SUNOS = "itis/seq/basic-seq_SunOS";

	private GuiFrame guiFrame;

	private GuiModel guiModel;

	private GuiView guiView;

	private JScrollPane scrollPane;

	private String name;

	private String path;

	/**
	 * Static, so every GuiControl reads and writes the same editing mode; setActionFlag keeps it
	 * within the five ACTION_ values.
	 */
	private static int actionFlag = ACTION_NORMAL;

	/**
	 * Committed undo records, newest last; undo takes from the end.
	 */
	private Vector undoDataStructs;

	/**
	 * Inverse records produced by undo, newest last; every new commit empties this stack.
	 */
	private Vector redoDataStructs;

	/**
	 * The transaction being built, or null when none is open; scaleTo tests this to tell whether
	 * its caller already opened one.
	 */
	private UndoDataStruct undoDataStruct;

	/**
	 * Current zoom factor, 1.0 meaning 100%; scaleTo moves the node and edge coordinates, so this
	 * value tracks how far they have been stretched.
	 */
	private double scaleK = 1.0;

	public GuiControl(GuiFrame parent, File fileObj, String name, String path,
			boolean saved, int guiModelType) {
		// The title is the model file's full path; the frame is not resizable but is closable.
		super(path + System.getProperty("file.separator") + name, false, true);
		this.guiFrame = parent;
		this.name = name;
		this.path = path;
		// The model loads from the given file and gets a back reference to this control before the
		// view is built on top of it.
		this.guiModel = new DefaultGuiModel(this, fileObj, saved, guiModelType);
		this.guiView = new GuiView(this);
		this.scrollPane = new JScrollPane(guiView);
		// Simple scroll mode repaints the whole viewport on each scroll instead of copying the
		// already drawn area.
		scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		this.getContentPane().add(scrollPane, BorderLayout.CENTER);
		undoDataStructs = new Vector();
		redoDataStructs = new Vector();
		this.addComponentListener(parent);
		// Closing does nothing by itself; the listener below hands the request to the parent
		// frame's closeFile, which decides what happens to the window.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent e) {
				getGuiParent().closeFile();
			}
		});
	}

	public static int getActionFlag() {
		return actionFlag;
	}

	public static void setActionFlag(int flag) {
		// Any value other than the five ACTION_ constants is ignored and leaves the mode
		// unchanged.
		if (flag == ACTION_NORMAL || flag == ACTION_STRETCH
				|| flag == ACTION_MOVE || flag == ACTION_NODE_CREATING
				|| flag == ACTION_EDGE_CREATING) {
			actionFlag = flag;
		}
	}

	public GuiFrame getGuiParent() {
		return guiFrame;
	}

	public GuiModel getGuiModel() {
		return guiModel;
	}

	public void setGuiModel(GuiModel guiModel) {
		// Replacing the model resets the zoom to 1.0 and empties both undo stacks, because their
		// records hold objects of the previous model.
		this.guiModel = guiModel;
		this.guiModel.setGuiControl(this);
		this.scaleK = 1.0;
		this.undoDataStructs.clear();
		this.redoDataStructs.clear();
	}

	public GuiView getGuiView() {
		return guiView;
	}

	public void setGuiView(GuiView guiView) {
		// The old scroll pane is removed and a new one wraps the new view, so the content pane
		// holds only one view.
		getContentPane().remove(this.scrollPane);
		this.guiView = guiView;
		this.scrollPane = new JScrollPane(guiView);
		getContentPane().add(this.scrollPane, BorderLayout.CENTER);
		guiView.setGuiControl(this);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/*****************************************************************************************
	 * Undo/Redo Operations: each committed transaction is appended to the end
	 * of undoDataStructs and clears redoDataStructs. Undoing an entry pushes
	 * its inverse onto redoDataStructs, and redoing pushes the inverse back
	 * onto undoDataStructs.
	 ******************************************************************************************/
	public void undoSaveTransactionStart() {
		// Captures the panel size, scroll position and zoom before a change so undo can return the
		// view to where it was; callers then add the objects they are about to change to this
		// record.
		undoDataStruct = new UndoDataStruct();
		undoDataStruct.setPanelWidth(guiView.getWidth());
		undoDataStruct.setPanelHeight(guiView.getHeight());
		undoDataStruct.setViewOX(((JViewport) guiView.getParent())
				.getViewPosition().getX());
		undoDataStruct.setViewOY(((JViewport) guiView.getParent())
				.getViewPosition().getY());
		undoDataStruct.setScaleK(getScaleK());
	}

	public void undoSaveTransactionCommit() {
		// Pushes the record, ends the transaction, empties redo history because it no longer
		// follows from the current state, and marks the model unsaved.
		undoDataStructs.add(undoDataStruct);
		undoDataStruct = null;
		redoDataStructs.clear();
		guiModel.setSaved(false);
	}

	public void undoSaveTransactionCancel() {
		// Drops the open record without pushing it; the caller must itself revert any model change
		// it has already made.
		undoDataStruct = null;
	}

	public UndoDataStruct getUndoDataStruct() {
		return undoDataStruct;
	}

	/**
	 * True while at least one committed record is waiting to be undone.
	 */
	public boolean canUndo() {
		if (undoDataStructs.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True while at least one inverse record from an earlier undo is waiting to be redone.
	 */
	public boolean canRedo() {
		if (redoDataStructs.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * undoOperation true undoes from undoDataStructs and false redoes from redoDataStructs. The
	 * popped record is applied, and an inverse record describing what it replaced goes onto the
	 * other stack. Alternating undo and redo therefore swaps the same changes back and forth, and
	 * with an empty stack the call does nothing.
	 */
	public void undo(boolean undoOperation) {
		if (undoOperation) {
			if (!canUndo())
				return;
		} else {
			if (!canRedo())
				return;
		}
		if (undoOperation) {
			// While it is applied, the popped record sits in undoDataStruct; it is set back to
			// null at the end.
			undoDataStruct = (UndoDataStruct) undoDataStructs.lastElement();
			undoDataStructs.remove(undoDataStructs.size() - 1);
		} else {
			undoDataStruct = (UndoDataStruct) redoDataStructs.lastElement();
			redoDataStructs.remove(redoDataStructs.size() - 1);
		}

		// The inverse first takes the current panel size and scroll position, which a later redo
		// must bring back.
		UndoDataStruct inverseDataStruct = new UndoDataStruct();
		inverseDataStruct.setPanelWidth(guiView.getWidth());
		inverseDataStruct.setPanelHeight(guiView.getHeight());
		inverseDataStruct.setViewOX(((JViewport) guiView.getParent())
				.getViewPosition().getX());
		inverseDataStruct.setViewOY(((JViewport) guiView.getParent())
				.getViewPosition().getY());
		int panelWidth = (int) undoDataStruct.getPanelWidth();
		int panelHeight = (int) undoDataStruct.getPanelHeight();
		int GuiInternalFrameWidth = getContentPane().getWidth();
		int GuiInternalFrameHeight = getContentPane().getHeight();
		// The restored panel never shrinks below the content pane: a stored 400x300 panel in a
		// 600x500 pane becomes 600x500 before the stored scroll position is applied.
		guiView.setPreferredSize(new Dimension(Math.max(panelWidth,
				GuiInternalFrameWidth), Math.max(panelHeight,
				GuiInternalFrameHeight)));
		((JViewport) guiView.getParent()).setViewSize(new Dimension(Math.max(
				panelWidth, GuiInternalFrameWidth), Math.max(panelHeight,
				GuiInternalFrameHeight)));
		((JViewport) guiView.getParent()).setViewPosition(new Point(
				(int) undoDataStruct.getViewOX(), (int) undoDataStruct
						.getViewOY()));
		// The current zoom goes into the inverse before scaleK takes the stored value; coordinates
		// are not recomputed here but come back with the nodes and edges below.
		inverseDataStruct.setScaleK(getScaleK());
		scaleK = undoDataStruct.getScaleK();
		// If initialVars changed, just replace with previous version.
		if (undoDataStruct.isInitialVarsChanged()) {
			inverseDataStruct.setInitialVars(guiModel.getInitialVars());
			guiModel.setInitialVars(undoDataStruct.getInitialVars());
			// Refreshes the variables dialog so it shows the restored list.
			guiFrame.initialVarsDialog.setContent(this);
		}
		Vector nodes = undoDataStruct.getModifiedNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.elementAt(i);
			// Whatever setNode returns for that ID is recorded in the inverse, so redo can put the
			// replaced object back.
			node = guiModel.setNode(node.getID(), node);
			inverseDataStruct.addModifiedNode(node);
		}
		Vector edges = undoDataStruct.getModifiedEdges();
		for (int j = 0; j < edges.size(); j++) {
			Edge edge = (Edge) edges.elementAt(j);
			// Edges are swapped the same way, and the value returned by setEdge becomes the
			// inverse's modified edge.
			edge = guiModel.setEdge(edge.getID(), edge);
			inverseDataStruct.addModifiedEdge(edge);
		}
		// Objects the change had deleted are added again and recorded as created in the inverse,
		// so redoing deletes them once more; nodes are re-added before edges.
		nodes = undoDataStruct.getDeletedNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.elementAt(i);
			guiModel.addNode(node);
			inverseDataStruct.addCreatedNode(node);
		}
		edges = undoDataStruct.getDeletedEdges();
		for (int j = 0; j < edges.size(); j++) {
			Edge edge = (Edge) edges.elementAt(j);
			guiModel.addEdge(edge);
			inverseDataStruct.addCreatedEdge(edge);
		}
		// Objects the change had created are deleted and recorded as deleted in the inverse, so
		// redoing adds them back.
		nodes = undoDataStruct.getCreatedNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = (Node) nodes.elementAt(i);
			guiModel.deleteNode(node);
			inverseDataStruct.addDeletedNode(node);
		}
		edges = undoDataStruct.getCreatedEdges();
		for (int j = 0; j < edges.size(); j++) {
			Edge edge = (Edge) edges.elementAt(j);
			guiModel.deleteEdge(edge);
			inverseDataStruct.addDeletedEdge(edge);
		}
		if (undoOperation) {
			redoDataStructs.add(inverseDataStruct);
		} else {
			undoDataStructs.add(inverseDataStruct);
		}
		// Undo and redo both mark the model unsaved, even when they return it to its saved state.
		guiModel.setSaved(false);
		undoDataStruct = null;
		updateGuiView();
	}

	/***************************************************************************
	 * Handle user events from GuiView Pop Menu.
	 **************************************************************************/
	public void createNewNode(double startX, double startY) {
		// The new ID is one past the largest in use, so with maximum 4 the node gets ID 5 and name
		// S5; the lookup below refuses it if that ID already exists.
		int nodeID = guiModel.getMaxNodeID() + 1;
		String nodeName = "S" + nodeID;
		Node node = new Node(startX, startY, nodeName, nodeID);
		if (guiModel.getNodeByID(nodeID) == null) {
			// The node is added and selected before the dialog opens, so it is visible while the
			// user fills it in.
			guiModel.addNode(node);
			node.setSelected(true);
			updateGuiView();
			// The transaction opens after the node is in the model; only the creation is recorded,
			// and only once the dialog confirms.
			undoSaveTransactionStart();
			if (!guiFrame.doCreateNewNode(node)) {
				// A cancelled dialog removes the node and drops the record, so nothing reaches the
				// undo stack.
				guiModel.deleteNode(node);
				undoSaveTransactionCancel();
			} else {
				undoDataStruct.addCreatedNode(node);
				undoSaveTransactionCommit();
			}
		} else {
			System.err.println("Logical Error: Node ID repeated !");
		}
	}

	public void createNewEdge(Node startNode, Node endNode) {
		// Edge and transition IDs are each one past their maximum; the edge is named after its end
		// nodes, such as S1->S2, and the transition is t followed by its ID.
		int edgeID = guiModel.getMaxEdgeID() + 1;
		String edgeName = startNode.getName() + "->" + endNode.getName();
		int transitionID = guiModel.getMaxTransitionID() + 1;
		boolean newEdge = false;
		String transitionName = "t" + transitionID;
		Edge edge = null;
		Edge edgeBefore = null;
		Transition transition = null;
		if (guiModel.getEdgeByID(edgeID) == null
				&& guiModel.getTransitionByID(transitionID) == null) {
			// When an edge already joins these two nodes in this direction, the transition goes
			// onto that edge instead of a new one.
			if (guiModel.getEdgeByNodes(startNode, endNode) == null) {
				edge = new Edge(startNode, endNode, edgeName, edgeID);
				guiModel.addEdge(edge);
				newEdge = true;
			} else {
				edge = guiModel.getEdgeByNodes(startNode, endNode);
				newEdge = false;
				// Undo restores a reused edge as it was before the transition is added.
				edgeBefore = (Edge) edge.clone();
			}
			transition = new Transition(edge, transitionName, transitionID);
			guiModel.addTransition(transition);
			edge.setSelected(true);
			updateGuiView();
			undoSaveTransactionStart();
			// A cancelled dialog reverts the model: a new edge is removed whole, while on a reused
			// edge only the new transition is removed.
			if (!guiFrame.doCreateNewTransition(transition)) {
				if (newEdge) {
					guiModel.deleteEdge(edge);
				} else {
					guiModel.deleteTransition(transition);
				}
				undoSaveTransactionCancel();
			} else {
				// A new edge is recorded as created; a reused edge is recorded by its clone from
				// before the transition, so undo puts that clone back in its place.
				if (newEdge) {
					undoDataStruct.addCreatedEdge(edge);
				} else {
					undoDataStruct.addModifiedEdge(edgeBefore);
				}
				undoSaveTransactionCommit();
			}
		} else {
			System.err.println("Edge ID or Transition ID repeated !");
		}
	}

	/*
	 * Copy/Cut/Paste Nodes/Edges: 1. Only edges whose start and end nodes are
	 * both selected are copied. 2. When cutting nodes, their in and out edges
	 * which are not selected are deleted as well.
	 */
	public void copyNodesAndEdges(Vector selectedNodes, Vector selectedEdges) {
		// Warns once if any selected edge lacks a selected start or end node. Only Cancel aborts;
		// OK or closing the dialog stops the scan and copies, and copy then skips those edges.
		for (int in = 0; in < selectedEdges.size(); in++) {
			Edge edge = (Edge) selectedEdges.elementAt(in);
			if (!selectedNodes.contains(edge.getStartNode())
					|| !selectedNodes.contains(edge.getEndNode())) {
				StringBuffer message = new StringBuffer();
				message.append("One or more edges can't be copied.\n");
				message
						.append("The start and end node of each edge must be selected at the same time!");
				message
						.append("Do you want to discard these edges and copy others anyway?");
				int confirm = JOptionPane.showConfirmDialog(guiFrame, message
						.toString(), "Copy Warning",
						JOptionPane.OK_CANCEL_OPTION);
				if (confirm == JOptionPane.CANCEL_OPTION) {
					return;
				} else {
					break;
				}
			}
		}
		copy(selectedNodes, selectedEdges);
	}

	public void cutNodesAndEdges(Vector selectedNodes, Vector selectedEdges) {
		// Judge whether ready to cut : have warning dialog
		boolean inEdgeUnselected = false;
		boolean edgeUnselected = false;
		// Detects whether any selected node has an in or out edge outside the selection; such an
		// edge will be deleted but not copied.
		for (int in = 0; in < selectedNodes.size(); in++) {
			Node node = (Node) selectedNodes.elementAt(in);
			// Both in and out edges are deleted with the node, so both are checked.
			Vector connectedEdges = new Vector(node.getInEdges());
			connectedEdges.addAll(node.getOutEdges());
			Iterator inE = connectedEdges.iterator();
			while (inE.hasNext()) {
				Edge ie = (Edge) inE.next();
				if (!selectedEdges.contains(ie)) {
					inEdgeUnselected = true;
					break;
				}
			}
			if (inEdgeUnselected) {
				break;
			}
		}
		// Detects whether any selected edge has an end node outside the selection; such an edge is
		// deleted but copy leaves it out.
		for (int in = 0; in < selectedEdges.size(); in++) {
			Edge edge = (Edge) selectedEdges.elementAt(in);
			if (!selectedNodes.contains(edge.getStartNode())
					|| !selectedNodes.contains(edge.getEndNode())) {
				edgeUnselected = true;
				break;
			}
		}
		if (inEdgeUnselected || edgeUnselected) {
			StringBuffer warning = new StringBuffer();
			warning
					.append("Only edges whose start, end node and itself are all selected will be cut and copied.\n");
			warning
					.append("Others selected, or not selected but connected with the selected nodes will only be deleted.\n");
			warning.append("Do you want to continue?");
			int confirm = JOptionPane.showConfirmDialog(guiFrame, warning
					.toString(), "Cut Warning", JOptionPane.OK_CANCEL_OPTION);
			// Only Cancel aborts; OK or closing the dialog goes on to copy and delete.
			if (confirm == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}

		// First Copy
		copy(selectedNodes, selectedEdges);

		// Save Delete operations with their status
		undoSaveTransactionStart();
		// The undo record is filled and committed before the model is touched, listing selected
		// edges, selected nodes and every unselected edge attached to those nodes.
		for (int in = 0; in < selectedEdges.size(); in++) {
			Edge edge = (Edge) selectedEdges.elementAt(in);
			undoDataStruct.addDeletedEdge(edge);
		}
		for (int in = 0; in < selectedNodes.size(); in++) {
			Node node = (Node) selectedNodes.elementAt(in);
			undoDataStruct.addDeletedNode(node);
			// Delete all in edges that are not selected
			Iterator inE = node.getInEdges().iterator();
			while (inE.hasNext()) {
				Edge ie = (Edge) inE.next();
				if (!selectedEdges.contains(ie)) {
					undoDataStruct.addDeletedEdge(ie);
				}
			}
			// Delete all out edges that are not selected
			Iterator outE = node.getOutEdges().iterator();
			while (outE.hasNext()) {
				Edge oe = (Edge) outE.next();
				if (!selectedEdges.contains(oe)) {
					undoDataStruct.addDeletedEdge(oe);
				}
			}
		}
		undoSaveTransactionCommit();

		// Then Cut
		for (int in = 0; in < selectedEdges.size(); in++) {
			Edge edge = (Edge) selectedEdges.elementAt(in);
			// Selected edges are removed first, then the selected nodes.
			guiModel.deleteEdge(edge);
		}
		for (int in = 0; in < selectedNodes.size(); in++) {
			Node node = (Node) selectedNodes.elementAt(in);
			guiModel.deleteNode(node);
		}
		updateGuiView();
	}

	/**
	 * Builds detached clones for the frame's shared clipboard: each edge whose two end nodes are
	 * selected, with status 0, and each selected node with its edge lists cleared and status 0.
	 * Paste later reconnects edges to nodes by matching IDs.
	 */
	private void copy(Vector selectedNodes, Vector selectedEdges) {
		Vector nodes = new Vector();
		Vector edges = new Vector();
		for (int in = 0; in < selectedEdges.size(); in++) {
			Edge edge = (Edge) selectedEdges.elementAt(in);
			Edge newEdge = (Edge) edge.clone();
			// A clone is made for each selected edge but kept only when both of its end nodes are
			// selected.
			newEdge.setStatus(0);
			if (selectedNodes.contains(edge.getStartNode())
					&& selectedNodes.contains(edge.getEndNode())) {
				edges.add(newEdge);
			}
		}
		for (int in = 0; in < selectedNodes.size(); in++) {
			Node node = (Node) selectedNodes.elementAt(in);
			Node newNode = (Node) node.clone();
			newNode.clearAllEdges();
			newNode.setStatus(0);
			nodes.add(newNode);
		}
		guiFrame.copyToSharedSpace(nodes, edges);
	}

	public void pasteNodesAndEdges() {
		// objects[0] is the node vector and objects[1] the edge vector, as copy handed them to the
		// frame.
		Object objects[] = guiFrame.pasteFromSharedSpace();
		// Copies of the shared objects are pasted, so the shared space stays intact and each paste
		// adds new objects.
		Vector nodes = new Vector();
		Vector edges = new Vector();
		for (int in = 0; in < ((Vector) objects[0]).size(); in++) {
			nodes.add(((Node) ((Vector) objects[0]).elementAt(in)).clone());
		}
		for (int in = 0; in < ((Vector) objects[1]).size(); in++) {
			edges.add(((Edge) ((Vector) objects[1]).elementAt(in)).clone());
		}
		// Maps each copied node's old ID to its new ID, so pasted edges can be attached to the
		// pasted nodes rather than the originals.
		Hashtable nodeIDTable = new Hashtable();
		undoSaveTransactionStart();
		for (int in = 0; in < nodes.size(); in++) {
			Node node = (Node) nodes.elementAt(in);
			// Each node takes the current maximum plus one, so pasting three nodes into a model
			// whose maximum is 9 gives IDs 10, 11 and 12.
			int nodeID = guiModel.getMaxNodeID() + 1;
			if (guiModel.getNodeByID(nodeID) == null) {
				nodeIDTable.put(new Integer(node.getID()), new Integer(nodeID));
				node.setID(nodeID);
				// Names are prefixed until unique: if S1 and Copy_Of_S1 both exist, the pasted
				// node becomes Copy_Of_Copy_Of_S1.
				while (guiModel.getNodeByName(node.getName()) != null) {
					node.setName("Copy_Of_" + node.getName());
				}
				guiModel.addNode(node);
				node.setSelected(true);
				undoDataStruct.addCreatedNode(node);
			}
		}
		for (int in = 0; in < edges.size(); in++) {
			Edge edge = (Edge) edges.elementAt(in);
			int edgeID = guiModel.getMaxEdgeID() + 1;
			if (guiModel.getEdgeByID(edgeID) == null) {
				edge.setID(edgeID);
				// End nodes are looked up through their remapped IDs; copy only kept edges whose
				// two end nodes were copied as well.
				edge.setStartNode(guiModel.getNodeByID((Integer) nodeIDTable
						.get(new Integer(edge.getStartNode().getID()))));
				edge.setEndNode(guiModel.getNodeByID((Integer) nodeIDTable
						.get(new Integer(edge.getEndNode().getID()))));
				// The name is rebuilt from the pasted end nodes, since they may have been renamed
				// above.
				edge.setName(edge.getStartNode().getName() + "->"
						+ edge.getEndNode().getName());
				guiModel.addEdge(edge);
				edge.setSelected(true);
				// The edge's transitions are detached and then re-added through the model one by
				// one, each with the next free transition ID.
				Collection transitions = edge.getTransitions();
				edge.clearTransitions();
				Iterator transi = transitions.iterator();
				while (transi.hasNext()) {
					int transitionID = guiModel.getMaxTransitionID() + 1;
					Transition transition = (Transition) transi.next();
					transition.setID(transitionID);
					guiModel.addTransition(transition);
				}
				undoDataStruct.addCreatedEdge(edge);
			}
		}
		undoSaveTransactionCommit();
		updateGuiView();
	}

	/*
	 * Zoom to: 1. Let all coordinates keep a margin 2. Topology maintain
	 * the same
	 */
	public double getScaleK() {
		return scaleK;
	}

	/**
	 * Shows a warning and returns false when the factor lies outside GuiFrame's zoom bounds, which
	 * the message gives as a percentage.
	 */
	public boolean isScaleKAcceptable(double trialScaleK) {
		if (trialScaleK < GuiFrame.ZOOM_LOWER_BOUND) {
			JOptionPane.showMessageDialog(guiFrame, "Sorry, the lower zoom "
					+ "bound is " + GuiFrame.ZOOM_LOWER_BOUND * 100.0 + "% .",
					"Zoom Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		} else if (trialScaleK > GuiFrame.ZOOM_UPPER_BOUND) {
			JOptionPane.showConfirmDialog(guiFrame, "Sorry, the upper zoom "
					+ "bound is " + GuiFrame.ZOOM_UPPER_BOUND * 100.0 + "% .",
					"Zoom Warning", JOptionPane.OK_CANCEL_OPTION);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Zooms by moving coordinates: each point's offset from the graph trunk's top-left corner is
	 * multiplied by the new factor over the old, so that corner stays fixed. If a transaction is
	 * already open, its caller owns it and scaleTo neither records objects nor commits.
	 */
	public void scaleTo(double trialScaleK) {
		double prevScaleK = scaleK;

		boolean transactionStarted = false;
		if (undoDataStruct != null) {
			transactionStarted = true;
		}
		if (!transactionStarted) {
			undoSaveTransactionStart();
		}
		// A rejected factor leaves scaleK and the graph as they were.
		if (!isScaleKAcceptable(trialScaleK)) {
			if (!transactionStarted) {
				undoSaveTransactionCancel();
			}
			return;
		}
		// scaleK is updated even when the small-step branch below skips moving the graph, so the
		// next call measures its step from this value.
		scaleK = trialScaleK;
		// Below 100%, a change less than 0.03 does not move the graph.
		// Beyond 100%, a change less than 0.08 does not move the graph.
		if ((scaleK < 1.0 && Math.abs(scaleK - prevScaleK) < 0.03)
				|| (scaleK >= 1.0 && Math.abs(scaleK - prevScaleK) < 0.08)) {
			if (!transactionStarted) {
				undoSaveTransactionCommit();
			}
			updateGuiView();
			return;
		}
		// Example: going from 1.0 to 1.5 gives deltaK 1.5; with graphTrunkL 50, a node centred at
		// x 125 moves to ((125-25)-50)*1.5+50+25 = 150.
		double deltaK = scaleK / prevScaleK;
		Rectangle2D graphTrunkRect = guiView.getGraphTrunkRect();
		if (graphTrunkRect == null) {
			if (!transactionStarted) {
				undoSaveTransactionCommit();
			}
			updateGuiView();
			return;
		}
		double graphTrunkL = graphTrunkRect.getX();
		double graphTrunkU = graphTrunkRect.getY();
		Rectangle2D graphRect = guiView.getGraphRect();
		if (graphRect == null) {
			if (!transactionStarted) {
				undoSaveTransactionCommit();
			}
			updateGuiView();
			return;
		}
		// Keeps the smaller of the gap left of and right of the graph, so the resized panel leaves
		// that much room after it; graph x 40, view width 800 and trunk width 600 give min(40,
		// 160) = 40.
		double graphBorderR = Math.min(graphRect.getX(), guiView.getWidth()
				- (graphRect.getX() + graphTrunkRect.getWidth()));
		double graphBorderD = Math.min(graphRect.getY(), guiView.getHeight()
				- (graphRect.getY() + graphTrunkRect.getHeight()));
		// Every edge and node is recorded before anything moves, because the whole graph changes.
		Iterator edgesIte = guiModel.getEdges().iterator();
		while (edgesIte.hasNext()) {
			Edge edge = (Edge) edgesIte.next();
			if (!transactionStarted)
				undoDataStruct.addModifiedEdge(edge);
		}
		Iterator nodesIte = guiModel.getNodes().iterator();
		while (nodesIte.hasNext()) {
			Node node = (Node) nodesIte.next();
			if (!transactionStarted)
				undoDataStruct.addModifiedNode(node);
			// The 25 and 15 are taken off before scaling and added back afterwards, the same way
			// for node centres and edge points.
			double newcX = ((node.getCenterX() - 25.0) - graphTrunkL)
					* deltaK + graphTrunkL + 25.0;
			double newcY = ((node.getCenterY() - 15.0) - graphTrunkU)
					* deltaK + graphTrunkU + 15.0;
			node.setPosition(newcX, newcY);
		}
		edgesIte = guiModel.getEdges().iterator();
		while (edgesIte.hasNext()) {
			Edge edge = (Edge) edgesIte.next();
			float prevPathX[] = edge.getPathXArray();
			float prevPathY[] = edge.getPathYArray();
			// Only the first length minus four path points are rescaled and passed to
			// updatePosition.
			float newPathX[] = new float[prevPathX.length - 4];
			float newPathY[] = new float[prevPathY.length - 4];
			for (int i = 0; i < newPathX.length; i++) {
				newPathX[i] = (float) (((prevPathX[i] - 25.0) - graphTrunkL)
						* deltaK + graphTrunkL + 25.0);
				newPathY[i] = (float) (((prevPathY[i] - 15.0) - graphTrunkU)
						* deltaK + graphTrunkU + 15.0);
			}
			edge.updatePosition(newPathX, newPathY);
		}
		if (!transactionStarted) {
			undoSaveTransactionCommit();
		}
		graphRect = guiView.getGraphRect();
		if (graphRect == null) {
			updateGuiView();
			return;
		}
		// The new panel size is the scaled graph's far edge plus the kept border, but never
		// smaller than the content pane.
		int panelWidth = (int) (graphRect.getX() + graphRect.getWidth() + graphBorderR);
		int panelHeight = (int) (graphRect.getY() + graphRect.getHeight() + graphBorderD);
		int GuiInternalFrameWidth = getContentPane().getWidth();
		int GuiInternalFrameHeight = getContentPane().getHeight();
		panelWidth = Math.max(panelWidth, GuiInternalFrameWidth);
		panelHeight = Math.max(panelHeight, GuiInternalFrameHeight);
		guiView.setPreferredSize(new Dimension(panelWidth, panelHeight));
		((JViewport) guiView.getParent()).setViewSize(new Dimension(panelWidth,
				panelHeight));
		updateGuiView();
	}

	/**
	 * fitToWindow scales the graph to fill the visible area; otherwise the zoom returns to 100%.
	 */
	public void scaleAuto(boolean fitToWindow) {
		if (fitToWindow) {
			Shape dest = guiView.getGraphTrunkRect();
			if (dest == null)
				return;
			double graphTrunkX = ((RectangularShape) dest).getX();
			double graphTrunkY = ((RectangularShape) dest).getY();
			double graphTrunkW = ((RectangularShape) dest).getWidth();
			double graphTrunkH = ((RectangularShape) dest).getHeight();
			dest = ((JViewport) guiView.getParent()).getVisibleRect();
			double guiInternalFrameWidth = ((RectangularShape) dest).getWidth();
			double guiInternalFrameHeight = ((RectangularShape) dest)
					.getHeight();
			// The factor that fits the trunk into the visible area less 140 wide and 80 high: a
			// 350x200 trunk in an 840x480 view gives min(700/350, 400/200) = 2.0, which is then
			// multiplied by the current scaleK.
			double trialScaleK = Math
					.min(
							(guiInternalFrameWidth - 140.0)
									/ (graphTrunkW),
							(guiInternalFrameHeight - 80.0)
									/ (graphTrunkH));
			trialScaleK = scaleK * trialScaleK;
			// The factor is checked before the transaction opens, so a rejected one leaves the
			// graph unshifted.
			if (!isScaleKAcceptable(trialScaleK)) {
				return;
			}
			// This transaction spans the shift below and the scaleTo call; because it is open,
			// scaleTo records nothing itself and the one commit here covers both steps.
			undoSaveTransactionStart();
			Iterator edgesIte = guiModel.getEdges().iterator();
			while (edgesIte.hasNext()) {
				Edge edge = (Edge) edgesIte.next();
				undoDataStruct.addModifiedEdge(edge);
			}
			Iterator nodesIte = guiModel.getNodes().iterator();
			while (nodesIte.hasNext()) {
				Node node = (Node) nodesIte.next();
				undoDataStruct.addModifiedNode(node);
				// Shifts the graph so the trunk's left edge lands at x 70 and its top at y 40;
				// with trunk x 200, a node at x 250 moves to 120.
				double newcX = node.getCenterX()
						- (graphTrunkX - 70.0);
				double newcY = node.getCenterY()
						- (graphTrunkY - 40.0);
				node.setPosition(newcX, newcY);
			}
			edgesIte = guiModel.getEdges().iterator();
			while (edgesIte.hasNext()) {
				Edge edge = (Edge) edgesIte.next();
				float prevPathX[] = edge.getPathXArray();
				float prevPathY[] = edge.getPathYArray();
				float newPathX[] = new float[prevPathX.length - 4];
				float newPathY[] = new float[prevPathY.length - 4];
				for (int i = 0; i < newPathX.length; i++) {
					newPathX[i] = (float) ((prevPathX[i]) - (graphTrunkX - 70.0));
					newPathY[i] = (float) ((prevPathY[i]) - (graphTrunkY - 40.0));
				}
				edge.updatePosition(newPathX, newPathY);
			}
			scaleTo(trialScaleK);
			undoSaveTransactionCommit();
			updateGuiView();
		} else {
			scaleTo(1.0);
		}
	}

	/**
	 * Writes the model to a temporary efsm file beside the model file, runs ReachabilityCompute
	 * into a temporary fsm file, and returns that output file, or null on any failure. Selection
	 * and sequence highlights are cleared first.
	 */
	public File reachabilityParse() {
		// Generate temp files in the directory where current Model file is.
		File resultFile = null;
		File reachInputFile = null;
		File reachOutputFile = null;
		try {
			try {
				guiModel.releaseSelectedObjects();
				guiModel.releaseSequenceObjects();
				updateGuiView();
				FileGenerator fileGen = new FileGenerator(this);
				// The base name drops the last extension; with no dot, or a dot only at position
				// 0, the whole name is kept, so model.efsm gives model_tmp_reach1.efsm.
				int dotPos = getName().lastIndexOf('.');
				if (dotPos <= 0)
					dotPos = getName().length();
				String reachFileName = getName().substring(0, dotPos)
						+ "_tmp_reach1.efsm";
				reachInputFile = new File(getPath(), reachFileName);
				reachInputFile.createNewFile();
				// Marked for deletion when the JVM exits, in addition to the explicit delete
				// below.
				reachInputFile.deleteOnExit();
				fileGen.generateFile(reachInputFile);
				reachFileName = getName().substring(0, dotPos)
						+ "_tmp_reach2.fsm";
				reachOutputFile = new File(getPath(), reachFileName);
				reachOutputFile.createNewFile();
				reachOutputFile.deleteOnExit();
				ReachabilityCompute reachability = new ReachabilityCompute();
				reachability.Compute(reachInputFile.getPath(),
						reachOutputFile.getPath(), ReachabilityCompute.SOFT_ITIS, "1.5");
				resultFile = reachOutputFile;
			} catch (Exception e) {
				System.err.println("GuiControl Reachability Parse Exception:"
						+ e.getMessage());
				String startNodeName = null;
				String endNodeName = null;
				Edge edge = null;
				// Exceptions that name a start and end node lead to the edge between them, which
				// is selected so the user sees where the model failed; variable errors open the
				// initial variables dialog instead.
				if (e instanceof InputException) {
					startNodeName = ((InputException) e).getStartNodeName();
					endNodeName = ((InputException) e).getEndNodeName();
				} else if (e instanceof OutputException) {
					startNodeName = ((OutputException) e).getStartNodeName();
					endNodeName = ((OutputException) e).getEndNodeName();
				} else if (e instanceof PredicateException) {
					startNodeName = ((PredicateException) e).getStartNodeName();
					endNodeName = ((PredicateException) e).getEndNodeName();
				} else if (e instanceof ActionException) {
					startNodeName = ((ActionException) e).getStartNodeName();
					endNodeName = ((ActionException) e).getEndNodeName();
				} else if (e instanceof ColorException) {
					startNodeName = ((ColorException) e).getStartNodeName();
					endNodeName = ((ColorException) e).getEndNodeName();
				} else if (e instanceof VarDefineException) {
					this.guiFrame.initialVarsDialog.setVisible(true);
				} else if (e instanceof SyntaxException) {
					if (e.getMessage().indexOf("Unrecognized Variable") >= 0) {
						this.guiFrame.initialVarsDialog.setVisible(true);
					}
				} else if (e instanceof ParseException) {
					int pos = e.getMessage().indexOf("variables declaration");
					if (pos > 0) {
						this.guiFrame.initialVarsDialog.setVisible(true);
					}
				}
				if (edge == null && startNodeName != null && endNodeName != null) {
					Node startNode = guiModel.getNodeByName(startNodeName);
					Node endNode = guiModel.getNodeByName(endNodeName);
					edge = guiModel.getEdgeByNodes(startNode, endNode);
				}
				if (edge != null) {
					edge.setSelected(true);
					updateGuiView();
				}
				JOptionPane.showMessageDialog(this, e.getMessage(),
						"Reachability Exception", JOptionPane.ERROR_MESSAGE);
				resultFile = null;
				// In DEBUG mode the temporary files are kept for inspection.
				if (!GuiFrame.DEBUG) {
					reachOutputFile.delete();
				}
			}
		} catch (Throwable t) {
			// Failures while reporting the error are ignored
		}
		// The input file is removed unless in DEBUG mode; on success the output file is handed to
		// the caller and stays.
		if (!GuiFrame.DEBUG && reachInputFile != null) {
			reachInputFile.delete();
		}
		return resultFile;
	}

	/**
	 * Runs the external generator chosen by OS name and algorithm on an input file built from the
	 * model, waits for it, and parses its output into node and transition sequences. results stays
	 * two nulls if the input file can't be written or anything fails before parsing.
	 */
	public Object[] sequenceGenerating(String algorithm) {
		// Define the structures that will be used in sequence generator
		Object results[] = new Object[2];
		// Sized by the node and transition counts; generateSeqInputFile fills them with the model
		// ID behind each index it writes, and parseSeqOutFile maps indices back through them.
		int nodeIDs[] = new int[guiModel.countNodes()];
		int transitionIDs[] = new int[guiModel.countTransitions()];

		// Generate input file for Sequence Generator
		File inputFile = generateSeqInputFile(nodeIDs, transitionIDs);
		if (inputFile == null)
			return results;
		// Generate output file for Sequence Generator
		inputFile.deleteOnExit();
		int dotPos = getName().lastIndexOf('.');
		if (dotPos <= 0)
			dotPos = getName().length();

		String reachFileName = getName().substring(0, dotPos)
				+ "_tmp_seq2.seqo";
		File outputFile = new File(getPath(), reachFileName);
		outputFile.deleteOnExit();

		// Convoke Sequence Generator
		Process process = null;
		try {
			outputFile.createNewFile();
			String cmd = null;

			// Windows is matched by prefix of os.name, Linux and SunOS by the whole name ignoring
			// case; any other system throws, and the catch below logs it.
			if (System.getProperty("os.name").startsWith("Windows")) {
				// Windows System
				if (algorithm.equalsIgnoreCase("Adequate Coverage Sequence"))
					cmd = ADEQUATE_CMD_WINDOWS + " " + inputFile.getPath()
							+ " " + outputFile.getPath();
				else if (algorithm.equalsIgnoreCase("Basic Coverage Sequence"))
					cmd = BASIC_CMD_WINDOWS + " " + inputFile.getPath() + " "
							+ outputFile.getPath();
			} else if (System.getProperty("os.name").equalsIgnoreCase("Linux")) {
				// Linux System
				if (algorithm.equalsIgnoreCase("Adequate Coverage Sequence"))
					cmd = ADEQUATE_CMD_LINUX + " " + inputFile.getPath() + " "
							+ outputFile.getPath();
				else if (algorithm.equalsIgnoreCase("Basic Coverage Sequence"))
					cmd = BASIC_CMD_LINUX + " " + inputFile.getPath() + " "
							+ outputFile.getPath();
			} else if (System.getProperty("os.name").equalsIgnoreCase("SunOS")) {
				// SunOS System
				if (algorithm.equalsIgnoreCase("Adequate Coverage Sequence"))
					cmd = ADEQUATE_CMD_SUNOS + " " + inputFile.getPath() + " "
							+ outputFile.getPath();
				else if (algorithm.equalsIgnoreCase("Basic Coverage Sequence"))
					cmd = BASIC_CMD_SUNOS + " " + inputFile.getPath() + " "
							+ outputFile.getPath();
			} else {
				throw new Exception(
						"Sequence Generation Exception: Unsupported OS : "
								+ System.getProperty("os.name"));
			}

			System.out.println("sequence generator : \n" + cmd);
			// The generator and both paths go as separate arguments, so a path with a space stays
			// one argument.
			process = Runtime.getRuntime().exec(new String[] { cmd.substring(0, cmd.indexOf(' ')),
					inputFile.getPath(), outputFile.getPath() });
			// Blocks until the generator exits, so the output file is complete before it is
			// parsed.
			process.waitFor();

			// Parse file for edges and nodes
			results = parseSeqOutFile(outputFile, nodeIDs, transitionIDs);

		} catch (Exception e) {
			System.err.println("Sequence generation exception : "
					+ e.getMessage());
		} catch (Throwable t) {
			// Other errors are ignored
		} finally {
			// Temporary files are removed unless in DEBUG mode, and the process is destroyed
			// whether or not it succeeded.
			if (!GuiFrame.DEBUG) {
				inputFile.delete();
				outputFile.delete();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return results;
	}

	private File generateSeqInputFile(int nodeIDs[], int transitionIDs[]) {
		// Writting EFSM into file
		int dotPos = getName().lastIndexOf('.');
		if (dotPos <= 0)
			dotPos = getName().length();
		String reachFileName = getName().substring(0, dotPos)
				+ "_tmp_seq1.seqi";
		File file = new File(getPath(), reachFileName);
		try {
			file.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			Hashtable nodeIDHash = new Hashtable();
			int nodeNum = 0;
			Hashtable edgeIDHash = new Hashtable();
			Set relevantTransis = new HashSet();
			int transitionNum = 0;
			// Start Node: put the finish node of the start edge as the start
			// node of EFSM.
			Node startNode = guiModel.getStartNode();
			int startNodeID = startNode.getID();
			nodeIDs[0] = startNodeID;
			nodeIDHash.put(new Integer(nodeIDs[0]), new Integer(0));
			nodeNum++;
			// Iterate Transitions:
			Iterator transis = guiModel.getTransitions().iterator();
			while (transis.hasNext()) {
				Transition transi = (Transition) transis.next();
				String configuration = transi.getConfiguration();
				Node sourceNode = transi.getOnEdge().getStartNode();
				int sourceID = sourceNode.getID();
				// A node ID seen for the first time takes the next index, and nodeIDs records
				// which ID that index stands for.
				if (!nodeIDHash.containsKey(new Integer(sourceID))) {
					nodeIDs[nodeNum] = sourceID;
					sourceID = nodeNum;
					nodeIDHash.put(new Integer(nodeIDs[nodeNum]), new Integer(
							sourceID));
					nodeNum++;
				} else {
					sourceID = ((Integer) nodeIDHash.get(new Integer(sourceID)))
							.intValue();
				}
				Node destNode = transi.getOnEdge().getEndNode();
				int destId = destNode.getID();
				if (!nodeIDHash.containsKey(new Integer(destId))) {
					nodeIDs[nodeNum] = destId;
					destId = nodeNum;
					nodeIDHash.put(new Integer(nodeIDs[nodeNum]), new Integer(
							destId));
					nodeNum++;
				} else {
					destId = ((Integer) nodeIDHash.get(new Integer(destId)))
							.intValue();
				}
				int transitionID = transi.getID();
				boolean redundant = false;
				// A transition is redundant when an earlier kept transition has the same
				// configuration, ignoring case, and the configuration prefixes before ':' of both
				// pairs of end nodes match; it then reuses that earlier transition's index.
				if (configuration != null) {
					Iterator myTransis = relevantTransis.iterator();
					while (myTransis.hasNext()) {
						Transition myTransi = (Transition) myTransis.next();
						String myTransiConfig = myTransi.getConfiguration();
						if (myTransiConfig != null
								&& myTransiConfig.equalsIgnoreCase(configuration)) {
							String sourceEdgeConfig = null;
							String destEdgeConfig = null;
							String myTransiSrcEdgeConfig = null;
							String myTransiDestEdgeConfig = null;
							String nodeConfig = sourceNode.getConfiguration();
							if (nodeConfig != null
									&& nodeConfig.indexOf(':') > 0) {
								sourceEdgeConfig = nodeConfig.substring(0,
										nodeConfig.indexOf(':'));
							}
							nodeConfig = destNode.getConfiguration();
							if (nodeConfig != null
									&& nodeConfig.indexOf(':') > 0) {
								destEdgeConfig = nodeConfig.substring(0,
										nodeConfig.indexOf(':'));
							}
							nodeConfig = myTransi.getOnEdge().getStartNode()
									.getConfiguration();
							if (nodeConfig != null
									&& nodeConfig.indexOf(':') > 0) {
								myTransiSrcEdgeConfig = nodeConfig.substring(0,
										nodeConfig.indexOf(':'));
							}
							nodeConfig = myTransi.getOnEdge().getEndNode()
									.getConfiguration();
							if (nodeConfig != null
									&& nodeConfig.indexOf(':') > 0) {
								myTransiDestEdgeConfig = nodeConfig.substring(0,
										nodeConfig.indexOf(':'));
							}
							if (sourceEdgeConfig != null
									&& myTransiSrcEdgeConfig != null
									&& destEdgeConfig != null
									&& myTransiDestEdgeConfig != null
									&& sourceEdgeConfig
											.equalsIgnoreCase(myTransiSrcEdgeConfig)
									&& destEdgeConfig
											.equalsIgnoreCase(myTransiDestEdgeConfig)) {
								redundant = true;
								transitionID = ((Integer) edgeIDHash
										.get(new Integer(myTransi.getID())))
										.intValue();
								break;
							}
						}
					}
				}
				// Kept transitions get consecutive indices, and transitionIDs maps each index back
				// to the model transition ID.
				if (!redundant) {
					transitionIDs[transitionNum] = transi.getID();
					transitionID = transitionNum;
					edgeIDHash.put(new Integer(transi.getID()), new Integer(
							transitionID));
					relevantTransis.add(transi);
					transitionNum++;
				}
				// Color Definition: 0-red, 1-black.
				int color = 0;
				configuration = transi.getConfiguration();
				// The colour is the trimmed text after C:, which only counts after the first
				// character; Black gives 1 and anything else 0.
				if (configuration != null && configuration.indexOf("C:") > 0) {
					String color_name = configuration.substring(configuration
							.indexOf("C:") + 2).trim();
					if (color_name.equalsIgnoreCase("Black")) {
						color = 1;
					} else {
						color = 0;
					}
				}
				// Idle Definition: 0-non-idle, 1-idleA, 2-idleB.
				int idle = 0;
				boolean idleA = false, idleB = false;
				// The source state name before ':' is tested: starting with IdleA sets idleA,
				// ending with IdleB sets idleB; IdleA_1 gives 1, Run_IdleB gives 2, and IdleAIdleB
				// gives 0 because both match.
				configuration = sourceNode.getConfiguration();
				if (configuration != null && configuration.indexOf(':') > 0) {
					String state_name = configuration.substring(0,
							configuration.indexOf(':')).trim();
					if (state_name.length() >= 5) {
						if (state_name.substring(0, 5).equalsIgnoreCase("IdleA")) {
							idleA = true;
						}
						if (state_name.substring(state_name.length() - 5)
								.equalsIgnoreCase("IdleB")) {
							idleB = true;
						}
					}
				}
				if (idleA && !idleB) {
					idle = 1;
				} else if (!idleA && idleB) {
					idle = 2;
				} else {
					idle = 0;
				}
				out.write(sourceID + "\t" + destId + "\t" + transitionID + "\t"
						+ color + "\t" + idle);
				out.newLine();
			}
			out.close();
			return file;
		} catch (Exception e) {
			System.err.println("Exception when generating seq input file : "
					+ e.getMessage());
			return null;
		}
	}

	/**
	 * Each non-blank line's first token is a node index, and a line holding only - closes the
	 * current sequence. Returns a vector of node vectors and a vector of transition vectors; lines
	 * after the last - are not added, and on an error the sequences closed so far are returned.
	 */
	private Object[] parseSeqOutFile(File file, int nodeIDs[],
			int transitionIDs[]) {
		Vector seqNodeVec = new Vector();
		Vector seqEdgeVec = new Vector();
		Vector tmpNodeVec = new Vector();
		Vector tmpEdgeVec = new Vector();
		Set relevantTransis = new HashSet();
		Node prevSeqNode = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String s = null;
			while ((s = in.readLine()) != null) {
				// A "-" line ends the current sequence
				if (s.trim().equals("-")) {
					seqNodeVec.add(tmpNodeVec);
					seqEdgeVec.add(tmpEdgeVec);
					tmpNodeVec = new Vector();
					tmpEdgeVec = new Vector();
					prevSeqNode = null;
				} else if (s.trim().length() > 0) {
					StringTokenizer stn = new StringTokenizer(s);
					int seqNodeID = Integer.parseInt(stn.nextToken());
					// An index past the end of nodeIDs aborts the parse with an exception.
					if (seqNodeID >= nodeIDs.length) {
						throw new Exception(
								"Sequence generator error: no such node :"
										+ seqNodeID);
					}
					Node seqNode = guiModel.getNodeByID(nodeIDs[seqNodeID]);
					tmpNodeVec.add(seqNode);
					if (prevSeqNode != null) {
						// Between consecutive nodes, the joining edge supplies one transition: the
						// first not yet used anywhere in this file, or its last transition once
						// all are used.
						Edge edge = guiModel.getEdgeByNodes(prevSeqNode,
								seqNode);
						Iterator ite = edge.getTransitions().iterator();
						while (ite.hasNext()) {
							Transition ti = (Transition) ite.next();
							if (!relevantTransis.contains(new Integer(ti
									.getID()))) {
								tmpEdgeVec.add(ti);
								relevantTransis
										.add(new Integer(ti.getID()));
								break;
							}
							if (!ite.hasNext()) {
								tmpEdgeVec.add(ti);
							}
						}
					}
					prevSeqNode = seqNode;
				}
			}
			in.close();
		} catch (Exception e) {
			System.err.println("Exception when parse sequence output : "
					+ e.getMessage());
		} catch (Throwable t) {
			// Other errors are ignored
		}
		Object[] results = new Object[2];
		results[0] = seqNodeVec;
		results[1] = seqEdgeVec;
		return results;
	}

	// Show the sequence to be adequate/basic/conformance.
	public void showSequence(Vector sequenceNodes, Vector sequenceEdges,
			int scaleIndex) {
		// Clears selection and earlier highlights, then marks the first scaleIndex nodes and the
		// edges of the transitions between them; scaleIndex 3 marks nodes 0 to 2 and the edges of
		// transitions 0 and 1.
		guiModel.releaseSelectedObjects();
		guiModel.releaseSequenceObjects();
		if (sequenceNodes != null && sequenceEdges != null) {
			for (int i = 0; i < scaleIndex; i++) {
				Node sequenceNode = (Node) sequenceNodes.elementAt(i);
				sequenceNode.setInSequence(true);
				if (i > 0) {
					Transition testSeqEdge = (Transition) sequenceEdges
							.elementAt(i - 1);
					Edge edge = testSeqEdge.getOnEdge();
					edge.setInSequence(true);
				}
			}
		}
		updateGuiView();
	}

	// Show the sequence to be testSequence.
	public void showTestSequence(Vector sequenceNodes, Vector sequenceEdges,
			int scaleIndex) {
		// Unlike showSequence, the current selection is kept; only earlier sequence highlights are
		// cleared.
		guiModel.releaseSequenceObjects();
		if (sequenceNodes != null && sequenceEdges != null) {
			for (int i = 0; i < scaleIndex; i++) {
				Node sequenceNode = (Node) sequenceNodes.elementAt(i);
				sequenceNode.setInSequence(true);
				if (i > 0) {
					Transition testSeqEdge = (Transition) sequenceEdges
							.elementAt(i - 1);
					Edge edge = testSeqEdge.getOnEdge();
					edge.setInSequence(true);
				}
			}
		}
		updateGuiView();
	}

	/***************************************************************************
	 * Update GuiView.
	 **************************************************************************/
	public void updateGuiView(Rectangle repaintRect) {
		// The panel must reach 140 right of and 80 below the graph and fill the content pane. It
		// only grows, each side being the larger of its preferred size and that minimum: graph x
		// 10, width 500 and a 600 wide pane give 650, while a current 700 stays.
		int panelWidth = (int) guiView.getPreferredSize().getWidth();
		int panelHeight = (int) guiView.getPreferredSize().getHeight();
		int minimumPanelWidth = panelWidth;
		int minimumPanelHeight = panelHeight;
		Rectangle2D graphRect = guiView.getGraphRect();
		if (graphRect != null) {
			minimumPanelWidth = (int) graphRect.getX()
					+ (int) graphRect.getWidth() + 140;
			minimumPanelHeight = (int) graphRect.getY()
					+ (int) graphRect.getHeight() + 80;
		}
		int GuiInternalFrameWidth = getContentPane().getWidth();
		int GuiInternalFrameHeight = getContentPane().getHeight();
		minimumPanelWidth = Math.max(minimumPanelWidth, GuiInternalFrameWidth);
		minimumPanelHeight = Math
				.max(minimumPanelHeight, GuiInternalFrameHeight);
		if (panelWidth != minimumPanelWidth
				|| panelHeight != minimumPanelHeight) {
			((JViewport) guiView.getParent())
					.setViewSize(new Dimension(Math.max(panelWidth,
							minimumPanelWidth), Math.max(panelHeight,
							minimumPanelHeight)));
			guiView.setPreferredSize(new Dimension(Math.max(panelWidth,
					minimumPanelWidth), Math
					.max(panelHeight, minimumPanelHeight)));
			guiView.revalidate();
		}
		// The background follows the frame's current configuration, so a colour change shows on
		// the next update.
		if (!guiView.getBackground().equals(
				guiFrame.getCurrentGuiCFG().getBackgroundColor())) {
			guiView.setBackground(guiFrame.getCurrentGuiCFG()
					.getBackgroundColor());
		}

		// Only repaint the Rectangle to reduce time
		guiView.updateStretchRect();
		// Stretch rectangle state is brought up to date before the given rectangle is repainted.
		guiView.repaint(repaintRect);
		guiFrame.updateMenuItemsWithinControl();
		guiFrame.propertiesDialog.updateCounts();

		// Selected?
		Collection nodesVec = getGuiModel().getSelectedNodes();
		Collection edgesVec = getGuiModel().getSelectedEdges();
		// The properties dialog follows the selection: exactly one node or edge is shown,
		// otherwise it is cleared; for an edge it shows the first transition unless a transition
		// of that edge is already shown.
		if (nodesVec.size() == 1) {
			Node node = (Node) nodesVec.iterator().next();
			if (guiFrame.propertiesDialog.getNode() != node) {
				guiFrame.propertiesDialog.setNode(node);
			}
		} else {
			guiFrame.propertiesDialog.setNode(null);
		}
		if (edgesVec.size() == 1) {
			Edge edge = (Edge) edgesVec.iterator().next();
			if (guiFrame.propertiesDialog.getTransition() == null
					|| guiFrame.propertiesDialog.getTransition().getOnEdge() != edge) {
				guiFrame.propertiesDialog.setTransition((Transition) edge
						.getTransitions().iterator().next());
			}
		} else {
			guiFrame.propertiesDialog.setTransition(null);
		}
	}

	public void updateGuiView() {
		// Repaints the whole currently visible part of the view.
		updateGuiView(((JViewport) guiView.getParent()).getViewRect());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// Applies one edit reported by a dialog as one undo transaction: old value recorded, model
		// updated, committed, view refreshed. Transition edits record the whole edge carrying
		// them, and an unmatched property name still commits an empty record.
		undoSaveTransactionStart();
		String propertyName = evt.getPropertyName();
		if (propertyName.equalsIgnoreCase("InitialVars")) {
			Vector vars = (Vector) evt.getOldValue();
			undoDataStruct.setInitialVars(vars);
		} else if (propertyName.equalsIgnoreCase("ModifiedNode")) {
			Node node = (Node) evt.getOldValue();
			undoDataStruct.addModifiedNode(node);
			Node newnode = (Node) evt.getNewValue();
			guiModel.setNode(node.getID(), newnode);
		} else if (propertyName.equalsIgnoreCase("ModifiedEdge")) {
			Edge edge = (Edge) evt.getOldValue();
			undoDataStruct.addModifiedEdge(edge);
			Edge newedge = (Edge) evt.getNewValue();
			guiModel.setEdge(edge.getID(), newedge);
		} else if (propertyName.equalsIgnoreCase("ModifiedTransition")) {
			Transition transition = (Transition) evt.getOldValue();
			Edge edge = transition.getOnEdge();
			undoDataStruct.addModifiedEdge(edge);
			Transition newtransition = (Transition) evt.getNewValue();
			guiModel.setTransition(transition.getID(), newtransition);
		} else if (propertyName.equalsIgnoreCase("NewNode")) {
			Node node = (Node) evt.getNewValue();
			undoDataStruct.addCreatedNode(node);
			guiModel.addNode(node);
		} else if (propertyName.equalsIgnoreCase("NewEdge")) {
			Edge edge = (Edge) evt.getNewValue();
			undoDataStruct.addCreatedEdge(edge);
			// Transitions are detached and re-added through the model, so each one goes through
			// addTransition rather than arriving only inside the edge.
			Collection transitions = edge.getTransitions();
			edge.clearTransitions();
			guiModel.addEdge(edge);
			Iterator trans = transitions.iterator();
			while (trans.hasNext()) {
				guiModel.addTransition((Transition) trans.next());
			}
		} else if (propertyName.equalsIgnoreCase("NewTransition")) {
			Transition transition = (Transition) evt.getNewValue();
			Edge edge = transition.getOnEdge();
			undoDataStruct.addModifiedEdge(edge);
			guiModel.addTransition(transition);
		} else if (propertyName.equalsIgnoreCase("DeletedNode")) {
			Node node = (Node) evt.getOldValue();
			undoDataStruct.addDeletedNode(node);
			guiModel.deleteNode(node);
		} else if (propertyName.equalsIgnoreCase("DeletedEdge")) {
			Edge edge = (Edge) evt.getOldValue();
			undoDataStruct.addDeletedEdge(edge);
			guiModel.deleteEdge(edge);
		} else if (propertyName.equalsIgnoreCase("DeletedTransition")) {
			Transition transition = (Transition) evt.getOldValue();
			Edge edge = transition.getOnEdge();
			undoDataStruct.addModifiedEdge(edge);
			guiModel.deleteTransition(transition);
		}
		undoSaveTransactionCommit();
		updateGuiView();
	}

	public Object clone() {
		// The new GuiControl first builds its own model and view from the file, which are then
		// replaced by a clone of this model and a new view; setGuiModel resets the copy's zoom and
		// undo history.
		GuiControl controlClone = new GuiControl(guiFrame, guiModel.getFile(),
				name, path, guiModel.isSaved(), guiModel.getType());
		GuiModel modelClone = (GuiModel) guiModel.clone();
		modelClone.setGuiControl(controlClone);
		controlClone.setGuiModel(modelClone);
		GuiView viewClone = new GuiView(controlClone);
		controlClone.setGuiView(viewClone);
		return controlClone;
	}
}
