/*
 * Provides a three-tab Swing dialog that shows the node and transition counts of the model held by
 * a GuiControl, and edits one node and one transition of that model. setContent binds the control
 * and rearranges the node and edge panels to suit the model type. setNode and setTransition then
 * load values into the fields, raising a flag that keeps the document listener from counting those
 * writes as edits. Real edits set a per-tab changed flag that enables Apply. OK and Apply write
 * the fields back inside an undo transaction and refresh the view. The transitions on one edge are
 * browsed in ascending ID order, and New and Del change the model at once in their own undo
 * transactions.
 */
package itis.gui;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class PropertiesDialog extends JDialog implements ActionListener, DocumentListener
{
    /**
     * Null until setContent receives a control. While it is null, setNode and setTransition only
     * clear and lock their fields.
     */
    private GuiControl guiControl;
    
    /**
     * The node and transition currently shown. Apply and OK write back to these objects, so they
     * must be set before a changed flag can become true.
     */
    private Node node;
    private Transition transition;
    /**
     * Neighbours of the current transition on the same edge in ascending ID order, recomputed by
     * setTransition. They are null at either end, and Previous and Next are disabled then.
     */
    private Transition preTransition;
    private Transition nextTransition;
    
    /**
     * True only while setNode or setTransition fills fields, so the resulting document events are
     * not taken as user edits.
     */
    private boolean nodeSetting = false;
    /**
     * Set by the first user edit on a tab and cleared by a load or a successful save. Apply is
     * enabled exactly when either flag is true.
     */
    private boolean nodePropertiesChanged = false;
    private boolean transitionSetting = false;
    private boolean transitionPropertiesChanged = false;
    
    private JTabbedPane tabbedPane;
    private JPanel generalPanel;
    private JPanel generalSubPanel;
    /**
     * Read-only count fields on the General tab. createTransition and deleteTransition also adjust
     * them in place by parsing their text.
     */
    private JTextField nodeCountTextField;
    private JTextField transCountTextField;
    private JPanel nodePanel;
    private JPanel nodeSubPanel;
    private JTextField nodeNameTextField;
    private JLabel nodeConfPromptLabel;
    private JTextField nodeConfTextField;
    private JLabel inTransPromptLabel;
    private JTextField inTransTextField;
    private JLabel outTransPromptLabel;
    private JTextField outTransTextField;
    private JPanel edgePanel;
    private JPanel edgeSubPanel1;
    private JPanel edgeSubPanel2;
    private JTextField edgeNameTextField;
    private JTextField transCountInEdgeTextField;
    private JTextField transNameTextField;
    private JLabel inputPromptLabel;
    private JTextField inputTextField;
    private JLabel outputPromptLabel;
    private JTextField outputTextField;
    private JLabel predicationPromptLabel;
    private JTextField predicationTextField;
    private JLabel actionPromptLabel;
    private JTextField actionTextField;
    private JLabel colorPromptLabel;
    /**
     * Offers only "White" and "Black". Its action events arrive with the default combo command, so
     * actionPerformed handles them in its final branch.
     */
    private JComboBox colorComboBox;
    private JLabel transConfPromptLabel;
    private JTextField transConfTextField;
    /**
     * Browsing and editing buttons for the transitions of the shown edge. All four are disabled
     * whenever no transition is loaded.
     */
    private JButton preButton;
    private JButton nextButton;
    private JButton newButton;
    private JButton delButton;
    private JPanel transControlPanel;
    
    private JPanel bottomPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton applyButton;

    
    /**
     * The dialog starts with no control. setContent(null) blanks and locks every field, and pack
     * runs afterwards so the size comes from the panels built at that point.
     */
    public PropertiesDialog(GuiFrame owner, boolean modal)
    {
        super(owner, modal);
        setTitle("Properties");
        setResizable(false);
        initComponents();

        setContent(null);

        pack();
    }
    
    /**
     * The node and transition configuration widgets are created here but not added; setContent
     * inserts them for models whose type is not GUI_EFSM. The panels built here match the GUI_EFSM
     * layout, 6 node and 16 edge components, so setContent leaves them as they are for such a
     * model.
     */
    private void initComponents()
    {
        JLabel label;

        // Two rows of label and read-only field, holding the node and transition totals.
        this.generalSubPanel = new JPanel(new GridLayout(2, 2, 2, 2));
        label = new JLabel("Nodes Count : ");
        this.generalSubPanel.add(label);
        this.nodeCountTextField = new JTextField();
        this.nodeCountTextField.setEditable(false);
        this.generalSubPanel.add(this.nodeCountTextField);
        label = new JLabel("Transitions Count : ");
        this.generalSubPanel.add(label);
        this.transCountTextField = new JTextField();
        this.transCountTextField.setEditable(false);
        this.generalSubPanel.add(this.transCountTextField);

        this.generalPanel = new JPanel(new BorderLayout());
        this.generalPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.generalPanel.add(this.generalSubPanel, BorderLayout.NORTH);

        this.nodeSubPanel = new JPanel(new GridLayout(3, 2, 2, 2));
        label = new JLabel("Node Name : ");
        this.nodeSubPanel.add(label);
        this.nodeNameTextField = new JTextField();
        // Each editable field's document is tagged with an "Owner" property. changeOccured reads
        // it to decide which changed flag an edit sets, so any new editable field needs the same
        // tag.
        this.nodeNameTextField.getDocument().addDocumentListener(this);
        this.nodeNameTextField.getDocument().putProperty("Owner", "Node");
        this.nodeSubPanel.add(this.nodeNameTextField);
        this.nodeConfPromptLabel = new JLabel("Node Configuration : ");
        this.nodeConfTextField = new JTextField();
        this.nodeConfTextField.getDocument().addDocumentListener(this);
        this.nodeConfTextField.getDocument().putProperty("Owner", "Node");
        // The in and out transition counts are only displayed. They come from the node in setNode
        // and are adjusted by New and Del.
        this.inTransPromptLabel = new JLabel("Ingoing Transition Count : ");
        this.nodeSubPanel.add(this.inTransPromptLabel);
        this.inTransTextField = new JTextField();
        this.inTransTextField.setEditable(false);
        this.nodeSubPanel.add(this.inTransTextField);
        this.outTransPromptLabel = new JLabel("Outgoing Transition Count : ");
        this.nodeSubPanel.add(this.outTransPromptLabel);
        this.outTransTextField = new JTextField();
        this.outTransTextField.setEditable(false);
        this.nodeSubPanel.add(this.outTransTextField);

        this.nodePanel = new JPanel(new BorderLayout());
        this.nodePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.nodePanel.add(this.nodeSubPanel, BorderLayout.NORTH);

        this.edgeSubPanel1 = new JPanel(new GridLayout(8, 2, 2, 2));
        label = new JLabel("Edge : ");
        this.edgeSubPanel1.add(label);
        this.edgeNameTextField = new JTextField();
        this.edgeNameTextField.setEditable(false);
        this.edgeSubPanel1.add(this.edgeNameTextField);
        label = new JLabel("Trans Count (Total : Current) :");
        this.edgeSubPanel1.add(label);
        this.transCountInEdgeTextField = new JTextField();
        this.transCountInEdgeTextField.setEditable(false);
        this.edgeSubPanel1.add(this.transCountInEdgeTextField);
        label = new JLabel("Transition Name : ");
        this.edgeSubPanel1.add(label);
        this.transNameTextField = new JTextField();
        this.transNameTextField.setEditable(false);
        this.edgeSubPanel1.add(this.transNameTextField);
        this.inputPromptLabel = new JLabel("Input : ");
        this.edgeSubPanel1.add(this.inputPromptLabel);
        this.inputTextField = new JTextField();
        this.inputTextField.getDocument().addDocumentListener(this);
        this.inputTextField.getDocument().putProperty("Owner", "Transition");
        this.edgeSubPanel1.add(this.inputTextField);
        this.outputPromptLabel = new JLabel("Output : ");
        this.edgeSubPanel1.add(this.outputPromptLabel);
        this.outputTextField = new JTextField();
        this.outputTextField.getDocument().addDocumentListener(this);
        this.outputTextField.getDocument().putProperty("Owner", "Transition");
        this.edgeSubPanel1.add(this.outputTextField);
        this.predicationPromptLabel = new JLabel("Predication : ");
        this.edgeSubPanel1.add(this.predicationPromptLabel);
        this.predicationTextField = new JTextField();
        this.predicationTextField.getDocument().addDocumentListener(this);
        this.predicationTextField.getDocument().putProperty("Owner", "Transition");
        this.edgeSubPanel1.add(this.predicationTextField);
        this.actionPromptLabel = new JLabel("Action : ");
        this.edgeSubPanel1.add(this.actionPromptLabel);
        this.actionTextField = new JTextField();
        this.actionTextField.getDocument().addDocumentListener(this);
        this.actionTextField.getDocument().putProperty("Owner", "Transition");
        this.edgeSubPanel1.add(this.actionTextField);
        this.colorPromptLabel = new JLabel("Color : ");
        this.edgeSubPanel1.add(this.colorPromptLabel);
        // The combo is watched through its action events, not a document listener, so
        // transitionSetting does not mute it. actionPerformed instead compares the selection with
        // the transition's colour.
        this.colorComboBox = new JComboBox(new String[] {"White", "Black"});
        this.colorComboBox.addActionListener(this);
        this.edgeSubPanel1.add(this.colorComboBox);

        this.transConfPromptLabel = new JLabel("Configuration : ");
        this.transConfTextField = new JTextField();
        this.transConfTextField.getDocument().addDocumentListener(this);
        this.transConfTextField.getDocument().putProperty("Owner", "Transition");

        this.edgeSubPanel2 = new JPanel();
        // Previous, Next, New and Del sit under the edge fields. Each button's action command
        // routes its click in actionPerformed.
        this.edgeSubPanel2.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.preButton = new JButton("Previous");
        this.preButton.setActionCommand("Previous");
        this.preButton.addActionListener(this);
        this.edgeSubPanel2.add(this.preButton);
        this.nextButton = new JButton("Next");
        this.nextButton.setActionCommand("Next");
        this.nextButton.addActionListener(this);
        this.edgeSubPanel2.add(this.nextButton);
        this.newButton = new JButton("New");
        this.newButton.setActionCommand("New");
        this.newButton.addActionListener(this);
        this.edgeSubPanel2.add(this.newButton);
        this.delButton = new JButton("Del");
        this.delButton.setActionCommand("Del");
        this.delButton.addActionListener(this);
        this.edgeSubPanel2.add(this.delButton);

        this.edgePanel = new JPanel(new BorderLayout());
        this.edgePanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        this.edgePanel.add(this.edgeSubPanel1, BorderLayout.NORTH);
        this.edgePanel.add(this.edgeSubPanel2, BorderLayout.SOUTH);

        // The tab indices follow this order: 0 General, 1 Node, 2 Edge. The show methods and
        // applyChanges select tabs by these numbers.
        this.tabbedPane = new JTabbedPane();
        this.tabbedPane.addTab("General", this.generalPanel);
        this.tabbedPane.addTab("Node", this.nodePanel);
        this.tabbedPane.addTab("Edge", this.edgePanel);

        getContentPane().add(this.tabbedPane, BorderLayout.CENTER);

        this.okButton = new JButton("OK");
        this.okButton.setActionCommand("OK");
        this.okButton.addActionListener(this);
        this.cancelButton = new JButton("Cancel");
        this.cancelButton.setActionCommand("Cancel");
        this.cancelButton.addActionListener(this);
        this.applyButton = new JButton("Apply");
        this.applyButton.setActionCommand("Apply");
        this.applyButton.addActionListener(this);
        // Apply starts disabled and is enabled only while some edit is pending.
        this.applyButton.setEnabled(false);
        this.bottomPanel = new JPanel();
        this.bottomPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.bottomPanel.add(this.okButton);
        this.bottomPanel.add(this.cancelButton);
        this.bottomPanel.add(this.applyButton);
        JPanel wrapPanel = new JPanel();
        wrapPanel.setLayout(new BorderLayout());
        wrapPanel.add(bottomPanel, BorderLayout.EAST);
        getContentPane().add(wrapPanel, BorderLayout.SOUTH);

        // Closing from the window frame takes the same path as Cancel, so pending edits are not
        // applied.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                closeDialog(e);
            }
        });
    }

    /**
     * Binds the dialog to a control, or to none when gc is null. Afterwards no node or transition
     * is shown, so callers must call setNode or setTransition after this.
     */
    public void setContent(GuiControl gc)
    {
        boolean isVisible;

        // The visibility is captured before hiding so the dialog reappears only if it was already
        // open. dispose frees the native window while the panels are reshaped, and showing it
        // again rebuilds it.
        isVisible = isVisible();
        setVisible(false);
        dispose();

        this.guiControl = gc;
        if (gc != null)
        {
            updateCounts();

            // Rearrange the node and edge panels only if they don't already match the model type
            if (gc.getGuiModel().getType() == GuiModel.GUI_EFSM)
            {
                // Component counts serve as a layout check. GUI_EFSM wants 3 node rows (name,
                // ingoing, outgoing) and 8 edge rows, i.e. 6 and 16 components. Adding to a panel
                // already in this shape would duplicate rows, so it is rebuilt only on a mismatch.
                if (this.nodeSubPanel.getComponentCount() != 6)
                {
                    this.nodeSubPanel.setLayout(new GridLayout(3, 2, 2, 2));
                    this.nodeSubPanel.remove(this.nodeConfPromptLabel);
                    this.nodeSubPanel.remove(this.nodeConfTextField);
                }

                if (this.edgeSubPanel1.getComponentCount() != 16)
                {
                    this.edgeSubPanel1.setLayout(new GridLayout(8, 2, 2, 2));
                    this.edgeSubPanel1.remove(this.transConfPromptLabel);
                    this.edgeSubPanel1.remove(this.transConfTextField);

                    this.edgeSubPanel1.add(this.inputPromptLabel);
                    this.edgeSubPanel1.add(this.inputTextField);
                    this.edgeSubPanel1.add(this.outputPromptLabel);
                    this.edgeSubPanel1.add(this.outputTextField);
                    this.edgeSubPanel1.add(this.predicationPromptLabel);
                    this.edgeSubPanel1.add(this.predicationTextField);
                    this.edgeSubPanel1.add(this.actionPromptLabel);
                    this.edgeSubPanel1.add(this.actionTextField);
                    this.edgeSubPanel1.add(this.colorPromptLabel);
                    this.edgeSubPanel1.add(this.colorComboBox);
                }
            }
            else
            {
                // Non-EFSM models use four node rows (name, configuration, ingoing, outgoing),
                // which is eight components. The count fields are removed and added again after
                // the configuration row so the rows stay in that order.
                if (this.nodeSubPanel.getComponentCount() != 8)
                {
                    this.nodeSubPanel.setLayout(new GridLayout(4, 2, 2, 2));
                    this.nodeSubPanel.remove(this.outTransPromptLabel);
                    this.nodeSubPanel.remove(this.outTransTextField);
                    this.nodeSubPanel.remove(this.inTransPromptLabel);
                    this.nodeSubPanel.remove(this.inTransTextField);

                    this.nodeSubPanel.add(this.nodeConfPromptLabel);
                    this.nodeSubPanel.add(this.nodeConfTextField);
                    this.nodeSubPanel.add(this.inTransPromptLabel);
                    this.nodeSubPanel.add(this.inTransTextField);
                    this.nodeSubPanel.add(this.outTransPromptLabel);
                    this.nodeSubPanel.add(this.outTransTextField);
                }

                // Non-EFSM edges show edge name, counter, transition name and a single
                // configuration row, which is eight components. The five EFSM rows are removed and
                // replaced by the configuration row.
                if (this.edgeSubPanel1.getComponentCount() != 8)
                {
                    this.edgeSubPanel1.setLayout(new GridLayout(4, 2, 2, 2));
                    this.edgeSubPanel1.remove(this.inputPromptLabel);
                    this.edgeSubPanel1.remove(this.inputTextField);
                    this.edgeSubPanel1.remove(this.outputPromptLabel);
                    this.edgeSubPanel1.remove(this.outputTextField);
                    this.edgeSubPanel1.remove(this.predicationPromptLabel);
                    this.edgeSubPanel1.remove(this.predicationTextField);
                    this.edgeSubPanel1.remove(this.actionPromptLabel);
                    this.edgeSubPanel1.remove(this.actionTextField);
                    this.edgeSubPanel1.remove(this.colorPromptLabel);
                    this.edgeSubPanel1.remove(this.colorComboBox);

                    this.edgeSubPanel1.add(this.transConfPromptLabel);
                    this.edgeSubPanel1.add(this.transConfTextField);
                }
            }
        }
        else
        {
            // With no control, the count fields are emptied here because updateCounts would leave
            // them untouched.
            this.nodeCountTextField.setText("");
            this.transCountTextField.setText("");
        }

        // Both selections are reset for every control, including null. This also clears both
        // changed flags, so edits left unapplied on the previous model are dropped.
        setNode(null);
        setTransition(null);

        if (isVisible)
        {
            setVisible(true);
        }
    }

    /**
     * Shows the current model's node and transition counts on the General tab; GuiControl calls
     * it whenever the model changes.
     */
    public void updateCounts()
    {
        // With no control the fields keep their current text. setContent(null) is what empties
        // them.
        if (this.guiControl != null)
        {
            this.nodeCountTextField.setText(String.valueOf(this.guiControl.getGuiModel().countNodes()));
            this.transCountTextField.setText(String.valueOf(this.guiControl.getGuiModel().countTransitions()));
        }
    }

    public Node getNode()
    {
        return this.node;
    }

    /**
     * Loads n into the Node tab, or clears and locks the tab when n or the control is null. Only
     * the node flag is reset, so a pending transition edit keeps Apply enabled.
     */
    public void setNode(Node n)
    {
        this.node = n;
        // The flag is raised before any setText, since each setText fires document events that
        // changeOccured would otherwise count as edits.
        this.nodeSetting = true;
        this.nodePropertiesChanged = false;

        if (this.guiControl != null && n != null)
        {
            this.nodeNameTextField.setText(n.getName());
            // Each caret is moved to position 0 so a long value shows from its start.
            this.nodeNameTextField.setCaretPosition(0);
            this.inTransTextField.setText(String.valueOf(n.countInTransitions()));
            this.outTransTextField.setText(String.valueOf(n.countOutTransitions()));

            // The name stays editable for every model type whenever a node is shown.
            this.nodeNameTextField.setEditable(true);

            // Only GUI_FSM fills and unlocks the configuration field; for other types it is left as
            // it was.
            if (this.guiControl.getGuiModel().getType() == GuiModel.GUI_FSM)
            {
                this.nodeConfTextField.setText(n.getConfiguration());
                this.nodeConfTextField.setCaretPosition(0);
                this.nodeConfTextField.setEditable(true);
            }
        }
        else
        {
            this.nodeNameTextField.setText("");
            this.nodeConfTextField.setText("");
            this.inTransTextField.setText("");
            this.outTransTextField.setText("");

            this.nodeNameTextField.setEditable(false);
            this.nodeConfTextField.setEditable(false);
        }

        this.nodeSetting = false;
        // The button is recomputed from both flags because this method cleared only one of them.
        this.applyButton.setEnabled(this.nodePropertiesChanged || this.transitionPropertiesChanged);
    }

    public Transition getTransition()
    {
        return this.transition;
    }

    /**
     * Loads t into the Edge tab together with its neighbours on the same edge. The transition flag
     * is reset, so moving with Previous, Next or New drops unapplied edits to the previous
     * transition.
     */
    public void setTransition(Transition t)
    {
        this.transition = t;
        this.transitionSetting = true;
        this.transitionPropertiesChanged = false;

        if (this.guiControl != null && t != null)
        {
            // The IDs of all transitions on t's edge are collected, and a table maps each ID back
            // to its transition so neighbours can be found after sorting.
            int[] ids = new int[t.getOnEdge().getTransitions().size()];
            Hashtable transitions = new Hashtable();
            int index = 0;
            int currentIndex = 0;
            int i = 0;

            Iterator iterator = t.getOnEdge().getTransitions().iterator();
            while (iterator.hasNext())
            {
                Transition tTemp = (Transition) iterator.next();
                int id = tTemp.getID();
                ids[index++] = id;
                transitions.put(new Integer(id), tTemp);
            }
            // Transitions are ordered by ascending ID. For example, IDs {7, 3, 5} with t at 5 sort
            // to {3, 5, 7}. That finds i = 1, so the previous transition is 3 and the next is 7.
            Arrays.sort(ids);
            for (i = 0; i < ids.length; i++)
            {
                if (ids[i] == t.getID())
                {
                    if (i > 0)
                    {
                        this.preTransition = (Transition) transitions.get(new Integer(ids[i - 1]));
                    }
                    else
                    {
                        this.preTransition = null;
                    }
                    if (i < ids.length - 1)
                    {
                        this.nextTransition = (Transition) transitions.get(new Integer(ids[i + 1]));
                    }
                    else
                    {
                        this.nextTransition = null;
                    }
                    // The position shown to the user is 1-based. In that example the counter field
                    // reads "3 : 2", meaning 3 in total and this is the second.
                    currentIndex = i + 1;
                    break;
                }
            }

            this.edgeNameTextField.setText(t.getOnEdge().getName());
            this.edgeNameTextField.setCaretPosition(0);
            this.transCountInEdgeTextField.setText(ids.length + " : " + currentIndex);
            this.transCountInEdgeTextField.setCaretPosition(0);
            this.transNameTextField.setText(t.getName());
            this.transNameTextField.setCaretPosition(0);

            // EFSM transitions edit input, output, predication, action and colour. All other types
            // edit a single configuration string.
            if (this.guiControl.getGuiModel().getType() == GuiModel.GUI_EFSM)
            {
                this.inputTextField.setText(t.getI());
                this.outputTextField.setText(t.getO());
                this.predicationTextField.setText(t.getP());
                this.actionTextField.setText(t.getA());
                // The colour is matched ignoring case. Any value other than "White" is shown as
                // "Black". Setting the selection fires a combo action event, which actionPerformed
                // ignores while the selection equals the transition's colour.
                if (t.getC().equalsIgnoreCase("White"))
                {
                    this.colorComboBox.setSelectedItem("White");
                }
                else
                {
                    this.colorComboBox.setSelectedItem("Black");
                }
                this.inputTextField.setCaretPosition(0);
                this.outputTextField.setCaretPosition(0);
                this.predicationTextField.setCaretPosition(0);
                this.actionTextField.setCaretPosition(0);

                this.inputTextField.setEditable(true);
                this.outputTextField.setEditable(true);
                this.predicationTextField.setEditable(true);
                this.actionTextField.setEditable(true);
                this.colorComboBox.setEnabled(true);
            }
            else
            {
                this.transConfTextField.setText(t.getConfiguration());
                this.transConfTextField.setCaretPosition(0);
                this.transConfTextField.setEditable(true);
            }

            // Each browse button is enabled only when a neighbour exists on that side.
            if (this.preTransition == null)
            {
                this.preButton.setEnabled(false);
            }
            else
            {
                this.preButton.setEnabled(true);
            }
            if (this.nextTransition == null)
            {
                this.nextButton.setEnabled(false);
            }
            else
            {
                this.nextButton.setEnabled(true);
            }
            // New and Del work on the current transition's edge, so they are enabled only while a
            // transition is loaded.
            this.newButton.setEnabled(true);
            this.delButton.setEnabled(true);
        }

        else
        {
            // With nothing loaded, the neighbours are cleared so Previous and Next cannot reach a
            // transition from an earlier edge.
            this.preTransition = null;
            this.nextTransition = null;

            this.edgeNameTextField.setText("");
            this.transNameTextField.setText("");
            this.inputTextField.setText("");
            this.outputTextField.setText("");
            this.predicationTextField.setText("");
            this.actionTextField.setText("");
            this.transConfTextField.setText("");

            this.inputTextField.setEditable(false);
            this.outputTextField.setEditable(false);
            this.predicationTextField.setEditable(false);
            this.actionTextField.setEditable(false);
            this.transConfTextField.setEditable(false);
            this.colorComboBox.setEnabled(false);

            this.preButton.setEnabled(false);
            this.nextButton.setEnabled(false);
            this.newButton.setEnabled(false);
            this.delButton.setEnabled(false);
        }

        this.transitionSetting = false;
        this.applyButton.setEnabled(this.nodePropertiesChanged || this.transitionPropertiesChanged);
    }

    /**
     * Each show method selects its tab by index (0, 1 or 2, matching the addTab order) and then
     * makes the dialog visible.
     */
    public void showGeneralProperties()
    {
        this.tabbedPane.setSelectedIndex(0);
        setVisible(true);
    }

    public void showNodeProperties()
    {
        this.tabbedPane.setSelectedIndex(1);
        setVisible(true);
    }

    public void showTransitionProperties()
    {
        this.tabbedPane.setSelectedIndex(2);
        setVisible(true);
    }

    private void closeDialog(java.awt.event.WindowEvent evt)
    {
        closeDialog();
    }

    /**
     * Writes pending edits as one undo transaction. The node is saved first, and if it fails
     * validation the transition is not saved. Any failure cancels the transaction and selects the
     * tab that failed. Success commits, disables Apply and refreshes the view.
     */
    private boolean applyChanges()
    {
        boolean result = true;

        this.guiControl.undoSaveTransactionStart();

        if (this.nodePropertiesChanged)
        {
            // The node is registered with the undo record before saveNodeProperties changes it,
            // inside the open transaction.
            this.guiControl.getUndoDataStruct().addModifiedNode(this.node);

            result = saveNodeProperties();
            if (!result)
            {
                this.tabbedPane.setSelectedIndex(1);
            }
        }
        if (result && this.transitionPropertiesChanged)
        {
            // Transition edits are recorded at the level of their edge.
            this.guiControl.getUndoDataStruct().addModifiedEdge(this.transition.getOnEdge());

            result = saveTransitionProperties();
            if (!result)
            {
                this.tabbedPane.setSelectedIndex(2);
            }
        }

        // A cancel ends the transaction that was started above. Without it the start would be left
        // unmatched.
        if (!result)
        {
            this.guiControl.undoSaveTransactionCancel();
        }
        else
        {
            this.applyButton.setEnabled(false);

            this.guiControl.undoSaveTransactionCommit();
            this.guiControl.updateGuiView();
        }

        return result;
    }


    /**
     * Has the parent refresh its menu items after hiding, so the check item reads it as closed.
     * The parent is the owner, so this works with no control set too.
     */
    private void closeDialog()
    {
        setVisible(false);
        dispose();
        ((GuiFrame) getOwner()).updateMenuItemsWithinControl();
    }

    /**
     * With nothing pending the dialog just closes. Otherwise it closes only when applyChanges
     * succeeds, so a rejected node name leaves it open on the failing tab.
     */
    private void ok()
    {
        if (!this.nodePropertiesChanged && !this.transitionPropertiesChanged)
        {
            closeDialog();
        }
        else
        {
            if (applyChanges())
            {
                closeDialog();
            }
        }
    }

    /**
     * Validates the typed name and, only if it passes, writes it to the node, along with the
     * configuration for GUI_FSM models. It returns false after showing an error and selecting the
     * text.
     */
    private boolean saveNodeProperties()
    {
        String newName;
        Node nodeTemp;

        newName = this.nodeNameTextField.getText();

        // StringTokenizer splits on whitespace. Zero tokens means the text is empty or blank. Two
        // or more, as with "a b", means inner whitespace and is rejected. " a " gives one token
        // and is stored untrimmed.
        if (new StringTokenizer(newName).countTokens() == 0)
        {
            JOptionPane.showMessageDialog(this, "Node name invalid !\nNull is not permitted !", "Failure", JOptionPane.ERROR_MESSAGE);
            this.nodeNameTextField.requestFocus();
            this.nodeNameTextField.selectAll();
            return false;
        }

        if (new StringTokenizer(newName).countTokens() > 1)
        {
            JOptionPane.showMessageDialog(this, "Node name invalid !\nNo seperator is permitted !", "Failure", JOptionPane.ERROR_MESSAGE);
            this.nodeNameTextField.requestFocus();
            this.nodeNameTextField.selectAll();
            return false;
        }

        // Names must be unique in the model. A match is allowed only when it is the node being
        // edited, compared by ID, so saving an unchanged name succeeds.
        nodeTemp = this.guiControl.getGuiParent().getCurrentGuiControl().getGuiModel().getNodeByName(newName);
        if (nodeTemp != null && nodeTemp.getID() != this.node.getID())
        {
            JOptionPane.showMessageDialog(this, "Node name repeated !", "Failure", JOptionPane.ERROR_MESSAGE);
            this.nodeNameTextField.requestFocus();
            this.nodeNameTextField.selectAll();
            return false;
        }

        this.node.setName(newName);
        if (this.guiControl.getGuiParent().getCurrentGuiControl().getGuiModel().getType() == GuiModel.GUI_FSM)
        {
            this.node.setConfiguration(this.nodeConfTextField.getText());
        }

        this.nodePropertiesChanged = false;

        return true;
    }

    /**
     * No field is validated here, so this always returns true. EFSM models copy the five fields
     * and other types copy only the configuration.
     */
    private boolean saveTransitionProperties()
    {
        if (this.guiControl.getGuiParent().getCurrentGuiControl().getGuiModel().getType() == GuiModel.GUI_EFSM)
        {
            this.transition.setI(this.inputTextField.getText());
            this.transition.setO(this.outputTextField.getText());
            this.transition.setP(this.predicationTextField.getText());
            this.transition.setA(this.actionTextField.getText());
            // The combo holds only "White" or "Black", so the colour is stored in one of those two
            // spellings.
            this.transition.setC((String) this.colorComboBox.getSelectedItem());
        }
        else
        {
            this.transition.setConfiguration(this.transConfTextField.getText());
        }

        this.transitionPropertiesChanged = false;

        return true;
    }

    private void toPreTransition()
    {
        setTransition(this.preTransition);
    }

    private void toNextTransition()
    {
        setTransition(this.nextTransition);
    }

    /**
     * Adds a transition to the current transition's edge. The new ID is one more than the model's
     * largest, so the transition sorts last on its edge. For example, an edge with two transitions
     * shows "3 : 3" afterwards and Next is disabled.
     */
    private void createTransition()
    {
        Edge edge = this.transition.getOnEdge();
        int tid = this.guiControl.getGuiModel().getMaxTransitionID() + 1;
        String tname = "t" + tid;
        Transition newTransition = new Transition(edge, tname, tid);

        // The transaction opens before the model changes so the edge is recorded in its pre-add
        // state.
        this.guiControl.undoSaveTransactionStart();
        this.guiControl.getUndoDataStruct().addModifiedEdge(edge);

        this.guiControl.getGuiModel().addTransition(newTransition);
        edge.setSelected(true);

        // The parent may decline the new transition. In that case it is removed again and the undo
        // transaction is cancelled, so the model and undo history look untouched.
        if (!this.guiControl.getGuiParent().doCreateNewTransition(newTransition))
        {
            this.guiControl.getGuiModel().deleteTransition(newTransition);

            this.guiControl.undoSaveTransactionCancel();
        }
        else
        {
            this.guiControl.undoSaveTransactionCommit();
            // Loading the new transition also resets the transition changed flag.
            setTransition(newTransition);

            // Counts are adjusted in place, so these fields must hold whole numbers; the totals are
            // recounted by updateCounts() when the view refreshes. With no node loaded the node
            // counts are left alone.
            if (node != null && edge.getStartNode().equals(this.node))
            {
                this.outTransTextField.setText(String.valueOf(Integer.parseInt(this.outTransTextField.getText()) + 1));
            }
            else if (node != null && edge.getEndNode().equals(this.node))
            {
                this.inTransTextField.setText(String.valueOf(Integer.parseInt(this.inTransTextField.getText()) + 1));
            }
            this.transCountTextField.setText(String.valueOf(Integer.parseInt(this.transCountTextField.getText()) + 1));

            this.guiControl.updateGuiView();
        }
    }

    /**
     * Asks for confirmation and then deletes the current transition in its own undo transaction.
     * The neighbours computed earlier by setTransition decide what is shown next.
     */
    private void deleteTransition()
    {
        int n = JOptionPane.showConfirmDialog(getParent(), "Are you sure to delete the current transition?", "Delete Warning", JOptionPane.YES_NO_OPTION);
        if (n == JOptionPane.YES_OPTION)
        {
            Edge edge = this.transition.getOnEdge();

            this.guiControl.undoSaveTransactionStart();
            // Deleting the last transition removes the edge, so undo must add it back.
            if (edge.countTransitions() == 1)
            {
                this.guiControl.getUndoDataStruct().addDeletedEdge(edge);
            }
            else
            {
                this.guiControl.getUndoDataStruct().addModifiedEdge(edge);
            }

            this.guiControl.getGuiModel().deleteTransition(this.transition);

            this.guiControl.undoSaveTransactionCommit();

            // The preceding neighbour is preferred, then the following one. For example, deleting
            // 5 from {3, 5, 7} shows 3. If the edge held only this transition, both are null and
            // the tab is cleared.
            if (this.preTransition != null)
            {
                setTransition(this.preTransition);
            }
            else if (this.nextTransition != null)
            {
                setTransition(this.nextTransition);
            }
            else
            {
                setTransition(null);
            }

            // The endpoint check uses the edge fetched before deletion, so it still works after
            // the transition is gone. Only one of the two node counts is adjusted per deletion.
            if (node != null && edge.getStartNode().equals(this.node))
            {
                this.outTransTextField.setText(String.valueOf(Integer.parseInt(this.outTransTextField.getText()) - 1));
            }
            else if (node != null && edge.getEndNode().equals(this.node))
            {
                this.inTransTextField.setText(String.valueOf(Integer.parseInt(this.inTransTextField.getText()) - 1));
            }
            this.transCountTextField.setText(String.valueOf(Integer.parseInt(this.transCountTextField.getText()) - 1));

            this.guiControl.updateGuiView();
        }
    }

    /**
     * Buttons are matched by their action command, ignoring case. The combo's events fall through
     * to the last branch because its command matches none of the button names.
     */
    public void actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();

        if (actionCommand.equalsIgnoreCase("Previous"))
        {
            toPreTransition();
        }
        else if (actionCommand.equalsIgnoreCase("Next"))
        {
            toNextTransition();
        }
        else if (actionCommand.equalsIgnoreCase("New"))
        {
            createTransition();
        }
        else if (actionCommand.equalsIgnoreCase("Del"))
        {
            deleteTransition();
        }
        else if (actionCommand.equalsIgnoreCase("OK"))
        {
            ok();
        }
        else if (actionCommand.equalsIgnoreCase("Apply"))
        {
            applyChanges();
        }
        else if (actionCommand.equalsIgnoreCase("Cancel"))
        {
            // Cancel closes without applying. The changed flags are not cleared here, and the next
            // setNode or setTransition call resets them.
            closeDialog();
        }
        else if (e.getSource() instanceof JComboBox && (JComboBox) (e.getSource()) == this.colorComboBox)
        {
            // A colour change counts as an edit only when the selection differs from the stored
            // colour. This ignores the event fired while setTransition sets the selection.
            if (!this.transition.getC().equalsIgnoreCase((String) this.colorComboBox.getSelectedItem()))
            {
                if (!this.transitionPropertiesChanged)
                {
                    this.transitionPropertiesChanged = true;
                    this.applyButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * All three document callbacks share one handler, so inserts, removals and attribute changes
     * all count as edits.
     */
    public void changedUpdate(DocumentEvent evt)
    {
        changeOccured(evt);
    }

    public void insertUpdate(DocumentEvent evt)
    {
        changeOccured(evt);
    }

    public void removeUpdate(DocumentEvent evt)
    {
        changeOccured(evt);
    }

    /**
     * Marks the tab named by the document's "Owner" tag as changed, unless that tab is being
     * loaded, and recomputes Apply. Every listened document carries the tag, so the cast always
     * has a string to work with.
     */
    private void changeOccured(DocumentEvent evt)
    {
        Document doc = evt.getDocument();
        Object owner = doc.getProperty("Owner");

        if (((String) owner).equalsIgnoreCase("Node") && !this.nodeSetting)
        {
            if (!this.nodePropertiesChanged)
            {
                this.nodePropertiesChanged = true;
            }
        }
        else if (((String) owner).equalsIgnoreCase("Transition") &&
                !this.transitionSetting &&
                !this.transitionPropertiesChanged)
        {
            this.transitionPropertiesChanged = true;
        }

        // Apply is recomputed on every event, even a muted one, so it always matches the two
        // flags.
        this.applyButton.setEnabled(this.nodePropertiesChanged || this.transitionPropertiesChanged);
    }
}
