/*
 * Covers editing on a fresh EFSM window that draw() builds with the mouse. The tests create states
 * and edges by clicks, select by command or by ctrl-drag rectangle, and use Delete, Cut, Copy,
 * Paste, Set As Start, Move and Stretch. Most tests then check that Undo restores the change.
 * select() sets selection directly on the model objects, while every other change goes through
 * commands and mouse events sent on the event thread. The fields keep the objects draw() created
 * so later checks can reach them.
 */
package itis.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

/** The Edit menu's jobs and the mouse gestures of GuiView, on an EFSM window. */
class EditTest extends GuiTestSupport
{
	Node s1, s2, s3;
	Edge e12, e23;

	/** S1 -> S2 -> S3, drawn with the mouse. */
	void draw() throws Exception
	{
		command("Fast New");
		s1 = newNode(100, 100);
		s2 = newNode(300, 100);
		s3 = newNode(300, 300);
		// The texts fill the edge dialog's editable fields in order: input, output, guard, then
		// action, as the getI and getA checks show.
		e12 = newEdge(s1, s2, "a", "b", "x > 0", "x = 1");
		e23 = newEdge(s2, s3, "c", "d");
		// A second New Edge switches edge mode off, so every test starts with the action flag back
		// at ACTION_NORMAL.
		command("New Edge");
	}

	void select(Object... objects) throws Exception
	{
		// Any earlier selection is released first, so only the given objects end up selected.
		// updateGuiView then refreshes the view from the model.
		onEdt(() -> {
			model().releaseSelectedObjects();
			for (Object o : objects)
				if (o instanceof Node)
					((Node) o).setSelected(true);
				else
					((Edge) o).setSelected(true);
			control().updateGuiView();
		});
	}

	@Test
	void newNodeAndNewEdgeByMouse() throws Exception
	{
		draw();
		assertEquals(3, model().countNodes());
		assertEquals(100, s1.getCenterX(), 0.5);
		// An edge is named from its two state names joined by "->".
		assertEquals("S1->S2", e12.getName());
		Transition t = (Transition) e12.getTransitions().iterator().next();
		assertEquals("a", t.getI());
		assertEquals("x = 1", t.getA());
		assertEquals(GuiControl.ACTION_NORMAL, GuiControl.getActionFlag());
	}

	@Test
	void newEdgeStartsAfreshAfterAModeChange() throws Exception
	{
		draw();
		// Clicking S1 picks an edge start, but switching to New Node and back must forget it. The
		// next two clicks therefore make S3 -> S1, and no S1 -> S3 edge is created.
		command("New Edge");
		click(s1.getCenterX(), s1.getCenterY(), 0);
		command("New Node");
		command("New Edge");
		click(s3.getCenterX(), s3.getCenterY(), 0);
		click(s1.getCenterX(), s1.getCenterY(), 0, fill("e", "f"));
		assertNotNull(model().getEdgeByNodes(s3, s1));
		assertNull(model().getEdgeByNodes(s1, s3));
	}

	@Test
	void selectAllThenDeleteAllAndOneUndo() throws Exception
	{
		draw();
		command("Select All");
		assertEquals(3, model().getSelectedNodes().size());
		assertEquals(2, model().getSelectedEdges().size());
		// Delete All asks for confirmation, and a single Undo brings back all 3 states and 2
		// edges.
		command("Delete All", option(JOptionPane.YES_OPTION));
		assertEquals(0, model().countNodes());
		assertEquals(0, model().getEdges().size());
		command("Undo");
		assertEquals(3, model().countNodes());
		assertEquals(2, model().getEdges().size());
	}

	@Test
	void deleteAndUndoBringBackTheStateWithAllItsEdges() throws Exception
	{
		draw();
		click(s2.getCenterX(), s2.getCenterY(), 0);
		assertTrue(s2.isSelected());
		// Deleting S2 also removes both edges touching it, leaving 0 edges. Undo restores the
		// state together with S1 -> S2 and S2 -> S3.
		command("Delete", option(JOptionPane.YES_OPTION));
		assertEquals(2, model().countNodes());
		assertEquals(0, model().getEdges().size());
		command("Undo");
		assertEquals(3, model().countNodes());
		assertNotNull(model().getEdgeByNodes(s1, s2));
		assertNotNull(model().getEdgeByNodes(s2, s3));
	}

	@Test
	void copyAndPasteTwiceGiveIndependentCopies() throws Exception
	{
		draw();
		select(s1, s2, e12);
		command("Copy");
		// Pasting S1, S2 and e12 adds 2 states (3 + 2 = 5) named with a Copy_Of_ prefix. It also
		// adds an edge between the copies that carries the same transition.
		command("Paste");
		assertEquals(5, model().countNodes());
		Node copy = model().getNodeByName("Copy_Of_S1");
		Edge pasted = model().getEdgeByNodes(copy, model().getNodeByName("Copy_Of_S2"));
		assertEquals("Copy_Of_S1->Copy_Of_S2", pasted.getName());
		assertEquals("a", ((Transition) pasted.getTransitions().iterator().next()).getI());
		// The second paste copies the copies, so the prefix stacks to Copy_Of_Copy_Of_. The model
		// then has 7 states, 4 edges and 4 transitions.
		command("Paste");
		assertEquals(7, model().countNodes());
		assertEquals(4, model().getEdges().size());
		Node second = model().getNodeByName("Copy_Of_Copy_Of_S1");
		assertNotSame(copy, second);
		assertNotNull(model().getEdgeByNodes(second, model().getNodeByName("Copy_Of_Copy_Of_S2")));
		assertEquals(4, model().countTransitions());
	}

	@Test
	void cutRemovesTheStateWithItsEdgesAndPastesItBack() throws Exception
	{
		draw();
		select(s3);
		// Cutting S3 takes e23 with it and leaves only e12. Paste puts back a state named S3, with
		// no prefix.
		command("Cut", option(JOptionPane.OK_OPTION));
		assertNull(model().getNodeByName("S3"));
		assertEquals(1, model().getEdges().size());
		command("Paste");
		assertNotNull(model().getNodeByName("S3"));
	}

	@Test
	void setAsStartMovesTheStart() throws Exception
	{
		draw();
		select(s1);
		// Marking a second state as start moves the mark: S2 becomes the start state and S1 is no
		// longer one.
		command("Set As Start");
		select(s2);
		command("Set As Start");
		assertSame(s2, model().getStartNode());
		assertFalse(s1.isStart());
	}

	@Test
	void undoRemovesATransitionAddedToAnEdge() throws Exception
	{
		draw();
		// Saving first means the " *" checked later can only come from the new transition.
		command("Save", file(dir.resolve("drawn.efsm").toFile()));
		select(e12);
		// With only the edge selected, New Transition adds a second transition to it. Undo leaves
		// the S1 -> S2 edge with one transition again.
		command("New Transition", fill("g", "h"));
		assertTrue(frame.getTitle().endsWith(" *"));
		assertEquals(2, e12.countTransitions());
		command("Undo");
		assertEquals(1, model().getEdgeByNodes(s1, s2).countTransitions());
	}

	@Test
	void undoRestoresAnEdgeWhoseLastTransitionWasDeleted() throws Exception
	{
		draw();
		select(e23);
		// The Properties dialog's Del command removes e23's only transition, and with it the edge.
		// Undo brings back the edge with its transition.
		answering(() -> frame.propertiesDialog.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "Del")),
				option(JOptionPane.YES_OPTION));
		assertNull(model().getEdgeByNodes(s2, s3));
		command("Undo");
		assertEquals(1, model().getEdgeByNodes(s2, s3).countTransitions());
	}

	@Test
	void aClonedModelHoldsItsOwnStatesEdgesAndCounters() throws Exception
	{
		draw();
		// The clone holds new edge objects whose end nodes and in-edge lists point at the clone's
		// own states. It keeps the same transition ID counter.
		GuiModel copy = (GuiModel) model().clone();
		Edge edge = copy.getEdgeByID(e12.getID());
		assertNotSame(e12, edge);
		assertSame(copy.getNodeByID(s2.getID()), edge.getEndNode());
		assertSame(edge, copy.getNodeByID(s2.getID()).getInEdges().iterator().next());
		assertEquals(model().getMaxTransitionID(), copy.getMaxTransitionID());
	}

	@Test
	void ctrlDragSelectsExactlyWhatTheRectangleCovers() throws Exception
	{
		draw();
		GuiView view = control().getGuiView();
		onEdt(() -> {
			long now = System.currentTimeMillis();
			// Ctrl with button 1 starts a rectangle at (50,50), and the drags swing its corner
			// between x 350 and x 150. Only the final corner (150,150) counts, so S1 at (100,100)
			// is inside and S2 at (300,100) is not.
			int ctrl = InputEvent.CTRL_MASK | InputEvent.BUTTON1_MASK;
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, now, ctrl, 50, 50, 1, false, 1));
			for (int x : new int[] {350, 150, 350, 150})
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, now, ctrl, x, 150, 0, false, 1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, now, ctrl, 150, 150, 1, false, 1));
		});
		assertTrue(s1.isSelected());
		assertFalse(s2.isSelected());
	}

	@Test
	void moveDragsAStateAndStretchMovesTheSelection() throws Exception
	{
		draw();
		command("Move");
		// In Move mode, dragging from S1's centre places S1 at (150,160).
		drag(s1.getCenterX(), s1.getCenterY(), 150, 160, InputEvent.BUTTON1_MASK);
		assertEquals(150, s1.getCenterX(), 0.5);
		assertEquals(160, s1.getCenterY(), 0.5);
		// Move is toggled off first. With everything selected, a Stretch drag of (+20,+10) on S2
		// shifts every selected state alike: S2 to x 320 and S3 to y 310. Undo puts S2 back at x
		// 300.
		command("Move");
		command("Select All");
		command("Stretch");
		drag(s2.getCenterX(), s2.getCenterY(), s2.getCenterX() + 20, s2.getCenterY() + 10, InputEvent.BUTTON1_MASK);
		assertEquals(320, s2.getCenterX(), 0.5);
		assertEquals(310, s3.getCenterY(), 0.5);
		command("Undo");
		assertEquals(300, model().getNodeByName("S2").getCenterX(), 0.5);
	}
}
