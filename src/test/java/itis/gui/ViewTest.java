/*
 * Drives the main frame through its View, Tool, Window and Help commands and checks what they
 * change in the active control, model and drawing view. Each test starts from an empty frame
 * supplied by GuiTestSupport and issues menu commands by name through command(). draw() opens a
 * fresh window holding two nodes joined by one edge. drawnPixels() renders that view off screen,
 * so display toggles can be compared as pixel counts. Swing state is changed inside onEdt(), and
 * the results are read once onEdt has returned.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.data.Node;
import itis.data.Transition;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** The View, Tool, Window and Help menus' jobs. */
class ViewTest extends GuiTestSupport
{
	/**
	 * Set by draw(). Tests read their hover flag and centre coordinates to check hover, zoom and
	 * click effects.
	 */
	Node s1, s2;

	/**
	 * "Fast New" runs first so the nodes land in a new, empty model. The first edge string,
	 * "input", is later read back as the transition's input field.
	 */
	void draw() throws Exception
	{
		command("Fast New");
		s1 = newNode(100, 100);
		s2 = newNode(300, 200);
		newEdge(s1, s2, "input", "output", "", "");
		command("New Edge");
	}

	/** Counts the view's pixels that differ from its background. */
	int drawnPixels() throws Exception
	{
		// The one-element array lets the lambda hand its count out, since a lambda cannot assign a
		// local variable.
		int[] count = new int[1];
		onEdt(() -> {
			GuiView view = control().getGuiView();
			BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Paints straight into an image the size of the view, so the count does not depend on
			// what is on screen.
			view.paintComponent(image.getGraphics());
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					if (image.getRGB(x, y) != view.getBackground().getRGB())
						count[0]++;
		});
		return count[0];
	}

	@Test
	void refreshClearsTheHover() throws Exception
	{
		draw();
		GuiView view = control().getGuiView();
		// (100, 100) is where s1 was placed at the default scale, so this move sets its hover
		// flag. The following "Refresh" must clear that flag.
		onEdt(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 100, 100, 0, false)));
		assertTrue(s1.isMouseOn());
		command("Refresh");
		assertFalse(s1.isMouseOn());
	}

	@Test
	void zoomInOutTypedAndAuto() throws Exception
	{
		draw();
		command("Zoom In");
		assertEquals(1.5, control().getScaleK(), 1e-9);
		// At scale 1 the centres are 200 apart on x (300 − 100). At 1.5 the gap becomes 300, which
		// shows the node coordinates themselves are rescaled.
		assertEquals(300, s2.getCenterX() - s1.getCenterX(), 0.5);
		command("Zoom Out");
		command("Zoom Out");
		// One zoom in followed by two zoom outs is expected to leave the scale at 0.9.
		assertEquals(0.9, control().getScaleK(), 1e-9);
		// The first text field in the content pane is the zoom field. "200%" there, followed by
		// "Zoom", gives a scale of 2.0.
		JTextField field = find(frame.getContentPane(), JTextField.class).get(0);
		onEdt(() -> field.setText("200%"));
		command("Zoom");
		assertEquals(2.0, control().getScaleK(), 1e-9);
		command("Auto Zoom");
		assertNotEquals(2.0, control().getScaleK());
		// Auto Zoom must move off 2.0 and bring the graph's right edge inside the visible area.
		assertTrue(control().getGuiView().getGraphRect().getMaxX() <= control().getGuiView().getVisibleRect().getMaxX());
	}

	@Test
	void transitionLabelsAndConfigurationsCanBeHidden() throws Exception
	{
		open(write("model.fsm", FileTest.GRIND));
		// This baseline is taken while configurations are hidden and transition labels are shown.
		int plain = drawnPixels();
		command("Show Configurations");
		assertTrue(frame.isConfigurationsVisible());
		assertTrue(drawnPixels() > plain);

		int withLabels = drawnPixels();
		command("Show Transition Labels");
		assertFalse(frame.isTransitionLabelsVisible());
		// Turning labels off must draw fewer pixels than the count taken with labels on.
		assertTrue(drawnPixels() < withLabels);
	}

	@Test
	void propertiesDialogEditsANodeAndATransition() throws Exception
	{
		draw();
		// A click on s1's centre selects it, so the properties dialog opens on that node.
		click(s1.getCenterX(), s1.getCenterY(), 0);
		command("Show Node Properties");
		// The fields are found in component order. Index 2 is the node name, 8 the transition
		// input and 10 the predicate.
		JTextField[] fields = find(frame.propertiesDialog.getContentPane(), JTextField.class).toArray(new JTextField[0]);
		onEdt(() -> fields[2].setText("Idle"));
		onEdt(() -> button("Apply").answer(frame.propertiesDialog));
		assertEquals("Idle", model().getNodeByID(s1.getID()).getName());
		// Renaming the node also renames its edge, which is built as "<source>-><dest>".
		assertEquals("Idle->S2", model().getEdgeByNodes(model().getNodeByID(s1.getID()), s2).getName());

		onEdt(() -> {
			// Clears the node selection and selects only the edge, so the transition properties
			// are shown.
			model().releaseSelectedObjects();
			model().getEdgeByNodes(model().getNodeByID(s1.getID()), s2).setSelected(true);
			control().updateGuiView();
		});
		command("Show Transition Properties");
		assertEquals("input", fields[8].getText());
		onEdt(() -> fields[10].setText("x > 1"));
		onEdt(() -> button("OK").answer(frame.propertiesDialog));
		assertFalse(frame.propertiesDialog.isVisible());
		// The model holds a single transition, so the predicate list is exactly "[x > 1]".
		assertEquals("[x > 1]", model().getTransitions().stream().map(t -> ((Transition) t).getP()).toList().toString());
	}

	@Test
	void backgroundColourIsConfigured() throws Exception
	{
		// The colour is chosen before draw() creates the window, and the new view takes it.
		command("Background Light Blue");
		draw();
		assertEquals(new Color(153, 153, 204), control().getGuiView().getBackground());
		command("Background Black");
		assertEquals(Color.black, control().getGuiView().getBackground());
	}

	@Test
	void windowsSwitchThroughMenuTreeAndTabs() throws Exception
	{
		command("Fast New");
		command("Fast New");
		// Each "Fast New" numbers its window, and the newest one becomes current.
		assertEquals("_New_EFSM_2.efsm", control().getName());
		// Menu 4 is the Window menu. Its item 0 stands for the first window.
		JMenu windowMenu = frame.getJMenuBar().getMenu(4);
		onEdt(() -> windowMenu.getItem(0).doClick());
		assertEquals("_New_EFSM_1.efsm", control().getName());

		JTree tree = find(frame.getContentPane(), JTree.class).get(0);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		// The root's child 1 in the tree is the second window.
		onEdt(() -> tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(1)).getPath())));
		assertEquals("_New_EFSM_2.efsm", control().getName());

		JTabbedPane tabs = find(frame.getContentPane(), JTabbedPane.class).get(0);
		onEdt(() -> tabs.setSelectedIndex(0));
		assertEquals("_New_EFSM_1.efsm", control().getName());
		// Switching through the tabs also updates which Window menu item is selected.
		assertTrue(windowMenu.getItem(0).isSelected());
	}

	@Test
	void helpIndexShowsATopicAndAboutNamesTheProgram() throws Exception
	{
		command("Help");
		HelpDialog help = null;
		// The help dialog is picked from the windows that are currently showing.
		for (Window window : Window.getWindows())
			if (window instanceof HelpDialog && window.isShowing())
				help = (HelpDialog) window;
		JTree tree = find(help.getContentPane(), JTree.class).get(0);
		onEdt(() -> {
			DefaultMutableTreeNode leaf = ((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf();
			tree.setSelectionPath(new TreePath(leaf.getPath()));
		});
		// Selecting the first leaf topic must fill the editor pane with more than 20 non-blank
		// characters.
		String text = find(help.getContentPane(), JEditorPane.class).get(0).getText();
		assertTrue(text.trim().length() > 20, text);

		String[] message = new String[1];
		command("About", dialog -> {
			JOptionPane pane = find(dialog, JOptionPane.class).get(0);
			message[0] = (String) pane.getMessage();
			// Setting a value on the option pane closes the About dialog so command() can return.
			pane.setValue(JOptionPane.OK_OPTION);
		});
		assertTrue(message[0].startsWith("Itis1.5"));
	}
}
