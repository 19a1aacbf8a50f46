/*
 * Tests the File menu on real files in the temporary folder: New with its format choice, and Open
 * for EFSM files and both FSM text layouts. It also covers Save and Save As round trips, a save
 * whose write fails, saving from the canvas popup, Close and Close All with their save prompts,
 * and printing. Each test reaches the editor through commands answered by GuiTestSupport, then
 * checks the model or the text written to disk.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.data.Edge;
import itis.data.Transition;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

/** The File menu's jobs: new, open, save, close and print. */
class FileTest extends GuiTestSupport
{
	/**
	 * An FSM in the layout written under the "grind" choice: a header, states with coordinates,
	 * the start state and an edge list. State and transition names keep the bracketed part that
	 * getNameWithConfiguration returns.
	 */
	static final String GRIND = "GUI FSM Itis 1.5\nstates { 2\n  S1(a)  100.0 100.0\n  S2(b)  300.0 100.0\n}\n"
			+ "start {  S1(a) }\nedges { 1\nS1(a)\tS2(b)\tt1(I/O: x / y)\n}\n";
	/**
	 * The "normal" FSM layout: the first line names the start state, and each later line gives
	 * from, to and transition, separated by tabs.
	 */
	static final String NORMAL = "S1(a b)\nS1(a b)\tS2\tt1(I/O: x / y)\nS2\tS1(a b)\tt2\n";

	Transition only(Edge edge)
	{
		// Fails unless the edge has exactly one transition, then returns that transition.
		assertEquals(1, edge.countTransitions());
		return (Transition) edge.getTransitions().iterator().next();
	}

	Edge edge(String from, String to)
	{
		return model().getEdgeByNodes(model().getNodeByName(from), model().getNodeByName(to));
	}

	@Test
	void newAsksForTheFormat() throws Exception
	{
		// New asks for the format. "fsm" gives type 2 and "efsm" type 1, each named with its own
		// counter.
		command("New", option("fsm"));
		assertEquals("_New_FSM_1.fsm", control().getName());
		assertEquals(2, model().getType());
		command("New", option("efsm"));
		assertEquals("_New_EFSM_1.efsm", control().getName());
		assertEquals(1, model().getType());
	}

	@Test
	void opensAnEfsmFile() throws Exception
	{
		open(write("model.efsm", ReachabilityAndSequenceTest.EFSM.replace("GUARD", "x > 0")));
		assertEquals("model.efsm", control().getName());
		assertEquals(1, model().getType());
		assertEquals("S1", model().getStartNode().getName());
		assertEquals("[int x=0;]", model().getInitialVars().toString());
		Transition t = only(edge("S1", "S2"));
		assertEquals("a", t.getI());
		assertEquals("x = x + 1;", t.getA());
		assertEquals("x > 0", only(edge("S2", "S1")).getP());
	}

	@Test
	void opensAGrindFsmFile() throws Exception
	{
		open(write("model.fsm", GRIND));
		assertEquals(2, model().getType());
		assertEquals("S1(a)", model().getStartNode().getNameWithConfiguration());
		assertEquals(300, model().getNodeByName("S2").getCenterX(), 0.5);
		assertEquals("t1(I/O: x / y)", only(edge("S1", "S2")).getNameWithConfiguration());
	}

	@Test
	void opensANormalFsmFile() throws Exception
	{
		open(write("model.fsm", NORMAL));
		assertEquals("S1(a b)", model().getStartNode().getNameWithConfiguration());
		assertEquals("t1(I/O: x / y)", only(edge("S1", "S2")).getNameWithConfiguration());
		assertEquals("t2", only(edge("S2", "S1")).getNameWithConfiguration());
	}

	/** File > Save As (after the format choice, if any), then closes and reopens the file; returns its text. */
	String saveAsAndReopen(String name, Answer... format) throws Exception
	{
		File file = new File(dir.toFile(), name);
		// The file chooser opens after any format prompt, so its answer is appended last.
		Answer[] answers = Arrays.copyOf(format, format.length + 1);
		answers[format.length] = file(file);
		command("Save As", answers);
		assertEquals(name, control().getName());
		assertTrue(model().isSaved());
		// Closing and reopening checks that the written file reads back. The returned text is the
		// file content on disk.
		command("Close");
		open(file);
		return Files.readString(file.toPath());
	}

	@Test
	void savesAndSavesAsAnEfsm() throws Exception
	{
		open(write("model.efsm", ReachabilityAndSequenceTest.EFSM.replace("GUARD", "x > 0")));
		String text = saveAsAndReopen("saved.efsm");
		assertTrue(text.startsWith("GUI EFSM Itis 1.5\nstates { 2\n"), text);
		assertEquals("[int x=0;]", model().getInitialVars().toString());
		assertEquals("x > 0", only(edge("S2", "S1")).getP());
		assertEquals("x = x + 1;", only(edge("S1", "S2")).getA());
	}

	@Test
	void savesAnFsmInGrindAndInNormalFormat() throws Exception
	{
		open(write("model.fsm", GRIND));
		// A grind save keeps the edge line as it was. The normal save that follows writes only the
		// start line and one edge line.
		assertTrue(saveAsAndReopen("grind.fsm", option("grind")).contains("edges { 1\nS1(a)\tS2(b)\tt1(I/O: x / y)\n"));
		assertEquals("S1(a)", model().getStartNode().getNameWithConfiguration());

		assertEquals("S1(a)\nS1(a)\tS2(b)\tt1(I/O: x / y)\n", saveAsAndReopen("normal.fsm", option("normal")));
		assertEquals("S2(b)", model().getNodeByName("S2").getNameWithConfiguration());
	}

	/** Opens the file and changes it, then saves it once its disk is full, so that the writes fail. */
	void saveOnAFullDisk(String name, String text, Answer... format) throws Exception
	{
		open(write(name, text));
		// The new node makes the model unsaved before Save is tried.
		newNode(500, 400);
		Files.delete(dir.resolve(name));
		// The file is replaced by a link to /dev/full, where every write fails for lack of space.
		// The model must therefore stay marked unsaved.
		Files.createSymbolicLink(dir.resolve(name), Path.of("/dev/full"));
		command("Save", format);
		assertFalse(model().isSaved());
	}

	@Test
	void aSaveThatCannotBeWrittenLeavesTheModelUnsaved() throws Exception
	{
		saveOnAFullDisk("model.efsm", ReachabilityAndSequenceTest.EFSM.replace("GUARD", ""));
		saveOnAFullDisk("model.fsm", GRIND, option("grind"));
	}

	@Test
	void saveFromTheCanvasMenu() throws Exception
	{
		File saved = new File(dir.toFile(), "drawn.efsm");
		command("Fast New");
		newNode(100, 100);
		command("Save", file(saved));
		newNode(300, 100);
		command("New Node");
		assertFalse(model().isSaved());
		assertTrue(frame.getTitle().endsWith(" *"));
		// A right click on empty canvas opens a popup menu. Its Save File item writes to the file
		// chosen at the first save, with no new chooser.
		click(10, 10, InputEvent.BUTTON3_MASK);
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		for (JMenuItem item : find(popup, JMenuItem.class))
			if (item.getText().equals("Save File"))
				onEdt(() -> item.doClick());
		assertTrue(model().isSaved());
		assertTrue(Files.readString(saved.toPath()).contains("states { 2"));
	}

	@Test
	void closeAsksToSaveAndCloseAllClosesEveryWindow() throws Exception
	{
		command("Fast New");
		newNode(100, 100);
		command("New Node");
		command("Fast New");
		command("Fast New");
		// Cancel at the save prompt keeps the window, and so does Yes followed by a cancelled file
		// chooser. Only No closes it, which makes _New_EFSM_2 current.
		command("Close", option(JOptionPane.CANCEL_OPTION));
		assertEquals("_New_EFSM_3.efsm", control().getName());
		command("Close", option(JOptionPane.YES_OPTION), dialog -> find(dialog, JFileChooser.class).get(0).cancelSelection());
		assertEquals("_New_EFSM_3.efsm", control().getName());
		command("Close", option(JOptionPane.NO_OPTION));
		assertEquals("_New_EFSM_2.efsm", control().getName());
		// Close All prompts once for each of the two remaining windows. With none left, control()
		// is null and the fifth menu's first item reads No File Opened.
		command("Close All", option(JOptionPane.NO_OPTION), option(JOptionPane.NO_OPTION));
		assertNull(control());
		assertEquals("No File Opened", frame.getJMenuBar().getMenu(4).getItem(0).getText());
	}

	@Test
	void printDrawsTheGraphOnOnePage() throws Exception
	{
		open(write("model.fsm", GRIND));
		BufferedImage page = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		// The page is first filled with one colour, so any pixel that differs from the corner was
		// drawn by print.
		g.fillRect(0, 0, 800, 600);
		int[] results = new int[2];
		onEdt(() -> {
			// Page 0 exists and page 1 does not, so the whole graph is printed on a single page.
			results[0] = frame.print(g, new PageFormat(), 0);
			results[1] = frame.print(g, new PageFormat(), 1);
		});
		assertEquals(Printable.PAGE_EXISTS, results[0]);
		assertEquals(Printable.NO_SUCH_PAGE, results[1]);
		int drawn = 0;
		// Samples every second pixel in both directions; more than 100 differing samples count as
		// a drawn graph.
		for (int x = 0; x < 800; x += 2)
			for (int y = 0; y < 600; y += 2)
				if (page.getRGB(x, y) != page.getRGB(0, 0))
					drawn++;
		assertTrue(drawn > 100, "pixels drawn: " + drawn);
	}
}
