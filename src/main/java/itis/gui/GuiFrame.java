/*
 * Runs the main window of a graph editor for FSM and EFSM files. It builds a toolbar, menus,
 * right-click popups, a file tree, a tab strip and a desktop of GuiControl windows, and keeps four
 * parallel lists in step: the controls, the tree nodes, the tabs and the Window menu radio items.
 * Position i in each list is the same file, and currentGuiControlIndex is that position plus one,
 * with 0 meaning no file is current. Commands from all of these sources reach actionPerformed,
 * which calls a handler that acts on currentGuiControl. setContext switches the current file and
 * then refreshes which items are enabled. The frame also holds state shared by all windows: the
 * cut/copy buffer, the label and configuration display flags, and the GuiCFG colours.
 */
package itis.gui;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;
import itis.data.UndoDataStruct;
import itis.gif.GifEncoder;
import itis.util.DebugDialog;
import itis.util.FileFilterUtil;
import itis.util.FileGenerator;
import itis.util.FileParser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The GuiFrame class is the main frame of the application, which manages all the GuiControl objects and 
 * the menus, toolbar and dialogs shared between them.
 */
public final class GuiFrame extends JFrame
	implements ActionListener, ChangeListener, TreeSelectionListener, ComponentListener, Printable
{
	/**
	 * SOFT_NAME followed by SOFT_VERSION, with nothing between them, forms the frame title prefix
	 * and the About heading, giving "Itis1.5".
	 */
	public static final String SOFT_NAME = "Itis";
	public static final String SOFT_VERSION = "1.5";
	public static final String SUB_SOFT_VERSION = "Alpha1";
	/**
	 * reachabilityParse reads DEBUG and keeps its temporary result files when it is true. main
	 * also sets it to true when it is given the "/d" argument.
	 */
	public static boolean DEBUG = true;
	
	//control some major features of the tool
	public static boolean USING_NEW_FORMAT = true;
	
	/**
	 * Bounds for the zoom factor, kept as ratios, so 0.01 is 1 percent and 100 is 10000 percent.
	 * They are public static so other classes can read them.
	 */
	public static double ZOOM_LOWER_BOUND = 0.01;
	public static double ZOOM_UPPER_BOUND = 100;
	
	//variables for right click popup menu
	protected static final int POPUP_NODE = 1;
	/**
	 * Together with POPUP_NODE, these codes tell showPopupMenu which popup to open. Any other
	 * value opens nothing.
	 */
	protected static final int POPUP_EDGE = 2;
	protected static final int POPUP_PANEL = 3;
	
	//main menu items
	private JMenuItem closeMenuItem,
					  closeAllMenuItem,
					  saveMenuItem,
					  saveAsMenuItem,
					  exportMenuItem,
					  printMenuItem,
					  undoMenuItem,
					  redoMenuItem,
					  cutMenuItem,
					  copyMenuItem,
					  pasteMenuItem,
					  newNodeMenuItem,
					  newEdgeMenuItem,
					  varMenuItem,
					  findMenuItem,
					  selectAllMenuItem,
					  deleteMenuItem,
					  deleteAllMenuItem,
					  stretchMenuItem,
					  moveMenuItem,
					  refreshMenuItem,
					  zoomAutoMenuItem,
					  zoomInMenuItem,
					  zoomOutMenuItem,
					  layoutAutoMenuItem,
					  reachMenuItem,
					  adequateCoverageMenuItem,
					  basicCoverageMenuItem;
	/**
	 * These check items mirror state rather than own it. The start check follows the single
	 * selected node's start flag, and the label check follows transLabelShownFlag. Their popup
	 * twins are updated at the same time so the two never disagree.
	 */
	private JCheckBoxMenuItem startNodeChkMenuItem, 
							  transLabelChkMenuItem,
							  statesConfChkMenuItem,
							  propertiesChkMenuItem;
	/**
	 * Starts disabled. updateMenuItemsBetweenControls enables it only while a non-EFSM file is
	 * current.
	 */
	private JMenu seqSubMenu;
	
	/**
	 * Holds either one radio item per open file, in the same order as guiControls, or a single "No
	 * File Opened" placeholder when nothing is open. Removal by position in closeFile relies on
	 * that order.
	 */
	private JMenu windowMenu;
	
	/**
	 * These buttons are fields so the update methods can enable and disable them.
	 * updateControlAction also gives stretch, move, new node and new edge a pressed look while
	 * their mode is active.
	 */
	private JButton closeButton, 
					saveButton,
					printButton,
					undoButton,
					redoButton,
					findButton,
					cutButton,
					copyButton,
					pasteButton,
					newNodeButton,
					newEdgeButton,
					stretchButton,
					moveButton,
					refreshButton,
					zoomAutoButton,
					zoomInButton,
					zoomOutButton,
					layoutButton,					
					reachButton,
					seqButton;
	/**
	 * Shows the current scale as a whole percentage and accepts a typed value. Pressing Enter
	 * fires the "Zoom" command.
	 */
	private JTextField zoomScaleKTextField;
	
	//WindowMenu is dynamic, which is made up by following 2 parts.
	private Vector windowMenuItems;
	/**
	 * windowMenuItems[i] belongs to guiControls[i]. Its action command "Switch to window:N"
	 * carries N = i + 1, and it is renumbered whenever a window before it closes.
	 */
	private ButtonGroup windowMenuItemsGroup;	//ensure only one of the windowMenuItems can be selected at one time
	
	//right click popup menu
	private JPopupMenu nodePopupMenu, edgePopupMenu, panelPopupMenu;
	/**
	 * Only the popup items whose enabled or checked state changes with the selection are kept as
	 * fields. The rest are built once as locals.
	 */
	private JMenuItem savePopupMenuItem,
					  varPopupMenuItem,
					  cutNodePopupMenuItem,
					  copyNodePopupMenuItem, 
					  cutPanelPopupMenuItem, 
					  copyPanelPopupMenuItem, 
					  pastePanelPopupMenuItem,
					  deletePopupMenuItem,
					  stretchPopupMenuItem;
	private JCheckBoxMenuItem transLabelChkPopupMenuItem, 
							  statesConfChkPopupMenuItem,
							  startNodeChkPopupMenuItem;
	/**
	 * These two flags cover the whole frame, not each file, so toggling one affects every open
	 * view the next time it is drawn. The views read them through isTransitionLabelsVisible and
	 * isConfigurationsVisible.
	 */
	private boolean transLabelShownFlag = true, statesConfShownFlag = false;
				  
	/**
	 * Each tab holds an empty JPanel. The tabs exist only so that selecting one calls setContext
	 * through stateChanged, while the real window lives in the desktop.
	 */
	private JTabbedPane tabbedPane;
	private JTree tree;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private Vector treeNodes;	//the tree nodes in JTree, whose order is the same as JDesktopPane's GuiControl children		
	/**
	 * Hosts the GuiControl internal frames. Each opened or created control is added here and
	 * maximised.
	 */
	private JDesktopPane desktop;
	
	//main guicontrols (irrelevant to windows in desktop)
	private Vector guiControls;
	/**
	 * A 1-based position into the parallel lists. Every handler starts with "if index <= 0
	 * return", so 0 stands for "no file" everywhere.
	 */
	private int currentGuiControlIndex = 0;
	/**
	 * setContext assigns this together with the index: it is null when the index is 0, and
	 * otherwise it is guiControls[index - 1].
	 */
	private GuiControl currentGuiControl;
	
	//some dialogs
	private NodeSetupDialog nodeSetupDialog;
	/**
	 * The two setup dialogs are built with true as their second argument. doCreateNewNode and
	 * doCreateNewTransition read isConfirmed right after setVisible returns, so they depend on
	 * setVisible blocking until the dialog closes.
	 */
	private EdgeSetupDialog edgeSetupDialog;
	public PropertiesDialog propertiesDialog;
	public InitialVarsDialog initialVarsDialog;
	public FindDialog findDialog;
	public SeqDialog seqDialog;
	public SeqDetailDialog seqDetailDialog;
	private HelpDialog helpDialog;
	
	//reference to current guiCFG
	private GuiCFG currentGuiCFG;
	
	//shared space for cut/copy/paste between controls
	private Vector nodesShareSpace, edgesShareSpace;

	/**
	 * The main method which makes the application work!
	 * 
	 * @param args the input arguments 
	 */
	public static void main(String args[])
	{
		// Sets the default locale to US before any window is built, so formatting that relies on
		// the default locale behaves the same on every machine.
		Locale.setDefault(Locale.US);
		if(args.length > 0)
		{
			// Any argument equal to "/d", ignoring case, sets DEBUG. All other arguments are
			// ignored.
			for(int i=0; i<args.length; i++)
			{
				if(args[i].equalsIgnoreCase("/d"))
				{
					DEBUG = true; 
				}
			}
		}
		
		GuiFrame guiFrame = new GuiFrame(SOFT_NAME + SOFT_VERSION);
		// Closing the window does nothing by itself. The WindowAdapter added in the constructor
		// calls exit(), so an unsaved-file prompt can cancel the close.
		guiFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		guiFrame.setSize(750, 550);
		// Output is redirected only after the frame is built, so messages printed during
		// construction still go to the original console. Everything printed afterwards goes to the
		// debug dialog.
		DebugDialog debugDialog = new DebugDialog(guiFrame, false);
		System.setOut(debugDialog.getDebugStream());
		System.setErr(debugDialog.getErrorStream());
		guiFrame.setVisible(true);
	}
	
	/**
	 * The unique constructor of the class. It initializes fields and GUI, set the context
	 *         
	 * @param title The Title
	 */
	public GuiFrame(String title)
	{
		// init must finish before setContext(0), because setContext enables and disables menu
		// items, buttons and dialogs that init creates. Calling it earlier would hit null fields.
		super(title);
		
		// do initialization stuff
		init();		

		// init to default context
		setContext(0);

		// add window listener to this main frame
		addWindowListener(new WindowAdapter()
		{
			// Runs when the user closes the window. If exit() cannot close every file, the frame
			// stays open.
			public void windowClosing(WindowEvent e)
			{
				// close all files and exit
				exit();
			}
		});
	}

	/**
	 * This method initializes the whole GUI and the fields in the GuiFrame
	 */
	private void init()
	{
		// One configuration object is shared by all controls. The Background menu changes its
		// colour, and print() switches it to print colours for the time of a print.
		currentGuiCFG = new DefaultGuiCFG();
		
		// The cut/copy buffer lives in the frame rather than in a control, so nodes copied in one
		// file can be pasted into another.
		nodesShareSpace = new Vector();
		edgesShareSpace = new Vector();
	
		// Each dialog is created once and reused. setContext hands propertiesDialog and
		// initialVarsDialog the current control, or null, on every switch.
		nodeSetupDialog = new NodeSetupDialog(this, true);
		edgeSetupDialog = new EdgeSetupDialog(this, true);
		initialVarsDialog = new InitialVarsDialog(this, false);
		propertiesDialog = new PropertiesDialog(this, false);
		seqDialog = new SeqDialog(this, false);
		seqDetailDialog = new SeqDetailDialog(this, false);
		helpDialog = new HelpDialog(this, false);
		
		//reset current guicontrol index and reference
		currentGuiControlIndex = 0;
		currentGuiControl = null;
		guiControls = new Vector();
		desktop = new JDesktopPane();		
		
		//construct a model tree
		treeNodes = new Vector();
		// The root is never selectable as a file. Its children are kept in the same order as
		// guiControls, and valueChanged ignores a selection of the root.
		rootNode = new DefaultMutableTreeNode("Open Files");
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		tree.putClientProperty("JTree.lineStyle", "Angled");  //draw angled lines connecting parent and child nodes
		tree.addTreeSelectionListener(this);//listen to the tree node's selection
		
		// construct the top tabbedPane for gui control selection even if they are not
		// shown in JDesktopPane
		tabbedPane = new JTabbedPane();
		// Adding or removing tabs can fire this listener in the middle of an update. stateChanged
		// checks that all four parallel lists have equal sizes and ignores the event otherwise.
		tabbedPane.addChangeListener(this);
		
		//construct dynamic window menu items
		windowMenuItems = new Vector();
		// The ButtonGroup keeps at most one Window menu radio item selected. setContext selects
		// the one that matches the current file.
		windowMenuItemsGroup = new ButtonGroup();

		// toolbar
		JToolBar toolBar = new JToolBar();
		// The toolbar and menus must exist before the constructor calls setContext(0), which
		// touches almost every item they create.
		configureToolBar(toolBar);

		// menubar
		JMenuBar myMenuBar = new JMenuBar();
		configureMenuBar(myMenuBar);
		setJMenuBar(myMenuBar);

		// right click popup menu
		configurePopupMenu();
		
		//layout arrangement (use 1 JSplitPane and a BorderLayout)
		JScrollPane treeView = new JScrollPane(tree);
		// The tree sits on the left and the desktop on the right, split 150 pixels from the left.
		// Both have a 100 by 50 minimum so the divider cannot hide either completely.
		JSplitPane horizontalSplitter = new JSplitPane();
		tree.setMinimumSize(new Dimension(100, 50));
		horizontalSplitter.setLeftComponent(treeView);
		desktop.setMinimumSize(new Dimension(100, 50));
		horizontalSplitter.setRightComponent(desktop);
		horizontalSplitter.setDividerLocation(150);
		horizontalSplitter.setOneTouchExpandable(true);
		
		//this is the last level
		JPanel downPanel = new JPanel();
		// The tab strip goes in NORTH above the splitter, so only its preferred height counts.
		// doNew and openFile set that height after each new tab.
		downPanel.setLayout(new BorderLayout());
		downPanel.add(tabbedPane, BorderLayout.NORTH);
		downPanel.add(horizontalSplitter, BorderLayout.CENTER);
				
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(downPanel, BorderLayout.CENTER);	
	}

	/**
	 * Config the toolbar
	 * 
	 * @param toolBar
	 */
	private void configureToolBar(JToolBar toolBar)
	{
		// Icons are loaded by resource path from the system class loader, so the itis/res images
		// must be on the classpath when the application starts.
		JButton nf = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/new.gif")));
		nf.setToolTipText("New File");
		// "Fast New" skips the format prompt and always creates an EFSM file, while the "New" menu
		// item asks for a format.
		nf.setActionCommand("Fast New");
		nf.addActionListener(this);
		toolBar.add(nf);

		nf = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/open.gif")));
		nf.setToolTipText("Open File");
		nf.setActionCommand("Open");
		nf.addActionListener(this);
		toolBar.add(nf);

		closeButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/close.gif")));
		closeButton.setToolTipText("Close File");
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		toolBar.add(closeButton);
		
		saveButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/save.gif")));
		saveButton.setToolTipText("Save File");
		// "Fast Save" calls doSave without the format dialog, so FSM files are written in grind
		// format (type 3).
		saveButton.setActionCommand("Fast Save");
		saveButton.addActionListener(this);
		toolBar.add(saveButton);
		
		printButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/print.gif")));
		printButton.setToolTipText("Print Graph");
		// "Fast Print" prints straight away with a landscape default page, without showing the
		// page or print dialog.
		printButton.setActionCommand("Fast Print");
		printButton.addActionListener(this);
		toolBar.add(printButton);
		
		toolBar.addSeparator();
		
		undoButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/undo.gif")));
		undoButton.setToolTipText("Undo");
		undoButton.setActionCommand("Undo");
		undoButton.addActionListener(this);
		toolBar.add(undoButton);
		
		redoButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/redo.gif")));
		redoButton.setToolTipText("Redo");
		redoButton.setActionCommand("Redo");
		redoButton.addActionListener(this);
		toolBar.add(redoButton);
		
		cutButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/cut.gif")));
		cutButton.setToolTipText("Cut");
		cutButton.setActionCommand("Cut");
		cutButton.addActionListener(this);
		toolBar.add(cutButton);
		
		copyButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/copy.gif")));
		copyButton.setToolTipText("Copy");
		copyButton.setActionCommand("Copy");
		copyButton.addActionListener(this);
		toolBar.add(copyButton);
		
		pasteButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/paste.gif")));
		pasteButton.setToolTipText("Paste");
		pasteButton.setActionCommand("Paste");
		pasteButton.addActionListener(this);
		toolBar.add(pasteButton);
		
		findButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/find.gif")));
		findButton.setToolTipText("Find");
		findButton.setActionCommand("Find");
		findButton.addActionListener(this);
		toolBar.add(findButton);
		// Hidden because find() is empty. updateMenuItemsBetweenControls still enables and
		// disables it with the other editing buttons.
		findButton.setVisible(false); //make findButton invisible for now
		
		newNodeButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/node.gif")));
		newNodeButton.setToolTipText("New Node");
		newNodeButton.setActionCommand("New Node");
		newNodeButton.addActionListener(this);
		toolBar.add(newNodeButton);
		
		newEdgeButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/edge.gif")));
		newEdgeButton.setToolTipText("New Edge");
		newEdgeButton.setActionCommand("New Edge");
		newEdgeButton.addActionListener(this);
		toolBar.add(newEdgeButton);
		
		stretchButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/stretch.gif")));
		stretchButton.setToolTipText("Stretch Selected Area");
		stretchButton.setActionCommand("Stretch");
		stretchButton.addActionListener(this);
		toolBar.add(stretchButton);
		
		moveButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/hand.gif")));
		moveButton.setToolTipText("Move Node / Graph");
		moveButton.setActionCommand("Move");
		moveButton.addActionListener(this);
		toolBar.add(moveButton);
		
		toolBar.addSeparator();
		
		refreshButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/refresh.gif")));
		refreshButton.setToolTipText("Refresh");
		refreshButton.setActionCommand("Refresh");
		refreshButton.addActionListener(this);
		toolBar.add(refreshButton);
		
		zoomAutoButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/zoomauto.gif")));
		zoomAutoButton.setToolTipText("Auto Zoom");
		zoomAutoButton.setActionCommand("Auto Zoom");
		zoomAutoButton.addActionListener(this);
		toolBar.add(zoomAutoButton);
		
		zoomInButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/zoomin.gif")));
		zoomInButton.setToolTipText("Zoom In");
		zoomInButton.setActionCommand("Zoom In");
		zoomInButton.addActionListener(this);
		toolBar.add(zoomInButton);
		
		zoomScaleKTextField = new JTextField(6);
		zoomScaleKTextField.setHorizontalAlignment(JTextField.RIGHT);
		zoomScaleKTextField.setMaximumSize(new Dimension(50, 22));
		zoomScaleKTextField.setPreferredSize(new Dimension(50, 22));
		// JTextField fires its action command on Enter. That sends "Zoom" to actionPerformed,
		// which parses the typed text.
		zoomScaleKTextField.setActionCommand("Zoom");
		zoomScaleKTextField.addActionListener(this);
		toolBar.add(zoomScaleKTextField);
		
		zoomOutButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/zoomout.gif")));
		zoomOutButton.setToolTipText("Zoom Out");
		zoomOutButton.setActionCommand("Zoom Out");
		zoomOutButton.addActionListener(this);
		toolBar.add(zoomOutButton);

		toolBar.addSeparator();
		
		reachButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/reach.gif")));
		reachButton.setToolTipText("Reachability");
		reachButton.setActionCommand("Reachability");
		reachButton.addActionListener(this);
		toolBar.add(reachButton);
		
		seqButton = new JButton(new ImageIcon(ClassLoader.getSystemClassLoader().getResource("itis/res/seq.gif")));
		seqButton.setToolTipText("Sequence Generating");
		seqButton.setActionCommand("Sequence Generating");
		seqButton.addActionListener(this);
		toolBar.add(seqButton);
	}

	/**
	 * config the menubar
	 * 
	 * @param menuBar
	 */
	private void configureMenuBar(JMenuBar menuBar)
	{
		JMenu temp;
		
		// file menu
		temp = menuBar.add(new JMenu("File"));
		// Each configure method fills one top-level menu. The order of these calls sets the
		// left-to-right order of File, Edit, View, Tool, Window and Help.
		configureFileMenu(temp);

		// edit menu
		temp = menuBar.add(new JMenu("Edit"));
		configureEditMenu(temp);

		// view menu
		temp = menuBar.add(new JMenu("View"));
		configureViewMenu(temp);
		
		//tool menu
		temp = menuBar.add(new JMenu("Tool"));
		configureToolMenu(temp);

		// window menu
		windowMenu = menuBar.add(new JMenu("Window"));
		// The Window menu is kept as a field because doNew, openFile, closeFile and doSave add and
		// remove its items while the program runs.
		configureWindowMenu(windowMenu);
		
		// help menu
		temp = menuBar.add(new JMenu("Help"));
		configureHelpMenu(temp);
	}

	/**
	 * configure the file menu
	 * 
	 * @param fileMenu
	 *            the fileMenu
	 */
	private void configureFileMenu(JMenu fileMenu)
	{
		fileMenu.setMnemonic('F');

		JMenuItem mi = fileMenu.add(new JMenuItem("New"));
		// Accelerators use the older Event.CTRL_MASK, so New is Ctrl+N. The other items in this
		// method follow the same pattern.
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,Event.CTRL_MASK));
		mi.setActionCommand("New");
		mi.addActionListener(this);
		
		mi = fileMenu.add(new JMenuItem("Open"));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,Event.CTRL_MASK));
		mi.setActionCommand("Open");
		mi.addActionListener(this);
		
		closeMenuItem = fileMenu.add(new JMenuItem("Close"));
		closeMenuItem.setActionCommand("Close");
		closeMenuItem.addActionListener(this);
		
		closeAllMenuItem = fileMenu.add(new JMenuItem("Close All"));
		closeAllMenuItem.setActionCommand("Close All");
		closeAllMenuItem.addActionListener(this);
		
		fileMenu.addSeparator();
		
		saveMenuItem = fileMenu.add(new JMenuItem("Save"));		
		saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		saveMenuItem.setActionCommand("Save");
		saveMenuItem.addActionListener(this);
		
		saveAsMenuItem = fileMenu.add(new JMenuItem("Save As"));
		saveAsMenuItem.setActionCommand("Save As");
		saveAsMenuItem.addActionListener(this);
		
		fileMenu.addSeparator();
		
		exportMenuItem = fileMenu.add(new JMenuItem("Export"));
		exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,Event.CTRL_MASK));
		exportMenuItem.setActionCommand("Export");
		exportMenuItem.addActionListener(this);
		
		printMenuItem = fileMenu.add(new JMenuItem("Print"));
		printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,Event.CTRL_MASK));
		printMenuItem.setActionCommand("Print");
		printMenuItem.addActionListener(this);
		
		fileMenu.addSeparator();
		
		mi = fileMenu.add(new JMenuItem("Exit"));
		// Shift+Escape triggers Exit, which goes through closeAll and may be cancelled by an
		// unsaved-file prompt.
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,Event.SHIFT_MASK));
		mi.setActionCommand("Exit");
		mi.addActionListener(this);
	}

	/**
	 * configure the edit menu
	 * 
	 * @param editMenu
	 *            the editMenu
	 */
	private void configureEditMenu(JMenu editMenu)
	{
		editMenu.setMnemonic('E');

		undoMenuItem = editMenu.add(new JMenuItem("Undo"));
		undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK));
		undoMenuItem.setActionCommand("Undo");
		undoMenuItem.addActionListener(this);

		redoMenuItem = editMenu.add(new JMenuItem("Redo"));
		redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK));
		redoMenuItem.setActionCommand("Redo");
		redoMenuItem.addActionListener(this);

		editMenu.addSeparator();

		cutMenuItem = editMenu.add(new JMenuItem("Cut"));
		cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
		cutMenuItem.setActionCommand("Cut");
		cutMenuItem.addActionListener(this);

		copyMenuItem = editMenu.add(new JMenuItem("Copy"));
		copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
		copyMenuItem.setActionCommand("Copy");
		copyMenuItem.addActionListener(this);

		pasteMenuItem = editMenu.add(new JMenuItem("Paste"));
		pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
		pasteMenuItem.setActionCommand("Paste");
		pasteMenuItem.addActionListener(this);

		editMenu.addSeparator();

		newNodeMenuItem = editMenu.add(new JMenuItem("New Node"));
		newNodeMenuItem.setActionCommand("New Node");
		newNodeMenuItem.addActionListener(this);

		newEdgeMenuItem = editMenu.add(new JMenuItem("New Edge"));
		newEdgeMenuItem.setActionCommand("New Edge");
		newEdgeMenuItem.addActionListener(this);
		
		varMenuItem = editMenu.add(new JMenuItem("Set Variables"));
		varMenuItem.setActionCommand("Set Variables");
		varMenuItem.addActionListener(this);
		
		editMenu.addSeparator();

		// The menu and popup start-node items share the command "Set As Start", so both reach
		// setAsStart. updateStartNodeMenuItem keeps their checked state the same.
		startNodeChkMenuItem = new JCheckBoxMenuItem("Set As Start");
		editMenu.add(startNodeChkMenuItem);
		startNodeChkMenuItem.setActionCommand("Set As Start");
		startNodeChkMenuItem.addActionListener(this);
		
		editMenu.addSeparator();

		findMenuItem = editMenu.add(new JMenuItem("Find"));
		findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));
		findMenuItem.setActionCommand("Find");
		findMenuItem.addActionListener(this);
		findMenuItem.setVisible(false); //make this invisible for now
		
		selectAllMenuItem = editMenu.add(new JMenuItem("Select All"));
		selectAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK));
		selectAllMenuItem.setActionCommand("Select All");
		selectAllMenuItem.addActionListener(this);
		
		deleteMenuItem = editMenu.add(new JMenuItem("Delete"));
		// The Delete key needs no modifier (mask 0). It reaches delete(), which asks for
		// confirmation first.
		deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		deleteMenuItem.setActionCommand("Delete");
		deleteMenuItem.addActionListener(this);

		deleteAllMenuItem = editMenu.add(new JMenuItem("Delete All"));
		deleteAllMenuItem.setActionCommand("Delete All");
		deleteAllMenuItem.addActionListener(this);
		
		editMenu.addSeparator();
		
		stretchMenuItem = editMenu.add(new JMenuItem("Stretch"));
		stretchMenuItem.setActionCommand("Stretch");
		stretchMenuItem.addActionListener(this);
		
		moveMenuItem = editMenu.add(new JMenuItem("Move"));
		moveMenuItem.setActionCommand("Move");
		moveMenuItem.addActionListener(this);
	}

	/**
	 * configure the view menu
	 * 
	 * @param viewMenu
	 *            the view menu
	 */
	private void configureViewMenu(JMenu viewMenu)
	{
		viewMenu.setMnemonic('V');

		refreshMenuItem = viewMenu.add(new JMenuItem("Refresh"));
		refreshMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		refreshMenuItem.setActionCommand("Refresh");
		refreshMenuItem.addActionListener(this);

		viewMenu.addSeparator();
		
		zoomAutoMenuItem = viewMenu.add(new JMenuItem("Auto Zoom"));
		zoomAutoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK));
		zoomAutoMenuItem.setActionCommand("Auto Zoom");
		zoomAutoMenuItem.addActionListener(this);
		
		zoomInMenuItem = viewMenu.add(new JMenuItem("Zoom In"));
		zoomInMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, Event.CTRL_MASK));
		zoomInMenuItem.setActionCommand("Zoom In");
		zoomInMenuItem.addActionListener(this);
		
		zoomOutMenuItem = viewMenu.add(new JMenuItem("Zoom Out"));
		zoomOutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK));
		zoomOutMenuItem.setActionCommand("Zoom Out");
		zoomOutMenuItem.addActionListener(this);
		
		viewMenu.addSeparator();
		viewMenu.addSeparator();
		
		// The label check starts from transLabelShownFlag, which is true, while the configuration
		// and properties checks start off to match statesConfShownFlag and the hidden properties
		// dialog.
		transLabelChkMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem("Show Transition Labels", transLabelShownFlag));
		transLabelChkMenuItem.setActionCommand("Show Transition Labels");
		transLabelChkMenuItem.addActionListener(this);

		statesConfChkMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem("Show Configurations", false));
		statesConfChkMenuItem.setActionCommand("Show Configurations");
		statesConfChkMenuItem.addActionListener(this);
		
		propertiesChkMenuItem = (JCheckBoxMenuItem) viewMenu.add(new JCheckBoxMenuItem("Show Properties", false));
		propertiesChkMenuItem.setActionCommand("Show Properties");
		propertiesChkMenuItem.addActionListener(this);
	}
	
	/**
	 * configure the tool menu
	 * 
	 * @param toolMenu
	 *            the tool menu
	 */
	private void configureToolMenu(JMenu toolMenu)
	{
		toolMenu.setMnemonic('T');

		reachMenuItem = toolMenu.add(new JMenuItem("Reachability"));
		reachMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
		reachMenuItem.setActionCommand("Reachability");
		reachMenuItem.addActionListener(this);

		seqSubMenu = (JMenu) toolMenu.add(new JMenu("Sequence Generating"));
		// The submenu stays disabled until a non-EFSM file becomes current. The Adequate and Basic
		// items inside it map to the two algorithm names in actionPerformed.
		seqSubMenu.setEnabled(false);
		
		adequateCoverageMenuItem = new JMenuItem("Adequate Coverage");
		adequateCoverageMenuItem.setActionCommand("Adequate Coverage");
		adequateCoverageMenuItem.addActionListener(this);
		
		basicCoverageMenuItem = new JMenuItem("Basic Coverage");
		basicCoverageMenuItem.setActionCommand("Basic Coverage");
		basicCoverageMenuItem.addActionListener(this);
		
		seqSubMenu.add(adequateCoverageMenuItem);
		seqSubMenu.add(basicCoverageMenuItem);
		
		toolMenu.addSeparator();
		
		JMenu menu = new JMenu("Configuration");
		toolMenu.add(menu);
		
		//background color options
		JMenu bgClrMenu = new JMenu("Background");
		menu.add(bgClrMenu);
		// The two background options are mutually exclusive. Light Blue is preselected, and
		// because setSelected fires no action event here, currentGuiCFG keeps whatever colour it
		// started with until the user picks one.
		ButtonGroup group = new ButtonGroup();
		JRadioButtonMenuItem rb = new JRadioButtonMenuItem("Black");
		rb.setActionCommand("Background Black");
		rb.addActionListener(this);
		bgClrMenu.add(rb);
		group.add(rb);
		
		rb = new JRadioButtonMenuItem("Light Blue");
		rb.setActionCommand("Background Light Blue");
		rb.addActionListener(this);
		bgClrMenu.add(rb);
		group.add(rb);
		rb.setSelected(true);
	}
	
	/**
	 * add title to window menu
	 * 
	 * @param menu
	 *            the window menu
	 */
	private void configureWindowMenu(JMenu menu)
	{
		menu.setMnemonic('W');
		// This placeholder is removed when the first file is added (guiControls.size() == 1) and
		// added again when the last file closes.
		JMenuItem mi = new JMenuItem("No File Opened");
		menu.add(mi);
	}

	
	/**
	 * configure the help menu
	 * 
	 * @param helpMenu
	 *            the help menu
	 */
	private void configureHelpMenu(JMenu helpMenu)
	{
		helpMenu.setMnemonic('H');

		JMenuItem mi = helpMenu.add(new JMenuItem("Help Index"));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		mi.setActionCommand("Help");
		mi.addActionListener(this);

		mi = helpMenu.add(new JMenuItem("About"));
		mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0));
		mi.setActionCommand("About");
		mi.addActionListener(this);
	}
	
	/**
	 * Config the right click popup menus
	 */
	private void configurePopupMenu()
	{
		// node
		nodePopupMenu = new JPopupMenu();
		
		// Starts unchecked. updateStartNodeMenuItem sets it from the selected node each time the
		// menus are refreshed.
		startNodeChkPopupMenuItem = new JCheckBoxMenuItem("Set as Start");
		startNodeChkPopupMenuItem.setSelected(false);
		startNodeChkPopupMenuItem.setActionCommand("Set As Start");
		startNodeChkPopupMenuItem.addActionListener(this);
		nodePopupMenu.add(startNodeChkPopupMenuItem);

		cutNodePopupMenuItem = new JMenuItem("Cut");
		cutNodePopupMenuItem.setActionCommand("Cut");
		cutNodePopupMenuItem.addActionListener(this);
		nodePopupMenu.add(cutNodePopupMenuItem);
		
		copyNodePopupMenuItem = new JMenuItem("Copy");
		copyNodePopupMenuItem.setActionCommand("Copy");
		copyNodePopupMenuItem.addActionListener(this);
		nodePopupMenu.add(copyNodePopupMenuItem);

		nodePopupMenu.addSeparator();
		JMenuItem mi = new JMenuItem("Delete Node");
		mi.setActionCommand("Delete");
		mi.addActionListener(this);
		nodePopupMenu.add(mi);

		nodePopupMenu.addSeparator();
		mi = new JMenuItem("Properties");
		// Each of the three popups has a Properties item with its own command, which opens the
		// matching view of propertiesDialog and checks the Show Properties item.
		mi.setActionCommand("Show Node Properties");
		mi.addActionListener(this);
		nodePopupMenu.add(mi);
		
		//edge popup menu
		edgePopupMenu = new JPopupMenu();
		
		mi = new JMenuItem("New Transition");
		// Adds one more transition between the endpoints of the single selected edge.
		// actionPerformed does nothing unless exactly one edge is selected.
		mi.setActionCommand("New Transition");
		mi.addActionListener(this);
		edgePopupMenu.add(mi);
		
		mi = new JMenuItem("Delete Edge");
		mi.setActionCommand("Delete");
		mi.addActionListener(this);
		edgePopupMenu.add(mi);

		edgePopupMenu.addSeparator();
		mi = new JMenuItem("Properties");
		mi.setActionCommand("Show Transition Properties");
		mi.addActionListener(this);
		edgePopupMenu.add(mi);
		
		//panel popup menu
		panelPopupMenu = new JPopupMenu();
		// A field so that updateSaveMenuItems can disable it together with the Save menu item and
		// toolbar button while the file is unchanged.
		savePopupMenuItem = new JMenuItem("Save File");
		savePopupMenuItem.setActionCommand("Save");
		savePopupMenuItem.addActionListener(this);
		panelPopupMenu.add(savePopupMenuItem);
		
		mi = new JMenuItem("Save As");
		mi.setActionCommand("Save As");
		mi.addActionListener(this);
		panelPopupMenu.add(mi);
		
		mi = new JMenuItem("Close File");
		mi.setActionCommand("Close");
		mi.addActionListener(this);
		panelPopupMenu.add(mi);

		panelPopupMenu.addSeparator();

		cutPanelPopupMenuItem = new JMenuItem("Cut");
		cutPanelPopupMenuItem.setActionCommand("Cut");
		cutPanelPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(cutPanelPopupMenuItem);
		
		copyPanelPopupMenuItem = new JMenuItem("Copy");
		copyPanelPopupMenuItem.setActionCommand("Copy");
		copyPanelPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(copyPanelPopupMenuItem);
		
		pastePanelPopupMenuItem = new JMenuItem("Paste");
		pastePanelPopupMenuItem.setActionCommand("Paste");
		pastePanelPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(pastePanelPopupMenuItem);

		panelPopupMenu.addSeparator();
		varPopupMenuItem = new JMenuItem("Set Variables");
		varPopupMenuItem.setActionCommand("Set Variables");
		varPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(varPopupMenuItem);
		
		transLabelChkPopupMenuItem = new JCheckBoxMenuItem("Show Transition Labels", transLabelShownFlag);
		transLabelChkPopupMenuItem.setActionCommand("Show Transition Labels");
		transLabelChkPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(transLabelChkPopupMenuItem);

		statesConfChkPopupMenuItem = new JCheckBoxMenuItem("Show Configurations", false);
		statesConfChkPopupMenuItem.setActionCommand("Show Configurations");
		statesConfChkPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(statesConfChkPopupMenuItem);
		
		panelPopupMenu.addSeparator();

		stretchPopupMenuItem = new JMenuItem("Stretch");
		stretchPopupMenuItem.setActionCommand("Stretch");
		stretchPopupMenuItem.addActionListener(this);
		panelPopupMenu.add(stretchPopupMenuItem);
		
		panelPopupMenu.addSeparator();
		// Shares the command "Delete" with the Edit menu item and the node and edge popups.
		// updateDeleteMenuItem enables it only when something is selected.
		deletePopupMenuItem = new JMenuItem("Delete Selected Objects");
		deletePopupMenuItem.setActionCommand("Delete");
		deletePopupMenuItem.addActionListener(this);
		panelPopupMenu.add(deletePopupMenuItem);
		
		mi = new JMenuItem("Delete All");
		mi.setActionCommand("Delete All");
		mi.addActionListener(this);
		panelPopupMenu.add(mi);
		
		panelPopupMenu.addSeparator();

		mi = new JMenuItem("Properties");
		mi.setActionCommand("Show General Properties");
		mi.addActionListener(this);
		panelPopupMenu.add(mi);		
	}

	/**
	 * Create a new file
	 * 
	 */
	private void newFile()
	{
		String input = null;
		Object[] selectionValues = { "efsm", "fsm"};
		// showInputDialog returns null when the user cancels, and then nothing is created.
		// Otherwise it returns "efsm" or "fsm" from the fixed list.
		input = (String)JOptionPane.showInputDialog(this,"Please select a file format to create:","New file format selection", JOptionPane.INFORMATION_MESSAGE, null, selectionValues, selectionValues[0]);
		
		if(input == null)
			return;
		else 
			doNew(input);
	}
	
	/**
	 * create a new efsm file without asking for the format
	 * 
	 */
	private void fastNewFile()
	{
		// Always creates an EFSM file, with no dialog.
		doNew("efsm");
	}
	
	/**
	 * Implement the new file functionality
	 * 
	 */
	private void doNew(String fileExtension)
	{
		// "efsm" gives model type GUI_EFSM and "fsm" GUI_FSM. Names are numbered from the count of
		// open files of that type; for example, two EFSM files open gives "_New_EFSM_3.efsm".
		int count = 0; //count how many files of this type are opened
		String name = null;
		String path = null;
		byte type = 0;
		
		// Callers pass only "efsm" or "fsm". Any other value would leave name null and type 0 when
		// the control is built below.
		if(fileExtension.equalsIgnoreCase("efsm"))		
		{
			for(int i=0; i<guiControls.size(); i++)
			{
				if(((GuiControl)guiControls.elementAt(i)).getGuiModel().getType() == GuiModel.GUI_EFSM)
				{
					count ++;
				}
			}
			name = "_New_EFSM_" + (count+1) + ".efsm";
			// The new file is placed in the start directory when no file is current, and otherwise
			// in the current file's directory. It is only a location: nothing is written until the
			// first save.
			path = (currentGuiControlIndex == 0) ? (System.getProperty("user.dir")) : (currentGuiControl.getPath());
			type = GuiModel.GUI_EFSM; 
		}
		else if(fileExtension.equalsIgnoreCase("fsm"))
		{
			for(int i=0; i<guiControls.size(); i++)
			{
				if(((GuiControl)guiControls.elementAt(i)).getGuiModel().getType() == GuiModel.GUI_FSM)
				{
					count ++;
				}
			}
			name = "_New_FSM_" + (count+1) + ".fsm";
			path = (currentGuiControlIndex == 0) ? (System.getProperty("user.dir")) : (currentGuiControl.getPath());
			type = GuiModel.GUI_FSM;
		}
		
		// The control gets a null File, so the first save always opens a file chooser (doSave
		// checks getFile() == null).
		GuiControl guiControl = new GuiControl(this, null, name, path, false, type);
		// The control is added to guiControls first, then to the tree, then to the tabs, then to
		// the Window menu. Until the last step the four sizes differ, which keeps stateChanged and
		// valueChanged from switching context in the middle.
		guiControls.add(guiControl);
		guiControl.setVisible(true);
		desktop.add(guiControl);
		try
		{
			// setMaximum may throw if the change is vetoed. The exception is only logged and the
			// window stays at its default size.
			guiControl.setMaximum(true);
		}
		catch(Exception ex)
		{
			System.err.println("Exception when show gui control:" + ex.getMessage());
		}

		DefaultMutableTreeNode child = new DefaultMutableTreeNode(guiControl.getName());
		treeNodes.add(child);
		treeModel.insertNodeInto(child, rootNode, treeModel.getChildCount(rootNode));	
		
		JPanel p = new JPanel();
		// When the first tab is added it becomes selected and fires stateChanged. At that moment
		// windowMenuItems is one shorter than the other lists, so the event is ignored, and
		// setContext at the end makes the switch.
		tabbedPane.addTab(name, null, p, path + System.getProperty("file.separator") + name); //open the newly generated dummy panel!
		// Only the preferred height matters in BorderLayout.NORTH, so the 10000 width is ignored.
		// The height covers the first tab row plus 10: a tab at y 2 with height 20 gives 32
		// pixels.
		tabbedPane.setPreferredSize(new Dimension(10000, 
						(int)tabbedPane.getBoundsAt(0).getY() + (int)tabbedPane.getBoundsAt(0).getHeight() + 10));
		
		// The first real file replaces the "No File Opened" placeholder, so the menu positions
		// line up with guiControls again.
		if(guiControls.size() == 1)
		{
			windowMenu.removeAll();
		}
		JRadioButtonMenuItem rb = (JRadioButtonMenuItem)windowMenu.add(new JRadioButtonMenuItem(name));
		// The number in the command is the new file's 1-based position, here the list size after
		// adding. For example, the third open file gets "Switch to window:3".
		rb.setActionCommand("Switch to window:" + guiControls.size());
		rb.addActionListener(this);
		windowMenuItemsGroup.add(rb);
		windowMenuItems.add(rb);
		
		setContext(guiControls.size());
	}

	/**
	 * Open an existed file
	 * 
	 */
	private void openFile()
	{		
		// The chooser starts in the current file's folder, or in the start directory when no file
		// is open.
		String dir = System.getProperty("user.dir");
		if(currentGuiControl != null)
		{
			dir = currentGuiControl.getPath();
		}
		
		JFileChooser chooser = new JFileChooser(dir);
				
		// add file filter
		FileFilterUtil filterFSM = new FileFilterUtil("fsm", "FSM Files (*.fsm)");
		chooser.addChoosableFileFilter(filterFSM);
		FileFilterUtil filterEFSM = new FileFilterUtil("efsm", "EFSM Files (*.efsm)");
		chooser.addChoosableFileFilter(filterEFSM);

		int result = chooser.showOpenDialog(this);
		if(result == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			// Selecting a folder or a name that does not exist is ignored without a message.
			if ((file != null) && (file.isFile() && file.exists()))
			{
				boolean alreadyOpened = false;
				int index = 0;
				// A file counts as already open when its absolute path equals a control's path,
				// the platform separator and its name joined. In that case the frame only switches
				// to that window instead of loading a second copy.
				for(int i=0; i<guiControls.size(); i++)
				{
					GuiControl guiControl = (GuiControl) guiControls.elementAt(i);
					String name = guiControl.getPath() + System.getProperty("file.separator") + guiControl.getName();
					if(file.getAbsolutePath().equals(name)) //if the selected file is already opened,
					{						
						alreadyOpened = true;
						index = i + 1;
						break;
					}
				}
				if(!alreadyOpened)
				{
					String name = file.getName();
					String path = file.getParent();
					byte type = 0;
					GuiControl guiControl = new GuiControl(this, file, name, path, true, type);
					// FileParser fills the control's model from the file. If parsing returns false
					// or throws, the control is dropped and the only trace is the message on
					// stderr.
					FileParser parser = new FileParser(guiControl);
					boolean ok = false;					
					try
					{
						ok = parser.parseFile(file);
					}
					catch(Exception ex)
					{
						System.err.println("Exception when parsing file: " + file.getPath() + ": " + ex.getMessage());
					}

					if (ok)
					{
						// From here on the steps match doNew: add to the list, desktop, tree, tabs
						// and Window menu in that order, then switch to the new position.
						guiControls.add(guiControl);
						guiControl.setVisible(true);
						desktop.add(guiControl);
						
						try
						{
							guiControl.setMaximum(true);
						}
						catch(Exception ex)
						{
							System.err.println("Exception when show gui control:" + ex.getMessage());
						}
						
						DefaultMutableTreeNode child = new DefaultMutableTreeNode(guiControl.getName());
						treeNodes.add(child);
						treeModel.insertNodeInto(child, rootNode, treeModel.getChildCount(rootNode));
						
						JPanel p = new JPanel();
						tabbedPane.addTab(name, null, p, path + System.getProperty("file.separator") + name); //open the newly generated dummy panel!
						tabbedPane.setPreferredSize(new Dimension(10000, 
										(int)tabbedPane.getBoundsAt(0).getY() + (int)tabbedPane.getBoundsAt(0).getHeight() + 10));
											
						if(guiControls.size() == 1)
						{
							windowMenu.removeAll();
						}
						JRadioButtonMenuItem rb = (JRadioButtonMenuItem)windowMenu.add(new JRadioButtonMenuItem(name));
						rb.setActionCommand("Switch to window:" + guiControls.size());
						rb.addActionListener(this);
						windowMenuItemsGroup.add(rb);
						windowMenuItems.add(rb);
						
						setContext(guiControls.size());
					}
				}
				else
				{
					// The file is already open, so index is its 1-based position and the frame
					// just brings that window forward.
					setContext(index);
				}
			}
			
		}		
	}
	
	/**
	 * close current file opened
	 * 
	 */
	public boolean closeFile()
	{
		// Returns true with no file open. Returns false only when the user cancels the save
		// prompt, or the save it asks for is cancelled or fails.
		if(currentGuiControlIndex <= 0)
		{
			return true;
		}
		
		//if file hasn't been saved since modified
		boolean canClose = true;
		// An unsaved model shows a Yes/No/Cancel prompt. A saved model closes at once.
		if(!currentGuiControl.getGuiModel().isSaved())
		{			
			int res = JOptionPane.showConfirmDialog(this, "The file has been changed.\n"+"Do you want to save it?", "Close Confirm", JOptionPane.YES_NO_CANCEL_OPTION);
			if(res == JOptionPane.CANCEL_OPTION)
			{
				canClose = false;
			}
			else if(res == JOptionPane.YES_OPTION)
			{
				// Closing goes ahead only if saveFile saved the model; a cancelled or failed save
				// keeps the window open.
				saveFile();
				canClose = currentGuiControl.getGuiModel().isSaved();
			}
			else if(res == JOptionPane.NO_OPTION)
			{
				canClose = true;
			}
		}
		if(canClose)
		{
			// The control is removed at position index - 1 from every parallel list. The tab and
			// tree removals can fire selection events part-way through, but the lists have unequal
			// sizes at that moment, so the listeners ignore them.
			guiControls.removeElementAt(currentGuiControlIndex-1);
			currentGuiControl.dispose();
			treeNodes.remove(currentGuiControlIndex-1);
			treeModel.removeNodeFromParent((DefaultMutableTreeNode)treeModel.getChild(rootNode, currentGuiControlIndex-1));
			tabbedPane.removeTabAt(currentGuiControlIndex-1);
			
			JRadioButtonMenuItem rb = (JRadioButtonMenuItem)windowMenuItems.elementAt(currentGuiControlIndex - 1);
			windowMenuItemsGroup.remove(rb);
			// Removes by position. This matches windowMenuItems only because the placeholder is
			// absent whenever at least one file is open.
			windowMenu.remove(currentGuiControlIndex - 1);
			windowMenuItems.remove(rb);
			// Items after the closed one shift down by one position, so their commands are
			// rewritten to match. Closing window 2 of 4 turns the old "3" and "4" items into "2"
			// and "3".
			for(int i=currentGuiControlIndex-1; i<guiControls.size(); i++)
			{
				rb = (JRadioButtonMenuItem)windowMenuItems.elementAt(i);
				rb.setActionCommand("Switch to window:" + (i+1));
			}
			
			// The window before the closed one becomes current. If the first window was closed,
			// the new first window becomes current, or nothing if none is left. Closing 3 of 3
			// gives 2, closing 1 of 3 gives 1, and closing 1 of 1 gives 0.
			int newIndex = currentGuiControlIndex - 1;
			if(newIndex <= 0)
			{
				if(guiControls.size() > 0)
				{
					newIndex = 1;
				}
				else
				{
					newIndex = 0;
				}
			}
			// With nothing open, the placeholder comes back and the toolbar mode is reset before
			// setContext(0) refreshes the items.
			if(guiControls.size() == 0)
			{
				windowMenu.add(new JMenuItem("No File Opened"));
				updateControlAction(GuiControl.ACTION_NORMAL);
			}
			
			setContext(newIndex);
		}
		
		return canClose;
	}	
	
	/**
	 * Close all files
	 * 
	 * @return true if all files were closed
	 */
	private boolean closeAll()
	{
		if(currentGuiControlIndex <= 0)
			return true;
			
		// Each successful closeFile moves the context to another window, so the loop keeps closing
		// whatever is current. It stops as soon as the user cancels a close, and the remaining
		// files stay open.
		while(currentGuiControlIndex > 0)
		{
			boolean ok = closeFile();
			if(!ok)
			{
				break;
			}
		}
		
		// Returns true only when every file was closed. exit() relies on this to decide whether to
		// quit.
		if(currentGuiControlIndex == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * save current file
	 * 
	 */
	private void saveFile()
	{
		System.out.println("save file");
		if(currentGuiControlIndex <= 0)
			return;

		// A plain save reuses the model's file when it has one, and for FSM models asks which
		// format to write.
		doSave(false, true);		
	}

	/**
	 * fast save the current file, fsm files are saved in grind format
	 * 
	 */
	public void fastSaveFile()
	{
		if(currentGuiControlIndex <= 0)
			return;

		doSave(false, false);
	}
	
	/**
	 * save the file as...
	 * 
	 */
	private void saveAsFile()
	{
		if(currentGuiControlIndex <= 0)
			return;

		doSave(true, true);
	}
	
	/**
	 * The working method for saving current file
	 * 
	 * @param saveAs always ask for the target file
	 * @param showDialog ask for the fsm format
	 */
	private void doSave(boolean saveAs, boolean showDialog)
	{
		// Set to false only when the target is open in another window and the user refuses to
		// discard that window. In that case nothing is written.
		boolean ok = true;
		
		GuiModel guiModel = currentGuiControl.getGuiModel();
		FileGenerator fileGenerator = new FileGenerator(guiModel.getGuiControl());
		
		java.io.File inputFile = null;
		// The format codes passed to FileGenerator are 1 for EFSM, 2 for normal FSM and 3 for
		// grind FSM. Type 0 means no format was chosen, and then nothing is written.
		byte type = 0;
		
		if(guiModel.getType() == GuiModel.GUI_EFSM)
		{
			type = 1;		
		}
		else if(guiModel.getType() == GuiModel.GUI_FSM)
		{
			if(showDialog)
			{
				String input = null;
				Object[] selectionValues = { "grind", "normal"};
				input = (String)JOptionPane.showInputDialog(this,"Please select a fsm format to save:", "FSM format selection", JOptionPane.INFORMATION_MESSAGE, null, selectionValues, selectionValues[0]);
				// Cancelling the format dialog returns before anything in the model or on disk has
				// changed.
				if(input == null)
				{
					return;
				}
				else if(input.equalsIgnoreCase("grind"))
				{
					type = 3;
				}
				else if(input.equalsIgnoreCase("normal"))
				{
					type = 2;
					// Despite its name, noStartNodes becomes true as soon as a start node is
					// found, so false after the loop means the graph has no start node and the
					// normal format is refused.
					boolean noStartNodes = false;
					boolean noTrans = false;
					Vector noTransNodes = new Vector();	
					
					Iterator iter = guiModel.getNodes().iterator();
					while(iter.hasNext())
					{
						Node node = (Node)iter.next();
						if(!noStartNodes && node.isStart())
						{
							noStartNodes = true;
						}
						// A non-start node with no incoming and no outgoing edges cannot be
						// written in normal format. Its ID is collected so it can be highlighted
						// and then deleted.
						if(!node.isStart() && node.countInEdges() == 0 && node.countOutEdges() == 0)
						{
							noTrans = true;
							noTransNodes.add(new Integer(node.getID()));
						}
					}
					
					StringBuffer message = new StringBuffer();		
					if(!noStartNodes)
					{
						message.append("The file can't be saved in normal format:\n");
						message.append("There is no start state specified!\n");
						message.append("Please save the file in grind format or specify a start state!");	
						JOptionPane.showMessageDialog(this, message.toString(), "Save Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
					if(noTrans)
					{
						//highlight the isolated nodes
						Iterator iter2 = currentGuiControl.getGuiModel().getNodes().iterator();
						while(iter2.hasNext())
						{
							Node node = (Node)iter2.next();
							// Before the prompt, each node's status is reset (1 for start nodes, 0
							// for the others) and the isolated nodes are selected, so they are
							// what the user sees highlighted.
							if(node.isStart())
							{
								node.setStatus(1);
							}
							else
							{
								node.setStatus(0);
							}
							if(noTransNodes.contains(new Integer(node.getID())))
							{
								node.setSelected(true);
							}
						}
						currentGuiControl.updateGuiView();
						
						message.append("Some state(s) will be lost if you continue:\n");
						message.append("The highlighted state(s) has(have) no transitions connecting to others!\n");
						message.append("Please save the file in grind format or connect the singleton with others.\n");
						message.append("Otherwise, they will just be discarded!\n");
						message.append("Do you want to continue regardless of the loss?");
						
						int res = JOptionPane.showConfirmDialog(this, message.toString(), "Save Confirm", JOptionPane.YES_NO_OPTION);
						// The selection is cleared right after the prompt closes, whichever answer
						// was given.
						guiModel.releaseSelectedObjects();
						
						if(res == JOptionPane.NO_OPTION)
						{
							currentGuiControl.updateGuiView();
							return;
						}
						
						//do deletion operations and refresh
						for(int i=0; i<noTransNodes.size(); i++)
						{
							guiModel.deleteNode(guiModel.getNodeByID(((Integer)noTransNodes.elementAt(i)).intValue()));
						}
						currentGuiControl.updateGuiView();
					}
					
				}				
			}
			else
			{
				// Without the dialog, FSM models always use grind format (type 3), so fastSaveFile
				// never deletes isolated nodes.
				type = 3;
			}
		}
		
		// The chooser opens for a model that has never been saved, and for every Save As.
		// Otherwise the existing file is overwritten in place.
		if(guiModel.getFile() == null || saveAs == true)
		{
			JFileChooser chooser = new JFileChooser(currentGuiControl.getPath());
			
			// add file filter
			FileFilterUtil filterEFSM = new FileFilterUtil("efsm", "EFSM Files (*.efsm)");
			FileFilterUtil filterFSM = new FileFilterUtil("fsm", "FSM Files (*.fsm)");
			if(guiModel.getType() == GuiModel.GUI_EFSM)
			{
				chooser.addChoosableFileFilter(filterEFSM);
				chooser.setFileFilter(filterEFSM);
			}
			else if(guiModel.getType() == GuiModel.GUI_FSM)
			{
				chooser.addChoosableFileFilter(filterFSM);
				chooser.setFileFilter(filterFSM);
			}

			int res = chooser.showSaveDialog(this);
			if(res == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				// Records whether this call created the file, so an empty file made here can be
				// removed again if the name gets an extension appended below.
				boolean created = false;
				try
				{
					if(!file.exists())
					{
						created = file.createNewFile(); //make sure the file exists
					}
				}
				catch(Exception ex)
				{
					System.out.println("Exception occurs when creating new file : " + ex.toString());
				}			
				
	            String extension = FileParser.getFileExtension(file);
	            if(extension == null)
	            {
	            	// A name without extension gets the one matching the chosen filter. For
	            	// example, "graph" under the FSM filter becomes "graph.fsm", and the empty
	            	// "graph" made above is removed.
	            	if(created)
	            	{
	            		file.delete();
	            	}
	            	// Only the FSM and EFSM filters add an extension. Under the accept-all filter
	            	// inputFile stays null and the save is skipped.
	            	if(chooser.getFileFilter() == filterFSM)
	            	{
	            		inputFile = new File(file.getAbsolutePath() + ".fsm");
	            	}
	            	else if(chooser.getFileFilter() == filterEFSM)
	            	{
	            		inputFile = new File(file.getAbsolutePath() + ".efsm");
	            	}

	            }
	            else
	            {
	            	// A name that already has any extension is used as typed, even if that
	            	// extension does not match the model type.
	            	inputFile = file;
	            }					
			}
		}
		else
		{
			inputFile = guiModel.getFile();
		}
		
		//start saving the file ONLY if the guiModel has valid data
		if( inputFile != null && !(type == 0) )
		{
			
			//check whether the target file is opened in another window, and try to close that window or not
			int index = 0;
			// Looks for another open window whose model already uses the target file, skipping the
			// current window. At most one match is handled, because the loop breaks after the
			// first.
			for(int i=0; i<guiControls.size(); i++)
			{
				GuiControl guiControl = (GuiControl) guiControls.elementAt(i);
				File theFile = guiControl.getGuiModel().getFile();
				if(theFile != null)
				{
					if(theFile.equals(inputFile) && i != currentGuiControlIndex - 1) //if the selected file is already opened,
					{						
						index = i + 1;
						
						StringBuffer message = new StringBuffer();
						message.append("The selected file is already opened.\n");
						message.append("If you confirm to save it anyway,\n");
						message.append("all modifications on the opened file will be lost.\n");
						message.append("Are you sure to save it anyway?");				
						int res = JOptionPane.showConfirmDialog(this, message.toString(), "Save confirm", JOptionPane.YES_NO_OPTION);
						if(res == JOptionPane.YES_OPTION)
						{
							//close the file
							GuiControl oldGuiControl = (GuiControl) guiControls.elementAt(index - 1);
							// Removes the other window from every parallel list, just as closeFile
							// does, but without an unsaved-changes prompt. Its edits are
							// discarded, as the message warned.
							guiControls.removeElementAt(index - 1);
							oldGuiControl.dispose();
							desktop.remove(oldGuiControl);
							treeModel.removeNodeFromParent((DefaultMutableTreeNode)treeModel.getChild(rootNode, index - 1));
							treeNodes.remove(index - 1);
							tabbedPane.remove(index - 1);
							JRadioButtonMenuItem rb = (JRadioButtonMenuItem)windowMenuItems.elementAt(index - 1);
							windowMenuItemsGroup.remove(rb);
							windowMenu.remove(index - 1);
							windowMenuItems.remove(rb);
							for(int i2=index-1; i2<guiControls.size(); i2++)
							{
								rb = (JRadioButtonMenuItem)windowMenuItems.elementAt(i2);
								rb.setActionCommand("Switch to window:" + (i2+1));
							}
							
							//change the current window index
							if(index < currentGuiControlIndex)
							{
								currentGuiControlIndex --;
							}
						}
						else
						{
							ok = false;
						}
						
						break;
					}
				}
			}
			
			//start saving the file
			if(ok)
			{
				//filegenerator to generate physical file
				try
				{
					fileGenerator.generateFile(inputFile, type);
				}
				catch(Exception ex)
				{
					System.err.println("Exception when generating file: " + inputFile.getPath() + " : " + ex.getMessage());
					// Nothing was saved, so the model keeps its file and stays unsaved.
					return;
				}
				// The model's file and saved flag are updated only after generateFile returns
				// normally. A failed write leaves both as they were.
				guiModel.setFile(inputFile);
				guiModel.setSaved(true);//after save action, "saved" (flag) will be true
				
				//update title and tab
				currentGuiControl.setName(inputFile.getName());
				currentGuiControl.setPath(inputFile.getParent());
				setContext(currentGuiControlIndex);
			}
		}
	}
	
	
	/**
	 * Export current file to image file
	 * 
	 */
	public void exportFile()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// Exports the current view as a GIF. The chooser starts in the current file's folder with
		// the GIF filter selected.
		JFileChooser chooser = new JFileChooser(currentGuiControl.getPath());
		
		//add filter
		FileFilterUtil filterGIF = new FileFilterUtil("gif", "GIF Files (*.gif)");		
		chooser.addChoosableFileFilter(filterGIF);
		chooser.setFileFilter(filterGIF);
		
		int res = chooser.showSaveDialog(this);
		if(res == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			File output = null;
			try
			{
				// Creates the chosen file when it does not exist yet. A failure is only logged and
				// the export continues.
				if(!file.exists())
				{
					file.createNewFile(); //make sure the file exists
				}
			}
			catch(Exception ex)
			{
				System.err.println("Exception occurs when creating new file : " + ex.toString());
			}			
			
            String extension = FileParser.getFileExtension(file);
            // A name with no extension is renamed to end in ".gif" while the GIF filter is
            // selected. Under any other filter, output stays null and the attempt ends in the
            // catch below without writing anything.
            if(extension == null)
            {
            	if(chooser.getFileFilter() == filterGIF)
            	{
            		output = new File(file.getAbsolutePath() + "." + "gif");
            		file.renameTo(output);
            	}
            }
            else
            {
            	output = file;
            }
			
            //construct output stream
    		try
    		{
    			FileOutputStream fos;
    			fos = new FileOutputStream(output);

    			//paint the view into an image
    			GuiView theView = currentGuiControl.getGuiView();
    			// The image is the view's full size, not just its visible part, because
    			// paintComponent draws the whole graph into it.
    			BufferedImage img = (BufferedImage)theView.createImage(theView.getWidth(), theView.getHeight());
    			Graphics g = img.getGraphics();
    			theView.paintComponent(g);
    			
    			//encode graph image to gif file
    			GifEncoder encoder = new GifEncoder(img, fos);
    			// GifEncoder writes the encoded image to the open stream, and the stream is closed
    			// afterwards. An exception from any of these steps is logged to stderr.
    			encoder.encode();

    			//close the file output stream!
    			fos.close();
    			System.out.println("File "+output.getPath()+" export succeeded!");
    		}
    		catch(Exception ex)
    		{
    			System.err.println("Exception occurs when export file:" + ex.toString());
    		}
		}
	}
	
	/**
	 * Print the graph in current window
	 * 
	 */
	public void print()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		PrinterJob job = PrinterJob.getPrinterJob();
		
		PageFormat format = job.defaultPage();
		// Starts from the printer's default page turned to landscape. The page dialog then lets
		// the user change it.
		format.setOrientation(PageFormat.LANDSCAPE);
		
		// pageDialog returns the edited format, or the original one when the user cancels. The
		// frame itself is the Printable, so print(Graphics, PageFormat, int) below draws the page.
		job.setPrintable(this, job.pageDialog(format));
		if(job.printDialog())
		{
			try
			{
				job.print();
			}
			catch(Exception ex)
			{
				System.err.println("Exception when print: " + ex.getMessage());
			}
		}

		// Focus goes back to the frame whether or not printing happened.
		requestFocus();
	}
	
	/**
	 * Print operation but NO print setup dialog
	 * 
	 */	
	private void fastPrint()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		PrinterJob job = PrinterJob.getPrinterJob();
				
		PageFormat format = job.defaultPage();
		format.setOrientation(PageFormat.LANDSCAPE);
		
		// Uses the landscape default page as it is. job.print() still sends the job to the printer
		// without a print dialog.
		job.setPrintable(this, format);
		try
		{
			job.print();
		}
		catch(Exception ex)
		{
			System.err.println("Exception when print: " + ex.getMessage());
		}

		requestFocus();		
	}
	
	/**
	 * Exit the system
	 * 
	 */
	private void exit()
	{
		// The program exits only when closeAll closed every file. A cancelled prompt leaves the
		// application running.
		if(closeAll())
		{
			System.exit(0);
		}
	}
	
	/**
	 * Undo one operation
	 * 
	 */
	public void undo()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// The control's undo takes a flag: true undoes the last step and false redoes it, so undo
		// and redo share one entry point.
		currentGuiControl.undo(true);	
	}
	
	/**
	 * Redo one operation
	 * 
	 */
	public void redo()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		currentGuiControl.undo(false);
	}
	
	/**
	 * Cut the selected objects to shared space
	 * 
	 */
	public void cut()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// The selection is copied into new Vectors, so the control works on a snapshot rather than
		// the model's live collections. The control then fills the frame's shared space through
		// copyToSharedSpace.
		currentGuiControl.cutNodesAndEdges(new Vector(currentGuiControl.getGuiModel().getSelectedNodes()), 
												new Vector(currentGuiControl.getGuiModel().getSelectedEdges()) );
		// Paste becomes available only when the shared space holds at least one node. Edges copied
		// on their own do not enable it.
		if(nodesShareSpace.size() > 0)
		{
			pasteMenuItem.setEnabled(true);
			pasteButton.setEnabled(true);
		}
	}

	/**
	 * Copy the selected objects to shared space
	 * 
	 */
	public void copy()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		currentGuiControl.copyNodesAndEdges(new Vector(currentGuiControl.getGuiModel().getSelectedNodes()), 
				new Vector(currentGuiControl.getGuiModel().getSelectedEdges()) );
		if(nodesShareSpace.size() > 0)
		{
			pasteMenuItem.setEnabled(true);
			pasteButton.setEnabled(true);
		}
	}

	/**
	 * paste the selected objects from shared space
	 * 
	 */
	public void paste()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// Paste reads the shared space through pasteFromSharedSpace, so content cut or copied in
		// one window can be pasted into another.
		currentGuiControl.pasteNodesAndEdges();		
	}
	
	/**
	 * Let the mouse pointer to be a new crosshair
	 * for creating a new node
	 * 
	 */
	public void createNewNode()
	{
		if(currentGuiControlIndex <= 0)
			return;
						
		// Toggles node-creation mode. Pressing New Node again while the mode is active returns to
		// normal mode, as handled in updateControlAction.
		updateControlAction(GuiControl.ACTION_NODE_CREATING);
	}
	
	/**
	 * do really new node creation from mouse click position
	 * 
	 * @param node the newed node
	 */
	public boolean doCreateNewNode(Node node)
	{
		// Called after a click in node-creation mode. The dialog shows the new node's data, and
		// its corner is placed at half the frame's width and height, taken as screen coordinates.
		nodeSetupDialog.setContent(node);
		nodeSetupDialog.setLocation(this.getWidth()/2, this.getHeight()/2);
		nodeSetupDialog.setVisible(true);
		// Returns whether the user confirmed the dialog. The caller decides from this whether to
		// keep the node.
		return nodeSetupDialog.isConfirmed();
	}
	
	/**
	 * Let the mouse pointer to be a new crosshair
	 * for creating a new edge
	 * 
	 */
	public void createNewEdge()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		updateControlAction(GuiControl.ACTION_EDGE_CREATING);
	}
	
	/**
	 * do really new transition creation from mouse click position
	 * 
	 * @param trans the newed transition
	 */
	public boolean doCreateNewTransition(Transition trans)
	{
		// Does for a transition what doCreateNewNode does for a node, using the edge setup dialog,
		// and returns its confirmed flag.
		edgeSetupDialog.setContent(trans);
		edgeSetupDialog.setLocation(this.getWidth()/2, this.getHeight()/2);
		edgeSetupDialog.setVisible(true);
		return edgeSetupDialog.isConfirmed();
	}

	/**
	 * to let the user set the initial variable values
	 * 
	 */
	public void setInitialVars()
	{
		if(currentGuiControlIndex <= 0)
			return;

		// The dialog is non-modal and already holds the current control, given to it by
		// setContext.
		initialVarsDialog.setVisible(true);		
	}

	/**
	 * to set a node as start node, and reset the original start node
	 * 
	 */
	private void setAsStart()
	{
		if(currentGuiControlIndex <= 0)
			return;

		Collection selectedObjs = currentGuiControl.getGuiModel().getSelectedNodes();
				
		// Does nothing unless exactly one node is selected. updateStartNodeMenuItem enables the
		// check items on the same rule.
		if(selectedObjs.size() != 1)
		{
			return;
		}
		
		// Both affected nodes are recorded as modified before either flag changes, so a single
		// undo restores the old start node and the new one together.
		currentGuiControl.undoSaveTransactionStart();
				
		Node newNode = (Node)selectedObjs.iterator().next();
		
		//the undo information
		UndoDataStruct undoDS = currentGuiControl.getUndoDataStruct();
		Node originalStartNode = currentGuiControl.getGuiModel().getStartNode();
		// Any other start node loses its flag, so a graph has at most one start node after this
		// operation.
		if(originalStartNode != null && originalStartNode != newNode)
		{
			undoDS.addModifiedNode(originalStartNode);
			originalStartNode.setStart(false);
		}

		undoDS.addModifiedNode(newNode);
		// Toggles the flag rather than setting it. Choosing the current start node again clears
		// it: the old start node is the same object and is skipped above, so the graph is left
		// with no start node.
		newNode.setStart(!newNode.isStart());		
		
		// save the operation in undo/redo stack
		currentGuiControl.undoSaveTransactionCommit();		
		
		currentGuiControl.updateGuiView();
	}
	
	/**
	 * Find function, not implemented yet
	 * 
	 */
	public void find()
	{
	}
	
	/**
	 * Select all objects in the panel
	 * 
	 */
	public void selectAll()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// Selection is changed directly on the objects and is not recorded as an undo step.
		Iterator iter = currentGuiControl.getGuiModel().getNodes().iterator();
		while(iter.hasNext())
		{
			Node node = (Node)iter.next();
			node.setSelected(true);
		}
		iter = currentGuiControl.getGuiModel().getEdges().iterator();
		while(iter.hasNext())
		{
			Edge edge = (Edge)iter.next();
			edge.setSelected(true);
		}
		
		//notify the view
		currentGuiControl.updateGuiView();
	}
	
	/**
	 * Delete the selected objects
	 * 
	 */
	private void delete()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// Asks before deleting, and both the undo transaction and the deletion happen only on Yes.
		int result = JOptionPane.showConfirmDialog(this, "Are you sure to delete the selected object(s)?", "Delete", JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION)
		{
			currentGuiControl.undoSaveTransactionStart();
			
			//the undo information
			UndoDataStruct undoDS = currentGuiControl.getUndoDataStruct();
			GuiModel guiModel = currentGuiControl.getGuiModel();
			Collection objectsSelected;

			objectsSelected = guiModel.getSelectedEdges(); //edges are deleted before nodes
			Iterator iter1 = objectsSelected.iterator();
			while (iter1.hasNext())
			{
				Edge edge = (Edge) iter1.next();
				undoDS.addDeletedEdge(edge);
				guiModel.deleteEdge(edge);
			}

			// The selected edges are already gone, so the edges recorded here are the remaining
			// unselected ones attached to each selected node.
			objectsSelected = guiModel.getSelectedNodes();
			iter1 = objectsSelected.iterator();
			while (iter1.hasNext())
			{
				Node node = (Node) iter1.next();
				undoDS.addDeletedNode(node);
				// deleteNode also removes the node's other edges, so they are recorded too.
				Iterator iter2 = node.getInEdges().iterator();
				while (iter2.hasNext())
				{
					undoDS.addDeletedEdge((Edge) iter2.next());
				}
				iter2 = node.getOutEdges().iterator();
				while (iter2.hasNext())
				{
					undoDS.addDeletedEdge((Edge) iter2.next());
				}
				// All the undo records for this node are added before deleteNode removes it, while
				// its edge lists are still intact.
				guiModel.deleteNode(node);
			}
			
			// save the operation in undo/redo stack
			currentGuiControl.undoSaveTransactionCommit();
			
			currentGuiControl.updateGuiView();
		}
	}
	
	/**
	 * Delete all objects in the view panel
	 * 
	 */
	public void deleteAll()
	{			
		if(currentGuiControlIndex <= 0)
			return;
		
		int result = JOptionPane.showConfirmDialog(this, "Are you sure to delete all objects?", "Delete All", JOptionPane.YES_NO_OPTION);
		if(result == JOptionPane.YES_OPTION)
		{
			// init a undo stack operation
			currentGuiControl.undoSaveTransactionStart();

			UndoDataStruct undoDS = currentGuiControl.getUndoDataStruct();
			GuiModel guiModel = currentGuiControl.getGuiModel();
			// The edges are copied into a new Vector so the loop can delete them from the model
			// without iterating the model's own collection.
			Collection allObjects = new Vector(guiModel.getEdges()); //edges are deleted before nodes
			Iterator iter1 = allObjects.iterator();
			while (iter1.hasNext())
			{
				Edge edge = (Edge) iter1.next();
				undoDS.addDeletedEdge(edge);
				guiModel.deleteEdge(edge);
			}

			// Every edge has already been deleted, so the nodes have no edges left to record,
			// unlike in delete().
			allObjects = new Vector(guiModel.getNodes());
			iter1 = allObjects.iterator();
			while (iter1.hasNext())
			{
				Node node = (Node) iter1.next();
				undoDS.addDeletedNode(node);
				guiModel.deleteNode(node);
			}

			// save the operation in undo/redo stack
			currentGuiControl.undoSaveTransactionCommit();
			
			currentGuiControl.updateGuiView();
		}
	}

	/**
	 * Stretch function
	 */
	private void stretch()
	{
		if(currentGuiControlIndex <= 0)
			return;

		// Toggles stretch mode. updateControlAction recomputes the stretch rectangle both when
		// entering and when leaving it.
		updateControlAction(GuiControl.ACTION_STRETCH);
	}

	/**
	 * Move function
	 */
	private void move()
	{
		if(currentGuiControlIndex <= 0)
			return;

		updateControlAction(GuiControl.ACTION_MOVE);
	}

	/**
	 * Update guicontrol's action flag
	 * 
	 * @param flag
	 */
	private void updateControlAction(int flag)
	{
		// The action flag is static on GuiControl, so one mode applies to every window at once.
		// temp holds the mode before this call.
		int temp = GuiControl.getActionFlag();
		Color clr = new Color(144, 144, 144);
		Color noneClr = new Color(192, 192, 192);

		// remove old flag related button color
		JButton noneButton = new JButton();
		// The button of the previous mode always loses its pressed look first. For example,
		// switching from Move to Stretch unpresses Move and then presses Stretch.
		if(temp == GuiControl.ACTION_STRETCH)			
		{
			stretchButton.setBackground(noneClr);
			stretchButton.setBorder(noneButton.getBorder());
		}
		else if(temp == GuiControl.ACTION_MOVE)
		{
			moveButton.setBackground(noneClr);
			moveButton.setBorder(noneButton.getBorder());
		}
		else if(temp == GuiControl.ACTION_NODE_CREATING)
		{
			newNodeButton.setBackground(noneClr);
			newNodeButton.setBorder(noneButton.getBorder());
		}
		else if(temp == GuiControl.ACTION_EDGE_CREATING)
		{
			newEdgeButton.setBackground(noneClr);
			newEdgeButton.setBorder(noneButton.getBorder());
		}
		
		if(temp != flag) //if the same action is called again, it is switched back to normal
		{
			if(flag == GuiControl.ACTION_STRETCH)			
			{
				stretchButton.setBackground(clr);
				stretchButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}
			else if(flag == GuiControl.ACTION_MOVE)
			{
				moveButton.setBackground(clr);
				moveButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}
			else if(flag == GuiControl.ACTION_NODE_CREATING)
			{
				newNodeButton.setBackground(clr);
				newNodeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}
			else if(flag == GuiControl.ACTION_EDGE_CREATING)
			{
				newEdgeButton.setBackground(clr);
				newEdgeButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			}
			// active the caller guiControl		
			if(this.currentGuiControl != null)
			{
				GuiControl.setActionFlag(flag);
			}
		}
		else //make the action flag to be normal
		{			
			if(this.currentGuiControl != null)
			{
				GuiControl.setActionFlag(GuiControl.ACTION_NORMAL);
			}
		}

		// A mode change drops what the view was half-way through, such as an edge's first click.
		if(this.currentGuiControl != null)
		{
			// Whenever the mode changes, the view drops anything half-finished, such as the first
			// click of an edge.
			currentGuiControl.getGuiView().reset();
		}

		// Entering or leaving stretch mode recomputes the stretch rectangle and redraws. Pressing
		// Stretch twice goes NORMAL to STRETCH and then back to NORMAL, and both presses reach
		// this block.
		if((temp==GuiControl.ACTION_STRETCH) || (flag==GuiControl.ACTION_STRETCH))
		{
			if(this.currentGuiControl != null)
			{
				currentGuiControl.getGuiView().updateStretchRect();
				currentGuiControl.updateGuiView();
			}
		}
	}

	/**
	 * refresh the current view
	 * 
	 */
	public void refresh()
	{
		if(currentGuiControlIndex <= 0)
			return;

		// Clears the view's record of which objects are under the mouse before redrawing, so hover
		// highlighting starts from scratch.
		currentGuiControl.getGuiView().resetMouseOnObjects();
		currentGuiControl.updateGuiView();
	}

	/**
	 * zoom to the fit mode
	 */
	public void zoomAuto()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// scaleAuto(true) fits the graph to the window. updateScaleKField later shows the
		// resulting percentage.
		currentGuiControl.scaleAuto(true);
	}

	/**
	 * zoom in the graph
	 */
	public void zoomIn()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		double k = currentGuiControl.getScaleK();
		double nextK = 0;
		// Steps by 0.5 at or above 100 percent and by 0.1 below it: 1.0 becomes 1.5, and 0.8
		// becomes about 0.9.
		if(k>=1)
		{
			nextK = k+0.5;
		}
		else
		{
			nextK = k+0.1;
		}

		currentGuiControl.scaleTo(nextK);
	}

	/**
	 * zoom the graph to the value typed in the scale field
	 */
	private void zoom()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		String scaleKStr = zoomScaleKTextField.getText();
		double k = 0;
		// Text with a percent sign after at least one digit is read as a percentage, so "150%"
		// becomes 1.5. Text without one, such as "1.5", is read as a ratio. A percent sign at
		// position 0 or any non-numeric text throws NumberFormatException, which is not caught
		// here.
		if(scaleKStr.indexOf("%")>0)
		{
			k = Double.parseDouble(scaleKStr.substring(0,scaleKStr.indexOf("%")))/100;
		}
		else
		{
			k = Double.parseDouble(scaleKStr);
		}
		
		currentGuiControl.scaleTo(k);
	}

	/**
	 * zoom out the graph
	 */
	public void zoomOut()
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		double k = currentGuiControl.getScaleK();
		double nextK = 0;
		// Steps by 0.5 only above 100 percent and by 0.1 otherwise, so from exactly 1.0 zooming in
		// gives 1.5 and zooming out gives 0.9. There is no lower limit in this method, so the next
		// value is passed to scaleTo as it is.
		if(k>1)
		{
			nextK = k-0.5;
		}
		else
		{
			nextK = k-0.1;
		}

		currentGuiControl.scaleTo(nextK);
	}
	
	/**
	 * Toggle the transition labels flag
	 */
	public void showTransitionLabels()
	{
		if(currentGuiControlIndex <= 0)
			return;
				
		// Flips the frame-wide flag and syncs both check items, since the item that fired has
		// already toggled itself. Only the current view is redrawn; the others pick up the flag
		// when next painted.
		transLabelShownFlag = !transLabelShownFlag;
		transLabelChkMenuItem.setSelected(transLabelShownFlag);
		transLabelChkPopupMenuItem.setSelected(transLabelShownFlag);
		currentGuiControl.updateGuiView();
	}
	
	/**
	 * Toggle the configurations flag
	 */
	public void showConfigurations()
	{
		if(currentGuiControlIndex <= 0)
			return;
				
		// Works the same way as showTransitionLabels, for the configuration flag.
		statesConfShownFlag = !statesConfShownFlag;
		statesConfChkMenuItem.setSelected(statesConfShownFlag);
		statesConfChkPopupMenuItem.setSelected(statesConfShownFlag);
		currentGuiControl.updateGuiView();
	}
	
	/**
	 * show the info of the current guicontrol
	 * 
	 */
	private void showProperties()
	{		
		// A JCheckBoxMenuItem has already changed its state when the action fires, so isSelected
		// gives the new state the user asked for.
		if(propertiesChkMenuItem.isSelected())
		{
			propertiesDialog.setVisible(true);	
		}
		else
		{
			propertiesDialog.setVisible(false);	
		}
	}

	/**
	 * show the current general properties, such as if saved
	 * 
	 */
	private void showGeneralProperties()
	{
		// Checks the Show Properties item before the dialog switches to the general page, so the
		// menu matches the dialog.
		propertiesChkMenuItem.setSelected(true);
		propertiesDialog.showGeneralProperties();
	}
	
	/**
	 * show current node's properties
	 * 
	 */
	private void showNodeProperties()
	{
		propertiesChkMenuItem.setSelected(true);
		propertiesDialog.showNodeProperties();
	}
	
	/**
	 * show current edge's properties
	 * 
	 */
	private void showTransitionProperties()
	{
		propertiesChkMenuItem.setSelected(true);
		propertiesDialog.showTransitionProperties();
	}
	
	/**
	 * Do parsing Efsm To Reachability Graph
	 * 
	 */
	public void reachabilityParse()
	{
		if (currentGuiControlIndex <= 0)
			return;
				
		File parsedFile = null;
		// The control runs the reachability analysis and returns the result file, or null on
		// failure. With null the method ends silently.
		parsedFile = currentGuiControl.reachabilityParse();
		String name = currentGuiControl.getName();
		// The graph window's name is the full file name plus a suffix: "a.efsm" gives
		// "a.efsm_reachability".
		String reachName = currentGuiControl.getName() + "_reachability";
		String reachPath = currentGuiControl.getPath();
		
		if(parsedFile != null)
		{
			// The temporary FSM is named after the file name without its last extension: "a.efsm"
			// gives "a_tmp_reach3.fsm" in the same folder. Any old copy is deleted first, and
			// deleteOnExit removes the new one when the program ends.
			File reachTmpFile = new File(currentGuiControl.getPath(), name.substring(0, name.lastIndexOf(".")) + "_tmp_reach3.fsm");
			if(reachTmpFile.exists())
			{
				reachTmpFile.delete();
			}
			
			try
			{
				reachTmpFile.createNewFile();
			}
			catch (Exception ex)
			{
				System.err.println("Exception when construct reachability file : " + ex.getMessage());
			}
			reachTmpFile.deleteOnExit();
			
			// The graph gets its own FSM control with no file, so it can only be written through
			// Save As.
			GuiControl reachGuiControl = new GuiControl(this, null, reachName, reachPath, false, GuiModel.GUI_FSM);
			Vector citynodes = new Vector();
			Vector cityedges = new Vector();
			boolean ok = false;
			// The original nodes and edges are passed as copies. citynodes and cityedges come back
			// holding the original node names and the "source->target" names of the edges that
			// were reached.
			ok = reachabilityTransform(parsedFile, reachTmpFile, reachGuiControl
					.getGuiModel(), new Vector(currentGuiControl.getGuiModel()
					.getNodes()), new Vector(currentGuiControl.getGuiModel()
					.getEdges()), citynodes, cityedges);

			if (ok)
			{
				//highlight the reached nodes and edges
				Iterator iter = currentGuiControl.getGuiModel().getEdges().iterator();
				while(iter.hasNext())
				{
					Edge edge = (Edge)iter.next();
					if(cityedges.contains(edge.getName()))
					{
						edge.setInSequence(true);
						edge.getStartNode().setInSequence(true);
						edge.getEndNode().setInSequence(true);						
					}
				}
				currentGuiControl.updateGuiView();
				
				StringBuffer msg = new StringBuffer();
				msg.append("Reachability Parsing Finished!\n");
				// Fewer reached names than model objects means partial coverage, and equal counts
				// means full coverage. Any other case, with more reached names than objects, only
				// writes an error to stderr.
				if( cityedges.size() < currentGuiControl.getGuiModel().getEdges().size() ||  
						citynodes.size() < currentGuiControl.getGuiModel().getNodes().size())
				{
					msg.append("Unreached transition(s) and state(s) are shown as usual,\n" +
										"while reached one(s) is(are) highlighted.\n");
				}
				else if( cityedges.size() == currentGuiControl.getGuiModel().getEdges().size() &&
						citynodes.size() == currentGuiControl.getGuiModel().getNodes().size())					
				{
					msg.append("All states and transitions were visited!\n");
				}
				else
				{
					System.err.println("Error! Unknown states or edges occur!");
				}
				
				msg.append("\nDo you want to see the Reachability Graph?\n\n");
				int result = JOptionPane.showConfirmDialog(this, msg.toString(), "Reachability Success", JOptionPane.YES_NO_OPTION);
				//release the highlighted objects
				currentGuiControl.getGuiModel().releaseSequenceObjects();
				
				int index = 0;
				if(result == JOptionPane.YES_OPTION)
				{
					//open the reachability graph in an independent window
					boolean alreadyOpened = false;
									
					// A graph counts as already open when an unsaved window has the same name and
					// path as the new one. A saved copy does not match, because its file is not
					// null.
					for(int i=0; i<this.guiControls.size(); i++)
					{
						GuiControl guiControl = (GuiControl) guiControls.elementAt(i);
						File theFile = guiControl.getGuiModel().getFile();
						if (theFile == null //means for a new file
								&& (guiControl.getName().equals(reachGuiControl.getName())) //has the same name and path
								&& (guiControl.getPath().equals(reachGuiControl.getPath()))
								)
						{	
							alreadyOpened = true;
							index = i + 1;
							break;
						}
					}
					
					if(alreadyOpened)
					{
						StringBuffer msg2 = new StringBuffer();
						msg2.append("The reachability graph has been opened.\n");
						msg2.append("Do you want reconstruct it anyway?");
						result = JOptionPane.showConfirmDialog(this, msg2.toString(), "Reachability Success", JOptionPane.YES_NO_OPTION);
						if (result == JOptionPane.YES_OPTION)
						{
							((GuiControl) guiControls.elementAt(index - 1)).setGuiModel(reachGuiControl.getGuiModel());
							setContext(index);
							
							//init the undo stack operation
							((GuiControl) guiControls.elementAt(index - 1)).undoSaveTransactionStart();
							((GuiControl) guiControls.elementAt(index - 1)).undoSaveTransactionCancel();
						}
					}
					else
					{
						// A new graph window is registered in the same order as in doNew: list,
						// desktop, tree, tab, Window menu, then setContext.
						guiControls.add(reachGuiControl);
						reachGuiControl.setVisible(true);
						desktop.add(reachGuiControl);
	
						try
						{
							reachGuiControl.setMaximum(true);
						}
						catch (Exception ex)
						{
							System.err.println("Exception when show gui control:" + ex.getMessage());
						}
	
						DefaultMutableTreeNode child = new DefaultMutableTreeNode(reachGuiControl.getName());
						treeNodes.add(child);
						treeModel.insertNodeInto(child, rootNode, treeModel.getChildCount(rootNode));
						JPanel p = new JPanel();
						tabbedPane.addTab(reachName, null, p, reachPath + System.getProperty("file.separator") + reachName); //open the newly generated dummy panel!
						tabbedPane.setPreferredSize(new Dimension(10000, 
								(int)tabbedPane.getBoundsAt(0).getY() + (int)tabbedPane.getBoundsAt(0).getHeight() + 10));
	
						if (guiControls.size() == 1)
						{
							windowMenu.removeAll();
						}
						JRadioButtonMenuItem rb = (JRadioButtonMenuItem) windowMenu.add(new JRadioButtonMenuItem(reachGuiControl.getName()));
						rb.setActionCommand("Switch to window:" + guiControls.size());
						rb.addActionListener(this);
						windowMenuItemsGroup.add(rb);
						windowMenuItems.add(rb);
	
						setContext(guiControls.size());
						
						//init the undo stack operation
						((GuiControl) guiControls.elementAt(guiControls.size()-1)).undoSaveTransactionStart();
						((GuiControl) guiControls.elementAt(guiControls.size()-1)).undoSaveTransactionCancel();
					}					
				}				
			}
			else
			{
				JOptionPane.showMessageDialog(this, "Reachability construction failed", "Reachability Error", JOptionPane.ERROR_MESSAGE);
			}

			// Outside debug mode both temporary files are deleted at once. In debug mode they stay
			// on disk for inspection until the program exits.
			if (!DEBUG)
			{
				parsedFile.delete();
				reachTmpFile.delete();
			}
		}
	}
	
	/**
	 * To transform the reachability result file into an FSM file and model
	 * 
	 * @param src the reachability result file
	 * @param dest the FSM file to be exported
	 * @param guiModel the model receiving the reachability graph
	 * @param nodes the nodes of the original graph
	 * @param edges the edges of the original graph
	 * @param citynodes receives the names of the reached nodes
	 * @param cityedges receives the names of the reached edges
	 */
	private static boolean reachabilityTransform(File src, File dest, GuiModel guiModel, Vector nodes, Vector edges, Vector citynodes, Vector cityedges)
	{		
		try
		{
			// Reads the analysis result line by line. Every line is parsed and written to dest
			// inside one try, so any parse error returns false.
			BufferedReader in = new BufferedReader(new FileReader(src));
			BufferedWriter out = new BufferedWriter(new FileWriter(dest));

			TreeMap nodeconf = new TreeMap();
			TreeMap nodename = new TreeMap();
			TreeMap trannames = new TreeMap();

			String line;
			// Each flag is -1 before its header, 0 while inside its section and 1 after it. A
			// section opens with a line starting "Nodes:" or "Transitions:" and closes at the next
			// line starting with "--".
			byte nodesFLAG = -1, transFLAG = -1, othersFLAG = -1; // to flag the class "nodes","transitions",or "others"
			while ((line = in.readLine()) != null)
			{
				if (line.startsWith("--"))
				{
					if (nodesFLAG == 0) // "nodes" begin
					{
						nodesFLAG = 1;
					}
					else if (transFLAG == 0) // "transitions" begin
					{
						transFLAG = 1;
					}
				}
				else if (line.startsWith("Nodes:")) // if "nodes" class
				{
					nodesFLAG = 0;
				}
				else if (nodesFLAG == 0)
				{
					// A node line is "key name(config) ...". For "3 S1(x=0)" the key is "3", the
					// name is "S1" and the configuration is "x=0", cut between the first '(' and
					// the first ')'. A second token without '(' throws and the whole parse fails.
					StringTokenizer st = new StringTokenizer(line);
					String key = st.nextToken();
					String name = st.nextToken();
					name = name.substring(0, name.indexOf('('));
					
					nodename.put(key, name); // the Identifier corresponding to the node name
					nodeconf.put(key, line.substring(line.indexOf('(') + 1, line.indexOf(')')));// the configuration of the node
				}
				else if (line.startsWith("Transitions:")) // if "transitions" class
				{
					transFLAG = 0; // "transitions" begin							
				}
				else if (transFLAG == 0) // now come to the "transitions" class
				{					
					// A transition line maps its first token, the id, to the rest of the line from
					// the second token on. Only the first line for a given id is kept.
					StringTokenizer st = new StringTokenizer(line);
					String key = st.nextToken();
					String trans = line.substring(line.indexOf(st.nextToken()));
					if(!trannames.containsKey(key))
					{
						trannames.put(key, trans);	// the transition label corresponding to the transition id
					}					
				}
				else if (nodesFLAG > 0 && transFLAG > 0) // now come to the real transitions in reachability graph
				{				
					StringTokenizer st = new StringTokenizer(line);
					if (st.countTokens() == 1) // if transition is "+"
					{
						// Writes the initial node as "key(name:config)", for example "3(S1:x=0)",
						// and adds it at (100, 100) marked as start. It is named by its key, so
						// the lookups by name below find it.
						String nodeStr = st.nextToken();
						String sourcenodeName = nodeStr; // keynum
						String sourceConfig = (String)nodename.get(nodeStr) +
													":" + (String) nodeconf.get(nodeStr); //concrete configuration
						out.write(sourcenodeName + "(" + sourceConfig + ")");
						out.newLine();
						
						//add the node to the reachability model
						Node sourceNode = new Node(100.0, 100.0, sourcenodeName, guiModel.getMaxNodeID()+1);
						sourceNode.setConfiguration(sourceConfig);
						sourceNode.setStart(true); //temporarily set as start state
						guiModel.addNode(sourceNode);
					}
					else if (st.countTokens() == 3) // if transition is not "+"
					{
						String snodeStr = st.nextToken();
						String tnodeStr = st.nextToken();
						String tranStr = st.nextToken();

						String sourcenodeName = snodeStr;						
						// Configurations are built as the original state name, a colon and the
						// node's configuration, matching the form written for the initial node.
						String sourceConfig = (String)nodename.get(snodeStr) + ":" + (String) nodeconf.get(snodeStr);
						String targetnodeName = tnodeStr;
						String targetConfig = (String)nodename.get(tnodeStr) + ":" + (String) nodeconf.get(tnodeStr);
						String transName = sourcenodeName + "->" + targetnodeName;
						String transStr = tranStr;
						String tranConfig = (String) trannames.get(tranStr);
						
						//export fsm file
						out.write(sourcenodeName + "(" + sourceConfig + ")" + "\t");
						out.write(targetnodeName + "(" + targetConfig + ")" + "\t");
						out.write(transStr + "(" + tranConfig + ")");
						out.newLine();

						//add (nodes) and edges to the reachability model
						Node sourceNode = null;
						Node targetNode = null;
						Edge transEdge = null;
						Transition trans = null;
						
						// Model nodes are named by key, so a key seen on an earlier line reuses
						// its node. New nodes get a random position in the 100 to 600 square and
						// the next free ID.
						sourceNode = (Node)guiModel.getNodeByName(sourcenodeName);
						targetNode = (Node)guiModel.getNodeByName(targetnodeName);
						
						// add nodes to the view
						if(sourceNode == null)
						{
							sourceNode = new Node(100 + Math.random()*500, 100+ Math.random()*500, 
									sourcenodeName, guiModel.getMaxNodeID()+1);
							sourceNode.setConfiguration(sourceConfig);
							guiModel.addNode(sourceNode);
						}
						if(targetNode == null)
						{
							// When source and target keys match, the step is a self-loop and the
							// source node just created is reused as the target.
							if(snodeStr.equals(tnodeStr)) //for self-loop edge
							{
								targetNode = sourceNode;
							}
							else
							{
								targetNode = new Node(100 + Math.random()*500, 100+ Math.random()*500, 
										targetnodeName, guiModel.getMaxNodeID()+1);
								targetNode.setConfiguration(targetConfig);
								guiModel.addNode(targetNode);
							}
						}
						
						// construct and add the edge to the view
						transEdge = guiModel.getEdgeByNodes(sourceNode, targetNode);
						if(transEdge == null)
						{
							transEdge = new Edge(sourceNode, 
							  						targetNode, 
							  						transName, guiModel.getMaxEdgeID()+1);
							guiModel.addEdge(transEdge);
						}
						trans = new Transition(transEdge, transStr, guiModel.getMaxTransitionID()+1);
						trans.setConfiguration(tranConfig);
						guiModel.addTransition(trans);
						
						// record the reached nodes and edges of the original graph
						sourcenodeName = (String)nodename.get(snodeStr);
						targetnodeName = (String)nodename.get(tnodeStr);
						transName = sourcenodeName + "->" + targetnodeName;
						if(!citynodes.contains(sourcenodeName))
						{
							citynodes.add(sourcenodeName);
						}
						if(!citynodes.contains(targetnodeName))
						{
							citynodes.add(targetnodeName);
						}
						if(!cityedges.contains(transName))
						{
							cityedges.add(transName);
						}
					}
					else
					{
						// A graph line with two tokens, or more than three, ends the parse through
						// the catch below, which returns false.
						throw new Exception("Exception in nodes and trans relation when parsing Reachability file : string token count is not correct!");
					}
				}
			}

			// done with in and out
			in.close();
			out.close();
		}
		catch (Exception ex)
		{
			System.err.println("Exception when parse temp reachability file to a FSM file !" + ex.getMessage());
			return false;
		}

		//test for complete reachability
		int count1 = 0, count2 = 0;
		Node node;
		Edge edge;
		for (int i = 0; i < nodes.size(); i++)
		{
			node = (Node) nodes.elementAt(i);
			if (!citynodes.contains(node.getName()))
			{
				count1++;
				if (count1 == 1)
				{
					System.err.println("Unvisited nodes :");
				}
				System.err.println(node.getName());
			}
		}

		for (int i = 0; i < edges.size(); i++)
		{
			edge = (Edge) edges.elementAt(i);
			if (!cityedges.contains(edge.getName()))
			{
				count2++;
				if (count2 == 1)
				{
					System.err.println("Unvisited nodes :");
				}
				System.err.println(edge.getName());
			}
		}
		
		if (count1 == 0 && count2 == 0)
		{
			System.out.println("All nodes and edges are visited !");
		}
		
		return true;
	}
	
	/**
	 * To ask the user to select an algorithm and generate the sequence(s)
	 * 
	 */
	private void sequenceGenerating()
	{
		if(currentGuiControlIndex <= 0)
			return;

		String input = null;
		Object[] selectionValues = { "Adequate Coverage Sequence", "Basic Coverage Sequence" };
		// The two choices are exactly the names that sequenceGenerating(String) accepts.
		// Cancelling returns null, and then nothing happens.
		input = (String)JOptionPane.showInputDialog(this,"Please select an algorithm to generate the sequence(s):","Sequence Generating", JOptionPane.INFORMATION_MESSAGE, null, selectionValues, selectionValues[0]);
		if(input == null)
		{
			return;
		}
		else
		{
			sequenceGenerating(input);
		}
	}

	/**
	 * To generate the sequence(s)
	 * 
	 */
	private void sequenceGenerating(String algorithm)
	{
		if(currentGuiControlIndex <= 0)
			return;

		Object[] objs = new Object[2];
		Vector sequences = null;
		Vector sequenceInfos = null;
		
		// Only these two names reach the control. Any other name leaves both vectors null and
		// shows the failure dialog.
		if(algorithm.equalsIgnoreCase("Adequate Coverage Sequence") || algorithm.equalsIgnoreCase("Basic Coverage Sequence"))
		{
			// The control returns a pair: the generated sequences at index 0 and matching
			// information at index 1.
			objs = currentGuiControl.sequenceGenerating(algorithm);
			sequences = (Vector)objs[0];
			sequenceInfos = (Vector)objs[1];
		}
		
		// The results are shown only when both lists exist and have the same length, because the
		// dialog pairs each sequence with its information by position.
		if(sequences != null && sequenceInfos != null && sequences.size() == sequenceInfos.size())
		{
			seqDialog.setContent(currentGuiControl, algorithm, sequences, sequenceInfos);
			seqDialog.setVisible(true);			
		}
		else
		{
			JOptionPane.showMessageDialog(this, algorithm+" Generation Failure!\nSee console for more information.", 
					"Sequence Generation Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * As one of button's actions
	 * 
	 * @param index
	 *            the 1-based index of the window to switch to
	 */
	public void switchToWindow(int index)
	{
		if(currentGuiControlIndex <= 0)
			return;
		
		// index comes from the Window menu command and is the 1-based position of the file, the
		// same numbering setContext uses.
		setContext(index);
	}
	
	/**
	 * Show help frame
	 * 
	 */
	private void help()
	{
		helpDialog.setVisible(true);
	}
		
	/**
	 * Show dialog which shows the information of the soft
	 * 
	 */
	private void about()
	{		
		// Builds the About text from the program name and version followed by fixed lines, and
		// shows it in an information dialog.
		StringBuffer message = new StringBuffer("");
		message.append(SOFT_NAME+SOFT_VERSION+":\n\n");
		message.append("Copy Right (C)   2002 - 2004\n");
		message.append("      Reserved by Acme Software Group\n");
		message.append("Support: \n");
		message.append("      support@acme.example\n");
		message.append("      maintainer@acme.example\n\n");
		message.append("      developer@acme.example\n\n");		
		message.append("Any questions or bugs reporting, contact with us!\n");
		message.append("Thanks!\n");
		
		JOptionPane.showMessageDialog(this, message.toString(), "About " + SOFT_NAME+SOFT_VERSION, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Show right click menu
	 * 
	 * @param component
	 *            the component
	 * @param x
	 *            the x coordinate
	 * @param y
	 *            the y coordinate
	 * @param type
	 *            the popup menu type: node / edge / panel
	 */
	public void showPopupMenu(Component component, int x, int y, int type)
	{
		// x and y are in the coordinate space of component, as JPopupMenu.show expects.
		if(type == POPUP_NODE)
		{
			nodePopupMenu.show(component, x, y);
		}
		else if(type == POPUP_EDGE)
		{
			edgePopupMenu.show(component, x, y);
		}
		else if(type == POPUP_PANEL)
		{
			panelPopupMenu.show(component, x, y);
		}
	}
	
	/**
	 * to construct copy nodes and edges as a shared space
	 * 
	 * @param nodes the nodes
	 * @param edges the edges
	 */
	public void copyToSharedSpace(Vector nodes, Vector edges)
	{
		// Replaces the buffer's contents instead of adding to them, so each cut or copy discards
		// what was copied before.
		nodesShareSpace.clear();
		nodesShareSpace.addAll(nodes);
		
		edgesShareSpace.clear();
		edgesShareSpace.addAll(edges);
	}
	
	/**
	 * to paste the objects from shared space
	 * 
	 */
	public Object[] pasteFromSharedSpace()
	{
		// Returns the frame's own Vectors, not copies. A caller that changes them changes the
		// shared buffer for every window.
		Object[] objs = new Object[]{nodesShareSpace, edgesShareSpace};
		return objs;
	}
	
	/**
	 * determine whether show the transition labels or not
	 * 
	 * @return true if the transition labels are shown
	 */
	public boolean isTransitionLabelsVisible()
	{
		// Views read this flag when they paint, so it applies to every open window.
		return transLabelShownFlag;
	}

	/**
	 * determine whether show the states configurations or not
	 * 
	 * @return true if the configurations are shown
	 */
	public boolean isConfigurationsVisible()
	{
		return statesConfShownFlag;
	}

	/**
	 * get the reference of the current guicontrol
	 * 
	 * @return the guicontrol
	 */
	public GuiControl getCurrentGuiControl()
	{
		return currentGuiControl;
	}
	
	/**
	 * Returns the single configuration object shared by every control.
	 */
	public GuiCFG getCurrentGuiCFG()
	{
		return currentGuiCFG;
	}

	/**
	 * update the current context info
	 * 
	 * @param context
	 *            the context info: 0: the top level context(no selection)
	 *            others: the exact context
	 */
	private void setContext(int context)
	{
		// Context 0 clears the current file and resets the toolbar mode. It is used at startup and
		// when the last file closes.
		if(context == 0)
		{			
			currentGuiControlIndex = 0;
			currentGuiControl = null;
			updateControlAction(GuiControl.ACTION_NORMAL);
		}
		else
		{
			// Stretch mode is left when switching windows, because its rectangle belongs to the
			// old view. Other modes carry over.
			if(GuiControl.getActionFlag() == GuiControl.ACTION_STRETCH)
			{
				updateControlAction(GuiControl.ACTION_NORMAL);
			}
			currentGuiControlIndex = context;
			
			GuiControl gc = (GuiControl) guiControls.elementAt(context - 1);
			currentGuiControl = gc;
			try
			{
				// setSelected on an internal frame may be vetoed and throw. The exception is only
				// logged, and the tree, tab and menu are still synced below.
				if (!currentGuiControl.isSelected())
				{
					currentGuiControl.setSelected(true);
				}
			}
			catch (Exception ex)
			{
				System.err.println("Exception when set gui control to be visible: " + ex.getMessage());
			}
			
			// Selecting the tree node and tab fires valueChanged or stateChanged, which call
			// setContext again with the same position. That nested call selects the same path and
			// tab again, which fires no further event, so the recursion stops.
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeNodes.elementAt(currentGuiControlIndex - 1);
			tree.setSelectionPath(new TreePath(child.getPath()));
			tabbedPane.setSelectedIndex(currentGuiControlIndex - 1);
			JRadioButtonMenuItem rb = (JRadioButtonMenuItem) windowMenuItems.elementAt(context - 1);
			rb.setSelected(true);
		}
		
		//refresh the menu items between/within guicontrols
		updateMenuItemsBetweenControls();
		if(currentGuiControl != null)
		{
			currentGuiControl.updateGuiView();
		}
		// Both dialogs are always given the current control, which may be null. They must handle a
		// null control.
		propertiesDialog.setContent(currentGuiControl);		
		initialVarsDialog.setContent(currentGuiControl);
	}
	
	/**
	 * to update the save items for the current gui control
	 * 
	 */
	private void updateSaveMenuItems()
	{
		// Save is offered only when a current file has unsaved changes. Save As, handled
		// elsewhere, stays available for every open file.
		if(currentGuiControl != null && !currentGuiControl.getGuiModel().isSaved())
		{
			saveMenuItem.setEnabled(true);
			saveButton.setEnabled(true);
			savePopupMenuItem.setEnabled(true);
		}
		else
		{
			saveMenuItem.setEnabled(false);
			saveButton.setEnabled(false);
			savePopupMenuItem.setEnabled(false);
		}		
	}
	
	/**
	 * to update the undo and redo item between gui controls
	 * 
	 */
	private void updateUndoAndRedoMenuItems()
	{
		// Undo and redo are enabled separately, based on the current control's own history.
		if(currentGuiControl != null && currentGuiControl.canUndo())
		{
			undoMenuItem.setEnabled(true);
			undoButton.setEnabled(true);
		}
		else
		{
			undoMenuItem.setEnabled(false);
			undoButton.setEnabled(false);
		}
		
		if(currentGuiControl != null && currentGuiControl.canRedo())
		{
			redoMenuItem.setEnabled(true);
			redoButton.setEnabled(true);
		}
		else
		{
			redoMenuItem.setEnabled(false);
			redoButton.setEnabled(false);
		}
	}
	
	/**
	 * to update the cut,copy and paste item between gui controls
	 * 
	 */
	private void updateCutAndCopyAndPasteMenuItems()
	{
		// Cut and copy depend only on selected nodes. A selection that contains only edges leaves
		// them disabled.
		if(currentGuiControl != null && 
			(currentGuiControl.getGuiModel().getSelectedNodes() != null) && 
			currentGuiControl.getGuiModel().getSelectedNodes().size() > 0)
		{
			cutMenuItem.setEnabled(true);
			cutButton.setEnabled(true);
			cutNodePopupMenuItem.setEnabled(true);
			cutPanelPopupMenuItem.setEnabled(true);
			copyMenuItem.setEnabled(true);
			copyButton.setEnabled(true);
			copyNodePopupMenuItem.setEnabled(true);
			copyPanelPopupMenuItem.setEnabled(true);
		}
		else
		{
			cutMenuItem.setEnabled(false);
			cutButton.setEnabled(false);
			cutNodePopupMenuItem.setEnabled(false);
			cutPanelPopupMenuItem.setEnabled(false);
			copyMenuItem.setEnabled(false);
			copyButton.setEnabled(false);
			copyNodePopupMenuItem.setEnabled(false);
			copyPanelPopupMenuItem.setEnabled(false);
		}
		
		// Paste needs an open file and at least one node in the buffer. The buffer is shared, so
		// content copied in one window enables paste in every other window.
		if(currentGuiControl != null && nodesShareSpace.size() > 0)
		{
			pasteMenuItem.setEnabled(true);
			pasteButton.setEnabled(true);
			pastePanelPopupMenuItem.setEnabled(true);
			pastePanelPopupMenuItem.setEnabled(true);
		}
		else
		{	
			pasteMenuItem.setEnabled(false);
			pasteButton.setEnabled(false);
			pastePanelPopupMenuItem.setEnabled(false);
			pastePanelPopupMenuItem.setEnabled(false);
		}
	}
	
	/**
	 * to update the start node item between gui controls
	 * 
	 */
	private void updateStartNodeMenuItem()
	{
		// The start-node items are enabled only when exactly one node is selected, and their check
		// then shows that node's start flag.
		if(currentGuiControl != null && 
			currentGuiControl.getGuiModel().getSelectedNodes() != null &&
			currentGuiControl.getGuiModel().getSelectedNodes().size() == 1)
		{
			Node node = (Node)currentGuiControl.getGuiModel().getSelectedNodes().iterator().next();
			startNodeChkMenuItem.setSelected(node.isStart());
			startNodeChkPopupMenuItem.setSelected(node.isStart());
			startNodeChkMenuItem.setEnabled(true);
			startNodeChkPopupMenuItem.setEnabled(true);
		}
		else
		{
			startNodeChkMenuItem.setSelected(false);
			startNodeChkPopupMenuItem.setSelected(false);
			startNodeChkMenuItem.setEnabled(false);
			startNodeChkPopupMenuItem.setEnabled(false);
		}
	}
	
	/**
	 * to update the delete item between gui controls
	 * 
	 */
	private void updateDeleteMenuItem()
	{
		// Delete is enabled when at least one node or one edge is selected, unlike cut and copy.
		boolean bl = false;
		if(currentGuiControl != null)
		{
			Collection collection = currentGuiControl.getGuiModel().getSelectedNodes();
			if(collection != null && collection.size() > 0)
			{
				bl = true;
			}
			collection = currentGuiControl.getGuiModel().getSelectedEdges();
			if(collection != null && collection.size() > 0)
			{
				bl = true;
			}
		}
		if(bl)
		{
			deleteMenuItem.setEnabled(true);
			deletePopupMenuItem.setEnabled(true);
		}
		else
		{
			deleteMenuItem.setEnabled(false);
			deletePopupMenuItem.setEnabled(false);
		}
	}
	
	/**
	 * to update the properties item between gui controls
	 * 
	 */
	private void updatePropertiesMenuItem()
	{
		// The check follows the dialog's real visibility, so closing the dialog some other way is
		// reflected at the next refresh.
		propertiesChkMenuItem.setSelected(propertiesDialog.isVisible());
	}
	
	/**
	 * to update the stretch item between gui controls
	 * 
	 */
	private void updateStretchMenuItem()
	{
		// Stretch needs more than one selected node. This runs after
		// updateMenuItemsBetweenControls has enabled it, so this narrower rule wins.
		boolean bl = false;
		if(currentGuiControl != null)
		{
			Collection collection = currentGuiControl.getGuiModel().getSelectedNodes();
			if(collection != null && collection.size() > 1)
			{
				bl = true;
			}
		}
		if(bl)
		{
			stretchMenuItem.setEnabled(true);
			stretchButton.setEnabled(true);
			stretchPopupMenuItem.setEnabled(true);
		}
		else
		{
			stretchMenuItem.setEnabled(false);
			stretchButton.setEnabled(false);
			stretchPopupMenuItem.setEnabled(false);
		}
	}
	
	/**
	 * update the zoom scalek
	 * 
	 */
	private void updateScaleKField()
	{
		if(currentGuiControl != null)
		{
			// The scale is shown as a truncated percentage: 1.5 gives "150%" and 0.999 gives
			// "99%".
			zoomScaleKTextField.setText("" + (int)(currentGuiControl.getScaleK()*100) + "%");
		}
		else
		{
			zoomScaleKTextField.setText("");
		}
	}

	/**
	 * update the frame's title
	 * 
	 */
	private void updateTitle()
	{
		// An unsaved file gets " *" after its name, for example "Itis1.5 -> a.fsm *". With no file
		// the title is just the program name and version.
		String title = SOFT_NAME+SOFT_VERSION;
		String name = null;
		if(currentGuiControl != null)
		{
			if(currentGuiControl.getGuiModel().isSaved())
			{
				name = currentGuiControl.getName();
			}
			else
			{
				name = currentGuiControl.getName() + " *";
			}
			title += " -> " + name;
		}
		
		// The tab text and the internal frame title are set only when the tab text differs. The
		// frame title below is also set only when it differs, which avoids repaints when nothing
		// has changed.
		if(currentGuiControl != null && 
				!tabbedPane.getTitleAt(currentGuiControlIndex-1).equals(name))
		{
			tabbedPane.setTitleAt(currentGuiControlIndex-1, name);
			currentGuiControl.setTitle(currentGuiControl.getPath() + 
							System.getProperty("file.separator") + name); //set internal frame's title			
		}
		
		if(!this.getTitle().equals(title))
		{
			setTitle(title);
		}
	}
	
	/**
	 * Update menu items between guicontrols
	 * 
	 */
	public void updateMenuItemsBetweenControls()
	{		
		//update close/close-all/save-as/export/print
		if(currentGuiControlIndex > 0)
		{
			// This group and the next three all depend only on whether a file is open, not on the
			// selection.
			closeMenuItem.setEnabled(true);
			closeAllMenuItem.setEnabled(true);
			closeButton.setEnabled(true);
			saveAsMenuItem.setEnabled(true);
			exportMenuItem.setEnabled(true);
			printMenuItem.setEnabled(true);
			printButton.setEnabled(true);
		}
		else
		{
			closeMenuItem.setEnabled(false);
			closeAllMenuItem.setEnabled(false);
			closeButton.setEnabled(false);
			saveAsMenuItem.setEnabled(false);
			exportMenuItem.setEnabled(false);
			printMenuItem.setEnabled(false);
			printButton.setEnabled(false);
		}
		
		//update new-node/new-edge/find/select all/delete-all/stretch/move
		if(currentGuiControlIndex > 0)
		{
			newNodeMenuItem.setEnabled(true);
			newNodeButton.setEnabled(true);
			newEdgeMenuItem.setEnabled(true);
			newEdgeButton.setEnabled(true);
			findMenuItem.setEnabled(true);
			findButton.setEnabled(true);
			selectAllMenuItem.setEnabled(true);
			// The start-node item is enabled here for any open file. updateStartNodeMenuItem, run
			// afterwards, narrows it to a single selected node.
			startNodeChkMenuItem.setEnabled(true);
			deleteAllMenuItem.setEnabled(true);
			stretchMenuItem.setEnabled(true);
			stretchButton.setEnabled(true);
			moveMenuItem.setEnabled(true);
			moveButton.setEnabled(true);
		}
		else
		{
			newNodeMenuItem.setEnabled(false);
			newNodeButton.setEnabled(false);
			newEdgeMenuItem.setEnabled(false);
			newEdgeButton.setEnabled(false);
			findMenuItem.setEnabled(false);
			findButton.setEnabled(false);
			selectAllMenuItem.setEnabled(false);
			startNodeChkMenuItem.setEnabled(false);
			deleteAllMenuItem.setEnabled(false);
			stretchMenuItem.setEnabled(false);
			stretchButton.setEnabled(false);
			moveMenuItem.setEnabled(false);
			moveButton.setEnabled(false);
		}
		
		//update refresh/zoom/transition-labels/properties
		if(currentGuiControlIndex > 0)
		{
			refreshMenuItem.setEnabled(true);
			refreshButton.setEnabled(true);
			zoomAutoMenuItem.setEnabled(true);
			zoomAutoButton.setEnabled(true);
			zoomInMenuItem.setEnabled(true);
			zoomInButton.setEnabled(true);
			zoomScaleKTextField.setEditable(true);
			zoomOutMenuItem.setEnabled(true);
			zoomOutButton.setEnabled(true);
			
			transLabelChkMenuItem.setEnabled(true);
			transLabelChkPopupMenuItem.setEnabled(true);
			
			propertiesChkMenuItem.setEnabled(true);
		}
		else
		{
			refreshMenuItem.setEnabled(false);
			refreshButton.setEnabled(false);
			zoomAutoMenuItem.setEnabled(false);
			zoomAutoButton.setEnabled(false);
			zoomInMenuItem.setEnabled(false);
			zoomInButton.setEnabled(false);
			zoomScaleKTextField.setEditable(false);
			zoomOutMenuItem.setEnabled(false);
			zoomOutButton.setEnabled(false);
			
			transLabelChkMenuItem.setEnabled(false);
			transLabelChkPopupMenuItem.setEnabled(false);
			
			propertiesChkMenuItem.setEnabled(false);
		}
		
		//fsm/efsm related menu items
		if(currentGuiControlIndex > 0)
		{
			// GUI_EFSM enables variables and reachability. Other types enable configurations
			// and sequence generation.
			if(currentGuiControl.getGuiModel().getType() == GuiModel.GUI_EFSM)
			{
				// An EFSM file offers variables and reachability. Any other type offers
				// configurations and sequence generation, so each toolbar button is active for
				// only one kind of model.
				varMenuItem.setEnabled(true);
				varPopupMenuItem.setEnabled(true);
				statesConfChkMenuItem.setEnabled(false);
				statesConfChkPopupMenuItem.setEnabled(false);
				reachMenuItem.setEnabled(true);
				reachButton.setEnabled(true);
				seqButton.setEnabled(false);
				seqSubMenu.setEnabled(false);
				adequateCoverageMenuItem.setEnabled(false);
				basicCoverageMenuItem.setEnabled(false);
			}
			else
			{
				varMenuItem.setEnabled(false);
				varPopupMenuItem.setEnabled(false);
				statesConfChkMenuItem.setEnabled(true);
				statesConfChkPopupMenuItem.setEnabled(true);
				reachMenuItem.setEnabled(false);
				reachButton.setEnabled(false);
				seqButton.setEnabled(true);
				seqSubMenu.setEnabled(true);
				adequateCoverageMenuItem.setEnabled(true);
				basicCoverageMenuItem.setEnabled(true);
			}
		}
		else
		{
			varMenuItem.setEnabled(false);
			varPopupMenuItem.setEnabled(false);
			statesConfChkMenuItem.setEnabled(false);
			statesConfChkPopupMenuItem.setEnabled(false);
			reachMenuItem.setEnabled(false);
			reachButton.setEnabled(false);
			seqButton.setEnabled(false);
			seqSubMenu.setEnabled(false);
			adequateCoverageMenuItem.setEnabled(false);
			basicCoverageMenuItem.setEnabled(false);
		}
		
		if(currentGuiControlIndex <= 0)
		{
			
		}	
		
		//update the items within guicontrol
		updateMenuItemsWithinControl();
	}
	
	/**
	 * Update menu items within current guicontrol
	 * 
	 */
	public void updateMenuItemsWithinControl()
	{	
		// Called on every context switch, and it is public so it can be called again whenever the
		// selection or saved state changes inside a control.
		updateTitle();
		updateSaveMenuItems();
		updateScaleKField();
		updateUndoAndRedoMenuItems();
		updateCutAndCopyAndPasteMenuItems();
		updateStartNodeMenuItem();
		updatePropertiesMenuItem();
		updateDeleteMenuItem();
		updateStretchMenuItem();
	}
	

	/**
	 * Action event reaction 
	 * 
	 */
	public void actionPerformed(ActionEvent evt)
	{
		// Commands are compared ignoring case. Several menu items, popup items and buttons send
		// the same command and so share one handler.
		String cmd = evt.getActionCommand();
		if(cmd.equalsIgnoreCase("New"))
		{
			newFile();
		}
		else if(cmd.equalsIgnoreCase("Fast New"))
		{
			fastNewFile();
		}
		else if(cmd.equalsIgnoreCase("Open"))
		{
			openFile();
		}
		else if(cmd.equalsIgnoreCase("Close"))
		{
			closeFile();
		}
		else if(cmd.equalsIgnoreCase("Close All"))
		{
			closeAll();
		}
		else if(cmd.equalsIgnoreCase("Save"))
		{
			saveFile();
		}
		else if(cmd.equalsIgnoreCase("Fast Save"))
		{
			fastSaveFile();
		}
		else if(cmd.equalsIgnoreCase("Save As"))
		{
			saveAsFile();
		}
		else if(cmd.equalsIgnoreCase("Export"))
		{
			exportFile();
		}
		else if(cmd.equalsIgnoreCase("Print"))
		{
			print();
		}
		else if(cmd.equalsIgnoreCase("Fast Print"))
		{
			fastPrint();
		}
		else if(cmd.equalsIgnoreCase("Exit"))
		{
			exit();
		}
		else if(cmd.equalsIgnoreCase("Undo"))
		{
			undo();
		}
		else if(cmd.equalsIgnoreCase("Redo"))
		{
			redo();
		}
		else if(cmd.equalsIgnoreCase("Cut"))
		{
			cut();
		}
		else if(cmd.equalsIgnoreCase("Copy"))
		{
			copy();
		}
		else if(cmd.equalsIgnoreCase("Paste"))
		{
			paste();
		}
		else if(cmd.equalsIgnoreCase("New Node"))
		{
			createNewNode();
		}
		else if(cmd.equalsIgnoreCase("New Edge"))
		{
			createNewEdge();
		}
		else if(cmd.equalsIgnoreCase("New Transition"))
		{
			// Unlike most handlers, this branch reads currentGuiControl directly, without checking
			// the index. It then builds a new transition between the endpoints of the single
			// selected edge.
			Collection selectedEdges = currentGuiControl.getGuiModel().getSelectedEdges();
			if(selectedEdges.size() == 1)
			{
				Edge edge = (Edge)selectedEdges.iterator().next();
				currentGuiControl.createNewEdge(edge.getStartNode(), edge.getEndNode());
				currentGuiControl.updateGuiView();
			}
		}
		else if(cmd.equalsIgnoreCase("Set Variables"))
		{
			setInitialVars();
		}
		else if(cmd.equalsIgnoreCase("Set As Start"))
		{
			setAsStart();
		}
		else if(cmd.equalsIgnoreCase("Find"))
		{
			find();
		}
		else if(cmd.equalsIgnoreCase("Select All"))
		{
			selectAll();
		}
		else if(cmd.equalsIgnoreCase("Delete"))
		{
			delete();
		}
		else if(cmd.equalsIgnoreCase("Delete All"))
		{
			deleteAll();
		}
		else if(cmd.equalsIgnoreCase("Stretch"))
		{
			stretch();
		}
		else if(cmd.equalsIgnoreCase("Move"))
		{
			move();
		}
		else if(cmd.equalsIgnoreCase("Refresh"))
		{
			refresh();
		}
		else if(cmd.equalsIgnoreCase("Auto Zoom"))
		{
			zoomAuto();
		}
		else if(cmd.equalsIgnoreCase("Zoom In"))
		{
			zoomIn();
		}			
		else if(cmd.equalsIgnoreCase("Zoom"))
		{
			zoom();
		}		
		else if(cmd.equalsIgnoreCase("Zoom Out"))
		{
			zoomOut();
		}
		else if(cmd.equalsIgnoreCase("Show Transition Labels"))
		{
			showTransitionLabels();
		}
		else if(cmd.equalsIgnoreCase("Show Configurations"))
		{
			showConfigurations();
		}
		else if(cmd.equalsIgnoreCase("Show Properties"))
		{
			showProperties();
		}
		else if(cmd.equalsIgnoreCase("Show General Properties"))
		{
			showGeneralProperties();
		}
		else if(cmd.equalsIgnoreCase("Show Node Properties"))
		{
			showNodeProperties();
		}
		else if(cmd.equalsIgnoreCase("Show Transition Properties"))
		{
			showTransitionProperties();
		}	
		else if(cmd.equalsIgnoreCase("Reachability"))
		{
			reachabilityParse();
		}
		else if(cmd.equalsIgnoreCase("Sequence Generating"))
		{
			sequenceGenerating();
		}
		else if(cmd.equalsIgnoreCase("Adequate Coverage"))
		{
			sequenceGenerating("Adequate Coverage Sequence");
		}
		else if(cmd.equalsIgnoreCase("Basic Coverage"))
		{
			sequenceGenerating("Basic Coverage Sequence");
		}
		else if(cmd.equalsIgnoreCase("Background Light Blue"))
		{
			// Changes the shared configuration, so every view uses the new colour. Only the
			// current view is redrawn now; the others update when next painted.
			currentGuiCFG.setBackgroundColor(new Color(153, 153, 204));
			if(currentGuiControl != null)
			{
				currentGuiControl.updateGuiView();
			}
		}
		else if(cmd.equalsIgnoreCase("Background Black"))
		{
			currentGuiCFG.setBackgroundColor(Color.black);
			if(currentGuiControl != null)
			{
				currentGuiControl.updateGuiView();
			}
		}
		else if(cmd.startsWith("Switch to window:"))
		{
			// Takes the number after the last colon, so "Switch to window:12" gives 12.
			switchToWindow(Integer.parseInt(cmd.substring(cmd.lastIndexOf(":")+1)));
		}
		else if(cmd.equalsIgnoreCase("Help") )
		{
			help();
		}
		else if(cmd.equalsIgnoreCase("About") )
		{
			about();
		}
	}
	
	/**
	 * StateChanged event reaction 
	 * 
	 */
	public void stateChanged(ChangeEvent evt)
	{
		boolean isMatch = true;
		if(evt.getSource() instanceof JTabbedPane)
		{
			if(tabbedPane == (JTabbedPane)evt.getSource())
			{
				// The tab index is converted to the frame's 1-based numbering. With no tabs
				// getSelectedIndex returns -1, which becomes 0 and clears the context.
				int index = tabbedPane.getSelectedIndex()+1;
								
				//check the preciseness between the components in the GUI
				int ngc = guiControls.size();
				int ntn = treeNodes.size();
				int nwmi = windowMenuItems.size();
				int ntp = tabbedPane.getTabCount();
				// Switches only when all four parallel lists have the same size and the index is
				// in range. Events fired while a file is being added or removed see unequal sizes
				// and are ignored.
				if(!(ngc == ntn && ntn == ntp && ntp == nwmi && ngc >= index))
				{
					isMatch = false;
				}
				
				if(isMatch)
				{
					setContext(index);
				}
			}
		}
	}
	
	/**
	 * ValueChanged event reaction 
	 * 
	 */
	public void valueChanged(TreeSelectionEvent evt)
	{
		boolean isMatch = true;
		if(evt.getSource() instanceof JTree)
		{
			if(tree == (JTree)evt.getSource())
			{
				DefaultMutableTreeNode rootReference = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();	
				// Selecting the root node means no file, so it changes nothing.
				if (rootNode == rootReference)
				{
					// not change
				}
				else
				{
					// getIndexOfChild returns -1 for a null selection, so clearing the tree
					// selection gives index 0. If the lists agree, that clears the context.
					int index = treeModel.getIndexOfChild(rootNode, tree.getLastSelectedPathComponent()) + 1;
					
					//check the preciseness between the components in the GUI
					int ngc = guiControls.size();
					int ntn = treeNodes.size();
					int nwmi = windowMenuItems.size();
					int ntp = tabbedPane.getTabCount();
					if(!(ngc == ntn && ntn == ntp && ntp == nwmi && ngc >= index))
					{
						isMatch = false;
					}
					
					if(isMatch)
					{
						setContext(index);
					}
				}
			}
		}
	}
	
	/**
	 * ComponentHidden event reaction 
	 * 
	 */
	public void componentHidden(ComponentEvent evt)
	{
	}
	
	/**
	 * ComponentMoved event reaction 
	 * 
	 */
	public void componentMoved(ComponentEvent evt)
	{
	}
	
	/**
	 * ComponentResized event reaction 
	 * 
	 */
	public void componentResized(ComponentEvent evt)
	{
		// Grows each view's preferred size to at least its window's content area, so a window
		// larger than the graph is filled. Views are never shrunk here.
		for (int i=0; i<guiControls.size(); i++)
		{
			GuiControl guiControl = (GuiControl)guiControls.elementAt(i);
			int viewWidth = guiControl.getGuiView().getWidth();
			int viewHeight = guiControl.getGuiView().getHeight();
			int panelWidth = guiControl.getContentPane().getWidth();
			int panelHeight = guiControl.getContentPane().getHeight();
			guiControl.getGuiView().setPreferredSize(new Dimension(Math.max(viewWidth, panelWidth), Math.max(viewHeight, panelHeight))); 		
		}
	}
	
	/**
	 * ComponentShown event reaction 
	 * 
	 */
	public void componentShown(ComponentEvent evt)
	{
	}

	/**
	 * Print method
	 * 
	 * @param g the graphical object
	 * @param pageFormat the page format
	 * @param pageIndex the page index
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException
	{
		// Everything fits on one page, so page 0 is drawn and any later index ends the job.
		if (pageIndex >= 1)
		{
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D) g;
		FontMetrics footerMetrics = g2d.getFontMetrics();
		// Scales by the smaller ratio and keeps one line of text at the bottom for the footer. For
		// example, an imageable area of 720 x 540, a 15-unit line and a 1440 x 800 view give 0.5
		// and 0.65625, so 0.5.
		double scaleX = pageFormat.getImageableWidth() / currentGuiControl.getGuiView().getWidth();
		double scaleY = (pageFormat.getImageableHeight() - footerMetrics.getHeight()) / currentGuiControl.getGuiView().getHeight();
		double scale = Math.min(scaleX, scaleY);
		System.out.println("now print scale: " + scale);

		// Moves to the printable area's origin first, so the footer and the graph are placed
		// inside the page margins.
		g2d.transform(AffineTransform.getTranslateInstance(pageFormat.getImageableX(), pageFormat.getImageableY()));
		
		//print name and date
		g2d.drawString(currentGuiControl.getName(), (int)pageFormat.getImageableWidth()/4, (int)pageFormat.getImageableHeight() - footerMetrics.getDescent());
		g2d.drawString((new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.US)).format(new Date()), 
												(int)pageFormat.getImageableWidth()*2/3, (int)pageFormat.getImageableHeight() - footerMetrics.getDescent());
		// From here on everything is scaled by the factor computed above, so the whole view, not
		// just its visible part, fits above the footer.
		g2d.transform(AffineTransform.getScaleInstance(scale, scale));
		
		// Print colours are turned on only while the view paints, then turned off again, so the
		// screen keeps its normal colours afterwards.
		currentGuiCFG.setUsingPrintColors(true);
		currentGuiControl.getGuiView().paintComponent(g2d);
		
		//reset printing signal
		currentGuiCFG.setUsingPrintColors(false);
		
		return Printable.PAGE_EXISTS;
	}
}
