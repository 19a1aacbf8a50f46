package itis.gui;

import itis.data.Node;
import itis.data.Transition;
import itis.util.FileFilterUtil;
import itis.util.FileParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the set of test sequences in detail. Either only transitions
 * either states and transitions can be displayed.
 */
public class SeqDetailDialog extends JDialog implements ActionListener {

    /**
     * guiControl, algorithm and the test vectors stay null until setTests is called. nodesTests
     * and transTests hold one Vector per sequence, in the same order.
     */
    private GuiFrame guiFrame;
    private GuiControl guiControl;
    private String algorithm;
    private Vector nodesTests, transTests;
    /**
     * nodesSeq and transSeq are overwritten with whichever sequence is being rendered, so they
     * carry nothing between calls.
     */
    private Vector nodesSeq, transSeq;

    private JTextArea seqSampleTextArea;
    private JTextArea seqTextArea;
    private JScrollPane scrollPane;
    private JCheckBox withConfigurationCheckBox, withTransitionCheckBox;
    private JButton saveButton, closeButton;
    private JPanel bottomPanel;

    /**
     * Creates new form <code>SeqDetailDialog</code>
     */
    public SeqDetailDialog(final GuiFrame guiframe, final boolean modal) {
        super(guiframe, modal);

        guiFrame = guiframe;
        guiControl = null;
        algorithm = null;
        nodesTests = null;
        transTests = null;
        nodesSeq = null;
        transSeq = null;

        initComponents();
        setSize(600, 500);
    }

    /** 
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        seqSampleTextArea = new JTextArea();
        seqTextArea = new JTextArea();
        // Configurations start off and transitions start on. showDetail reads both boxes every
        // time it renders.
        withConfigurationCheckBox = new JCheckBox("include the configurations", false);
        withTransitionCheckBox = new JCheckBox("include the transitions", true);
        saveButton = new JButton();
        closeButton = new JButton();
        bottomPanel = new JPanel();

        getContentPane().setLayout(new BorderLayout());

        setTitle("List of all test sequences");
        addWindowListener(new WindowAdapter() {

            public void windowClosing(final WindowEvent windowevent) {
                closeDialog(windowevent);
            }
        });

        // Text area to give an indication of the format used to list sequences
        seqSampleTextArea.setEnabled(false);
        // The area takes a label's background so it reads as static text, and black disabled text
        // keeps it legible.
        seqSampleTextArea.setBackground(new JLabel().getBackground());
        seqSampleTextArea.setDisabledTextColor(Color.black);
        seqSampleTextArea.setText("Format:");
        getContentPane().add(seqSampleTextArea,
                BorderLayout.WEST);

        // Text Area to list the test sequences
        seqTextArea.setEditable(false);
        scrollPane = new JScrollPane(seqTextArea);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // Panel with the different buttons in the south part of the Dialog
        bottomPanel.setLayout(new FlowLayout());

        // checkbox to state if the tests must include or not the configurations
        withConfigurationCheckBox.setActionCommand("ChangeDetail");
        // Both checkboxes share the "ChangeDetail" command, so toggling either one re-renders the
        // detail view.
        withConfigurationCheckBox.addActionListener(this);
        bottomPanel.add(withConfigurationCheckBox);

        // checkbox to state if the tests must include or not the transitions
        withTransitionCheckBox.setActionCommand("ChangeDetail");
        withTransitionCheckBox.addActionListener(this);
        bottomPanel.add(withTransitionCheckBox);

        // Save button to save the test sequences in a text file
        saveButton.addActionListener(this);
        // No action command is set, so Swing reports the button text as the command.
        // actionPerformed matches "Save" against this label, so renaming it stops the button from
        // working.
        saveButton.setText("Save");
        saveButton.setMargin(new Insets(2, 2, 2, 2));
        bottomPanel.add(saveButton);

        // Close button to exit from this window/dialog/display
        closeButton.addActionListener(this);
        // As with Save, the "Close" label doubles as the action command.
        closeButton.setText("Close");
        closeButton.setMargin(new Insets(2, 2, 2, 2));
        bottomPanel.add(closeButton);

        getContentPane().add(bottomPanel,
                BorderLayout.SOUTH);
    }

    /**
     * Initiates some global variables with the given values.
     */
    public void setTests(final GuiControl control, final String algorithmName,
            final Vector nodes, final Vector transitions) {
        // This only stores the references. Nothing is redrawn until showContent is called.
        guiControl = control;
        algorithm = algorithmName;
        nodesTests = nodes;
        transTests = transitions;
    }

    /**
     * Shows the content depending on the type of information we want to 
     * display (Transitions or Detail only?).
     */
    public void showContent(final String mode) {
        // The dialog is shown before its content is filled. A mode other than "Transitions" or
        // "Detail" (case ignored) only makes it visible and leaves the current text.
        if (!isVisible()) {
            setVisible(true);
        }

        // The checkboxes only affect the detail view, so they are hidden here.
        if (mode.equalsIgnoreCase("Transitions")) {
            withConfigurationCheckBox.setVisible(false);
            withTransitionCheckBox.setVisible(false);
            showTransitions();
        } else if (mode.equalsIgnoreCase("Detail")) {
            withConfigurationCheckBox.setVisible(true);
            withTransitionCheckBox.setVisible(true);
            showDetail();
        }
    }

    /**
     * Displays the set of test sequences with only the transitions.
     */
    private void showTransitions() {

        // Set the title of the window
        if (algorithm != null) {
            setTitle("Transition Sequences List (" + algorithm + ")");
        }

        // Display the format sample of the sequences
        StringBuffer buffer = new StringBuffer();
        buffer.append("Format:\n\n");
        buffer.append("Test Sequence #i\n");
        buffer.append("            ->    I / O of Transition1    \n");
        buffer.append("            ->    I / O of Transition2    \n");
        buffer.append("            ->    ...    \n");
        seqSampleTextArea.setText(buffer.toString());

        // Case where no sequence was generated
        buffer = new StringBuffer();
        // With no sequences the list is emptied, but the format sample is still shown.
        if ((transTests == null) || (transTests.size() <= 0)) {
            seqTextArea.setText(buffer.toString());
            // Resetting the caret to 0 scrolls the area back to the top.
            seqTextArea.setCaretPosition(0);
            return;
        }

        // For each sequence
        Transition transition;
        String io, id;
        int i, j;
        boolean hasIO;
        for (i = 0; i < transTests.size(); i++) {

            // Set the number of the test
            buffer.append("Test Sequence #" + (i + 1) + "\n");
            transSeq = (Vector) transTests.elementAt(i);
            // hasIO records whether any transition of this sequence gave non-blank I/O text. If
            // none did, a notice line takes the place of the list.
            hasIO = false;

            for (j = 0; j < transSeq.size(); j++) {
                // Set the name of each transition of the sequence
                transition = (Transition) transSeq.elementAt(j);
                id = transition.getConfiguration();
                io = null;
                // The text is cut from the configuration. It runs from just after "I/O:" up to
                // "P/A:", or to the end when there is no "P/A:". For "I/O: a/b P/A: x" the line
                // shows "a/b" after trimming.
                if (transition.getConfiguration() != null
                        && transition.getConfiguration().indexOf("I/O:") >= 0) {
                    if (transition.getConfiguration().indexOf("P/A:") >= 0) {
                        io = id.substring(id.indexOf("I/O:") + 4, id.indexOf("P/A:"));
                    } else {
                        io = id.substring(id.indexOf("I/O:") + 4);
                    }
                }

                // Transitions with no I/O text, or only blank text, are left out of the list.
                if (io != null && io.trim().length() > 0) {
                    // Just a marker if there is at least one input and output
                    if (!hasIO) {
                        hasIO = true;
                    }

                    // Add the transition's information to the string of the sequence
                    buffer.append("\t->    " + io.trim() + "\n");
                }
            }

            if (!hasIO) {
                buffer.append("\tNo input and output are defined for this sequence!\n");
            }
            buffer.append("\n");
        }
        seqTextArea.setText(buffer.toString());
        seqTextArea.setCaretPosition(0);
    }

    /**
     * Displays the set of test sequences with the states and potentially
     * also the transitions.
     */
    private void showDetail() {

        // Set the title of the window
        if (algorithm != null) {
            setTitle("All Sequences List (" + algorithm + ")");
        }

        // checkbox to state if the tests must include or not the configurations and transitions
        boolean withConfiguration = withConfigurationCheckBox.isSelected();
        boolean withTransition = withTransitionCheckBox.isSelected();

        // Display the format sample of the sequences
        StringBuffer buffer = new StringBuffer();
        buffer.append("Format:\n\n");
        buffer.append("Test Sequence #i\n");
        buffer.append("        State0\n");
        // The sample follows the transition checkbox so the legend matches the list below it.
        if (withTransition) {
            buffer.append("                  Transition1    \n");
        }
        buffer.append("            ->    State1        \n");
        if (withTransition) {
            buffer.append("                  Transition2    \n");
        }
        buffer.append("            ->    State2        \n");
        if (withTransition) {
            buffer.append("                  ...    \n");
        }
        buffer.append("            ->    ...        \n");
        seqSampleTextArea.setText(buffer.toString());

        // Case where no sequence was generated
        buffer = new StringBuffer();
        if ((nodesTests == null) || (nodesTests.size() <= 0)) {
            seqTextArea.setText(buffer.toString());
            seqTextArea.setCaretPosition(0);
            return;
        }

        // For each test sequence
        int i, j;
        Node node;
        Transition trans;
        String nodeText, transText;
        for (i = 0; i < nodesTests.size(); i++) {

            // Set the number of the test
            buffer.append("Test Sequence #" + (i + 1) + "\n");
            nodesSeq = (Vector) nodesTests.elementAt(i);
            // transTests needs an entry for every entry of nodesTests, and each transition list is
            // one element shorter than its node list. Transition j-1 leads into node j.
            transSeq = (Vector) transTests.elementAt(i);

            for (j = 0; j < nodesSeq.size(); j++) {
                // Set the properties of the node and transition (with or without the configurations)
                nodeText = null;
                transText = null;
                if (!withConfiguration) {
                    node = (Node) nodesSeq.elementAt(j);
                    nodeText = node.getName();
                    // The first state has no incoming transition, so transText stays null for j ==
                    // 0 and is never printed.
                    if (j > 0) {
                        trans = (Transition) transSeq.elementAt(j - 1);
                        transText = trans.getName();
                    }
                } else {
                    node = (Node) nodesSeq.elementAt(j);
                    nodeText = node.getNameWithConfiguration();
                    if (j > 0) {
                        trans = (Transition) transSeq.elementAt(j - 1);
                        transText = trans.getNameWithConfiguration();
                    }
                }

                // Add the node's information to the string of the sequence
                if (j == 0) {
                    buffer.append("        " + nodeText + "\n");
                } else {
                    if (withTransition) {
                        buffer.append("\t      " + transText + "\n");
                    }
                    buffer.append("\t->    " + nodeText + "\n");
                }
            }
            buffer.append("\n");
        }
        seqTextArea.setText(buffer.toString());
        seqTextArea.setCaretPosition(0);
    }

    /**
     * Saves the tests into a text file.
     */
    private void save() {

        // The chooser starts in the control's path, so before setTests has supplied a control this
        // returns without saving.
        if (guiControl == null) {
            return;
        }

        // File chooser for the folder and the name of the text file
        JFileChooser chooser = new JFileChooser(guiControl.getPath());
        FileFilterUtil filter = new FileFilterUtil("txt", "TXT Files (*.txt)");
        chooser.addChoosableFileFilter(filter);
        int result = chooser.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            // Create a new text file to save the tests
            File file = chooser.getSelectedFile();
            File file1 = file;

            try {
                // The file is created before the extension check. An extensionless name saved
                // under the text filter is therefore created first and then renamed to the ".txt"
                // name.
                if (!file.exists()) {
                    file.createNewFile();
                }

                // Add the ".txt" extension if the file has none and the text filter is selected
                if ((FileParser.getFileExtension(file)) == null) {

                    // The extension is added only while the text filter is selected. With any
                    // other filter the name is kept as typed.
                    if (chooser.getFileFilter() == filter) {
                        file1 = new File(file.getAbsolutePath() + ".txt");
                        file.renameTo(file1);
                    }
                } else {
                    file1 = file;
                }

                // Write the tests into the text file
                final BufferedWriter writer = new BufferedWriter(new FileWriter(file1));
                // This writes whatever the text area currently shows, so the file matches the last
                // rendered view and checkbox state.
                final String text = seqTextArea.getText();
                writer.write(text, 0, text.length());
                writer.close();
            } catch (final Exception exception) {
                // Failures go to the error stream, which the debug window shows.
                System.err.println("Exception occurs when save the test sequences : "
                        + exception.toString());
            }
        }
    }

    /**
     * Closes the window when you click on the close button.
     */
    private void closeDialog(final WindowEvent event) {
        closeDialog();
    }

    /**
     * Clears the tests and closes this window.
     */
    public void closeDialog() {
        // Once the tests are dropped, a later showContent renders an empty list until setTests is
        // called again.
        nodesTests = null;
        transTests = null;

        setVisible(false);
        dispose();
    }

    /**
     * The primary method which will be used to react to the different 
     * request buttons of this dialog.
     */
    public void actionPerformed(final ActionEvent event) {

        // Should we display the detail of the states or not?
        if (event.getActionCommand().equals("ChangeDetail")) {
            showDetail();

        } // Save the test sequences in a text file
        else if (event.getActionCommand().equals("Save")) {
            save();

        } // Close this request list display
        else if (event.getActionCommand().equals("Close")) {
            closeDialog();

        }
    }
}
