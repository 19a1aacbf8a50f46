/*
 * Edits the name and configuration of one Node within the model of the frame's current GuiControl.
 * setContent loads the node, clears the confirmation, and shows or hides the configuration row by
 * model type before repacking. OK checks that the name is exactly one whitespace-free token not
 * already used by another node. Only then does it write the name, and the configuration for
 * GUI_FSM, into the node, set the confirmation and hide. Cancel hides with the confirmation false.
 * setContent must run before OK, since OK uses the stored node.
 */
package itis.gui;

import itis.data.Node;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Edits a node's name and, except for model type GUI_EFSM, its configuration. After the dialog
 * hides, isConfirmed tells the caller whether OK closed it.
 */
public class NodeSetupDialog extends JDialog implements ActionListener {
    /**
     * The parent frame, used to find the current GuiControl's model each time, both to choose the
     * layout and to check names.
     */
    private GuiFrame guiFrame;
    private Node node;
    /**
     * False after setContent and after Cancel; true only once OK has passed every check.
     */
    private boolean confirmation = false;

    private JPanel panel1;
    private JTextField nodeNameTextField;
    private JLabel nodeConfLabel;
    private JTextField nodeConfTextField;
    private JButton okButton;
    private JButton cancelButton;

    public NodeSetupDialog(GuiFrame parent, boolean bModal) {
        super(parent, bModal);
        this.guiFrame = parent;
        this.node = null;

        initComponents();
        pack();
    }

    private void initComponents() {
        setTitle("Node Setup");

        /* The main vertical box */
        Box vbox = Box.createVerticalBox();

        /* Node name editing area*/
        panel1 = new JPanel();
        panel1.setBorder(new EmptyBorder(5, 5, 5, 5));
        // Two rows of label and field, for the name and the configuration; setContent switches
        // this to one row when the configuration row is removed.
        panel1.setLayout(new GridLayout(2, 2, 2, 2));

        JLabel nodeNameLabel = new JLabel("Node Name : ");
        panel1.add(nodeNameLabel);

        nodeNameTextField = new JTextField();
        // Pressing Enter in either text field sends "OK", so it behaves exactly like the OK
        // button.
        nodeNameTextField.setActionCommand("OK");
        nodeNameTextField.addActionListener(this);
        panel1.add(nodeNameTextField);

        nodeConfLabel = new JLabel("Node Configuration : ");
        panel1.add(nodeConfLabel);

        nodeConfTextField = new JTextField();
        nodeConfTextField.setActionCommand("OK");
        nodeConfTextField.addActionListener(this);
        panel1.add(nodeConfTextField);

        vbox.add(panel1);

        /* Button area */
        JPanel panel2 = new JPanel(new FlowLayout());
        okButton = new JButton("OK");
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);
        panel2.add(okButton);
        panel2.add(cancelButton);

        vbox.add(panel2);

        /* Construct dialog */
        getContentPane().add(vbox);
    }

    /**
     * The node argument may be null for the display; the name and configuration fields are then
     * shown empty.
     */
    public void setContent(Node node) {
        this.node = node;
        confirmation = false;

        // set node name
        if (this.node == null) {
            nodeNameTextField.setText("");
        } else {
            nodeNameTextField.setText(node.getName());
        }

        // set node configuration; GUI_EFSM has no node configuration
        int type = guiFrame.getCurrentGuiControl().getGuiModel().getType();
        if (type == GuiModel.GUI_EFSM) {
            // The panel holds four components when the configuration row is present and two when
            // it is removed. Checking the count makes the removal and re-adding happen once,
            // however often setContent is called.
            if (panel1.getComponentCount() == 4) {
                panel1.setLayout(new GridLayout(1, 2, 2, 2));
                panel1.remove(nodeConfLabel);
                panel1.remove(nodeConfTextField);
            }
        } else {
            if (node == null || node.getConfiguration() == null) {
                nodeConfTextField.setText("");
            } else {
                nodeConfTextField.setText(node.getConfiguration());
            }

            // A count of two means the configuration row was removed for an earlier GUI_EFSM
            // model, so it is put back along with the two-row grid.
            if (panel1.getComponentCount() == 2) {
                panel1.setLayout(new GridLayout(2, 2, 2, 2));
                panel1.add(nodeConfLabel);
                panel1.add(nodeConfTextField);
            }
        }

        // Repacking resizes the dialog after a row was added or removed.
        pack();

        // Focusing and selecting the name lets typing replace the whole name at once.
        nodeNameTextField.requestFocus();
        nodeNameTextField.selectAll();
    }

    public boolean isConfirmed() {
        return confirmation;
    }

    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        if (command.equalsIgnoreCase("OK")) {
            String name = nodeNameTextField.getText();
            // StringTokenizer's default delimiters are space, tab, newline, carriage return and
            // form feed. Zero tokens means an empty or all-whitespace name; more than one means
            // inner whitespace, so "s 1" gives two tokens and is rejected. Surrounding whitespace,
            // as in " s1 ", passes as one token and stays in the stored name.
            if (new StringTokenizer(name).countTokens() == 0) {
                JOptionPane.showMessageDialog(this,
                    "Node name invalid !\n" + "Null is not permitted !", "Failure", JOptionPane.ERROR_MESSAGE);

                nodeNameTextField.requestFocus();
                nodeNameTextField.selectAll();
                // Each rejection returns with the dialog still open and the name selected for
                // correction; the node is left unchanged.
                return;
            } else if (new StringTokenizer(name).countTokens() > 1) {
                JOptionPane.showMessageDialog(this,
                    "Node name invalid !\n" + "No seperator is permitted !", "Failure", JOptionPane.ERROR_MESSAGE);

                nodeNameTextField.requestFocus();
                nodeNameTextField.selectAll();
                return;
            }

            // A match with the same ID is the node itself, for example when its name is unchanged,
            // and is allowed.
            Node existedNode = guiFrame.getCurrentGuiControl().getGuiModel().getNodeByName(name);
            if (existedNode != null && existedNode.getID() != node.getID()) {
                JOptionPane.showMessageDialog(this,
                    "Node name repeated !", "Failure", JOptionPane.ERROR_MESSAGE);

                nodeNameTextField.requestFocus();
                nodeNameTextField.selectAll();
                return;
            }

            // The node is changed only here, after every check has passed.
            node.setName(name);
            // The configuration is saved only for model type GUI_FSM.
            if (guiFrame.getCurrentGuiControl().getGuiModel().getType() == GuiModel.GUI_FSM) {
                node.setConfiguration(nodeConfTextField.getText());
            }

            confirmation = true;
            // Hiding returns control to the caller when the dialog is modal; the caller then reads
            // isConfirmed.
            setVisible(false);
        } else if (command.equalsIgnoreCase("Cancel")) {
            confirmation = false;
            setVisible(false);
        }
    }
}
