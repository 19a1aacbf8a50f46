/*
 * Runs Reachability on a two-state EFSM whose counter x is bounded by the guard x < 2. It then
 * generates test sequences on the resulting graph window and checks that each one walks real edges
 * from the start state. sequenceGenerating returns two parallel vectors: the state paths, and the
 * transitions each path takes.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * Tool > Reachability on an EFSM, then sequence generation on its graph through the stand-in
 * generators in stubs/itis/seq (the tests run with stubs/ as working directory).
 */
class ReachabilityAndSequenceTest extends GuiTestSupport
{
	/**
	 * S1 -> S2 reads a, writes b, needs x < 2 and adds 1 to x. S2 -> S1 is black, and its guard is
	 * the GUARD text that each test replaces.
	 */
	static final String EFSM = "GUI EFSM Itis 1.5\nstates { 2\n  S1  100.0 100.0\n  S2  300.0 100.0\n}\n"
			+ "start {\n  S1\n  int x=0;\n}\ntransitions { 2\n"
			+ "  S1 S2 {\n    i { {a} }\n    o { {b} }\n    p { {x < 2} }\n    a { {x = x + 1;} }\n    c { {White} }\n  }\n"
			+ "  S2 S1 {\n    i { {} }\n    o { {} }\n    p { {GUARD} }\n    a { {} }\n    c { {Black} }\n  }\n}\n";

	/** The model lies in a folder whose name has a space, as the generator's files then do. */
	void openGraph() throws Exception
	{
		Files.createDirectory(dir.resolve("my models"));
		open(write("my models/model.efsm", EFSM.replace("GUARD", "")));
		// Reachability asks a question first, answered Yes here; the graph then opens as the
		// current window.
		command("Reachability", option(JOptionPane.YES_OPTION));
	}

	@Test
	void reachabilityOpensTheGraphAsAnFsmWindow() throws Exception
	{
		openGraph();
		assertEquals("model.efsm_reachability", control().getName());
		assertEquals(2, model().getType());
		// Tracing from x=0: S1(0) -> S2(1) -> S1(1) -> S2(2) -> S1(2), and there x < 2 fails. That
		// gives 5 states and 4 transitions.
		assertEquals(5, model().countNodes());
		assertEquals(4, model().countTransitions());
	}

	@Test
	void reachabilityErrorSelectsItsEdge() throws Exception
	{
		// The guard y > 1 names an undeclared variable. After the error is answered OK, the S2 ->
		// S1 edge is the only selected edge.
		open(write("model.efsm", EFSM.replace("GUARD", "y > 1")));
		command("Reachability", option(JOptionPane.OK_OPTION));
		Edge edge = model().getEdgeByNodes(model().getNodeByName("S2"), model().getNodeByName("S1"));
		assertTrue(edge.isSelected());
		assertEquals(1, model().getSelectedEdges().size());
	}

	/** Checks every sequence walks real edges from the start state; returns the transitions taken. */
	Set<Transition> walks(Object[] results)
	{
		// At the same index, results[0] holds one Vector of states for a sequence and results[1]
		// the Vector of transitions it takes.
		Vector sequences = (Vector) results[0];
		Vector transitions = (Vector) results[1];
		assertFalse(sequences.isEmpty());
		Set<Transition> taken = new HashSet<>();
		for (int s = 0; s < sequences.size(); s++)
		{
			Vector nodes = (Vector) sequences.get(s);
			// Every path must begin at the start state, and every consecutive pair of states must
			// be joined by an edge.
			assertEquals(model().getStartNode(), nodes.get(0));
			for (int i = 1; i < nodes.size(); i++)
				assertNotNull(model().getEdgeByNodes((Node) nodes.get(i - 1), (Node) nodes.get(i)));
			taken.addAll((Vector) transitions.get(s));
		}
		return taken;
	}

	Object[] generate(String algorithm) throws Exception
	{
		Object[][] results = new Object[1][];
		// sequenceGenerating runs on the event thread, and the one-element array carries its
		// result out of the lambda.
		onEdt(() -> results[0] = control().sequenceGenerating(algorithm));
		return results[0];
	}

	@Test
	void basicCoverageTakesEveryTransition() throws Exception
	{
		openGraph();
		// The fourth menu's second item must be the Sequence Generating submenu, enabled once a
		// graph is open.
		JMenu sequenceMenu = (JMenu) frame.getJMenuBar().getMenu(3).getMenuComponent(1);
		assertEquals("Sequence Generating", sequenceMenu.getText());
		assertTrue(sequenceMenu.isEnabled());
		// Basic coverage must take exactly the set of all the graph's transitions.
		assertEquals(new HashSet<>(model().getTransitions()), walks(generate("Basic Coverage Sequence")));
	}

	@Test
	void adequateCoverageTakesEveryTransitionThatIsNotBlack() throws Exception
	{
		openGraph();
		Set<Transition> taken = walks(generate("Adequate Coverage Sequence"));
		for (Object o : model().getTransitions())
		{
			Transition transition = (Transition) o;
			// Transitions whose configuration ends with C: Black may be left out; every other
			// transition must be taken.
			if (!transition.getConfiguration().endsWith("C: Black"))
				assertTrue(taken.contains(transition), transition.getConfiguration());
		}
		// Fewer transitions are taken than the graph holds, so adequate coverage leaves some black
		// transition out.
		assertTrue(taken.size() < model().countTransitions(), "the last black transition is not needed");
	}

	@Test
	void sequenceDetailShowsTheTransitionsOfEachTest() throws Exception
	{
		openGraph();
		command("Basic Coverage");
		assertTrue(frame.seqDialog.isVisible());
		// ShowTransitions fills the detail dialog's second text area. It shows one test sequence
		// listing two a / b steps, each on a tab-indented line.
		onEdt(() -> frame.seqDialog.actionPerformed(new ActionEvent(frame.seqDialog, ActionEvent.ACTION_PERFORMED, "ShowTransitions")));
		String text = find(frame.seqDetailDialog.getContentPane(), JTextArea.class).get(1).getText();
		assertEquals("Test Sequence #1\n\t->    a / b\n\t->    a / b\n\n", text);
	}
}
