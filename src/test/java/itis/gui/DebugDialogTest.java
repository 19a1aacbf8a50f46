/*
 * Tests DebugDialog through its two print streams and its buttons. A line printed to the error
 * stream shows the dialog, with the line in its first text area. The history pane stays hidden
 * until Show History is pressed. The filter buttons choose which messages the history area lists,
 * and Save writes that filtered view to a file.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.util.DebugDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class DebugDialogTest extends GuiTestSupport
{
	DebugDialog dialog;

	/**
	 * The text areas of the content pane, in component order: index 0 holds the current message
	 * and index 1 the history.
	 */
	List<JTextArea> areas()
	{
		return find(dialog.getContentPane(), JTextArea.class);
	}

	/**
	 * Clicks the button directly on the event thread rather than through answering, so nothing
	 * here waits for a modal dialog.
	 */
	void press(String text) throws Exception
	{
		onEdt(() -> button(text).answer(dialog));
	}

	@Test
	void anErrorLineShowsInTheWindowAndItsHistory() throws Exception
	{
		onEdt(() -> {
			dialog = new DebugDialog(frame, false);
			dialog.getErrorStream().println("Unrecognized Variable: y");
		});
		assertTrue(dialog.isVisible());
		assertEquals("Unrecognized Variable: y" + System.lineSeparator(), areas().get(0).getText());
		// The history area sits inside the scroll pane's viewport, so two getParent calls reach
		// the pane whose visibility the buttons toggle.
		JScrollPane history = (JScrollPane) areas().get(1).getParent().getParent();
		assertFalse(history.isVisible());
		press("Show History");
		assertTrue(history.isVisible());
		assertEquals("Unrecognized Variable: y" + System.lineSeparator(), areas().get(1).getText());
		press("Hide History");
		assertFalse(history.isVisible());
		press("Close");
		assertFalse(dialog.isVisible());
	}

	@Test
	void historyIsFilteredAndSavedWithNoFileOpen() throws Exception
	{
		onEdt(() -> {
			dialog = new DebugDialog(frame, false);
			dialog.getDebugStream().println("note");
			dialog.getErrorStream().println("boom");
		});
		String n = System.lineSeparator();
		press("Show History");
		press("Show Debug Messages");
		// Each history entry is the printed line with println's separator, followed by an extra
		// "\n". Under this filter only the debug line is listed.
		assertEquals("note" + n + "\n", areas().get(1).getText());
		press("Show All Messages");
		assertEquals("note" + n + "\nboom" + n + "\n", areas().get(1).getText());
		press("Show Error Messages");
		assertEquals("boom" + n + "\n", areas().get(1).getText());
		File saved = new File(dir.toFile(), "messages.txt");
		// Save opens a modal file chooser, so it goes through answering. The file receives the
		// view shown at that moment, the error lines only.
		answering(() -> button("Save").answer(dialog), file(saved));
		assertEquals("boom" + n + "\n", Files.readString(saved.toPath()));
	}
}
