package itis.gui;

import itis.data.Node;
import itis.data.Transition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays the set of test sequences with the states and potentially
 * also the transitions.
 */
public class SeqDialog extends JDialog implements ActionListener, MouseListener {

    public final static String ADEQUATE_SEQUENCE = "Adequate Coverage Sequence";
    public final static String BASIC_SEQUENCE = "Basic Coverage Sequence";

    private GuiFrame guiFrame;
    private GuiControl guiControl;
    private String algorithm;
    private Vector nodesTests, transTests;
    private Vector nodesSeq, transSeq;
    /**
     * seqPanelVector and seqButtonsVector run parallel to nodesTests. Entry i holds the row panel
     * and the state buttons of test i + 1.
     */
    private Vector seqPanelVector;
    private Vector seqButtonsVector;
    /**
     * testNumber is the 1-based selected test, with 0 meaning none. seqStep is how many of its
     * states are highlighted.
     */
    private int testNumber = 0;
    private int seqStep = 0;

    // GUI components
    JButton seqButton;
    JLabel seqLabel;
    JPanel seqPanel;
    JPanel testsPanel;
    JPanel bottomPanel;
    JButton upButton, downButton, leftButton, rightButton, colorButton, testsButton, closeButton;
    JScrollPane scrollPane;

    /** 
     * Creates new form <code>SeqDialog</code>
     */
    public SeqDialog(final GuiFrame guiframe, final boolean modal) {
        super(guiframe, modal);

        guiFrame = guiframe;
        guiControl = null;
        nodesTests = null;
        transTests = null;
        nodesSeq = null;
        transSeq = null;
        algorithm = null;

        // Both vectors are created once here and emptied on each rebuild, never replaced.
        seqButtonsVector = new Vector();
        seqPanelVector = new Vector();

        initComponents();
        setSize(470, 300);
    }

    /** 
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        getContentPane().setLayout(new BorderLayout());

        // Panel to display the set of test sequences
        testsPanel = new JPanel();
        scrollPane = new JScrollPane(testsPanel);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // Panel with the different buttons in the south of the dialog
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new FlowLayout());

        // Up button to display the previous test sequence
        upButton = new JButton("Up");
        upButton.setActionCommand("Up");
        upButton.setMargin(new Insets(2, 0, 2, 0));
        upButton.addActionListener(this);
        bottomPanel.add(upButton);

        // Down button to display the next test sequence
        downButton = new JButton("Down");
        downButton.setActionCommand("Down");
        downButton.setMargin(new Insets(2, 0, 2, 0));
        downButton.addActionListener(this);
        bottomPanel.add(downButton);

        // Left button to display the previous state of the current test sequence
        leftButton = new JButton("Left");
        leftButton.setActionCommand("Left");
        leftButton.setMargin(new Insets(2, 0, 2, 0));
        leftButton.addActionListener(this);
        bottomPanel.add(leftButton);

        // Right button to display the next state of the current test sequence
        rightButton = new JButton("Right");
        rightButton.setActionCommand("Right");
        rightButton.setMargin(new Insets(2, 0, 2, 0));
        rightButton.addActionListener(this);
        bottomPanel.add(rightButton);

        // Show transition button to only display the input and outputs/messages of the test sequences
        colorButton = new JButton("Show Transitions");
        colorButton.setActionCommand("ShowTransitions");
        colorButton.setMargin(new Insets(2, 0, 2, 0));
        colorButton.addActionListener(this);
        bottomPanel.add(colorButton);

        // Show detail button to only display the set of test sequences
        testsButton = new JButton("Show Detail");
        testsButton.setActionCommand("ShowDetail");
        testsButton.setMargin(new Insets(2, 0, 2, 0));
        testsButton.addActionListener(this);
        bottomPanel.add(testsButton);

        // Close button to quit the sequences' display
        closeButton = new JButton("Close");
        closeButton.setActionCommand("Close");
        closeButton.setMargin(new Insets(2, 0, 2, 0));
        closeButton.addActionListener(this);
        bottomPanel.add(closeButton);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // Window listener
        addWindowListener(
                new WindowAdapter() {

                    public void windowClosing(final WindowEvent windowevent) {
                        closeDialog(windowevent);
                    }
                });
    }

    /**
     * Initiates some global variables with the given values. This method must be 
     * called every time you may have a change on the set of test sequences to 
     * to display.
     */
    public void setContent(final GuiControl control, final String algorithmName,
            final Vector nodes, final Vector transitions) {
        guiControl = control;
        algorithm = algorithmName;
        nodesTests = nodes;
        transTests = transitions;

        // Rebuilding also resets the selection, so any highlighted test is lost when the content
        // changes.
        setComponentsContent();

        if (algorithmName != null) {
            setTitle("Test Sequences List (" + algorithmName + ")");
        }
        // Scroll back to the top-left so a new set of sequences starts at its first test.
        testsPanel.scrollRectToVisible(new Rectangle(0, 0, 10, 10));
        testsPanel.revalidate();
    }

    /**
     * Displays the set of test sequences by creating a set of panel containing
     * their information.
     */
    private void setComponentsContent() {
        testsPanel.removeAll();
        testNumber = 0;
        seqStep = 0;
        seqButtonsVector.removeAllElements();
        seqPanelVector.removeAllElements();

        // Case where no sequence was generated
        testsPanel.setLayout(new BoxLayout(testsPanel, BoxLayout.Y_AXIS));
        if ((nodesTests == null) || (nodesTests.size() <= 0)) {
            return;
        }

        // For each sequence
        int i, j;
        Transition transition = null;
        Node node = null;
        String id;
        StringBuffer buffer;
        Vector buttons = null;
        testsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        for (i = 0; i < nodesTests.size(); i++) {

            buttons = new Vector();
            seqPanel = new JPanel();
            seqPanel.setLayout(new BoxLayout(seqPanel, BoxLayout.X_AXIS));
            seqPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            seqPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.gray));
            buffer = new StringBuffer();

            // Get the set of nodes and transitions of each test sequence
            nodesSeq = (Vector) nodesTests.elementAt(i);
            // This assumes transTests lines up with nodesTests, and that each test has one
            // transition fewer than it has states.
            transSeq = (Vector) transTests.elementAt(i);

            // Set the number of the test
            buffer.append("Test #" + (i + 1) + " : ");
            seqLabel = new JLabel("Test #" + (i + 1) + " : ");
            seqPanel.add(seqLabel);
            seqPanel.add(Box.createRigidArea(new Dimension(10, 0)));

            // Set the first state of the sequence
            node = (Node) nodesSeq.firstElement();
            id = node.getName();
            buffer.append(id);
            seqButton = new JButton(" " + id + " ");
            seqButton.setBorder(BorderFactory.createEmptyBorder());
            seqButton.setMargin(new Insets(1, 5, 1, 5));
            seqButton.setFocusPainted(false);
            // Commands take the form "Test#<test>_<step>", both 1-based, with the first state as
            // step 1. actionPerformed parses them back.
            seqButton.setActionCommand("Test#" + (i + 1) + "_" + 1);
            seqButton.addActionListener(this);
            buttons.add(seqButton);
            seqPanel.add(seqButton);
            seqPanel.add(Box.createRigidArea(new Dimension(20, 0)));

            for (j = 0; j < transSeq.size(); j++) {

                // Set the name of each transition of the sequence
                transition = (Transition) transSeq.elementAt(j);
                id = transition.getName();
                buffer.append(id);
                seqLabel = new JLabel(id);
                seqPanel.add(seqLabel);
                seqPanel.add(Box.createRigidArea(new Dimension(20, 0)));

                // Set the name of each state of the sequence
                node = (Node) nodesSeq.elementAt(j + 1);
                id = node.getName();
                buffer.append(id);
                seqButton = new JButton(" " + id + " ");
                seqButton.setBorder(BorderFactory.createEmptyBorder());
                seqButton.setMargin(new Insets(1, 5, 1, 5));
                seqButton.setFocusPainted(false);
                seqButton.setActionCommand("Test#" + (i + 1) + "_" + (j + 2));
                seqButton.addActionListener(this);
                buttons.add(seqButton);
                seqPanel.add(seqButton);
                seqPanel.add(Box.createRigidArea(new Dimension(20, 0)));
            }

            // Add the test sequence to the display panel
            seqPanel.add(Box.createHorizontalGlue());
            // The row listens for clicks itself, so a click on the row outside the state buttons
            // can select the whole test.
            seqPanel.addMouseListener(this);

            seqButtonsVector.add(buttons);
            seqPanelVector.add(seqPanel);
            testsPanel.add(seqPanel);

            testsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        }
    }

    /**
     * Shows the test sequence that you want.
     */
    private void showTest(final int test, final int step, final boolean showSequence) {

        // The old highlight is undone first, using the old testNumber and seqStep, which are only
        // updated at the end. The old row takes the target row's border, read before the target is
        // outlined in red. That border is the gray underline unless both are the same row.
        if (testNumber != 0) {
            ((JPanel) seqPanelVector.elementAt(testNumber - 1)).setBorder(((JPanel) seqPanelVector.elementAt(test - 1)).getBorder());
            Vector buttons = (Vector) seqButtonsVector.elementAt(testNumber - 1);
            // Buttons go back to the default background, borrowed from closeButton.
            for (int i = 0; i < seqStep; i++) {
                ((JButton) buttons.elementAt(i)).setBackground(closeButton.getBackground());
            }
        }

        if (test != 0) {
            ((JPanel) seqPanelVector.elementAt(test - 1)).setBorder(BorderFactory.createLineBorder(Color.red, 2));
            Vector newButtons = (Vector) seqButtonsVector.elementAt(test - 1);
            // Steps count states: step 3 colors the first three state buttons, showing how far
            // into the sequence the display has reached.
            for (int j = 0; j < step; j++) {
                ((JButton) newButtons.elementAt(j)).setBackground(Color.yellow);
            }

            // Display the test sequence on the general display panel if necessary
            if (showSequence) {
                // The main display receives the same step so it can draw the sequence up to that
                // state.
                guiControl.showSequence((Vector) nodesTests.elementAt(test - 1),
                        (Vector) transTests.elementAt(test - 1), step);
            }
        }

        testNumber = test;
        seqStep = step;
    }

    /**
     * Closes this window when you click on the close button of this display panel.
     */
    private void closeDialog(final WindowEvent windowevent) {
        closeDialog();
    }

    /**
     * Closes this window when you click on the close button of this display panel.
     */
    private void closeDialog() {
        // This must run before setContent, which sets guiControl to null.
        guiControl.showSequence(null, null, 0);
        // Emptying the content also resets testNumber and seqStep to 0.
        setContent(null, null, null, null);
        // The detail dialog is cleared and hidden along with this one.
        guiFrame.seqDetailDialog.setTests(null, null, null, null);
        guiFrame.seqDetailDialog.setVisible(false);
        setVisible(false);
        dispose();
    }

    /**
     * The primary method which will be used to react to the different 
     * request buttons of this panel display.
     */
    public void actionPerformed(final ActionEvent event) {

        // Display the previous test sequence
        // With no test sequences, Up and Down have nothing to go to.
        if (event.getActionCommand().equals("Up") && !nodesTests.isEmpty()) {

            int previousSequence = 0;
            // Up wraps around: from the first test, or with nothing selected, it jumps to the
            // last. With 4 tests, 3 goes to 2, 1 goes to 4 and 0 goes to 4.
            if (testNumber > 1) {
                previousSequence = testNumber - 1;
            } else {
                previousSequence = nodesTests.size();
            }

            // The step equals the test's state count, so the whole sequence is highlighted.
            showTest(previousSequence, ((Vector) nodesTests.elementAt(previousSequence - 1)).size(), true);

            testsPanel.scrollRectToVisible(((JPanel) seqPanelVector.elementAt(previousSequence - 1)).getBounds());
            testsPanel.revalidate();
        } // Display the next test sequence
        else if (event.getActionCommand().equals("Down") && !nodesTests.isEmpty()) {

            int nextSequence = 0;
            // Down wraps the other way: with 4 tests, 4 goes to 1 and 0 goes to 1.
            if (testNumber < nodesTests.size()) {
                nextSequence = testNumber + 1;
            } else {
                nextSequence = 1;
            }

            showTest(nextSequence, ((Vector) nodesTests.elementAt(nextSequence - 1)).size(), true);

            testsPanel.scrollRectToVisible(((JPanel) seqPanelVector.elementAt(nextSequence - 1)).getBounds());
            testsPanel.revalidate();
        } // Display the previous step of the test sequence
        else if (event.getActionCommand().equals("Left")) {

            // Left stops at step 1, the first state of the sequence.
            if ((testNumber > 0) && (seqStep > 1)) {
                showTest(testNumber, seqStep - 1, true);

                // showTest has already lowered seqStep, so index seqStep - 1 is the last state
                // still highlighted.
                JButton button = (JButton) ((Vector) seqButtonsVector.elementAt(testNumber - 1)).elementAt(seqStep - 1);
                Point point = button.getLocation();
                // This scrolls to a strip that starts 70 pixels left of the button, is half the
                // dialog width wide, and sits at the row's height on the panel.
                testsPanel.scrollRectToVisible(new Rectangle((int) point.getX() - 70, (int) ((JPanel) seqPanelVector.elementAt(testNumber - 1)).getLocation().getY(), this.getWidth() / 2, button.getHeight()));

                testsPanel.revalidate();
            } else {
                String reason = null;

                if (testNumber == 0) {
                    reason = "No test sequence is selected for now!";
                } else if (seqStep <= 1) {
                    reason = "Already the first state of the sequence!";
                }
                JOptionPane.showMessageDialog(this, reason, "Test Sequence Selection", JOptionPane.WARNING_MESSAGE);
            }

        } // Display the next step of the test sequence
        else if (event.getActionCommand().equals("Right")) {

            // Right stops once every state of the test is highlighted.
            if ((testNumber > 0) && (seqStep < ((Vector) nodesTests.elementAt(testNumber - 1)).size())) {
                showTest(testNumber, seqStep + 1, true);

                // seqStep has already been raised here, so index seqStep - 1 is the newly
                // highlighted state.
                JButton button = (JButton) ((Vector) seqButtonsVector.elementAt(testNumber - 1)).elementAt(seqStep - 1);
                Point point = button.getLocation();
                testsPanel.scrollRectToVisible(new Rectangle((int) point.getX() - 70, (int) ((JPanel) seqPanelVector.elementAt(testNumber - 1)).getLocation().getY(), this.getWidth() / 2, button.getHeight()));

                testsPanel.revalidate();
            } else {
                String reason = null;

                if (testNumber == 0) {
                    reason = "No test sequence is selected for now!";
                } else if (seqStep >= ((Vector) nodesTests.elementAt(testNumber - 1)).size()) {
                    reason = "Already the last state of the sequence!";
                }
                JOptionPane.showMessageDialog(this, reason, "Test Sequence Selection", JOptionPane.WARNING_MESSAGE);
            }

        } // Display the set of test sequences with only the transitions
        else if (event.getActionCommand().equals("ShowTransitions")) {
            // Both views hand the current data to the frame's detail dialog, and showContent then
            // displays it.
            guiFrame.seqDetailDialog.setTests(guiControl, algorithm, nodesTests, transTests);
            guiFrame.seqDetailDialog.showContent("Transitions");

        } // Display the set of test sequences with the states and potentially transitions
        else if (event.getActionCommand().equals("ShowDetail")) {
            guiFrame.seqDetailDialog.setTests(guiControl, algorithm, nodesTests, transTests);
            guiFrame.seqDetailDialog.showContent("Detail");

        } // Close this request list display
        else if (event.getActionCommand().equals("Close")) {
            closeDialog();

        } // Display a test sequence
        else if (event.getActionCommand().startsWith("Test")) {
            String action = event.getActionCommand();
            // The button command is parsed back, so "Test#3_2" gives test 3, step 2.
            int test = Integer.parseInt(action.substring(action.indexOf('#') + 1, action.indexOf('_')));
            int step = Integer.parseInt(action.substring(action.indexOf('_') + 1));

            showTest(test, step, true);
        }
    }

    /**
     * Displays the selected test sequence on the general display panel.
     */
    public void mouseClicked(MouseEvent event) {
        // Only row panels register this listener, so indexOf gives the 0-based test index. The
        // whole sequence is then highlighted.
        int test = seqPanelVector.indexOf(event.getSource());
        showTest(test + 1, ((Vector) nodesTests.elementAt(test)).size(), true);
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }
}
