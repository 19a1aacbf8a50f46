/*
 * Exercises the editor's dialogs through GuiTestSupport. The node dialog must create nothing when
 * it is dismissed. Set Variables must update the saved flag, Undo and the saved file. The
 * Properties dialog must show live counts and stay tied to its Show Properties check box,
 * including when no file is open.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.data.Node;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The node dialog, Set Variables and the Properties dialog. */
class DialogsTest extends GuiTestSupport
{
	@Test
	void newNodeDialogClosedOrCancelledCreatesNoNode() throws Exception
	{
		command("Fast New");
		newNode(100, 100);
		// The first click after newNode leaves node mode on opens the node dialog. Closing that
		// window with WINDOW_CLOSING must leave one node, just as Cancel does.
		click(300, 100, 0, dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertEquals(1, model().countNodes());
		click(300, 100, 0, button("Cancel"));
		assertEquals(1, model().countNodes());
	}

	@Test
	void setVariablesMarksTheFileUnsavedAndUndoRefreshesTheDialog() throws Exception
	{
		// Opening a file starts it saved, so the title has no trailing " *" and Undo, the first
		// Edit item, is disabled.
		open(write("model.efsm", ReachabilityAndSequenceTest.EFSM.replace("GUARD", "")));
		assertFalse(frame.getTitle().endsWith(" *"));
		assertFalse(frame.getJMenuBar().getMenu(1).getItem(0).isEnabled(), "Undo");
		command("Set Variables");
		assertTrue(frame.initialVarsDialog.isVisible());
		// The second text area in component order is the one holding the variables to edit.
		JTextArea text = find(frame.initialVarsDialog.getContentPane(), JTextArea.class).get(1);
		onEdt(() -> text.setText("int x=0;\n\n  \nboolean b=true;\n"));
		onEdt(() -> button("Set").answer(frame.initialVarsDialog));
		// Set drops the blank and whitespace-only lines, so only the two declarations remain.
		assertEquals("[int x=0;, boolean b=true;]", model().getInitialVars().toString());
		assertTrue(frame.getTitle().endsWith(" *"));
		assertTrue(frame.getJMenuBar().getMenu(0).getItem(5).isEnabled(), "Save");
		assertTrue(frame.getJMenuBar().getMenu(1).getItem(0).isEnabled(), "Undo");

		File saved = new File(dir.toFile(), "vars.efsm");
		command("Save As", file(saved));
		// The saved start block lists the start state, then each variable on its own line indented
		// by two spaces.
		assertTrue(Files.readString(saved.toPath()).contains("start {\n  S1\n  int x=0;\n  boolean b=true;\n}"));

		// Undo restores the single variable read from the file. It also rewrites the open dialog's
		// text, which now shows that variable with a trailing newline.
		command("Undo");
		assertEquals("[int x=0;]", model().getInitialVars().toString());
		assertEquals("int x=0;\n", text.getText());
	}

	@Test
	void propertiesShowTheCurrentCounts() throws Exception
	{
		command("Fast New");
		command("Show General Properties");
		List<JTextField> fields = find(frame.propertiesDialog.getContentPane(), JTextField.class);
		// Field 0 counts states and field 1 transitions. They follow model changes without the
		// dialog being reopened: 0, then 2 states and 1 transition.
		assertEquals("0", fields.get(0).getText());
		Node s1 = newNode(100, 100);
		Node s2 = newNode(300, 100);
		newEdge(s1, s2, "a", "b");
		assertEquals("2", fields.get(0).getText());
		assertEquals("1", fields.get(1).getText());
	}

	@Test
	void propertiesCloseUnchecksTheMenuAndClosesWithoutAFile() throws Exception
	{
		command("Fast New");
		JCheckBoxMenuItem show = null;
		// Finds the Show Properties check box by its text among the third menu's components.
		for (Object item : frame.getJMenuBar().getMenu(2).getMenuComponents())
			if (item instanceof JCheckBoxMenuItem && ((JCheckBoxMenuItem) item).getText().equals("Show Properties"))
				show = (JCheckBoxMenuItem) item;
		JCheckBoxMenuItem check = show;
		onEdt(() -> check.doClick());
		assertTrue(frame.propertiesDialog.isVisible());
		// OK both hides the dialog and clears the check box.
		onEdt(() -> button("OK").answer(frame.propertiesDialog));
		assertFalse(frame.propertiesDialog.isVisible());
		assertFalse(check.isSelected());

		onEdt(() -> check.doClick());
		// Answering No discards the unsaved window. The Properties dialog stays visible with no
		// file open, and its Cancel still hides it.
		command("Close", option(JOptionPane.NO_OPTION));
		assertTrue(frame.propertiesDialog.isVisible());
		onEdt(() -> button("Cancel").answer(frame.propertiesDialog));
		assertFalse(frame.propertiesDialog.isVisible());
	}
}
