/*
 * Shows text written to two PrintStreams in a dialog. getDebugStream and getErrorStream return
 * DebugStreams that write into this dialog's byte buffers, and each flush of one calls
 * appendOutput, which drains the matching buffer into a history kept as two parallel Vectors of
 * text and type. Error output is shown in the current-message area and makes the dialog visible,
 * while debug output only clears that area. The history panel, its filter radio buttons and the
 * Save button stay hidden until "Show History" is pressed. The radio buttons rebuild the history
 * text from the Vectors, and Save writes the text the history area currently shows.
 */
package itis.util;

import itis.gui.GuiControl;
import itis.gui.GuiFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public final class DebugDialog extends JDialog
	implements ActionListener
{

	public DebugDialog(GuiFrame frame, boolean modal)
	{
		super(frame, modal);
		// Kept so Save can ask it for the current GuiControl, whose path seeds the file chooser
		// and which is passed to FileGenerator.
		guiFrame = frame;
		setTitle("Debug Window");
		setSize(300, 300);
		// Parallel lists: entry j of historyOutput is a message and entry j of historyOutputType
		// is its Integer type; appendOutput adds to both together, so the indexes stay aligned.
		historyOutput = new Vector();
		historyOutputType = new Vector();
		debugBuffer = new ByteArrayOutputStream();
		// DebugStream hands each finished line on to the dialog as it is written.
		debugOutputStream = new DebugStream(debugBuffer, true, this, DebugStream.TYPE_DEBUG);
		errorBuffer = new ByteArrayOutputStream();
		errorOutputStream = new DebugStream(errorBuffer, true, this, DebugStream.TYPE_ERROR);
		initComponents();
	}

	private void initComponents()
	{
		Box box = Box.createVerticalBox();
		lastOutputTextArea = new JTextArea(3, 40);
		lastOutputTextArea.setEditable(false);
		// The read-only areas take a label's background so they look like plain text rather than
		// input fields.
		lastOutputTextArea.setBackground((new JLabel()).getBackground());
		lastOutputTextArea.setLineWrap(true);
		lastOutputTextArea.setWrapStyleWord(true);
		JScrollPane messageScrollPane = new JScrollPane(lastOutputTextArea);
		messageScrollPane.setBorder(new TitledBorder("Current Message"));
		// Long lines wrap or stay clipped.
		messageScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		box.add(messageScrollPane);
		// The separator, filter panel, history pane and Save button start hidden; actionPerformed
		// shows and hides them together.
		separator = new JSeparator(SwingConstants.HORIZONTAL);
		box.add(separator);
		separator.setVisible(false);
		optionalShowPanel = new JPanel();
		optionalShowPanel.setLayout(new BoxLayout(optionalShowPanel, BoxLayout.X_AXIS));
		optionalShowPanel.setAlignmentX(1.0F);
		ButtonGroup buttongroup = new ButtonGroup();
		debugRadio = new JRadioButton("Show Debug Messages");
		buttongroup.add(debugRadio);
		debugRadio.addActionListener(this);
		optionalShowPanel.add(debugRadio);
		// Error is the default filter, so until another radio button is chosen appendOutput adds
		// only error entries to the visible history.
		errorRadio = new JRadioButton("Show Error Messages", true);
		buttongroup.add(errorRadio);
		errorRadio.addActionListener(this);
		optionalShowPanel.add(errorRadio);
		totalRadio = new JRadioButton("Show All Messages");
		buttongroup.add(totalRadio);
		totalRadio.addActionListener(this);
		optionalShowPanel.add(totalRadio);
		box.add(optionalShowPanel);
		optionalShowPanel.setVisible(false);
		historyOutputTextArea = new JTextArea(5, 40);
		historyOutputTextArea.setEditable(false);
		historyOutputTextArea.setBackground((new JLabel()).getBackground());
		// History lines do not wrap, and with horizontal scrolling off, long ones are cut at the
		// right edge.
		historyOutputTextArea.setLineWrap(false);
		historyScrollPane = new JScrollPane(historyOutputTextArea);
		historyScrollPane.setBorder(new TitledBorder("History Messages"));
		historyScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		box.add(historyScrollPane);
		historyScrollPane.setVisible(false);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setAlignmentX(1.0F);
		// The action command of a button defaults to its label, and actionPerformed later swaps
		// both the text and the command between "Show History" and "Hide History" to make this one
		// button a toggle.
		historyButton = new JButton("Show History");
		historyButton.addActionListener(this);
		buttonPanel.add(historyButton);
		saveButton = new JButton("Save");
		saveButton.addActionListener(this);
		buttonPanel.add(saveButton);
		saveButton.setVisible(false);
		closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		buttonPanel.add(closeButton);
		box.add(buttonPanel);
		setContentPane(box);
	}

	public PrintStream getDebugStream()
	{
		return debugOutputStream;
	}

	public PrintStream getErrorStream()
	{
		return errorOutputStream;
	}

	/**
	 * Called from DebugStream.flush. Each call drains the matching buffer, so every flush becomes
	 * one history entry. Any type other than TYPE_DEBUG or TYPE_ERROR is ignored and nothing is
	 * recorded.
	 */
	public void appendOutput(int type)
	{
		String s = null;
		if(type == DebugStream.TYPE_DEBUG)
		{
			s = debugBuffer.toString();
			debugBuffer.reset();
			// A debug entry empties the current-message area and is never shown there.
			lastOutputTextArea.setText("");
		} else
		if(type == DebugStream.TYPE_ERROR)
		{
			s = errorBuffer.toString();
			errorBuffer.reset();
			// Error text is appended, so consecutive errors pile up in the current-message area
			// until the next debug entry clears it.
			lastOutputTextArea.append(s);
			setVisible(true);
		} else
		{
			return;
		}
		// Every entry is recorded whatever the filter, so a later radio-button change can rebuild
		// the history from the full record.
		historyOutput.add(s);
		historyOutputType.add(new Integer(type));
		// only show the message in the history if it matches the selected filter
		if(type == DebugStream.TYPE_DEBUG && debugRadio.isSelected() || type == DebugStream.TYPE_ERROR && errorRadio.isSelected() || totalRadio.isSelected())
		{
			// Appended as is, relying on the line ending already in s; the rebuilds in
			// actionPerformed add "\n" after each entry, so an entry like "x\n" shows as "x\n\n"
			// once the filter is changed.
			historyOutputTextArea.append(s);
		}
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		// Branches match on case-insensitive command text; the radio buttons have no command set,
		// so their labels serve as their commands.
		if(actionevent.getActionCommand().equalsIgnoreCase("Show History"))
		{
			separator.setVisible(true);
			optionalShowPanel.setVisible(true);
			historyScrollPane.setVisible(true);
			historyButton.setText("Hide History");
			historyButton.setActionCommand("Hide History");
			saveButton.setVisible(true);
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Hide History"))
		{
			separator.setVisible(false);
			optionalShowPanel.setVisible(false);
			historyScrollPane.setVisible(false);
			historyButton.setText("Show History");
			historyButton.setActionCommand("Show History");
			saveButton.setVisible(false);
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Save"))
		{
			GuiControl control = guiFrame.getCurrentGuiControl();
			// Without a current GuiControl the chooser opens in the working directory.
			JFileChooser chooser = new JFileChooser(control == null ? System.getProperty("user.dir") : control.getPath());
			FileFilterUtil filter = new FileFilterUtil("txt", "TXT Files (*.txt)");
			chooser.addChoosableFileFilter(filter);
			int i = chooser.showSaveDialog(this);
			// A cancel or error writes nothing.
			if(i == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				if(file != null)
				{
					FileGenerator generator = new FileGenerator(control);
					try
					{
						// Writes exactly what the history area shows, so the current filter
						// decides which entries are saved.
						generator.generateFile(file, historyOutputTextArea.getText());
					}
					catch(Exception exception)
					{
						// Failures are only printed to System.err; the user sees no message in the
						// dialog.
						System.err.println("Exception when generating history output file: " + file.getPath() + " : " + exception.getMessage());
					}
				}
			}
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Close"))
		{
			setVisible(false);
			// The streams still point at this dialog, so a later error flush calls
			// setVisible(true) and the dialog shows again after Close.
			dispose();
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Show Debug Messages"))
		{
			// Rebuilds the history from the recorded entries of debug type only, in the order they
			// arrived, with "\n" after each.
			StringBuffer history = new StringBuffer();
			for(int j = 0; j < historyOutput.size(); j++)
			{
				if(((Integer)historyOutputType.elementAt(j)).intValue() == DebugStream.TYPE_DEBUG)
				{
					String s = (String)historyOutput.elementAt(j);
					history.append(s + "\n");
				}
			}

			historyOutputTextArea.setText(history.toString());
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Show Error Messages"))
		{
			StringBuffer history = new StringBuffer();
			for(int j = 0; j < historyOutput.size(); j++)
			{
				if(((Integer)historyOutputType.elementAt(j)).intValue() == DebugStream.TYPE_ERROR)
				{
					String s = (String)historyOutput.elementAt(j);
					history.append(s + "\n");
				}
			}

			historyOutputTextArea.setText(history.toString());
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Show All Messages"))
		{
			// Rebuilds from every recorded entry regardless of type, in arrival order.
			StringBuffer history = new StringBuffer();
			for(int j = 0; j < historyOutput.size(); j++)
			{
				String s = (String)historyOutput.elementAt(j);
				history.append(s + "\n");
			}

			historyOutputTextArea.setText(history.toString());
		}
	}

	private GuiFrame guiFrame;
	private Vector historyOutput;
	private Vector historyOutputType;
	private ByteArrayOutputStream debugBuffer;
	private DebugStream debugOutputStream;
	private ByteArrayOutputStream errorBuffer;
	private DebugStream errorOutputStream;
	/**
	 * Shows the accumulated error text since the last debug entry.
	 */
	private JTextArea lastOutputTextArea;
	private JTextArea historyOutputTextArea;
	private JScrollPane historyScrollPane;
	private JSeparator separator;
	private JPanel optionalShowPanel;
	private JRadioButton debugRadio;
	private JRadioButton errorRadio;
	private JRadioButton totalRadio;
	private JButton historyButton;
	private JButton saveButton;
	private JButton closeButton;
}
