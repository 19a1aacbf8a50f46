/*
 * Builds a non-resizable dialog titled Find, fixed at 300 by 200, with a bottom row holding Set
 * and Close buttons, both handled by this dialog's actionPerformed. Closing the window from its
 * frame hides and then disposes the dialog. setContent stores the drawing controller passed in by
 * the caller and replaces any earlier one.
 */
package itis.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * ****************************************************************************
 * 类名：FindDialog.java
 * 功能：查找对话框。
 * 
 * *****************************************************************************
 */
public class FindDialog extends JDialog implements ActionListener
{
    /**
     * Null until the first setContent call and replaced on each later one.
     */
    private GuiControl guiControl; // 拥有父框架中的,当前画图控制器的一个引用

    /* 组件声明 */
    private JTextArea initvarsSampleTextArea; // 可让用户知道变量(非变量串)格式
    private JTextArea initvarsTextArea; // 输入变量(初始变量集),变量数间用|隔开.
    private JScrollPane scrollPane; // 滚动面板
    private JButton updateButton; // 设置按钮
    private JButton closeButton; // 关闭按钮
    private JPanel bottomPanel; // 下面的容器

    /**
     * **************************************************************************
     * 类名：FindDialog构造方法
     * 功能：对话框的界面布局
     * 参数：parent--父控件
     *         modal--模式
     * **************************************************************************
     */
    public FindDialog(GuiFrame parent, boolean modal)
    {
        super(parent, modal);
        this.setTitle("Find");
        this.setResizable(false);
        initComponents();
        // Called after initComponents so that this size is the final one; with setResizable(false)
        // the user cannot change it.
        this.setSize(300, 200);
    }

    /**
     * **************************************************************************
     * 方法名：initComponents
     * 功能：初始化组件。
     * 参数：无
     * **************************************************************************
     */
    private void initComponents()
    {
        /* 组件声明 */
        initvarsSampleTextArea = new JTextArea(); // 构造方法
        initvarsTextArea = new JTextArea(); // 构造方法
        updateButton = new JButton(); // 构造方法
        closeButton = new JButton(); // 构造方法
        bottomPanel = new JPanel();// 用于放置按钮.

        getContentPane().setLayout(new BorderLayout()); // 默认为BorderLayout,可以不写;

        // Routes the frame's close button through closeDialog, so closing the window both hides
        // the dialog and disposes it.
        this.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt) //窗口关闭时,将出现的情况。
            {
                closeDialog(evt);
            }
        });

        bottomPanel.setLayout(new FlowLayout());

        updateButton.addActionListener(this);
        updateButton.setText("Set");
        // A 2-pixel margin keeps the buttons compact inside the FlowLayout row.
        updateButton.setMargin(new Insets(2, 2, 2, 2));
        bottomPanel.add(updateButton);

        closeButton.addActionListener(this);
        closeButton.setText("Close");
        closeButton.setMargin(new Insets(2, 2, 2, 2));
        bottomPanel.add(closeButton);

        // Only the button row is placed in the content pane, in the south region.
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * **************************************************************************
     * 方法名：setContent
     * 功能：设置当前画图控制器.
     * 参数：newGuiControl--父框架中的当前画图控制器.
     * **************************************************************************
     */
    public void setContent(GuiControl newGuiControl)
    {
        this.guiControl = newGuiControl;
    }

    /**
     * **************************************************************************
     * 方法名：closeDialog
     * 功能：关闭当前对话框
     * 参数：event
     * **************************************************************************
     */
    private void closeDialog(WindowEvent event)
    {
        closeDialog();
    }

    private void closeDialog()
    {
        // Hiding comes first, then dispose releases the window's native resources; a disposed
        // Swing dialog can still be shown again with setVisible(true).
        setVisible(false); // 对话框变为不可视.
        dispose(); // 再将对话框所占资源释放掉。
    }

    /**
     * **************************************************************************
     * 方法名：actionPerformed
     * 功能：该方法为按钮注册事件.
     * 参数：e  e.getActionCommand()为动作命令字符串
     * **************************************************************************
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Neither button gets setActionCommand, so the command is the button text, Set or Close.
        String command = e.getActionCommand();
        if (command.equals(""))
        {
        }
    }

}
