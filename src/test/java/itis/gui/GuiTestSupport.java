package itis.gui;

import itis.data.Edge;
import itis.data.Node;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the editor as a user does: commands and mouse gestures reach the frame on the event
 * thread, and each modal dialog they open is answered from a helper thread, so no test waits on
 * a dialog.
 */
abstract class GuiTestSupport
{
	/** Answers one modal dialog, on the event thread. */
	interface Answer
	{
		void answer(Window dialog) throws Exception;
	}

	interface Action
	{
		void run() throws Exception;
	}

	@TempDir
	Path dir;

	GuiFrame frame;

	@BeforeEach
	void openFrame() throws Exception
	{
		GuiControl.setActionFlag(GuiControl.ACTION_NORMAL);
		onEdt(() -> {
			frame = new GuiFrame("test");
			frame.setSize(900, 700);
			frame.setVisible(true);
		});
	}

	@AfterEach
	void closeFrame() throws Exception
	{
		onEdt(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	static void onEdt(Action action) throws Exception
	{
		AtomicReference<Exception> failure = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				action.run();
			}
			catch (Exception e)
			{
				failure.set(e);
			}
		});
		if (failure.get() != null)
			throw failure.get();
	}

	/**
	 * Runs the action on the event thread while a helper thread answers, in order, the modal
	 * dialogs it opens.
	 */
	static void answering(Action action, Answer... answers) throws Exception
	{
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread answerer = new Thread(() -> {
			try
			{
				for (Answer answer : answers)
				{
					Window dialog = waitForModal();
					onEdt(() -> answer.answer(dialog));
					for (int i = 0; i < 500 && dialog.isShowing(); i++)
						Thread.sleep(10);
				}
			}
			catch (Throwable t)
			{
				failure.set(t);
			}
		});
		answerer.start();
		AtomicReference<Exception> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try
			{
				action.run();
			}
			catch (Exception e)
			{
				error.set(e);
			}
			done.countDown();
		});
		if (!done.await(30, TimeUnit.SECONDS))
		{
			// A dialog that nobody answers would block the event thread for ever: close it.
			SwingUtilities.invokeLater(() -> {
				for (Window window : Window.getWindows())
					if (window instanceof Dialog && ((Dialog) window).isModal())
						window.dispose();
			});
			throw new AssertionError("a dialog was left unanswered");
		}
		answerer.join(20000);
		if (failure.get() != null)
			throw new AssertionError("answering a dialog failed", failure.get());
		if (error.get() != null)
			throw error.get();
		onEdt(() -> {});
	}


	private static Window waitForModal() throws InterruptedException
	{
		for (int i = 0; i < 1000; i++)
		{
			for (Window window : Window.getWindows())
				if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing())
					return window;
			Thread.sleep(10);
		}
		throw new AssertionError("no modal dialog was shown");
	}

	/** Sends a command to the frame, as its menus, toolbar and popup menus do. */
	void command(String command, Answer... answers) throws Exception
	{
		answering(() -> frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command)), answers);
	}

	/** An option pane's answer: a button's value, or the choice of an input dialog. */
	static Answer option(Object value)
	{
		return dialog -> {
			JOptionPane pane = find(dialog, JOptionPane.class).get(0);
			if (pane.getWantsInput() || pane.getSelectionValues() != null)
			{
				pane.setInputValue(value);
				pane.setValue(JOptionPane.OK_OPTION);
			}
			else
				pane.setValue(value);
		};
	}

	/** A file chooser's answer: the file, approved. */
	static Answer file(File file)
	{
		return dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		};
	}

	/** Presses the dialog's button with this text. */
	static Answer button(String text)
	{
		return dialog -> {
			for (AbstractButton button : find(dialog, AbstractButton.class))
				if (text.equals(button.getText()))
				{
					button.doClick();
					return;
				}
			throw new AssertionError("no button " + text);
		};
	}

	/** Fills the dialog's editable text fields in order, then presses OK. */
	static Answer fill(String... texts)
	{
		return dialog -> {
			int i = 0;
			for (JTextField field : find(dialog, JTextField.class))
				if (field.isEnabled() && field.isEditable() && i < texts.length)
					field.setText(texts[i++]);
			button("OK").answer(dialog);
		};
	}

	static <T> List<T> find(Container container, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	GuiControl control()
	{
		return frame.getCurrentGuiControl();
	}

	GuiModel model()
	{
		return control().getGuiModel();
	}

	/** A mouse click on the current view, with the given modifiers. */
	void click(double x, double y, int modifiers, Answer... answers) throws Exception
	{
		GuiView view = control().getGuiView();
		answering(() -> view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				modifiers, (int) x, (int) y, 1, false, (modifiers & InputEvent.BUTTON3_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1)), answers);
	}

	/** A press, a drag and a release on the current view. */
	void drag(double fromX, double fromY, double toX, double toY, int modifiers) throws Exception
	{
		GuiView view = control().getGuiView();
		onEdt(() -> {
			long now = System.currentTimeMillis();
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, now, modifiers, (int) fromX, (int) fromY, 1, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, now, modifiers, (int) toX, (int) toY, 0, false, MouseEvent.BUTTON1));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, now, modifiers, (int) toX, (int) toY, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** New Node mode, then a click that the node dialog confirms. */
	Node newNode(double x, double y) throws Exception
	{
		if (GuiControl.getActionFlag() != GuiControl.ACTION_NODE_CREATING)
			command("New Node");
		click(x, y, 0, button("OK"));
		return model().getNodeByID(model().getMaxNodeID());
	}

	/** New Edge mode, then clicks on the two nodes, and the edge dialog filled with the texts. */
	Edge newEdge(Node from, Node to, String... texts) throws Exception
	{
		if (GuiControl.getActionFlag() != GuiControl.ACTION_EDGE_CREATING)
			command("New Edge");
		click(from.getCenterX(), from.getCenterY(), 0);
		click(to.getCenterX(), to.getCenterY(), 0, fill(texts));
		return model().getEdgeByNodes(from, to);
	}

	File write(String name, String text) throws Exception
	{
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	/** Opens the file through File > Open. */
	void open(File file) throws Exception
	{
		command("Open", file(file));
	}
}
