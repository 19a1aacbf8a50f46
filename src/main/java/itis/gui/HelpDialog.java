/*
 * Shows a help index: a tree on the left whose leaves are menu names, and a read-only text pane on
 * the right that shows the help text of the selected leaf. The constructor builds everything once
 * through initComponents. initComponents calls constructTreeNodes to fill a fixed tree (a root,
 * one Menus category, six menu leaves) and then registers the dialog as the tree's selection
 * listener. Each leaf carries a HelpObject: the tree displays its label, and valueChanged copies
 * its text into the pane. After construction, only the pane's text changes.
 */
package itis.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * The dialog is its own TreeSelectionListener, so selecting a leaf in its tree calls back into
 * valueChanged below.
 */
public class HelpDialog extends JDialog implements TreeSelectionListener {
    /**
     * Built once in initComponents. Its root and the Menus category are branch nodes; only the six
     * menu nodes are leaves.
     */
    private JTree tree;
    /**
     * Receives the text of whichever leaf was selected last; it keeps its previous text when a
     * branch node is selected.
     */
    private JEditorPane helpArea;

    /**
     * The modal flag is passed straight to JDialog, so the caller chooses whether showing the
     * dialog blocks input to the parent frame.
     */
    public HelpDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        setTitle("Help Index");

        setResizable(true);
        // pack runs after initComponents so the window is sized from the split pane's preferred
        // 400x300 size set there.
        pack();
    }

    private void initComponents() {
        // The root's user object is a plain String, not a HelpObject, which is why valueChanged
        // acts only on leaves.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode("Help Index");
        constructTreeNodes(top);

        tree = new JTree(top);
        // With single selection, getLastSelectedPathComponent in valueChanged always refers to the
        // one selected node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Asks for angled connector lines between parent and child nodes, under look-and-feels
        // that honour this client property.
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.addTreeSelectionListener(this);

        helpArea = new JEditorPane();
        // Read-only display. The pane keeps JEditorPane's default plain-text content type, so the
        // line breaks and four-space indents built in constructTreeNodes show exactly as written.
        helpArea.setEditable(false);

        // Each side keeps at least 100x50 pixels, which limits how far the divider can be dragged
        // in either direction.
        Dimension minimumSize = new Dimension(100, 50);
        JScrollPane scrollPaneForTree = new JScrollPane(tree);
        scrollPaneForTree.setMinimumSize(minimumSize);
        JScrollPane scrollPaneForArea = new JScrollPane(helpArea);
        scrollPaneForArea.setMinimumSize(minimumSize);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setLeftComponent(scrollPaneForTree);
        splitPane.setRightComponent(scrollPaneForArea);
        // Places the divider 100 pixels from the left, leaving roughly 300 of the 400-pixel
        // preferred width for the help text.
        splitPane.setDividerLocation(100);
        splitPane.setPreferredSize(new Dimension(400, 300));
        // The content pane of a JDialog uses BorderLayout by default, so CENTER lets the split
        // pane fill the whole dialog.
        getContentPane().add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Adds one Menus category under the root and six leaves under it: File, Edit, View, Tool,
     * Window, Help. Each leaf's text is assembled in a StringBuffer. An entry is a heading on its
     * own line, then description lines indented by four spaces, sub-items by eight, and a blank
     * line between entries.
     */
    private void constructTreeNodes(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode category = new DefaultMutableTreeNode("Menus");
        top.add(category);

        // The name becomes the tree label through HelpObject.toString, which JTree uses to render
        // each node.
        String name = "File";
        // A fresh buffer is created for each leaf, so no text carries over from one menu's help
        // into the next.
        StringBuffer content = new StringBuffer();
        content.append("New");
        content.append(":\n");
        content.append("    ");
        content.append("New a fsm/efsm file.\n\n");
        content.append("Open");
        content.append(":\n");
        content.append("    ");
        content.append("Open an existing fsm/efsm file.\n\n");
        content.append("Close");
        content.append(":\n");
        content.append("    ");
        content.append("Close the current fsm/efsm file.\n\n");
        content.append("Close All");
        content.append(":\n");
        content.append("    ");
        content.append("Close all opened files.\n\n");
        content.append("Save");
        content.append(":\n");
        content.append("    ");
        content.append("Save the current fsm/efsm file, regardless\n");
        content.append("    ");
        content.append("the scale of the graph.\n\n");
        content.append("Save As");
        content.append(":\n");
        content.append("    ");
        content.append("Save the current fsm/efsm file as a new file,\n");
        content.append("    ");
        content.append("regardless the scale of the graph.\n\n");
        content.append("Export");
        content.append(":\n");
        content.append("    ");
        content.append("Export the graph corresponding to the current\n");
        content.append("    ");
        content.append("fsm/efsm file to a picture in gif format,\n");
        content.append("    ");
        content.append("regardless the scale of the graph.\n\n");
        content.append("Print");
        content.append(":\n");
        content.append("    ");
        content.append("Print the graph corresponding to the current\n");
        content.append("    ");
        content.append("fsm/efsm file with a scale adapted to the\n");
        content.append("    ");
        content.append("selected paper.\n\n");
        content.append("Exit");
        content.append(":\n");
        content.append("    ");
        content.append("Exit Pythia.\n\n");

        // The leaf's user object must be a HelpObject, because valueChanged casts every leaf's
        // user object to that type.
        DefaultMutableTreeNode item = new DefaultMutableTreeNode(new HelpObject(name, content.toString()));
        category.add(item);

        // The same name, content and item variables are reused for every leaf; each is reassigned
        // before its next node is built.
        name = "Edit";
        content = new StringBuffer();
        content.append("Undo");
        content.append(":\n");
        content.append("    ");
        content.append("Undo the previous operation on the file.\n");
        content.append("    ");
        content.append("They include:\n");
        content.append("    ");
        content.append("    ");
        content.append("new/delete/modify/stretch/move on\n");
        content.append("    ");
        content.append("    ");
        content.append("node(s)/edge(s)/transition(s),\n");
        content.append("    ");
        content.append("    ");
        content.append("modify on initial variables(efsm),\n");
        content.append("    ");
        content.append("    ");
        content.append("zoom/layout on graph.\n\n");
        content.append("Redo");
        content.append(":\n");
        content.append("    ");
        content.append("Redo the previous operation on the file.\n");
        content.append("    ");
        content.append("They include:\n");
        content.append("    ");
        content.append("    ");
        content.append("new/delete/modify/stretch/move on\n");
        content.append("    ");
        content.append("    ");
        content.append("node(s)/edge(s)/transition(s),\n");
        content.append("    ");
        content.append("    ");
        content.append("modify on initial variables(efsm),\n");
        content.append("    ");
        content.append("    ");
        content.append("zoom/layout on graph.\n\n");
        content.append("Cut");
        content.append(":\n");
        content.append("    ");
        content.append("Cut the selected nodes and edges.\n\n");
        content.append("Copy");
        content.append(":\n");
        content.append("    ");
        content.append("Copy the selected nodes and edges.\n\n");
        content.append("Paste");
        content.append(":\n");
        content.append("    ");
        content.append("Paste the nodes and edges stored\n");
        content.append("    ");
        content.append("in the clipboard.\n\n");

        content.append("New Node");
        content.append(":\n");
        content.append("    ");
        content.append("Create a new node.\n\n");
        content.append("New Edge");
        content.append(":\n");
        content.append("    ");
        content.append("Create a new edge containing at least one\n");
        content.append("    ");
        content.append("transition, or create a new transition in the \n");
        content.append("    ");
        content.append("existing edge between the specified two\n");
        content.append("    ");
        content.append("nodes.\n\n");
        content.append("Set Variables");
        content.append(":\n");
        content.append("    ");
        content.append("Set initial variables in EFSM.\n\n");
        content.append("Set As Start");
        content.append(":\n");
        content.append("    ");
        content.append("Set the selected node to be start.\n\n");
        content.append("Select All");
        content.append(":\n");
        content.append("    ");
        content.append("Select all nodes and edges.\n\n");
        content.append("Delete");
        content.append(":\n");
        content.append("    ");
        content.append("Delete the selected nodes and edges.\n\n");
        content.append("Delete All");
        content.append(":\n");
        content.append("    ");
        content.append("Delete all nodes and edges.\n\n");
        content.append("Stretch");
        content.append(":\n");
        content.append("    ");
        content.append("Stretch or move the selected area.\n\n");
        content.append("Move");
        content.append(":\n");
        content.append("    ");
        content.append("Move the specified node or the whole graph.\n\n");

        item = new DefaultMutableTreeNode(new HelpObject(name, content.toString()));
        category.add(item);

        name = "View";
        content = new StringBuffer();
        content.append("Refresh");
        content.append(":\n");
        content.append("    ");
        content.append("Refresh the graph.\n\n");
        content.append("Auto Zoom");
        content.append(":\n");
        content.append("    ");
        content.append("Adapt the size of the current graph to the size \n");
        content.append("    ");
        content.append("of the currect view rectangle.\n\n");
        content.append("Zoom In");
        content.append(":\n");
        content.append("    ");
        content.append("Zoom in the size of the current graph.\n");
        content.append("    ");
        content.append("In principle, the zoom rate at each time\n");
        content.append("    ");
        content.append("will be 0.1 if the current scale is less than\n");
        content.append("    ");
        content.append("100%, otherwise, it will be 0.5. The lower and \n");
        content.append("    ");
        content.append("upper bounds of the scale are ");
        // The zoom bounds are read from GuiFrame when the dialog is built, scaled to percent and
        // truncated by the int cast; for example, a bound of 0.125 would print as 12%.
        content.append((int) (GuiFrame.ZOOM_LOWER_BOUND * 100.0));
        content.append("% and\n");
        content.append("    ");
        content.append((int) (GuiFrame.ZOOM_UPPER_BOUND * 100.0));
        content.append("% separately.\n\n");
        content.append("Zoom Out");
        content.append(":\n");
        content.append("    ");
        content.append("Zoom out the size of the current graph.\n");
        content.append("    ");
        content.append("In principle, the zoom rate at each time\n");
        content.append("    ");
        content.append("will be 0.1 if the current scale is less than\n");
        content.append("    ");
        content.append("100%, otherwise, it will be 0.5. The lower and \n");
        content.append("    ");
        content.append("upper bounds of the scale are ");
        // Same conversion as in the Zoom In entry, so both entries print identical bounds.
        content.append((int) (GuiFrame.ZOOM_LOWER_BOUND * 100.0));
        content.append("% and\n");
        content.append("    ");
        content.append((int) (GuiFrame.ZOOM_UPPER_BOUND * 100.0));
        content.append("% separately.\n\n");
        content.append("Auto Layout");
        content.append(":\n");
        content.append("    ");
        content.append("Adjust the layout of the current graph.\n\n");
        // From here on, headings end with a newline only; no colon is appended.
        content.append("Show Transition Labels");
        content.append("\n");
        content.append("    ");
        content.append("Show the labels of each transition in\n");
        content.append("    ");
        content.append("the graph.\n\n");
        content.append("Show Configurations");
        content.append("\n");
        content.append("    ");
        content.append("Show the configuration of each state\n");
        content.append("    ");
        content.append("and transition in the fsm graph.\n\n");
        content.append("Show Properties");
        content.append("\n");
        content.append("    ");
        content.append("Show the Node and Edge Property Dialog.\n\n");

        item = new DefaultMutableTreeNode(new HelpObject(name, content.toString()));
        category.add(item);

        name = "Tool";
        content = new StringBuffer();
        content.append("Reachability");
        content.append("\n");
        content.append("    ");
        content.append("Analyze reachability of the EFSM, and induce \n");
        content.append("    ");
        content.append("a new FSM if succeed in the first step.\n\n");
        content.append("Sequence Generating");
        content.append("\n");
        content.append("    ");
        content.append("Generate test sequences on FSM with \n");
        content.append("    ");
        content.append("the following algorithms:\n");
        content.append("    ");
        content.append("    ");
        content.append("Adequate Coverage,\n");
        content.append("    ");
        content.append("    ");
        content.append("Basic Coverage.\n\n");
        content.append("Configuration");
        content.append("\n");
        content.append("    ");
        content.append("Configure the environments of the software,\n");
        content.append("    ");
        content.append("such as the background.\n\n");

        item = new DefaultMutableTreeNode(new HelpObject(name, content.toString()));
        category.add(item);

        name = "Window";
        content = new StringBuffer();
        // The Window leaf has no heading line; its text starts with a newline and one indented
        // description.
        content.append("\n");
        content.append("    ");
        content.append("Switch to the specified window opened\n");
        content.append("    ");
        content.append("in Pythia.\n\n");

        item = new DefaultMutableTreeNode(new HelpObject(name, content.toString()));
        category.add(item);

        name = "Help";
        content = new StringBuffer();
        content.append("Help Index");
        content.append("\n");
        content.append("    ");
        content.append("Brief help index of Pythia.\n\n");
        content.append("About");
        content.append("\n");
        content.append("    ");
        content.append("Other information about Pythia.\n\n");

        item = new DefaultMutableTreeNode(new HelpObject(name, content.toString()));
        // Help is the last leaf added, so it appears last under Menus.
        category.add(item);
    }

    /**
     * Runs on every selection change, including when the selection is cleared.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

        // There is no selected node when the selection is cleared or the path is removed; the pane
        // keeps its text.
        if (node == null) return;

        Object nodeObject = node.getUserObject();
        // Only leaves hold a HelpObject, so the root and the Menus category are skipped rather
        // than cast.
        if (node.isLeaf()) {
            HelpObject helpObject = (HelpObject)nodeObject;
            helpArea.setText(helpObject.getHelpContent());
            // Moving the caret to the start makes the scroll pane show the top of the new text
            // rather than wherever the caret would otherwise land.
            helpArea.setCaretPosition(0);
        }
    }
}
