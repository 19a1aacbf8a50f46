/*
 * Checks the reachability computation end to end. Each test writes an EFSM text to a temporary
 * file, runs ReachabilityCompute.Compute on it for this program and version "1.5", and compares
 * the text it writes out. efsm() and edge() build the input: two states and one transition each
 * way, with the variables written inside the start block. Faulty inputs must raise the matching
 * exception. Most of these exceptions report the offending edge or variable through static
 * getters, which are read right after the throw.
 */
package itis.reach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.reach.datastruct.ActionException;
import itis.reach.datastruct.ColorException;
import itis.reach.datastruct.OutputException;
import itis.reach.datastruct.PredicateException;
import itis.reach.datastruct.StateDefineException;
import itis.reach.datastruct.VarDefineException;
import itis.reach.parse.ParseException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReachabilityComputeTest
{
	/**
	 * Separator that the output writes before the node, transition and arc sections.
	 */
	static final String RULE = "--------------------------------------------------------------\n";

	@TempDir
	Path dir;

	/** The EFSM text that FileGenerator writes, with one edge S1->S2 and one S2->S1. */
	static String efsm(String header, String vars, String first, String second)
	{
		// S1 is the start state. The vars text goes into the start block after S1. The first edge
		// text is S1→S2 and the second is S2→S1.
		return header + "\nstates { 2\n  S1  100.0 100.0\n  S2  300.0 100.0\n}\nstart {\n  S1\n" + vars
				+ "}\ntransitions { 2\n  S1 S2 {\n" + first + "  }\n  S2 S1 {\n" + second + "  }\n}\n";
	}

	static String edge(String i, String o, String p, String a, String c)
	{
		// The five brace fields are input, output, predicate, action and colour.
		return "    i { " + i + " }\n    o { " + o + " }\n    p { " + p + " }\n    a { " + a + " }\n    c { " + c + " }\n";
	}

	/**
	 * FIRST fires only while x < 2 and increments x. SECOND always fires and changes nothing.
	 */
	static final String FIRST = edge("{a}", "{b}", "{x < 2}", "{x = x + 1;}", "{White}");
	static final String SECOND = edge("{}", "{}", "{}", "{}", "{Black}");

	String compute(String text) throws Exception
	{
		Path in = Files.writeString(dir.resolve("in.efsm"), text);
		Path out = dir.resolve("out.fsm");
		new ReachabilityCompute().Compute(in.toString(), out.toString(), ReachabilityCompute.SOFT_ITIS, "1.5");
		return Files.readString(out);
	}

	@Test
	void computesTheReachabilityGraph() throws Exception
	{
		// Trace from x=0 at S1: t0 (0<2) gives S2 x=1, t1 gives S1 x=1, t0 (1<2) gives S2 x=2, and
		// t1 gives S1 x=2. There t0's guard 2<2 fails, so five states s0–s4 result. Spaces inside
		// expressions are dropped in the output.
		assertEquals(RULE + "Nodes:\ns0\tS1(x=0)\ns1\tS2(x=1)\ns2\tS1(x=1)\ns3\tS2(x=2)\ns4\tS1(x=2)\n"
				+ RULE + "Transitions:\n"
				+ "t0\tI/O: a / b P/A: x<2 / x=x+1; C: White\nt1\tP:  A:  C: Black\n"
				+ "t0\tI/O: a / b P/A: x<2 / x=x+1; C: White\nt1\tP:  A:  C: Black\n"
				+ RULE + "s0\ns0\ts1\tt0\ns1\ts2\tt1\ns2\ts3\tt0\ns3\ts4\tt1\n",
				compute(efsm("GUI EFSM Itis 1.5", "  int x=0;\n", FIRST, SECOND)));
	}

	@Test
	void expressionsFollowPrecedenceAndTypes() throws Exception
	{
		// c = (x==1) is TRUE, and b starts false, so the first guard holds. The action gives x =
		// 3*-2 + 10/3 = -6 + 3 = -3 using integer division. Then b = !(-3>=-3) || (-3!=-3 && TRUE)
		// = FALSE. On the way back, -3 > -4 passes, x becomes -4 and b becomes TRUE. At S1 the
		// guard !b then fails, so no s3 exists.
		String graph = compute(efsm("GUI EFSM Itis 1.5", "  int x;\n  boolean b;\n  x=1;\n  boolean c=x==1;\n",
				edge("{}", "{}", "{x <= 1 && !b && c}", "{x = (7 % 4) * -2 + 10 / 3, b = !(x >= -3) || x != -3 && TRUE;}", "{}"),
				edge("{}", "{}", "{x > -4 || b}", "{b = true; x = x - 1}", "{}")));
		assertTrue(graph.contains("\ns1\tS2(") && graph.contains("x=-3") && graph.contains("b=FALSE"), graph);
		assertTrue(graph.contains("x=-4") && graph.contains("b=TRUE"), graph);
		assertTrue(graph.contains("s2\tS1(") && !graph.contains("s3\t"), graph);

		// Assigning a boolean to an int variable is rejected with this message.
		assertEquals("Type mismatch: x is \"int\"", assertThrows(ActionException.class,
				() -> compute(efsm("GUI EFSM", "  int x=0;\n", edge("{}", "{}", "{}", "{x = true}", "{}"), SECOND))).getMessage());
		// x - x is zero, so the division fails while the action is evaluated.
		assertThrows(ActionException.class,
				() -> compute(efsm("GUI EFSM", "  int x=0;\n", edge("{}", "{}", "{}", "{x = x / (x - x)}", "{}"), SECOND)));
		assertThrows(ActionException.class,
				() -> compute(efsm("GUI EFSM", "  int x=0;\n", edge("{}", "{}", "{}", "{x = x + 1 x = 2}", "{}"), SECOND)));
		// A predicate must be boolean, so an int expression is rejected.
		assertThrows(PredicateException.class,
				() -> compute(efsm("GUI EFSM", "  int x=0;\n", edge("{}", "{}", "{x + 1}", "{}", "{}"), SECOND)));
		assertThrows(PredicateException.class,
				() -> compute(efsm("GUI EFSM", "  boolean b;\n", edge("{}", "{}", "{b && 1 < 2 || b < 1}", "{}", "{}"), SECOND)));
	}

	@Test
	void errorsNameTheirEdge() throws Exception
	{
		// The undeclared y sits on the second edge, so the exception names S2→S1.
		PredicateException predicate = assertThrows(PredicateException.class, () -> compute(
				efsm("GUI EFSM", "  int x=0;\n", FIRST, edge("{}", "{}", "{y > 1}", "{}", "{}"))));
		assertEquals("Unrecognized Variable: y", predicate.getMessage());
		assertEquals("S2", PredicateException.getStartNodeName());
		assertEquals("S1", PredicateException.getEndNodeName());

		assertThrows(ActionException.class, () -> compute(
				efsm("GUI EFSM", "  int x=0;\n", edge("{a}", "{b}", "{}", "{x = = 1;}", "{}"), SECOND)));
		assertEquals("S1", ActionException.getStartNodeName());
		assertEquals("S2", ActionException.getEndNodeName());

		// White and Black are accepted colours, while Red is rejected.
		assertThrows(ColorException.class, () -> compute(efsm("GUI EFSM", "  int x=0;\n", FIRST.replace("White", "Red"), SECOND)));
		assertEquals("S1", ColorException.getStartNodeName());
		assertEquals("S2", ColorException.getEndNodeName());

		assertThrows(OutputException.class, () -> compute(
				efsm("GUI EFSM", "  int x=0;\n", FIRST, edge("{} {}", "{}", "{} {}", "{} {}", "{} {}"))));
		assertEquals("S2", OutputException.getStartNodeName());

		StateDefineException state = assertThrows(StateDefineException.class,
				() -> compute(efsm("GUI EFSM", "  int x=0;\n", FIRST, SECOND).replace("S2 S1 {", "S3 S1 {")));
		assertEquals("S3", state.getStateName());

		VarDefineException var = assertThrows(VarDefineException.class,
				() -> compute(efsm("GUI EFSM", "  int x=0;\n  int z = y + 1;\n", FIRST, SECOND)));
		assertEquals("z", VarDefineException.getVarName());
		assertEquals("Unrecognized Variable: y", var.getMessage());

		ParseException syntax = assertThrows(ParseException.class,
				() -> compute(efsm("GUI EFSM", "  int x = ;\n", FIRST, SECOND)));
		// The message must mention "variables declaration" somewhere after its first character.
		assertTrue(syntax.getMessage().indexOf("variables declaration") > 0, syntax.getMessage());
	}

	@Test
	void headerMustNameThisProgramAndVersion() throws Exception
	{
		// A lower-case "gui efsm" header naming no program or version is accepted and gives the
		// usual graph.
		assertTrue(compute(efsm("gui efsm", "  int x=0;\n", FIRST, SECOND)).contains("s4\tS1(x=2)"));
		assertThrows(ParseException.class, () -> compute(efsm("GUI EFSM Itis 1.4", "", FIRST, SECOND)));
		assertThrows(ParseException.class, () -> compute(efsm("GUI EFSM Other 1.5", "", FIRST, SECOND)));
		assertThrows(ParseException.class, () -> compute(efsm("GUI FSM", "", FIRST, SECOND)));
	}

	@Test
	void singleLettersStayNamesOfStatesAndVariables() throws Exception
	{
		// i, o, p, a and c are also the edge field tags. Here they serve as state and variable
		// names and must still parse as names, giving i = 1 + 1 = 2 at state c.
		String text = efsm("GUI EFSM Itis 1.5", "  int a=1;\n  int i;\n", edge("{i}", "{o}", "{a == 1}", "{i = a + 1;}", "{}"), SECOND)
				.replace("S1", "p").replace("S2", "c");
		String graph = compute(text);
		assertTrue(graph.contains("\tc(") && graph.contains("i=2"), graph);
	}
}
