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
import javax.swing.border.TitledBorder;

/**
 * Collects text written to the debug and error streams and shows the latest message and a
 * filterable history.
 */
public final class DebugDialog extends JDialog
	implements ActionListener
{

	public DebugDialog(GuiFrame guiframe, boolean flag)
	{
		super(guiframe, flag);
		guiFrame = guiframe;
		setTitle("Debug Window");
		setSize(300, 300);
		historyOutput = new Vector();
		historyOutputType = new Vector();
		debugBuffer = new ByteArrayOutputStream();
		// Codes 1 and 2 match DebugStream.TYPE_DEBUG and TYPE_ERROR; appendOutput branches on
		// them. DebugStream hands each finished line on to the dialog as it is written.
		debugOutputStream = new DebugStream(debugBuffer, true, this, 1);
		errorBuffer = new ByteArrayOutputStream();
		errorOutputStream = new DebugStream(errorBuffer, true, this, 2);
		initComponents();
	}

	private void initComponents()
	{
		Box box = Box.createVerticalBox();
		lastOutputTextArea = new JTextArea(3, 40);
		lastOutputTextArea.setEditable(false);
		lastOutputTextArea.setBackground((new JLabel()).getBackground());
		lastOutputTextArea.setLineWrap(true);
		lastOutputTextArea.setWrapStyleWord(true);
		JScrollPane jscrollpane = new JScrollPane(lastOutputTextArea);
		jscrollpane.setBorder(new TitledBorder("Current Message"));
		// 31 is JScrollPane's never-show policy for the horizontal bar; long lines wrap or stay
		// clipped.
		jscrollpane.setHorizontalScrollBarPolicy(31);
		box.add(jscrollpane);
		separator = new JSeparator(0);
		box.add(separator);
		separator.setVisible(false);
		optionalShowPanel = new JPanel();
		// Axis 0 lays the radio buttons out left to right.
		optionalShowPanel.setLayout(new BoxLayout(optionalShowPanel, 0));
		optionalShowPanel.setAlignmentX(1.0F);
		ButtonGroup buttongroup = new ButtonGroup();
		debugRadio = new JRadioButton("Show Debug Messages");
		buttongroup.add(debugRadio);
		debugRadio.addActionListener(this);
		optionalShowPanel.add(debugRadio);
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
		historyOutputTextArea.setLineWrap(false);
		jscrollpane1 = new JScrollPane(historyOutputTextArea);
		jscrollpane1.setBorder(new TitledBorder("History Messages"));
		jscrollpane1.setHorizontalScrollBarPolicy(31);
		box.add(jscrollpane1);
		jscrollpane1.setVisible(false);
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new BoxLayout(jpanel, 0));
		jpanel.setAlignmentX(1.0F);
		historyButton = new JButton("Show History");
		historyButton.addActionListener(this);
		jpanel.add(historyButton);
		saveButton = new JButton("Save");
		saveButton.addActionListener(this);
		jpanel.add(saveButton);
		saveButton.setVisible(false);
		closeButton = new JButton("Close");
		closeButton.addActionListener(this);
		jpanel.add(closeButton);
		box.add(jpanel);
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
	 * one history entry. Any type other than 1 or 2 is ignored and nothing is recorded.
	 */
	public void appendOutput(int i)
	{
		String s = null;
		if(i == 1)
		{
			s = debugBuffer.toString();
			debugBuffer.reset();
			lastOutputTextArea.setText("");
		} else
		if(i == 2)
		{
			s = errorBuffer.toString();
			errorBuffer.reset();
			lastOutputTextArea.append(s);
			// Error output pops the dialog up even if the user closed it.
			setVisible(true);
		} else
		{
			return;
		}
		historyOutput.add(s);
		// Kept index-aligned with historyOutput; the filter actions read both lists at the same
		// index.
		historyOutputType.add(new Integer(i));
		// only show the message in the history if it matches the selected filter
		if(i == 1 && debugRadio.isSelected() || i == 2 && errorRadio.isSelected() || totalRadio.isSelected())
		{
			historyOutputTextArea.append(s);
		}
	}

	/**
	 * Dispatches on the action command, which defaults to the button or radio text. The history
	 * toggle changes text and command together so the next click takes the other branch.
	 */
	public void actionPerformed(ActionEvent actionevent)
	{
		if(actionevent.getActionCommand().equalsIgnoreCase("Show History"))
		{
			separator.setVisible(true);
			optionalShowPanel.setVisible(true);
			jscrollpane1.setVisible(true);
			historyButton.setText("Hide History");
			historyButton.setActionCommand("Hide History");
			saveButton.setVisible(true);
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Hide History"))
		{
			separator.setVisible(false);
			optionalShowPanel.setVisible(false);
			jscrollpane1.setVisible(false);
			historyButton.setText("Show History");
			historyButton.setActionCommand("Show History");
			saveButton.setVisible(false);
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Save"))
		{
			GuiControl guicontrol = guiFrame.getCurrentGuiControl();
			JFileChooser jfilechooser = new JFileChooser(guicontrol == null ? System.getProperty("user.dir") : guicontrol.getPath());
			FileFilterUtil filefilterutil = new FileFilterUtil("txt", "TXT Files (*.txt)");
			jfilechooser.addChoosableFileFilter(filefilterutil);
			int i = jfilechooser.showSaveDialog(this);
			// 0 is JFileChooser's approve result; a cancel or error writes nothing.
			if(i == 0)
			{
				File file = jfilechooser.getSelectedFile();
				if(file != null)
				{
					FileGenerator filegenerator = new FileGenerator(guicontrol);
					try
					{
						// Saves only what the history area currently shows, so the active filter
						// decides the file content.
						filegenerator.generateFile(file, historyOutputTextArea.getText());
					}
					catch(Exception exception)
					{
						// Reported on System.err rather than in this dialog.
						System.err.println("Exception when generating history output file: " + file.getPath() + " : " + exception.getMessage());
					}
				}
			}
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Close"))
		{
			setVisible(false);
			// The streams keep their reference to this dialog, and a later error flush calls
			// setVisible again.
			dispose();
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Show Debug Messages"))
		{
			// Rebuilds the history from the stored entries and adds a newline after each one.
			StringBuffer stringbuffer = new StringBuffer();
			for(int j = 0; j < historyOutput.size(); j++)
			{
				if(((Integer)historyOutputType.elementAt(j)).intValue() == 1)
				{
					String s = (String)historyOutput.elementAt(j);
					stringbuffer.append(s + "\n");
				}
			}

			historyOutputTextArea.setText(stringbuffer.toString());
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Show Error Messages"))
		{
			StringBuffer stringbuffer1 = new StringBuffer();
			for(int k = 0; k < historyOutput.size(); k++)
			{
				if(((Integer)historyOutputType.elementAt(k)).intValue() == 2)
				{
					String s1 = (String)historyOutput.elementAt(k);
					stringbuffer1.append(s1 + "\n");
				}
			}

			historyOutputTextArea.setText(stringbuffer1.toString());
		} else
		if(actionevent.getActionCommand().equalsIgnoreCase("Show All Messages"))
		{
			StringBuffer stringbuffer2 = new StringBuffer();
			for(int l = 0; l < historyOutput.size(); l++)
			{
				String s2 = (String)historyOutput.elementAt(l);
				stringbuffer2.append(s2 + "\n");
			}

			historyOutputTextArea.setText(stringbuffer2.toString());
			return;
		}
	}

	private GuiFrame guiFrame;
	private Vector historyOutput;
	private Vector historyOutputType;
	private ByteArrayOutputStream debugBuffer;
	private DebugStream debugOutputStream;
	private ByteArrayOutputStream errorBuffer;
	private DebugStream errorOutputStream;
	private JTextArea lastOutputTextArea;
	private JTextArea historyOutputTextArea;
	private JScrollPane jscrollpane1;
	private JSeparator separator;
	private JPanel optionalShowPanel;
	private JRadioButton debugRadio;
	private JRadioButton errorRadio;
	private JRadioButton totalRadio;
	private JButton historyButton;
	private JButton saveButton;
	private JButton closeButton;
}
