package itis.gui;

import itis.data.Edge;
import itis.data.Node;
import itis.data.UndoDataStruct;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;

// 此类是 GUI 的显示类
/**
 * The view class of the GUI
 */
public class GuiView extends JPanel implements MouseListener, MouseMotionListener
{
	/* Fields */

	public static final int     HORIZONTAL_MARGIN           = 70;
	public static final int     VERTICAL_MARGIN             = 40;

	/* Basic */
	private GuiControl          guiControl                  = null;
	
	/* Fields of Edge Creating */
	private boolean             edgeCreatingStep1Flag       = false;
	private Node                tempEdgeStartNode           = null;
	private Point               edgeCreatingEndPoint        = null;
	
	/* Fields of Node Moving */
	private boolean             panelDraggingFlag           = false;
	private boolean             nodesDraggingFlag           = false;
	private Point               prePoint                    = null;
	private Node                movingNode                  = null;
	
	/* Fields of Stretch Selecting */
	private boolean             ctrDownWhenPressed          = false;
	private boolean             stretchSelectingFlag        = false;
	private boolean             stretchRectStretchingFlag   = false;
	private boolean             stretchRectMovingFlag       = false;
	private Point               stretchSelectingRectStartPoint         = null;
	private Rectangle2D         stretchRect                 = null;
	private Rectangle2D         stretchSelectingRect        = null;
	private boolean             nearWestBorder              = false;
	private boolean             nearNorthBorder             = false;
	private boolean             nearEastBorder              = false;
	private boolean             nearSouthBorder             = false;
	private Vector              nodesAffectedByStretchRect   = null;
	private boolean             dragNeedsUndoSave        = false;
	
	/* Others */
	private Node                mouseOnNode                 = null;
	private Edge                mouseOnEdge                 = null;

	/* For IO View */
	private double              leftX      = 0;
	private double              rightX      = 0;
	private double              topY      = 0;
	private double              bottomY      = 0;

	/* For Patterns */
	private Vector              tempNodesVector             = null;
	private Vector              tempEdgesVector             = null;
	
	
	/* Constructors */
	public GuiView(GuiControl guiControl)
	{
		// guiControl has to be set first, because the background colour is read through it.
		this.guiControl = guiControl;
		
		setBackground(guiControl.getGuiParent().getCurrentGuiCFG().getBackgroundColor());

		reset();
		nodesAffectedByStretchRect = new Vector();
		tempNodesVector   = new Vector();
		tempEdgesVector   = new Vector();
		
		addMouseListener(this);
		addMouseMotionListener(this);
	
	}
	

	/**
	 * @return the guiControl
	 */
	public GuiControl getGuiControl()
	{
		return guiControl;
	}


	/**
	 * @param guiControl the guiControl to set
	 */
	public void setGuiControl(GuiControl guiControl)
	{
		this.guiControl = guiControl;
	}


	/**
	 * set all states as NO_DOING and do not stretch select
	 */
	public void reset()
	{
		edgeCreatingStep1Flag    = false;
		tempEdgeStartNode        = null;
		edgeCreatingEndPoint     = null;

		panelDraggingFlag        = false;
		nodesDraggingFlag        = false;
		prePoint                 = null;
		movingNode               = null;

		stretchSelectingFlag        = false;
		stretchRectStretchingFlag   = false;
		stretchRectMovingFlag       = false;
		stretchSelectingRectStartPoint          = null;
		stretchRect              = null;
		stretchSelectingRect     = null;
		nearWestBorder											 = false;
		nearNorthBorder										 = false;
		nearEastBorder											 = false;
		nearSouthBorder 												 = false;
		if ( nodesAffectedByStretchRect!=null )
		{
		nodesAffectedByStretchRect.clear();
	}

		resetMouseOnObjects();
	}

	
	/** 
	 * reset mouse on objects
	 */
	public void resetMouseOnObjects()
	{
		/* reset mouse on objects */
		if ( mouseOnNode != null )
		{
			// The object's own flag is cleared as well as the reference, so paintComponent stops
			// drawing it as hovered.
			mouseOnNode.setMouseOn(false);
			mouseOnNode = null;
		}
		if ( mouseOnEdge != null )
		{
			mouseOnEdge.setMouseOn(false);
			mouseOnEdge = null;
		}
	}
	
	
	/**
	 * @param g
	 *           Graphics context of Graphics class, the paint method
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Graphics2D gg = (Graphics2D)g;	
		Vector normalNodesVector    = new Vector();
		Vector normalEdgesVector    = new Vector();
		Vector highlightedNodesVector    = new Vector(); // selected
		Vector highlightedEdgesVector    = new Vector(); // selected
		Vector lighterNodesVector    = new Vector(); // in sequence
		Vector lighterEdgesVector    = new Vector(); // in sequence
		Vector strengthenNodesVector = new Vector(); // mouse on
		Vector strengthenEdgesVector = new Vector(); // mouse on
		
		// traverse all nodes and edges
		// sort them by mouse on, selected, in sequence or normal
		for ( Iterator i=guiControl.getGuiModel().getNodes().iterator(); i.hasNext(); )
		{
			Node node = (Node)i.next();
			
			// mouse on
			if ( node.isMouseOn() )
			{
				strengthenNodesVector.add(node);
			}
			else
			{
				// highlight (selected)
				if ( node.isSelected() )
				{
					highlightedNodesVector.add(node);
				}
				else if ( node.isInSequence() )
					{
					lighterNodesVector.add(node);
				}
				else
				{

					normalNodesVector.add(node);
				}
			}
		}
		
		for ( Iterator i=guiControl.getGuiModel().getEdges().iterator(); i.hasNext(); )
		{
			Edge edge = (Edge)i.next();
			if ( edge.isMouseOn() )
			{
				strengthenEdgesVector.add(edge);
			}
			else
			{
				// highlight (selected)
				if ( edge.isSelected() )
				{
					highlightedEdgesVector.add(edge);
				}
				else if ( edge.isInSequence() )
					{
					lighterEdgesVector.add(edge);
				}
				else
				{
					normalEdgesVector.add(edge);
				}
			}
		}
		
		// draw stretch rect filled;
		if ( stretchRect != null )
		{
			gg.setColor( guiControl.getGuiParent().getCurrentGuiCFG().getSelectedAreaFillColor() );
			gg.fill(stretchRect);
		}
		
		/* paint all edges and nodes */
	    this.paintEdges( gg, normalEdgesVector );
	    this.paintNodes( gg, normalNodesVector );
		
		/* paint all edges and nodes */
	    this.paintEdges( gg, lighterEdgesVector );
	    this.paintNodes(gg, lighterNodesVector );
	    
	    /* paint all edges and nodes */
	    this.paintEdges(gg, highlightedEdgesVector);
	    this.paintNodes(gg, highlightedNodesVector);
	    
	    /* paint all edges and nodes */
	    this.paintEdges(gg, strengthenEdgesVector);
	    this.paintNodes(gg, strengthenNodesVector);
	    

		// The stroke is saved so the dashed strokes below do not leak into later painting.
		Stroke oStroke = gg.getStroke();
		
		// if creating edge (edge drawrect)
		if ( edgeCreatingStep1Flag && tempEdgeStartNode!=null && edgeCreatingEndPoint!=null )
		{
			int x1 = (int)tempEdgeStartNode.getCenterX();
			int y1 = (int)tempEdgeStartNode.getCenterY();
			int x2 = (int)edgeCreatingEndPoint.getX();
			int y2 = (int)edgeCreatingEndPoint.getY();
			
			// set type of edge
			int endCap    = BasicStroke.CAP_ROUND;
			int lineJoin  = BasicStroke.JOIN_ROUND;
			float miterLimit = 0f;
			// The dashes are 2 on, 4 off for the provisional edge and 2 on, 2 off for the
			// selection rectangle, so the two outlines look different.
			float[] dashes = {2f, 4f};
			float dashPhase = 0f;	
	
			Stroke dashedStroke = new BasicStroke(1,endCap,lineJoin,miterLimit,dashes,dashPhase);
			gg.setStroke(dashedStroke);
			gg.setColor( guiControl.getGuiParent().getCurrentGuiCFG().getEdgeBorderColor(0) );

			gg.drawLine(x1, y1, x2, y2);
			
		}
		// if stretch selecting (select rect drawrect)
		else if ( stretchSelectingRect != null && stretchSelectingFlag )
		{
			// set type of edge
			int endCap    = BasicStroke.CAP_ROUND;
			int lineJoin  = BasicStroke.JOIN_ROUND;
			float miterLimit = 0f;
			float[] dashes = {2f, 2f};
			float dashPhase = 0f;	
			
			Stroke dashedStroke = new BasicStroke(1,endCap,lineJoin,miterLimit,dashes,dashPhase);
			gg.setStroke(dashedStroke);

			gg.setColor(guiControl.getGuiParent().getCurrentGuiCFG().getSelectedAreaBorderColor());
			gg.draw(stretchSelectingRect);
			
		}
		// if there is a stretch rect
		else if ( stretchRect != null )
		{
			gg.setColor(guiControl.getGuiParent().getCurrentGuiCFG().getSelectedAreaBorderColor());
			gg.draw(stretchRect);
		}
		
		gg.setStroke(oStroke);
	}
	
	
	/**
	 * A uniform method for paint all nodes
	 * 
	 * @param gg
	 *           The graphics
	 * @param nodesVector
	 *           Vector, contain all nodes
	 */
	private void paintNodes(Graphics2D gg, Vector nodesVector )
	{
		GuiCFG guiCFG = guiControl.getGuiParent().getCurrentGuiCFG(); 		
		boolean isConfigurationsVisible = guiControl.getGuiParent().isConfigurationsVisible();

		for ( int i=0; i<nodesVector.size(); i++ )
		{
			Node node = (Node)nodesVector.elementAt(i);

			/* get labels of node */
			String [] oStrings = guiControl.getGuiModel().getLabelsOfNode( node , isConfigurationsVisible);
			
			/* gets label's rectangles */
			Rectangle2D oRects[] = node.getLabelRects( oStrings, guiCFG.getNodeLabelFont(node.getStatus()), gg );
			
			/* get label's outline bound */
			Rectangle2D oLabelBound  = node.getLabelBounds( oStrings, guiCFG.getNodeLabelFont(node.getStatus()), gg );
			
			
			
			// label rect background;
			if ( node.isSelected() || node.isMouseOn() )
			{
				gg.setColor( guiCFG.getNodeLabelRectFillColor() );
				gg.fill( oLabelBound );
			}
			
			/* paint the circle according to its status, the GuiCFG and the color list */
			gg.setColor( guiCFG.getNodeFillColor(node.getStatus()) );
			gg.fill(node);
			

			// paint circle border
			Stroke oStroke = gg.getStroke();
			gg.setColor(guiCFG.getNodeBorderColor(node.getStatus()));
			gg.setStroke(new BasicStroke(1));
			gg.draw(node);
			gg.setStroke(oStroke);


			/* paint labels */
			gg.setFont( guiCFG.getNodeLabelFont(node.getStatus()) );
			gg.setColor( guiCFG.getNodeNameLabelColor(node.getStatus()) );
			
			int j;
			for ( j=0; j<oStrings.length; j++ )
			{
				// Each string is inset 5 px and drawn with its baseline at the bottom of its label
				// rectangle.
				gg.drawString( oStrings[j], (int)(oRects[j].getX()+5),(int)(oRects[j].getY()+oRects[j].getHeight()) );
			}
			
			// label Rect border
			if ( node.isSelected() || node.isMouseOn() )
			{
				gg.setColor(guiCFG.getNodeLabelRectBorderColor());
				gg.draw(oLabelBound);
			}		
		}

	}

	/**
	 * A uniform method for paint the edges, paint them in a normal or
	 * incontinuous status
	 * 
	 * @param gg
	 *           The graphics
	 * @param edgesVector
	 *           Vector, contain all edges
	 */
	private void paintEdges(Graphics2D gg, Vector edgesVector)
	{
		GuiCFG guiCFG = guiControl.getGuiParent().getCurrentGuiCFG();
		boolean isConfigurationsVisible = guiControl.getGuiParent().isConfigurationsVisible();
		boolean isTransitionLabelsVisible = guiControl.getGuiParent().isTransitionLabelsVisible();
		
		/* paint all edges */
		for ( int i=0; i<edgesVector.size(); i++ )
		{
			Edge edge = (Edge)edgesVector.elementAt(i);

			// get labels of edge
			String [] oStrings = guiControl.getGuiModel().getLabelsOfEdge( edge, isConfigurationsVisible );
			Rectangle2D oRects[] = edge.getLabelRects( oStrings, guiCFG.getEdgeLabelFont( edge.getStatus() ), gg );
			Rectangle2D oLabelBound = edge.getLabelBounds( oStrings, guiCFG.getEdgeLabelFont(edge.getStatus()), gg );
			
			
			
			// label rect background;
			if ( (edge.isSelected() || edge.isMouseOn()) && isTransitionLabelsVisible )
			{	
				gg.setColor( guiCFG.getEdgeLabelRectFillColor() );
				gg.fill( oLabelBound );
			}
			
			gg.setColor( guiCFG.getEdgeFillColor( edge.getStatus() ) );
			gg.fill( edge );
			
			// paint edge border
			Stroke oStroke = gg.getStroke();
			gg.setColor( guiCFG.getEdgeBorderColor( edge.getStatus() ) );
			gg.setStroke( new BasicStroke(1) );
			gg.draw( edge );
			gg.setStroke(oStroke);	
			
			if ( true == isTransitionLabelsVisible )
			{
				gg.setFont (guiCFG.getEdgeLabelFont(edge.getStatus()));
				
				// labels come in pairs: IO label, then PA label
				if ( GuiModel.GUI_EFSM == guiControl.getGuiModel().getType() )
				{
					int j;
					for(j=0; j<oStrings.length; j++)
					{
						gg.setColor (guiCFG.getEdgeIOLabelColor(edge.getStatus()));
						gg.drawString( oStrings[j], (int)(oRects[j].getX()+5.0), (int)(oRects[j].getY()+oRects[j].getHeight()) );
						
						// For this model type the loop advances j twice per pass, so oStrings and
						// oRects are read two entries at a time.
						j++;
						
						gg.setColor (guiCFG.getEdgePALabelColor(edge.getStatus()));
						gg.drawString( oStrings[j], (int)(oRects[j].getX()+5.0), (int)(oRects[j].getY()+oRects[j].getHeight()) );
					}
				}
				
				else if ( GuiModel.GUI_FSM == guiControl.getGuiModel().getType() )
				{
					gg.setColor (guiCFG.getEdgeNameLabelColor(edge.getStatus()));
					
					for(int j=0; j<oStrings.length; j++)
					{
						gg.drawString( oStrings[j], (int)(oRects[j].getX()+5.0), (int)(oRects[j].getY()+oRects[j].getHeight()) );
					}
				}
			}
			
			if ( (edge.isSelected() || edge.isMouseOn()) && isTransitionLabelsVisible )
			{
				gg.setColor( guiCFG.getEdgeLabelRectBorderColor() );
				gg.draw( oLabelBound );
			}
		}

	}
	
	
	/**
	 * Get a node according to a point
	 * 
	 * @param point
	 *           The point
	 * @return The node or null
	 */
	public Node getNodeOfPoint(Point point)
	{
		Node resultNode  = null;
		Vector oVector   = new Vector(guiControl.getGuiModel().getNodes());

		// The search runs backwards, so the last matching node in the model collection is
		// returned. Within one paint group that is the one painted last, that is, on top.
		for ( int i=oVector.size(); i>0; i-- )
		{	
			Node oNode = (Node)oVector.elementAt(i-1);
			
			if (oNode.contains(point.getX(), point.getY()))
			{
				resultNode  = oNode;
				break;
			}
		}

		return resultNode;
	}
	
	
	/**
	 * Get a edge according to a point
	 * 
	 * @param point
	 *           The point
	 * @return The edge or null
	 */
	public Edge getEdgeOfPoint(Point point)
	{
		
		Edge resultEdge = null;
		Vector oVector = new Vector(guiControl.getGuiModel().getEdges());
		
		for ( int i=oVector.size(); i>0; i-- )
		{
			Edge oEdge = (Edge)oVector.elementAt(i-1);
			
			// An edge is hit by proximity (nearTo), not by containment.
			if (oEdge.nearTo(point.getX(), point.getY()))
			{
				resultEdge = oEdge;
				break;
			}
		}
		
		return resultEdge;
	}
	

	
	/**
	 * Update the stretch rect by the GuiModel
	 */
	public void updateStretchRect()
 {
    // The stretch rectangle exists only in stretch action with at least two selected nodes. With
    // one node or none it is cleared.
    if ( GuiControl.getActionFlag() == GuiControl.ACTION_STRETCH && 1 < guiControl
					.getGuiModel ().getSelectedNodes ().size () )
    {
			stretchRect = getGraphTrunkRect(guiControl.getGuiModel ().getSelectedNodes (), null);
    }
    else
    {
      stretchRect = null;
    }
	}
	
	
	/**
	 * get trunk rect bound for some nodes and edges:
	 * 
	 * @param nodes
	 * @param edges
	 * @return Rect bound
	 */
	public Rectangle2D getGraphTrunkRect(Collection nodes, Collection edges)
	{
		// Returns null when both collections are null or empty. Nodes are measured first, then
		// edges.
		Rectangle2D return_value = null;

		if ( nodes != null )
		{
			for (Iterator i=nodes.iterator() ; i.hasNext() ; )
			{
				Node oNode = (Node) i.next();
				if ( return_value == null )
				{
					return_value = oNode.getBounds2D ();
				}
				else
				{
					Rectangle2D.union ( return_value , oNode.getBounds2D () , return_value );
				}
			}
		}

		if ( edges != null )
		{
			for (Iterator i=edges.iterator() ; i.hasNext() ; )
			{
				Edge oEdge = (Edge) i.next();
				if ( return_value == null )
				{
					return_value = oEdge.getBounds2D ();
				}
				else
				{
					Rectangle2D.union ( return_value , oEdge.getBounds2D () , return_value );
				}
			}
			return return_value;
		}
		else
		{
			return return_value;
		}


	}

	
	/**
	 * get rect bound including labels for some nodes and edges:
	 * 
	 * @param nodes
	 *           Nodes
	 * @param edges
	 *           Edges
	 * @return Rect bound
	 */
	public Rectangle2D getGraphRect( Collection nodes, Collection edges )
	{
		// getGraphics() returns null while the panel is not displayable.
		Graphics2D gg = (Graphics2D)getGraphics ();
		
		Rectangle2D return_value = null;
		
		Font oFont;

		if ( nodes != null )
		{
			for ( Iterator i=nodes.iterator() ; i.hasNext() ; )
			{
				Node oNode = (Node) i.next();

				// get labels of node
				String oStrings[] = guiControl.getGuiModel().getLabelsOfNode ( oNode ,
						true );
				oFont = guiControl.getGuiParent().getCurrentGuiCFG ().getNodeLabelFont ( oNode
						.getStatus () );

				if ( return_value == null )
				{
					return_value = oNode.getShapeBoundsWithLabels ( oStrings , oFont , gg );
				}
				else
				{
					Rectangle2D.union ( return_value , oNode.getShapeBoundsWithLabels (
							oStrings , oFont , gg ) , return_value );
				}

			}
		}

		if ( edges != null )
		{
			for ( Iterator i=edges.iterator() ; i.hasNext() ; )
			{
				Edge oEdge = (Edge) i.next();

				// get labels of edge
				String oStrings[] = guiControl.getGuiModel ().getLabelsOfEdge ( oEdge ,
						true );
				oFont = guiControl.getGuiParent ().getCurrentGuiCFG ().getEdgeLabelFont (
						oEdge.getStatus () );

				if ( return_value == null )
				{
					return_value = oEdge.getShapeBoundsWithLabels ( oStrings , oFont , gg );
				}
				else
				{
					Rectangle2D.union ( return_value , oEdge.getShapeBoundsWithLabels (
							oStrings , oFont , gg ) , return_value );
				}
			}

			return return_value;
		}
		else
		{
			return return_value;
		}

	}
	
	/**
	 * get trunk rect bound of modelView:
	 * 
	 * @return Rect bound
	 */
	public Rectangle2D getGraphTrunkRect()
	{
		Rectangle2D return_value = null;

		for (Iterator i=guiControl.getGuiModel().getNodes().iterator() ; i.hasNext() ; )
		{
			Node oNode = (Node) i.next();
			if ( return_value == null )
			{
				return_value = oNode.getBounds2D ();
			}
			else
			{
				Rectangle2D.union ( return_value , oNode.getBounds2D () , return_value );
			}

		}

		for ( Iterator i=guiControl.getGuiModel().getEdges().iterator(); i.hasNext(); )
		{
			Edge oEdge = (Edge)i.next();
			
			if ( return_value == null )
			{
				return_value = oEdge.getBounds2D ();
			}
			else
			{
				Rectangle2D.union ( return_value , oEdge.getBounds2D () , return_value );
			}
		}

		return return_value;
	}
	
	
	/**
	 * get rect bound of modelView including labels:
	 * 
	 * @return Rect bound
	 */
	public Rectangle2D getGraphRect()
  {

		Graphics2D gg = (Graphics2D) getGraphics();
		Rectangle2D return_value = null;
		Font oFont;
		
		for ( Iterator i = guiControl.getGuiModel().getNodes().iterator(); i
				.hasNext(); )
		{
			Node oNode = (Node) i.next();

			// get labels of node
			String oStrings[] = guiControl.getGuiModel ().getLabelsOfNode ( oNode ,
					true );
			oFont = guiControl.getGuiParent ().getCurrentGuiCFG ().getNodeLabelFont ( oNode
					.getStatus () );

			if ( return_value == null )
			{
				return_value = oNode.getShapeBoundsWithLabels ( oStrings , oFont , gg );
			}
			else
			{
				Rectangle2D.union ( return_value , oNode.getShapeBoundsWithLabels (
						oStrings , oFont , gg ) , return_value );
			}

		}

		for ( Iterator i = guiControl.getGuiModel ().getEdges ().iterator() ; i.hasNext(); )
		{
			Edge oEdge = (Edge) i.next();

			// get labels of edge
			String oStrings[] = guiControl.getGuiModel ().getLabelsOfEdge ( oEdge ,
					true );
			oFont = guiControl.getGuiParent ().getCurrentGuiCFG ().getEdgeLabelFont (
					oEdge.getStatus () );

			if ( return_value == null )
			{
				return_value = oEdge.getShapeBoundsWithLabels ( oStrings , oFont , gg );
			}
			else
			{
				Rectangle2D.union ( return_value , oEdge.getShapeBoundsWithLabels (
						oStrings , oFont , gg ) , return_value );
			}
		}

		return return_value;
	}

	
	/**
	 * ==============================  Mouse Listeners  =================================
	 */



	/*
	 * When mouse enters the view, set the cursor according to the current action
	 */
	@Override
	public void mouseEntered(MouseEvent e)
	{
		int f=GuiControl.getActionFlag();
		if ( f==GuiControl.ACTION_NORMAL )
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else if ( f==GuiControl.ACTION_MOVE )
		{
			// Only the move action gets a distinct cursor when the mouse enters.
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		else if ( f==GuiControl.ACTION_NODE_CREATING )
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else if ( f==GuiControl.ACTION_EDGE_CREATING )
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}


	/*
	 * When mouse exits the view, restore the default cursor
	 */
	@Override
	public void mouseExited(MouseEvent e)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		
	}
	
	
	/*
	 * Operation: With different objects & different actions
	 * 
	 * normal, stretch or move action: select an object; with ctrl, toggle its selection
	 * node creating action: create a node at the click point
	 * edge creating action: first click picks the start node, second click the end node
	 * 
	 * Right button shows a popup menu
	 */
	public void mouseClicked(MouseEvent e)
	{

		int f=GuiControl.getActionFlag();
		Node oNode = getNodeOfPoint(e.getPoint());
		Edge oEdge = getEdgeOfPoint(e.getPoint());
		
		if ( f==GuiControl.ACTION_NORMAL || f==GuiControl.ACTION_STRETCH || f==GuiControl.ACTION_MOVE )
		{
			// if not press ctrl
			if ( !e.isControlDown() )
			{
				ctrDownWhenPressed = false;
				
				// A right-click on an object that is already selected, or on empty space, keeps
				// the current selection so the popup acts on it. Any other click clears the
				// selection first. The == test needs exactly BUTTON3_MASK, so a right-click with a
				// modifier key counts as a normal click.
				if ( e.getModifiers() != InputEvent.BUTTON3_MASK || ( oNode!=null && !oNode.isSelected() || oEdge!=null && !oEdge.isSelected() ) )
				{
					guiControl.getGuiModel().releaseSelectedObjects();
				}

				// node or edge selected
				// add it or them to selectedObjects array
				if (oNode!=null)
				{
					oNode.setSelected(true);
				}
				else if (oEdge!=null)
				{
					oEdge.setSelected(true);
				}
				
			}
			else  // press ctrl
			{
				ctrDownWhenPressed = true;
				
				// node or edge selected
				if (oNode!=null)
				{
					oNode.setSelected( !oNode.isSelected() );
					
					// Only edges that are still unselected are updated. They become selected once
					// both end nodes are selected. Deselecting a node never deselects an edge that
					// is already selected.
					for ( Iterator i=oNode.getInEdges().iterator(); i.hasNext(); )
					{
						Edge oEdge2 = (Edge)i.next();
						if ( !oEdge2.isSelected() )
						{
							oEdge2.setSelected( oEdge2.getStartNode().isSelected() && oEdge2.getEndNode().isSelected() );
						}
					}
					for ( Iterator i=oNode.getOutEdges().iterator(); i.hasNext(); )
					{
						Edge oEdge2 = (Edge)i.next();
						if ( !oEdge2.isSelected() )
						{
							oEdge2.setSelected( oEdge2.getStartNode().isSelected() && oEdge2.getEndNode().isSelected() );
						}
					}
					
					// reset mouse on
					if ( !oNode.isSelected() )
					{
						oNode.setMouseOn(false);
					}
				}
				else if (oEdge!=null)
				{
					if ( oEdge.isSelected() )
					{
						oEdge.setSelected(false);
						
					}
					else
					{
						oEdge.setSelected(true);
					}
				}
			}
		}
		else if ( f==GuiControl.ACTION_NODE_CREATING && e.getModifiers()!=InputEvent.BUTTON3_MASK )
		{
			// release selected objects, add the new node into model
			guiControl.getGuiModel().releaseSelectedObjects();
			guiControl.updateGuiView();
			guiControl.createNewNode( e.getX(), e.getY() );
		}
		else if ( f==GuiControl.ACTION_EDGE_CREATING && e.getModifiers()!=InputEvent.BUTTON3_MASK )
		{
			// release selected objects
			guiControl.getGuiModel().releaseSelectedObjects();
			// The pending start node is reselected after the release, so it stays highlighted
			// while the end node is chosen.
			if ( tempEdgeStartNode!=null )
			{
				tempEdgeStartNode.setSelected(true);
			}
			if ( oNode!=null )
			{
				oNode.setSelected(true);
			}
			
			guiControl.updateGuiView();
			
			// a node was clicked
			if ( oNode != null )
			{
				// step 1: pick the start node
				if ( !edgeCreatingStep1Flag )
				{
					edgeCreatingStep1Flag = true;
					tempEdgeStartNode = oNode;
				}
				// step 2: pick the end node and create the edge
				else
				{
					edgeCreatingStep1Flag = false;
					guiControl.createNewEdge( tempEdgeStartNode, oNode );
					
					// release selected objects
					tempEdgeStartNode.setSelected(false);
					oNode.setSelected(false);
					
					tempEdgeStartNode   = null;
					edgeCreatingEndPoint      = null;
				}
			}
			else
			{
				// no node clicked, cancel edge creating
				edgeCreatingStep1Flag = false;
				tempEdgeStartNode   = null;
				edgeCreatingEndPoint      = null;
			}
		}
		
		guiControl.updateGuiView();
		
		
		if ( e.getModifiers() == InputEvent.BUTTON3_MASK )
		{
			
			// one object-node
			if ( oNode!=null && guiControl.getGuiModel().getSelectedNodes().size()==1 )
			{
				guiControl.getGuiParent().showPopupMenu( this, e.getX(), e.getY(), 1 );
			}
			
			// one object-edge
			else if ( oEdge!=null && guiControl.getGuiModel().getSelectedEdges().size()==1 )
			{
				guiControl.getGuiParent().showPopupMenu( this, e.getX(), e.getY(), 2 );
			}
	        else
	        {
				// default popmenu
	        	guiControl.getGuiParent().showPopupMenu( this, e.getX(), e.getY(), 3 );
			}
		
	        return;
		}
	
	}
	
	
	/*
	 * Operation: With different objects & different actions
	 * 
	 * normal action:
	 * Without ctrl, release all selected objects; start stretch selecting
	 * 
	 * move action: move the whole panel bar or an object
	 * 
	 * stretch action: move the stretch select rect or scale it
	 */
	@Override
	public void mousePressed(MouseEvent e)
	{
		int f=GuiControl.getActionFlag();
		Node oNode=getNodeOfPoint(e.getPoint());
		Edge oEdge=getEdgeOfPoint(e.getPoint());
		//记录鼠标位置初始值
		prePoint=e.getPoint();
		// update mouse on objects
		if ( mouseOnNode!=null && (oNode==null || (oNode!=null && oNode.getID()!=mouseOnNode.getID()) ) )
		{
			mouseOnNode.setMouseOn(false);
			mouseOnNode = oNode;
			if ( mouseOnNode != null )
			{
				mouseOnNode.setMouseOn(true);
			}
		}
		
		if ( mouseOnEdge!=null && ( oEdge==null || (oEdge!=null && oEdge.getID()!=mouseOnEdge.getID()) ) )
		{
			mouseOnEdge.setMouseOn(false);
			mouseOnEdge = oEdge;
			if ( mouseOnEdge != null )
			{
				mouseOnEdge.setMouseOn(true);
			}
		}
		
		guiControl.updateGuiView();
		
		// if right button
		if ( e.getModifiers() == InputEvent.BUTTON3_MASK )
		{
			// A right press updates hover only. It starts no selection, drag or undo transaction.
			return;
		}
		
		
		if ( f==GuiControl.ACTION_NORMAL )
		{
			// if not press ctrl
			if ( !e.isControlDown() )
			{
				ctrDownWhenPressed = false;
				
				// release all selected objects
				guiControl.getGuiModel().releaseSelectedObjects();
				guiControl.updateGuiView();
			}
			else // press ctrl
			{
				ctrDownWhenPressed = true;
			}			
			
			// start stretch select
			stretchSelectingFlag = true;
			stretchSelectingRectStartPoint = e.getPoint();
			nodesAffectedByStretchRect.clear();
			
		}
		else if ( f==GuiControl.ACTION_STRETCH )
		{
			// The border flags come from the last mouseMoved call. A press on a border resizes the
			// rectangle, a press inside it moves it, and a press anywhere else starts a new
			// selection.
			if ( nearWestBorder || nearEastBorder|| nearNorthBorder|| nearSouthBorder )
			{
				stretchRectStretchingFlag = true;
			}
			else if ( stretchRect!=null && stretchRect.contains(e.getX(),e.getY()) )
			{
				stretchRectMovingFlag = true;
			}
			else
			{
				// if not press ctrl
				if ( !e.isControlDown() )
				{
					ctrDownWhenPressed = false;
					
					// release all selected objects
					guiControl.getGuiModel().releaseSelectedObjects();
					guiControl.updateGuiView();
				}
				else // press ctrl
				{
					ctrDownWhenPressed = true;
				}
				
				// start stretch select
				stretchSelectingFlag = true;
				stretchSelectingRectStartPoint = e.getPoint();
				nodesAffectedByStretchRect.clear();
			}

		}
		else if ( f==GuiControl.ACTION_MOVE )
		{
			/*
			 * 若当前鼠标位于某一节点
			 * 移动标志代表移动节点
			 * 否则为移动整个面板
			 */
			if (oNode!=null)
			{
				nodesDraggingFlag = true;
				movingNode = oNode;
			}
			else
			{
				panelDraggingFlag = true;
				movingNode = null;
			}
		}

		// Every left press in stretch or move action opens an undo transaction, and mouseReleased
		// always commits or cancels it. Both methods return early on a right-button event, so they
		// stay paired.
		if ( f==GuiControl.ACTION_STRETCH || f==GuiControl.ACTION_MOVE )
		{
			dragNeedsUndoSave	= false;
			guiControl.undoSaveTransactionStart();
		}
		guiControl.updateGuiView();
	}
	
	
	/*
	 * Operation: With different objects & different actions
	 * 
	 * normal or stretch action: reset all stretch selecting flags
	 * 
	 * move action: release dragging flags
	 */
	@Override
	public void mouseReleased(MouseEvent e)
	{
		// if right button
		if ( e.getModifiers() == InputEvent.BUTTON3_MASK )
		{
			return;
		}
		int f=GuiControl.getActionFlag();

		if ( f==GuiControl.ACTION_NORMAL || f==GuiControl.ACTION_STRETCH )
		{
			
			ctrDownWhenPressed = false;
			
			// reset all temp flags
			stretchSelectingFlag        = false;
			stretchRectStretchingFlag   = false;
			stretchRectMovingFlag       = false;
			stretchSelectingRectStartPoint           = null;
			stretchSelectingRect        = null;
			nodesAffectedByStretchRect.clear();
			nearWestBorder							 = false;
			nearNorthBorder							 = false;
			nearEastBorder							 = false;
			nearSouthBorder 										 = false;
			

		}
		else if ( f==GuiControl.ACTION_MOVE )
		{
			
			// reset all temp flags
			nodesDraggingFlag = false;
			panelDraggingFlag = false;
			prePoint = null;
			movingNode = null;
		}
		
		if ( f==GuiControl.ACTION_STRETCH || f==GuiControl.ACTION_MOVE )
		{
			
			// Commit only if a drag actually changed positions (node drag, rectangle move, or a
			// resize past the minimum). Otherwise a plain click would leave an empty undo step.
			if ( dragNeedsUndoSave )
			{
				guiControl.undoSaveTransactionCommit();
				dragNeedsUndoSave = false;
			}
			else
			{
				guiControl.undoSaveTransactionCancel();
			}
		}
		
		guiControl.updateGuiView();
	}

	
	/*
	 * Operation: With action stretch, analyse area of mouse
	 * 
	 * Near west border, north border, east border or south border:
	 * west and east are exclusive, north and south are exclusive
	 * nearWestBorder && nearNorthBorder  setCursor(Cursor.NW_RESIZE_CURSOR);(or other headings)
	 * 
	 * if mouse is in select area show:Cursor.HAND_CURSOR
	 * else show: Cursor.DEFAULT_CURSOR
	 */
	@Override
	public void mouseMoved(MouseEvent e)
	{
		int f=GuiControl.getActionFlag();
		
		Node oNode = getNodeOfPoint(e.getPoint());
		Edge oEdge = getEdgeOfPoint(e.getPoint());
		
		// Hover is cleared and then set again, with a node taking precedence over an edge under
		// the same point.
		if ( mouseOnNode!=null )
		{
			mouseOnNode.setMouseOn(false);
			mouseOnNode = null;
		}
		
		if ( mouseOnEdge!=null )
		{
			mouseOnEdge.setMouseOn(false);
			mouseOnEdge = null;
		}

		if ( oNode != null )
		{
			mouseOnNode = oNode;
			mouseOnNode.setMouseOn(true);
		}
		else if ( oEdge != null )
		{
			mouseOnEdge = oEdge;
			mouseOnEdge.setMouseOn(true);
		}
		
		if ( f==GuiControl.ACTION_STRETCH )
		{
			// not need to detect mouse position if there is no selected area
			if ( stretchRect != null )
			{
				int x = e.getX(), y = e.getY();
				
				// reset border flags
				nearWestBorder = false;
				nearNorthBorder = false;
				nearEastBorder = false;
				nearSouthBorder = false;
				boolean eastSouth = false, nearNorth2nearSouth = false;
				
				// set border flags: nearWestBorder||nearNorthBorder||nearEastBorder||nearSouthBorder
				if ( Math.abs( ((int)stretchRect.getX()) - x ) <= 2 )
				{
					nearWestBorder = true;
				}
				else if ( Math.abs( ((int)stretchRect.getX() + (int)stretchRect.getWidth()) - x ) <= 2 )
				{
					nearEastBorder = true;
				}
		
				if ( Math.abs( ((int)stretchRect.getY()) - y ) <= 2 )
				{
					nearNorthBorder = true;
				}
				else if ( Math.abs( ((int)stretchRect.getY() + (int)stretchRect.getHeight()) - y ) <= 2 )
				{
					nearSouthBorder = true;
				}
		
				// set edge-inner flags: 
				if ( x>((int)stretchRect.getX()) - 2 && x< ((int)stretchRect.getX() + (int)stretchRect.getWidth())+2 )
				{
					eastSouth = true;
				}
				
				if ( y>((int)stretchRect.getY()) - 2 && y< ((int)stretchRect.getY() + (int)stretchRect.getHeight())+2 )
				{
					nearNorth2nearSouth = true;
				}
							
			
				
				// reset mouse on because it can be set to be true in the below paragraph
				if ( mouseOnNode != null )
				{
					mouseOnNode.setMouseOn(false);
				}
				if ( mouseOnEdge != null )
				{
					mouseOnEdge.setMouseOn(false);
				}
				
	
				// all four border status
				if ( nearWestBorder && nearNorthBorder )
				{
					// square shape resize
					setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				}
				else if ( nearNorthBorder && nearEastBorder )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				}
				else if ( nearEastBorder && nearSouthBorder )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				}
				else if ( nearSouthBorder && nearWestBorder )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				}
				// four "single side" status
				else if ( nearWestBorder && nearNorth2nearSouth )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				}
				else if ( nearNorthBorder && eastSouth )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}
				else if ( nearEastBorder && nearNorth2nearSouth )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
				else if ( nearSouthBorder && eastSouth )
				{
					setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}
				// mouse inner the trunk
				else if ( stretchRect.contains(x,y) || (mouseOnNode != null && mouseOnNode.isSelected()) || (mouseOnEdge != null && mouseOnEdge.isSelected()) )
				{
					
					if ( oNode != null )
					{
						oNode.setMouseOn(true);
					}
					else if ( oEdge != null )
					{
						oEdge.setMouseOn(true);
					}
					
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					
				}
				// mouse outer the trunk
				else
				{
				
					if ( oNode != null )
					{
						oNode.setMouseOn(true);
					}
					else if ( oEdge != null )
					{
						oEdge.setMouseOn(true);
					}
					
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				
			}
			else
			{
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		else if ( f==GuiControl.ACTION_EDGE_CREATING )
		{
			// The end point is tracked only between the first and the second click, so
			// paintComponent can draw the dashed provisional edge.
			if ( edgeCreatingStep1Flag )
			{
				edgeCreatingEndPoint = e.getPoint();
			}
		}
		guiControl.updateGuiView();
	
	}
	
	
	/*
	 * Operation: With different objects & different actions
	 * 
	 * normal or stretch action:
	 * update the stretch selecting rect, or stretch or move the stretch rect
	 * 
	 * move action: move the whole panel bar or an object
	 */
	@Override
	public void mouseDragged(MouseEvent e)
	{
		// if right button
		if ( e.getModifiers() == InputEvent.BUTTON3_MASK )
		{
			return;
		}
		
		int f=GuiControl.getActionFlag();
		//返回当前鼠标的坐标
		Node oNode = getNodeOfPoint(e.getPoint());
		Edge oEdge = getEdgeOfPoint(e.getPoint());
		Point p = e.getPoint();
	
		double x = p.getX();
		double y = p.getY();
		
		if ( x < 0 || y < 0 )
		{
			if ( x < 0 )
			{
				x = 0;
			}
			
			if ( y < 0 )
			{
				y = 0;
			}
			
			p.setLocation( x, y );
		}
		
		if ( mouseOnNode!=null && ( oNode==null || (oNode!=null && oNode.getID()!=mouseOnNode.getID()) ) )
		{
			mouseOnNode.setMouseOn(false);

			mouseOnNode = null;
		}
		
		if ( mouseOnEdge!=null && ( oEdge==null || (oEdge!=null && oEdge.getID()!=mouseOnEdge.getID()) ) )
		{
			mouseOnEdge.setMouseOn(false);
			mouseOnEdge = null;
		}
		
	
		if ( f==GuiControl.ACTION_NORMAL || f==GuiControl.ACTION_STRETCH )
		{
			
			if ( stretchSelectingFlag )
			{
				stretchSelectingRect = createStretchSelectingRect( stretchSelectingRectStartPoint, p );
			}
			else if ( stretchRectStretchingFlag )
			{
				
				if (x>getWidth() || y>getHeight())
				{
					// enlarge the GuiView so that it contains the point
					this.setPreferredSize(new Dimension((int)Math.max(x,getWidth()),(int)Math.max(getHeight(),y)));
					((JViewport)this.getParent()).setViewSize(new Dimension((int)Math.max(x,getWidth()),(int)Math.max(getHeight(),y)));
				}
				
				stretchRect = stretchStretchRect( stretchRect, p );
				
			}
			else if ( stretchRectMovingFlag )
			{
				if (x>getWidth() || y>getHeight())
				{
					// enlarge the GuiView so that it contains the point
					this.setPreferredSize(new Dimension((int)Math.max(x,getWidth()),(int)Math.max(getHeight(),y)));
					((JViewport)this.getParent()).setViewSize(new Dimension((int)Math.max(x,getWidth()),(int)Math.max(getHeight(),y)));
				}
				
				stretchRect = moveStretchRect( stretchRect, prePoint, p );
				prePoint = p;
			}
		
		}
		else if ( f==GuiControl.ACTION_MOVE )
		{
			/*
			 * 将此鼠标点作为参照点
			 * 按鼠标的位移移动被拖动的节点
			 */
			if ( nodesDraggingFlag )
			{
			
				if ( x > getWidth() || y > getHeight() )
				{
					
					// enlarge the GuiView so that it contains the point
					this.setPreferredSize(new Dimension((int)Math.max(x,getWidth()),(int)Math.max(getHeight(),y)));
					((JViewport)this.getParent()).setViewSize(new Dimension((int)Math.max(x,getWidth()),(int)Math.max(getHeight(),y)));
				}
				
				if ( movingNode != null )
				{
					Node cNode = movingNode;
					
					dragNeedsUndoSave	= true;
					UndoDataStruct undoDataStruct = guiControl.getUndoDataStruct ();
					// Each node and edge is recorded in the undo data at most once per drag, and
					// always before its position changes.
					if(!undoDataStruct.getModifiedNodes().contains(cNode))
					{
					Vector vector=undoDataStruct.getModifiedNodes();
					for(int i=0;i<vector.size();i++){
						Node node=(Node)vector.elementAt(i);
					}
					undoDataStruct.addModifiedNode(cNode);}
					
					// The move is incremental. Each event applies only the delta since the
					// previous event, and prePoint is then advanced.
					double x2 = cNode.getCenterX() +  p.getX() - prePoint.getX();
					double y2 = cNode.getCenterY() +  p.getY() - prePoint.getY();
					
					cNode.setPosition( x2, y2 );

					for ( Iterator i=cNode.getInEdges().iterator(); i.hasNext(); )
					{
						Edge iEdge = (Edge)i.next();
						if ( !undoDataStruct.getModifiedEdges().contains ( iEdge ) )
						{
							undoDataStruct.addModifiedEdge ( iEdge );
						}
						iEdge.updatePosition();
					}

					for ( Iterator i=cNode.getOutEdges().iterator(); i.hasNext(); )
					{
						Edge oEdge2 = (Edge)i.next();
						if ( !undoDataStruct.getModifiedEdges().contains ( oEdge2 ) )
						{
							undoDataStruct.addModifiedEdge ( oEdge2 );
						}
						oEdge2.updatePosition();
					}
				}
					
				prePoint = p;

			}
			// not select any node, here the prePoint should not be null
			else if ( panelDraggingFlag )
			{
				// A positive delta (dragging right or down) lowers the view position, so the
				// content follows the mouse. The clamps keep the view position within 0 and (panel
				// size - extent). Example: view x=30 with deltaX=50 gives 30-50 < 0, so deltaX
				// becomes 30 and the view lands at 0.
				double deltaX = p.getX() - prePoint.getX();
				double deltaY = p.getY() - prePoint.getY();
				JViewport m_vp = (JViewport)this.getParent();
				
				// 左滚动到头
				if ( m_vp.getViewPosition().getX() - deltaX < 0 )
				{
					deltaX = m_vp.getViewPosition().getX();
				}
				// 右滚动到头
				else if ( m_vp.getViewPosition().getX() + m_vp.getExtentSize().getWidth() - deltaX > this.getWidth() )
				{
					// Example: view x=100, extent 400, panel width 500 and deltaX=-20 give 520 >
					// 500. deltaX becomes 100+400-500 = 0, so the view stays put.
					deltaX = m_vp.getViewPosition().getX() + m_vp.getExtentSize().getWidth() - this.getWidth();
				}
				
				// 上滚动到头
				if ( m_vp.getViewPosition().getY() - deltaY < 0 )
				{
					deltaY = m_vp.getViewPosition().getY();
				}
				// 下滚动到头
				else if ( m_vp.getViewPosition().getY() + m_vp.getExtentSize().getHeight() -	deltaY > this.getHeight() )
				{
					deltaY = m_vp.getViewPosition().getY() + m_vp.getExtentSize().getHeight() - this.getHeight();
				}
				
				// prePoint is left unchanged during panel dragging. Scrolling shifts the panel
				// under the cursor by the same delta, so the next point is measured against the
				// press point again.
				m_vp.setViewPosition( new Point((int)(m_vp.getViewPosition().getX() - deltaX), (int)(m_vp.getViewPosition().getY()-deltaY)) );
			}

		}
		
		guiControl.updateGuiView();

	}
	
	/*
	 * Operation: Rect as created as Point to Point
	 */
	private Rectangle2D createStretchSelectingRect(Point startPoint, Point endPoint)
	{
		double x1 = startPoint.getX();
		double y1 = startPoint.getY();
		double x2 = endPoint.getX();
		double y2 = endPoint.getY();
		
		
		// Only the far end is clamped to the panel size. mouseDragged has already clamped negative
		// coordinates to 0.
		if ( x2>getWidth() )
		{
			x2 = getWidth();
		}
		
		if ( y2>getHeight() )
		{
			y2 = getHeight();
		}

		Rectangle2D.Double oRect = new Rectangle2D.Double( Math.min(x1,x2),Math.min(y1,y2),Math.abs(x2-x1),Math.abs(y2-y1) );
		
		// traverse each node
		for ( Iterator i=guiControl.getGuiModel().getNodes().iterator(); i.hasNext(); )
		{
			Node oNode = (Node)i.next();
			// if node is in select area
			if ( oRect!=null && oRect.contains(oNode.getBounds2D()) )
			{
				if ( ctrDownWhenPressed )
				{
					// Node IDs are kept as Integer objects. A node inside the rectangle is toggled
					// only if it has no record yet, so ctrl-selecting flips it once each time the
					// rectangle comes to cover it during one gesture.
					if ( !nodesAffectedByStretchRect.contains(new Integer(oNode.getID())) )
					{
						oNode.setSelected( !oNode.isSelected() );
					}
				}
				else
				{
					oNode.setSelected(true);
				}
				
				
				// record node affected by stretch rect, but if already has record, do not add another one in
				if (!nodesAffectedByStretchRect.contains(new Integer(oNode.getID())))
				{
					nodesAffectedByStretchRect.add(new Integer(oNode.getID()));
				}
			}
			else // if node is not in select area, release its select flag if it has nodesAffectedByStretchRect record
			{
				// if ctr down, then the flag has been changed
				if ( ctrDownWhenPressed )
				{
					if ( nodesAffectedByStretchRect.contains(new Integer(oNode.getID())) )
					{
						oNode.setSelected( !oNode.isSelected() );
						// toggled back, so forget it until the rect covers it again
						nodesAffectedByStretchRect.remove(new Integer(oNode.getID()));
					}
				}
				else // just release it
				{
					oNode.setSelected(false);
				}	
			}
		}
		
		// judge the status of each edge, not use the stretch select rect, just use nodes' status
		for ( Iterator i=guiControl.getGuiModel().getEdges().iterator(); i.hasNext(); )
		{
			Edge oEdge = (Edge)i.next();
			Node startNode = oEdge.getStartNode();
			Node endNode = oEdge.getEndNode();
			oEdge.setSelected( startNode.isSelected() && endNode.isSelected() );
		}
		
		return oRect;
		
	}
	
	
	/*
	 * Stretch rect Stretching 
	 * According to four position flags: nearWestBorder, nearNorthBorder, nearEastBorder, nearSouthBorder
	 * And the its initialization of rect
	 * The rect is kept at least 50 x 30; node centers are offset by 25 x 15
	 */
	private Rectangle2D stretchStretchRect(Rectangle2D origRect, Point destPoint)
	{
		
		double x1 = origRect.getX();
		double y1 = origRect.getY();
		double x2 = destPoint.getX();
		double y2 = destPoint.getY();
		double rectWidth = origRect.getWidth();
		double rectHeight = origRect.getHeight();
		double origRectWidth = rectWidth;
		double origRectHeight = rectHeight;
		
		double resultX, resultY, x2_old, y2_old;
		resultX = x1;
		resultY = y1;
		x2_old=x2;
		y2_old=y2;
		// x2 and y2 are reused as the current east and south sides. The mouse position survives
		// only in x2_old and y2_old.
		x2 = x1 + rectWidth;
		y2 = y1 + rectHeight;

		if ( nearWestBorder )
		{
			// The east side stays fixed and the west side follows the mouse, but stops 52 px short
			// of the east side. Example: with x=100 and width 200 (east side at 300), a mouse at
			// 280 gives min(280, 248) = 248, so the width becomes 52.
			resultX = Math.min( x2_old, x2 - 50.0 -2);
			x2 = x1+rectWidth;
		}
		else if ( nearEastBorder )
		{
			resultX = x1;
			// The west side stays fixed and the east side follows the mouse, but never closer than
			// 52 px to the west side.
			x2 = Math.max( x2_old, x1 + 50.0 + 2);
		}
		
		if ( nearNorthBorder )
		{
			// North works like west, with a minimum height of 30 plus the same 2 px margin.
			resultY = Math.min( y2_old, y2 - 30.0 -2 );
			y2 = y1+rectHeight;
		}
		else if ( nearSouthBorder )
		{
			resultY = y1;
			y2 = Math.max( y2_old, y1 + 30.0 + 2);
		}

		rectWidth = x2 - resultX;
		rectHeight = y2 - resultY;
	
		
		Rectangle2D.Double resultRect = 
			new Rectangle2D.Double(resultX, resultY, rectWidth, rectHeight);

		// Selected nodes are repositioned once either side exceeds its minimum. Each axis is
		// scaled only when both the old and the new size exceed the minimum, so the divisor (orig
		// - 50 or orig - 30) is always positive.
		if ( rectWidth>50.0 || rectHeight>30.0 )
		{
			
			dragNeedsUndoSave	= true;
			UndoDataStruct undoDataStruct = guiControl.getUndoDataStruct ();
			
			// stretch all selected node
			for ( Iterator i=guiControl.getGuiModel().getSelectedNodes().iterator(); i.hasNext(); )
			{
				Node oNode = (Node)i.next();
				
				if ( !undoDataStruct.getModifiedNodes().contains ( oNode ) )
				{
					undoDataStruct.addModifiedNode ( oNode );
				}
				
				double x = oNode.getCenterX();
				double y = oNode.getCenterY();

				
				if ( rectWidth>50.0 && origRectWidth>50.0 )
				{
					// Centres are scaled inside an inner span inset by 25 at each side. Example:
					// old x=100 and width 150 give an inner span of 100; a new width of 250 gives
					// 200, a ratio of 2. A node at 175 (offset 50) moves to 100+25+100 = 225.
					x = resultRect.getX()+25.0 +
						((rectWidth-50.0)/(origRectWidth-50.0))*
						(oNode.getCenterX()-origRect.getX()-25.0);
				}
				
				if ( rectHeight>30.0 && origRectHeight>30.0 )
				{
					y = resultRect.getY()+15.0 +
						((rectHeight-30.0)/(origRectHeight-30.0))*
						(oNode.getCenterY()-origRect.getY()-15.0);
				}
				
				oNode.setPosition(x,y);
							

				// update edges
				for ( Iterator i2=oNode.getInEdges().iterator(); i2.hasNext(); )
				{
					Edge iEdge2 = (Edge)i2.next();
					
					if ( !undoDataStruct.getModifiedEdges().contains ( iEdge2 ) )
					{
						undoDataStruct.addModifiedEdge ( iEdge2 );
					}
					
					iEdge2.updatePosition();
				}
				

				for ( Iterator i3=oNode.getOutEdges().iterator(); i3.hasNext(); )
				{
					Edge oEdge3 = (Edge)i3.next();
					
					if ( !undoDataStruct.getModifiedEdges().contains ( oEdge3 ) )
					{
						undoDataStruct.addModifiedEdge ( oEdge3 );
					}
					
					oEdge3.updatePosition();
				}
			}
			
			return resultRect;
		}
	
		return resultRect;
	}


	/*
	 * Stretch rect Moved
	 */
	private Rectangle2D moveStretchRect(Rectangle2D origRect, Point startPoint, Point destPoint)
	{
		
		Rectangle2D.Double resultRect =
			new Rectangle2D.Double(origRect.getX()+destPoint.getX()-startPoint.getX(), 
			origRect.getY()+destPoint.getY()-startPoint.getY(),
			origRect.getWidth(), origRect.getHeight());
	
		// The flag is set even when the delta is zero, so the transaction is then committed.
		dragNeedsUndoSave	= true;
		UndoDataStruct undoDataStruct = guiControl.getUndoDataStruct ();
		
		// transplant all selected object the same distance as the origRect move to resultRect
		for ( Iterator i=guiControl.getGuiModel().getSelectedNodes().iterator(); i.hasNext(); )
		{
			Node oNode = (Node)i.next();
			
			if ( !undoDataStruct.getModifiedNodes().contains ( oNode ) )
			{
				undoDataStruct.addModifiedNode ( oNode );
			}
			
			double x2 = oNode.getCenterX() + destPoint.getX() - startPoint.getX();
			double y2 = oNode.getCenterY() + destPoint.getY() - startPoint.getY();
			
			oNode.setPosition(x2,y2);
							
			// move edges because the edge may pass this node but not inside the move area
			for ( Iterator i2=oNode.getInEdges().iterator(); i2.hasNext(); )
			{
				Edge iEdge2 = (Edge)i2.next();
				
				if ( !undoDataStruct.getModifiedEdges().contains ( iEdge2 ) )
				{
					undoDataStruct.addModifiedEdge ( iEdge2 );
				}
				
				iEdge2.updatePosition();
			}
			
			for ( Iterator i3=oNode.getOutEdges().iterator(); i3.hasNext(); )
			{
				Edge oEdge3 = (Edge)i3.next();
				
				if ( !undoDataStruct.getModifiedEdges().contains ( oEdge3 ) )
				{
					undoDataStruct.addModifiedEdge ( oEdge3 );
				}
				
				oEdge3.updatePosition();
			}
		}

		return resultRect;
	}
	
}
