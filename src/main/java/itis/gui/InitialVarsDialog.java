/*
 * Shows and edits the initial-variable list of the model held by a GuiControl. setContent must be
 * called first: it stores the control and loads the model's vector into the text area, one entry
 * per line. The Set path of actionPerformed records the old list in the control's undo data inside
 * an undo transaction. It then splits the text into non-blank lines, stores them as the model's
 * new list and refreshes the view. Close, or closing the window, hides and disposes the dialog.
 */
package itis.gui;

import itis.data.UndoDataStruct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits the initial variable lines of a model of type GUI_EFSM, one entry per line. The button
 * toggles between "Set", which applies the text, and "Update", which unlocks it again. The text
 * is editable exactly when the button reads "Set".
 */
public class InitialVarsDialog extends JDialog implements ActionListener {
    /**
     * Assigned only by setContent and null before then; the Set path dereferences it, so
     * setContent must run before Set is clicked.
     */
    private GuiControl guiControl;

    /**
     * A disabled panel of example declarations placed to the left of the edit area.
     */
    private JTextArea initvarsSampleTextArea;
    private JTextArea initvarsTextArea;
    private JScrollPane scrollPane;
    private JButton updateButton;
    private JButton closeButton;
    private JPanel bottomPanel;

    public InitialVarsDialog(GuiFrame parent, boolean bModal) {
        super(parent, bModal);

        setTitle("Initial Variables Setting");
        setResizable(false);
        initComponents();
        // A fixed size, since setResizable(false) stops the user from changing it.
        setSize(400,300);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        initvarsSampleTextArea = new JTextArea();
        initvarsTextArea = new JTextArea();
        updateButton = new JButton();
        closeButton = new JButton();
        bottomPanel = new JPanel();

        getContentPane().setLayout(new BorderLayout());

        // Closing the window from its frame goes through the same hide-and-dispose path as the
        // Close button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        StringBuffer initvarsTips = new StringBuffer();
        initvarsTips.append("Initial variable settings\n");
        initvarsTips.append("-------------------------\n");
        initvarsTips.append("All variables used in the\n");
        initvarsTips.append("EFSM must be declared here.\n");
        initvarsTips.append("Examples:\n");
        initvarsTips.append("    int a;\n");
        initvarsTips.append("    boolean b;\n");
        initvarsTips.append("    a=1;\n");
        initvarsTips.append("    b=true;\n");
        initvarsTips.append("\n");
        initvarsTips.append("    int x=0;\n");
        initvarsTips.append("    boolean y=false;\n");

        // Disabled so the tips cannot be edited or focused. The background copied from a fresh
        // JLabel makes the area look like a label, and black disabled text keeps it readable
        // instead of greyed out.
        initvarsSampleTextArea.setEnabled(false);
        initvarsSampleTextArea.setBackground((new JLabel()).getBackground());
        initvarsSampleTextArea.setDisabledTextColor(Color.black);
        initvarsSampleTextArea.setText(initvarsTips.toString());
        getContentPane().add(initvarsSampleTextArea, BorderLayout.WEST);

        initvarsTextArea.setEditable(true);
        scrollPane = new JScrollPane(initvarsTextArea);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        bottomPanel.setLayout(new FlowLayout());

        updateButton.addActionListener(this);
        // No explicit action command is set on either button here, so Swing reports the button
        // text ("Set", later "Close") as the command. That matches the strings actionPerformed
        // compares against.
        updateButton.setText("Set");
        updateButton.setMargin(new Insets(2, 2, 2, 2));
        bottomPanel.add(updateButton);

        closeButton.addActionListener(this);
        closeButton.setText("Close");
        closeButton.setMargin(new Insets(2, 2, 2, 2));
        bottomPanel.add(closeButton);

        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

    }

    /**
     * A null control or a model type other than GUI_EFSM locks the dialog: empty text, read-only,
     * Set disabled. Otherwise the model's list is loaded.
     */
    public void setContent(GuiControl guiControl) {
        this.guiControl = guiControl;

        // initial variables only exist for model type GUI_EFSM
        if (guiControl == null || guiControl.getGuiModel().getType() != GuiModel.GUI_EFSM) {
            initvarsTextArea.setText("");
            initvarsTextArea.setEditable(false);
            updateButton.setEnabled(false);
        } else {
            StringBuffer buffer = new StringBuffer();
            Vector initvars = guiControl.getGuiModel().getInitialVars();
            // Each element is cast to String and followed by a newline; for example, the list
            // ["int a;", "a=1;"] becomes "int a;\na=1;\n".
            for (int i = 0; i < initvars.size(); i++) {
                buffer.append((String)initvars.elementAt(i));
                buffer.append("\n");
            }
            initvarsTextArea.setText(buffer.toString());

            // This resets the dialog from the locked state left by a previous Set or a non-EFSM
            // model back to editable with a "Set" button. If the area is already editable, the
            // button is left as it is.
            if (!initvarsTextArea.isEditable()) {
                initvarsTextArea.setEditable(true);
                updateButton.setEnabled(true);
                updateButton.setText("Set");
                updateButton.setActionCommand("Set");
            }
        }
    }

    /** Closes the dialog */
    private void closeDialog(WindowEvent evt) {
        closeDialog();
    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    /**
     * Handles three commands: Update unlocks the text, Set applies it, and Close hides the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("Update")) {
            initvarsTextArea.setEditable(true);
            updateButton.setText("Set");
            updateButton.setActionCommand("Set");
        } else if (e.getActionCommand().equals("Set") && initvarsTextArea.isEditable()) {
            // The transaction is opened before the model changes, and the undo data receives the
            // model's current list, so an undo can restore the variables as they were before this
            // Set.
            guiControl.undoSaveTransactionStart();
            UndoDataStruct undoData = guiControl.getUndoDataStruct();
            undoData.setInitialVars(guiControl.getGuiModel().getInitialVars());

            String content = initvarsTextArea.getText();
            // A newline-delimited StringTokenizer skips empty lines, and the trim check also drops
            // lines made only of spaces. Kept lines retain their own whitespace; for example, "int
            // a;\n\n   \na=1;" yields ["int a;", "a=1;"].
            StringTokenizer tokenizer = new StringTokenizer(content, "\n");
            Vector vec = new Vector();
            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                if (token.trim().length() != 0) {
                    vec.add(token);
                }
            }
            // Commit is called after the old list was captured at the start of the transaction and
            // before the new list replaces it in the model.
            guiControl.undoSaveTransactionCommit();

            guiControl.getGuiModel().setInitialVars(vec);
            // Refreshes the window as other edits do: title, Save and Undo.
            guiControl.updateGuiView();

            // Relabels the button "Update" and locks the text, so a further Set click has no
            // effect until Update is pressed.
            updateButton.setText("Update");
            updateButton.setActionCommand("Update");
            initvarsTextArea.setEditable(false);
        } else if (e.getActionCommand().equals("Close")) {
            closeDialog();
        }
    }

}
