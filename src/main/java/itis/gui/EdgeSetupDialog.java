/*
 * A modal or modeless dialog that edits one Transition. setContent loads the transition, clears
 * the entry fields and rebuilds the middle grid for the current model type; the caller then shows
 * the dialog and reads isConfirmed afterwards. For an EFSM model the grid shows name, input,
 * output, predication, action and color, and for any other type the predication and action rows
 * are removed. OK, or Enter in any of the four entry fields, writes the entries into the
 * Transition and sets the confirmed flag, while Cancel only hides the dialog. guiFrame is used to
 * ask for the current model's type at both steps.
 */
package itis.gui;

import itis.data.Transition;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * ***********************************************************************************************************
 * 类名称：EdgeSetupDialog
 * 功 能：边设置对话框，可以将两结点设置成输入、输出(简称I/O)两类型以及
 *         某一条件的迁移。
 *         如可设置I/O，那么该分配的任务自然就是分配Input串和Output串。
 * *************************************************************************************************************
 */
public class EdgeSetupDialog extends JDialog implements ActionListener
{
    private GuiFrame guiFrame; // 父框架
    private Transition transition; // 要设置的边或迁移.

    /**
     * Reset to false by each setContent and set true only by OK, so closing the window from its
     * frame leaves it false.
     */
    private boolean confirmation; // 是否进行设置.

    /**
     * Kept as a field because setContent changes its layout and rows between 12 components (6
     * rows) and 8 components (4 rows).
     */
    private JPanel panel2; // Second, Container: JPanel, Layout: GridLayout

    private JLabel edgeNameLabel; // Show Edge name
    private JTextField transNameTextField; // Show Transition name
    private JTextField inputTextField; // Edge Input
    private JTextField outputTextField; // Edge Output
    private JLabel predicationLabel; // predication label
    private JTextField predicationTextField; // Edge predication
    private JLabel actionLabel; // action label
    private JTextField actionTextField; // Edge action
    private JLabel colorLabel; // color label
    private JComboBox colorComboBox; // Edge color

    private JButton okButton;
    private JButton cancelButton;

    /**
     * *****************************************************************************
     * 名称：EdgeSetupDialog
     * 功能：对话框构造方法
     * 参数：aParent--父控件
     *         isModal--子对话框是否具有模式
     * *****************************************************************************
     */
    public EdgeSetupDialog(GuiFrame aParent, boolean isModal)
    {
        super(aParent, isModal);
        this.guiFrame = aParent;
        this.transition = null;
        initComponents();
        /* 布局前，第一步,收集构件容器中，依需要安放组件order--布局的layout，指导layout. */
        pack();
        /* 布局后，最后一步,cont上的各组件的尺寸及位置 */
    }

    /**
     * *****************************************************************************
     * 名称：initComponents
     * 功能：初始化组件
     * 参数：无
     * *****************************************************************************
     */
    private void initComponents()
    {
        this.setTitle("Edge Setup");

        // First, Container: JPanel, Layout: FlowLayout
        Box box = Box.createVerticalBox();
        JPanel panel1 = new JPanel(new FlowLayout()); // 第一panel.
        JLabel edgeLabel = new JLabel("Edge : ");
        panel1.add(edgeLabel);
        edgeNameLabel = new JLabel();
        panel1.add(edgeNameLabel);
        box.add(panel1);

        // Second, Container: JPanel, Layout: GridLayout
        panel2 = new JPanel(new GridLayout(6, 2, 2, 2)); // 第二panel.初始为6,2
        // grid布局.
        panel2.setBorder(new EmptyBorder(5, 5, 5, 5));

        JLabel transNameLabel = new JLabel("Transition Name : ");
        panel2.add(transNameLabel);
        transNameTextField = new JTextField();
        // Disabled, so the transition name is shown but cannot be edited; OK never reads this
        // field.
        transNameTextField.setEnabled(false);
        panel2.add(transNameTextField);
        JLabel inputLabel = new JLabel("Input :");
        panel2.add(inputLabel);
        inputTextField = new JTextField();
        // Giving the field the command OK makes Enter here act like the OK button; the output,
        // predication and action fields do the same.
        inputTextField.setActionCommand("OK");
        inputTextField.addActionListener(this);
        panel2.add(inputTextField);
        JLabel outputLabel = new JLabel("Output :");
        panel2.add(outputLabel);
        outputTextField = new JTextField();
        outputTextField.setActionCommand("OK");
        outputTextField.addActionListener(this);
        panel2.add(outputTextField);
        predicationLabel = new JLabel("Predication :");
        panel2.add(predicationLabel);
        predicationTextField = new JTextField();
        predicationTextField.setActionCommand("OK");
        predicationTextField.addActionListener(this);
        panel2.add(predicationTextField);
        actionLabel = new JLabel("Action :");
        panel2.add(actionLabel);
        actionTextField = new JTextField();
        actionTextField.setActionCommand("OK");
        actionTextField.addActionListener(this);
        panel2.add(actionTextField);
        colorLabel = new JLabel("Color :");
        panel2.add(colorLabel);
        // The items are exactly the two names that setC accepts, so the EFSM branch of OK always
        // stores the chosen color.
        colorComboBox = new JComboBox(new String[]
                {
                    Transition.COLOR_WHITE, Transition.COLOR_BLACK
                });
        panel2.add(colorComboBox);
        box.add(panel2);

        // Third, Container: JPanel, Layout:FlowLayout
        JPanel panel3 = new JPanel(new FlowLayout());
        okButton = new JButton("OK");
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        cancelButton = new JButton("Cancel");
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);
        panel3.add(okButton);
        panel3.add(cancelButton);
        box.add(panel3);
        getContentPane().add(box);
    }

    /**
     * *****************************************************************************
     * 名称：setContent
     * 功能：显示边的I、O及P、A
     * 参数：newTransition--新的迁移
     * *****************************************************************************
     */
    public void setContent(Transition newTransition)
    {
        this.transition = newTransition;
        confirmation = false;

        // Precondition: the transition must have a non-null Edge, because its name is read here.
        edgeNameLabel.setText(newTransition.getOnEdge().getName());
        transNameTextField.setText(newTransition.getName());
        // The fields start empty and the color resets to White instead of showing the transition's
        // current values, so OK replaces those values with whatever is typed.
        inputTextField.setText(""); //initialize
        outputTextField.setText(""); //initialize
        predicationTextField.setText(""); //initialize
        actionTextField.setText(""); //initialize
        colorComboBox.setSelectedIndex(0);

        if (guiFrame.getCurrentGuiControl().getGuiModel().getType() == GuiModel.GUI_EFSM)
        {
            // Eight components means the grid was last shrunk for a non-EFSM model. Removing color
            // and then re-adding predication, action and color restores 12 components in the
            // original order, with color last.
            if (panel2.getComponentCount() == 8) //之前非EFSM
            {
                panel2.setLayout(new GridLayout(6, 2, 2, 2));
                panel2.remove(colorLabel);
                panel2.remove(colorComboBox);
                //重新添加一遍,使颜色项排在最后
                panel2.add(predicationLabel);
                panel2.add(predicationTextField);
                panel2.add(actionLabel);
                panel2.add(actionTextField);
                panel2.add(colorLabel);
                panel2.add(colorComboBox);
            }
        }
        else //包含FSM
        {
            // Twelve components means the full grid; removing these four leaves name, input,
            // output and color in a 4 by 2 grid.
            if (panel2.getComponentCount() == 12) //之前为EFSM
            {
                panel2.setLayout(new GridLayout(4, 2, 2, 2));
                panel2.remove(predicationLabel);
                panel2.remove(predicationTextField);
                panel2.remove(actionLabel);
                panel2.remove(actionTextField);
            }
        }
        // Packing after the row change resizes the dialog to fit either 6 or 4 rows.
        this.pack(); //重新包装自身
        inputTextField.requestFocus(); //焦点在输入文本框
    }

    /**
     * *****************************************************************************
     * 名称：isConfirmed
     * 功能：判断是否依据了对话框的操作信息进行了设置
     * 参数：无
     * *****************************************************************************
     */
    public boolean isConfirmed()
    {
        return confirmation;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        if (command.equalsIgnoreCase("OK"))
        {
            // The model type is queried again here rather than remembered from setContent.
            if (guiFrame.getCurrentGuiControl().getGuiModel().getType() == GuiModel.GUI_EFSM)
            {
                transition.setI(inputTextField.getText());
                transition.setO(outputTextField.getText());
                transition.setP(predicationTextField.getText());
                transition.setA(actionTextField.getText());
                transition.setC((String) colorComboBox.getSelectedItem());
            }
            else
            {
                // For input a, output b and White this builds "I/O: a / b  P/A:   C: White".
                // Predicate and action text is left out, and I, O and C themselves are not set in
                // this branch.
                StringBuilder configuration = new StringBuilder("");
                configuration.append("I/O: ");
                configuration.append(inputTextField.getText());
                configuration.append(" / ");
                configuration.append(outputTextField.getText());
                configuration.append("  ");
                configuration.append("P/A: ");
                configuration.append("  "); //P与A項不予顯示
                configuration.append("C: ");
                configuration.append((String) colorComboBox.getSelectedItem());
                transition.setConfiguration(configuration.toString());
            }
            // Set before hiding, so a caller blocked in a modal setVisible(true) reads true once
            // that call returns.
            confirmation = true;
            setVisible(false);
        }
        else if (command.equalsIgnoreCase("Cancel"))
        {
            confirmation = false;
            setVisible(false);
        }
    }
}
