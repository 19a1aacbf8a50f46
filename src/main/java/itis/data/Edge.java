/*
 * Models a directed, drawable connection between two Node objects. The edge also carries a set of
 * Transition objects keyed by ID. Its geometry lives in two pairs of arrays: posX/posY hold the
 * path points from start to end, and arrowPolygonX/Y hold the four arrowhead points.
 * updatePosition fills the path points, modifyStartPoint and modifyEndPoint pull the ends onto the
 * node borders and build the arrowhead, and generatePath turns both sets of arrays into the closed
 * GeneralPath kept in shape. getLabelPosition reads the path points to place label rectangles, and
 * clone copies path, shape and transitions onto a new Edge.
 */
package itis.data;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class Edge extends ShapeObject {

    public static final double LINE_WIDTH = 4.0;
    /**
     * Distance from the arrow tip back to the arrow base; getLabelPosition also uses twice this
     * value as the smallest vertical distance between a label and the path.
     */
    public static final double ARROW_LENGTH = 10.0;
    /**
     * Offset of each arrowhead side corner from the base point, at right angles to the last
     * segment, so the base is twice this wide.
     */
    public static final double ARROW_WIDTH = 5.0;
    /**
     * Horizontal reach, and half of the vertical spread, of the four-point self-loop path built
     * around the node centre.
     */
    public static final double SELF_LOOP_WIDTH = 70.0;
    public static final double SELF_LOOP_HEIGHT = 40.0;
    /**
     * Multiplied by 0.3 to give the angle in radians by which modifyStartPoint rotates the start
     * point around the start node.
     */
    public static final float BORDER_WEIGHT = 1.0f;
    private Node startNode;
    private Node endNode;
    /**
     * Transitions keyed by their Integer ID, so iteration and the name and configuration searches
     * visit them in ascending ID order.
     */
    private TreeMap transitions;
    /**
     * Path points from start to end; updatePosition() sets two of them, or four for a self loop,
     * and the first and last entries are then rewritten by modifyStartPoint and modifyEndPoint.
     */
    private float[] posX;
    private float[] posY;
    /**
     * Arrowhead corners: index 0 is the base point shared with the last path point, 1 and 3 are
     * the side corners, and 2 is the tip on the end node border.
     */
    private float[] arrowPolygonX;
    private float[] arrowPolygonY;

    public Edge(Node start, Node end, String name, int id) {
        super(name, id);

        shape = new GeneralPath();

        startNode = start;
        endNode = end;

        transitions = new TreeMap();

        // The arrowhead arrays must exist before updatePosition runs, because modifyEndPoint
        // writes into them; a new edge's path is computed from the node centres at construction
        // time.
        arrowPolygonX = new float[4];
        arrowPolygonY = new float[4];

        updatePosition();
    }

    /**
     * @return the startNode
     */
    public Node getStartNode() {
        return startNode;
    }

    /**
     * @param startNode the startNode to set
     */
    public void setStartNode(Node startNode) {
        this.startNode = startNode;
    }

    /**
     * @return the endNode
     */
    public Node getEndNode() {
        return endNode;
    }

    /**
     * @param endNode the endNode to set
     */
    public void setEndNode(Node endNode) {
        this.endNode = endNode;
    }

    public int countTransitions() {
        return transitions.size();
    }

    protected Transition addTransition(Transition trstion) {
        // Stores the transition under its ID and returns the transition it replaced, or null when
        // the ID was new.
        Object obj = transitions.put(new Integer(trstion.getID()), trstion);
        if (obj != null) {
            return (Transition) obj;
        } else {
            return null;
        }
    }

    /**
     * Only replaces an existing entry, and keeps the key index even if newTransition has another
     * ID; an unknown index leaves the map unchanged, prints to stderr and returns null.
     */
    protected Transition setTransition(int index, Transition newTransition) {
        if (!transitions.containsKey(new Integer(index))) {
            System.err.println("Edge setTransition error: no such transition corresponding to the ID : " + index);
            return null;
        }
        return (Transition) transitions.put(new Integer(index), newTransition);
    }

    public boolean containsTransition(Transition trstion) {
        return (transitions.containsKey(new Integer(trstion.getID())));
    }

    public Transition getTransitionByID(int id) {
        return (Transition) transitions.get(new Integer(id));
    }

    /**
     * Returns the first transition, in ascending ID order, whose name matches ignoring case, or
     * null if none does.
     */
    public Transition getTransitionByName(String tInputName) {
        Transition tran;
        Iterator tranIterator = transitions.values().iterator();
        while (tranIterator.hasNext()) {
            tran = (Transition) (tranIterator.next());
            if (tran.getName().equalsIgnoreCase(tInputName)) {
                return tran;
            }
        }
        return null;
    }

    public Transition getTransitionByConfiguration(String configuration) {
        // Same search on configuration; a null argument returns null at once, and transitions with
        // no configuration never match.
        if (configuration == null) {
            return null;
        }
        Transition tran;
        Iterator tranIterator = transitions.values().iterator();
        while (tranIterator.hasNext()) {
            tran = (Transition) (tranIterator.next());
            String conf = tran.getConfiguration();
            if (conf != null && conf.equalsIgnoreCase(configuration)) {
                return tran;
            }
        }
        return null;
    }

    public Collection getTransitions() {
        // Returns a new Vector of the current transitions, so adding to it or removing from it
        // does not change this edge.
        return new Vector(transitions.values());
    }

    protected void deleteTransition(Transition trstion) {
        // A transition whose ID is absent is ignored.
        if (transitions.containsKey(new Integer(trstion.getID()))) {
            transitions.remove(new Integer(trstion.getID()));
        }
    }

    private void setTransitions(TreeMap trans) {
        try {
            // Used by clone; a null map is rejected with a message on stderr and the current map
            // is kept.
            if ((trans) == null) {
                throw (new Exception("Exception when setting transitions of the edge: null is not permitted !"));
            }
            transitions = trans;
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public void clearTransitions() {
        transitions.clear();
    }

    public boolean nearTo(double x, double y) {
        // Passes the 4-by-4 square starting at (x-2, y-2), centred on the point, to the inherited
        // intersects test.
        return intersects(x - 2, y - 2, 4, 4);
    }

    /**
     * @return the startPoint
     */
    public Point2D.Double getStartPoint() {
        // After updatePosition this is the point on the start node border, not the node centre.
        return new Point2D.Double((double) posX[0], (double) posY[0]);
    }

    /**
     * @return the endPoint
     */
    public Point2D.Double getEndPoint() {
        // Returns the arrow tip, which lies on the end node border rather than at the last path
        // point.
        return new Point2D.Double((double) arrowPolygonX[2], (double) arrowPolygonY[2]);
    }

    public float[] getPathXArray() {
        // Lays out the path points followed by the four arrowhead points; setPathXArray splits the
        // same layout back, so a straight edge gives six values.
        float[] px = new float[posX.length + arrowPolygonX.length];
        System.arraycopy(posX, 0, px, 0, posX.length);
        System.arraycopy(arrowPolygonX, 0, px, posX.length, arrowPolygonX.length);
        return px;
    }

    private void setPathXArray(float[] px) {
        try {
            // The last four values become the arrowhead and the rest become path points; arrays
            // shorter than six are rejected with a stderr message and leave the edge unchanged.
            // The shape is not rebuilt here.
            if (px.length < 6) {
                throw (new Exception("Exception when setting the path x array of the edge: length too short !"));
            }
            posX = new float[px.length - 4];
            System.arraycopy(px, 0, posX, 0, posX.length);
            System.arraycopy(px, px.length - 4, arrowPolygonX, 0, 4);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    public float[] getPathYArray() {
        // Same layout as getPathXArray, for y values.
        float[] py = new float[posY.length + arrowPolygonY.length];
        System.arraycopy(posY, 0, py, 0, posY.length);
        System.arraycopy(arrowPolygonY, 0, py, posY.length, arrowPolygonY.length);
        return py;
    }

    private void setPathYArray(float[] py) {
        try {
            // Mirror of setPathXArray for y values.
            if (py.length < 6) {
                throw (new Exception("Exception when setting the path y array of the edge: length too short !"));
            }
            posY = new float[py.length - 4];
            System.arraycopy(py, 0, posY, 0, posY.length);
            System.arraycopy(py, py.length - 4, arrowPolygonY, 0, 4);
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * according to the position and status(start point or end point or straight
     * line or self loop ) of its two nodes to generate the path of the edge.
     */
    public void updatePosition() {

        float startX = (float) startNode.getCenterX();
        float startY = (float) startNode.getCenterY();
        float endX = (float) endNode.getCenterX();
        float endY = (float) endNode.getCenterY();

        // Equal centres mean both ends are at the same place, so a loop goes out to the right:
        // from the centre to (x+70, y+40), then (x+70, y-40), then back to the centre, which
        // generatePath draws as one cubic curve.
        if ((startX == endX) && (startY == endY))//the edge is a self loop!
        {
            float[] px =
                    {
                        startX, startX + (float) SELF_LOOP_WIDTH,
                        startX + (float) SELF_LOOP_WIDTH, startX
                    };
            float[] py =
                    {
                        startY, startY + (float) SELF_LOOP_HEIGHT,
                        startY - (float) SELF_LOOP_HEIGHT, startY
                    };
            posX = px;
            posY = py;
        } else {
            float end =
                    (endY <= startY) ? (endY + (float) Node.NODE_HEIGHT / 2.0f) : (endY - (float) Node.NODE_HEIGHT / 2.0f);

            float[] px = {startX, endX};
            float[] py = {startY, end};
            posX = px;
            posY = py;
        }

        // Order matters: modifyEndPoint reads the point before last, which on a straight edge is
        // the start point already moved to the border, and generatePath needs the finished
        // arrowhead.
        modifyStartPoint();
        modifyEndPoint();

        generatePath();
    }

    /**
     * to update the path of the edge by the given array p.
     */
    public void updatePosition(float[] px, float[] py) {
        // The given arrays are kept, not copied, and their first and last entries are overwritten
        // in place by the border steps, so they need at least two points; a self loop ignores them
        // and uses the fixed loop shape.
        float startX = (float) startNode.getCenterX();
        float startY = (float) startNode.getCenterY();
        float endX = (float) endNode.getCenterX();
        float endY = (float) endNode.getCenterY();

        if ((startX == endX) && (startY == endY))//the edge is a self loop!
        {
            float[] xPixels = {startX, startX + (float) SELF_LOOP_WIDTH, startX + (float) SELF_LOOP_WIDTH, startX};
            float[] yPixels = {startY, startY + (float) SELF_LOOP_HEIGHT, startY - (float) SELF_LOOP_HEIGHT, startY};

            posX = xPixels;
            posY = yPixels;
        } else {
            posX = px;
            posY = py;
        }
        modifyStartPoint();
        modifyEndPoint();

        generatePath();

    }

    /**
     * to measure and modify the start point of the edge
     */
    private void modifyStartPoint() {
        // Moves posX[0], posY[0] from the start node centre onto an ellipse of the node's size,
        // toward the next path point but rotated back by 0.3 radians.
        float slope;
        double angle;
        byte dx, dy;

        // set the start point as the center position of the start node
        posX[0] = (float) startNode.getCenterX();
        posY[0] = (float) startNode.getCenterY();

        // get the slope of the first line segment of the path.
        slope = (posY[1] - posY[0]) / (posX[1] - posX[0]);
        // get the angle of the inclination.
        angle = Math.atan(slope);

        // atan only covers -π/2 to π/2, so the signs of the step pick the quadrant: +π when the
        // next point lies left, +2π when it lies right and at smaller y. A vertical step gives an
        // infinite slope, which atan maps to ±π/2.
        dx = (posX[1] < posX[0]) ? ((byte) -1) : ((byte) 1);
        dy = (posY[1] < posY[0]) ? ((byte) -1) : ((byte) 1);

        if ((dx <= 0) || (dy <= 0)) {

            if ((dx > 0) && (dy < 0)) {
                angle = 2 * Math.PI + angle;
            } else if ((dx < 0) && (dy > 0)) {
                angle += Math.PI;
            } else if ((dx < 0) && (dy < 0)) {
                angle += Math.PI;
            }//if
        }//if

        // Example: with the next point straight to the right the angle is 0, then -0.3, so the
        // start lands about 23.9 right of the centre and 4.4 lower in y (25·cos 0.3 and 15·sin
        // 0.3).
        angle -= Edge.BORDER_WEIGHT * 0.3;
        posX[0] = (float) (posX[0] + Node.NODE_WIDTH / 2.0f * Math.cos(angle));
        posY[0] = (float) (posY[0] + Node.NODE_HEIGHT / 2.0f * Math.sin(angle));
    }

    /**
     * to measure the end point of the edge for arrow drawing.
     */
    private void modifyEndPoint() {
        float slope;
        double angle;
        int dx, dy;

        // Uses |angle| together with separate dx and dy signs, so every offset runs back from the
        // end node centre toward the point before last.
        int arrowLong = posX.length;
        // set the end point as the center position of the end node
        posX[arrowLong - 1] = (float) endNode.getCenterX();
        posY[arrowLong - 1] = (float) endNode.getCenterY();

        // get the slope of the last line segment of the path.
        slope = (posY[arrowLong - 1] - posY[arrowLong - 2]) / (posX[arrowLong - 1] - posX[arrowLong - 2]);
        // get the angle of the inclination.
        angle = Math.atan(slope);

        dx = (posX[arrowLong - 1] < posX[arrowLong - 2]) ? -1 : 1;
        dy = (posY[arrowLong - 1] < posY[arrowLong - 2]) ? -1 : 1;

        // The tip sits on the end node's ellipse, the base ARROW_LENGTH further back, and the side
        // corners ARROW_WIDTH to either side. Example: going from (100,100) to a centre at
        // (200,100) gives tip (175,100), base (165,100), and corners (165,95) and (165,105).
        arrowPolygonX[2] = (float) (posX[arrowLong - 1] - dx * Node.NODE_WIDTH / 2.0f * Math.cos(Math.abs(angle)));
        arrowPolygonY[2] = (float) (posY[arrowLong - 1] - dy * Node.NODE_HEIGHT / 2.0f * Math.sin(Math.abs(angle)));

        // The last path point moves to the arrow base, so the line ends where the arrowhead
        // begins.
        posX[arrowLong - 1] = (float) (arrowPolygonX[2] - dx * Edge.ARROW_LENGTH * Math.cos(Math.abs(angle)));
        posY[arrowLong - 1] = (float) (arrowPolygonY[2] - dy * Edge.ARROW_LENGTH * Math.sin(Math.abs(angle)));

        arrowPolygonX[0] = posX[arrowLong - 1];
        arrowPolygonY[0] = posY[arrowLong - 1];

        arrowPolygonX[1] = (float) (arrowPolygonX[0] + dx * Edge.ARROW_WIDTH * Math.sin(Math.abs(angle)));
        arrowPolygonY[1] = (float) (arrowPolygonY[0] - dy * Edge.ARROW_WIDTH * Math.cos(Math.abs(angle)));

        arrowPolygonX[3] = (float) (arrowPolygonX[0] - dx * Edge.ARROW_WIDTH * Math.sin(Math.abs(angle)));
        arrowPolygonY[3] = (float) (arrowPolygonY[0] + dy * Edge.ARROW_WIDTH * Math.cos(Math.abs(angle)));
    }

    /**
     * to generate the path of the edge according to the two arrays posX[],
     * posY[], arrowPolygonX[], and arrowPolygonY[].
     */
    private void generatePath() {
        // Traces the outline forward along the path, around the arrowhead and back along the same
        // points in reverse, so the shape is a closed thin outline.
        int arrowLong = posX.length;

        ((GeneralPath) shape).reset();
        ((GeneralPath) shape).moveTo(posX[0], posY[0]);

        int c = 0;
        // Takes points three at a time as cubic Bézier segments, and draws the remainder of
        // (length-1)/3 as straight lines; two points give one lineTo, and a four-point self loop
        // gives exactly one curve.
        while ((c + 3) < arrowLong) {
            ((GeneralPath) shape).curveTo(
                    posX[c + 1], posY[c + 1],
                    posX[c + 2], posY[c + 2],
                    posX[c + 3], posY[c + 3]);
            c += 3;
        }

        switch ((arrowLong - 1) % 3) {
            // ++c is evaluated before posY[c], so both coordinates come from the same point.
            case 1:
                ((GeneralPath) shape).lineTo(posX[++c], posY[c]);
                break;
            case 2:
                ((GeneralPath) shape).lineTo(posX[++c], posY[c]);
                ((GeneralPath) shape).lineTo(posX[++c], posY[c]);
                break;
            default:
                break;
        }

        ((GeneralPath) shape).lineTo(arrowPolygonX[1], arrowPolygonY[1]);
        ((GeneralPath) shape).lineTo(arrowPolygonX[2], arrowPolygonY[2]);
        ((GeneralPath) shape).lineTo(arrowPolygonX[3], arrowPolygonY[3]);
        ((GeneralPath) shape).lineTo(arrowPolygonX[0], arrowPolygonY[0]);

        // Retraces the leftover lines backwards, leaving c at the end of the last curve for the
        // reverse loop.
        switch ((arrowLong - 1) % 3) {
            case 1:
                ((GeneralPath) shape).lineTo(posX[--c], posY[c]);
                break;
            case 2:
                ((GeneralPath) shape).lineTo(posX[--c], posY[c]);
                ((GeneralPath) shape).lineTo(posX[--c], posY[c]);
                break;
            default:
                break;
        }

        // Draws each curve backwards with its control points swapped, ending back at posX[0].
        while ((c - 3) >= 0) {
            ((GeneralPath) shape).curveTo(
                    posX[c - 1], posY[c - 1],
                    posX[c - 2], posY[c - 2],
                    posX[c - 3], posY[c - 3]);
            c -= 3;
        }

    }

    private Point2D.Double getLabelPosition() {
        // Picks a reference point from the path according to how many points it has; the result is
        // moved 5 to the left, and fewer than two points give null.
        int len = posX.length;

        if (len < 2) {
            return null;
        }

        double x, y;

        switch (len) {
            case 2:
            case 3:
                // Example: from (0,0) to (90,60) the point is (30,20), a third of the way along.
                x = ((posX[1] - posX[0]) / 3.0d) + posX[0];
                y = ((posY[1] - posY[0]) / 3.0d) + posY[0];
                break;
            case 4:
                // For the self loop, points 1 and 2 both have x equal to the centre plus 70, and y
                // goes two thirds of the way from +40 to -40, about 13.3 below the centre y.
                if (startNode.equals(endNode)) {
                    //self loop.
                    x = ((posX[2] - posX[1]) / 2.0f) + posX[1];
                    y = ((posY[2] - posY[1]) * 2.0f / 3.0f) + posY[1];
                } else {
                    //not a self loop.
                    x = ((posX[2] - posX[1]) / 2.0f) + posX[1];
                    // A y span under 100 puts the label two thirds of the way along; a longer span
                    // puts it one third of the way.
                    if (Math.abs((posY[2] - posY[1])) < 100) {
                        //short line segment.
                        y = ((posY[2] - posY[1]) * 2.0f / 3.0f) + posY[1];
                    } else {
                        y = ((posY[2] - posY[1]) / 3.0f) + posY[1];
                    }
                    // A label closer than 20 in y to point 1 is pushed to exactly 20 away: a span
                    // from 100 to 115 gives 110, which becomes 120. Equal y goes to the smaller
                    // side.
                    if (Math.abs(y - posY[1]) < 20.0d) {
                        y = posY[1] + ((y > posY[1]) ? 1 : -1) * Edge.ARROW_LENGTH * 2;
                    }
                }
                break;
            case 5:
                x = posX[1];
                y = posY[1];
                break;
            case 6:
                //take posX[2] as the center of the label.
                x = posX[2];
                y = posY[2];
                break;
            case 7:
                x = posX[2];
                y = posY[2];
                break;
            case 8:
                x = posX[2];
                y = posY[2];
                break;
            default:
                // From nine points on, the index is len/3 rounded down to a multiple of three: 10
                // points use index 3, 12 points index 3, and 18 points index 6.
                int c = len / 3;
                x = posX[c - (c % 3)];
                y = posY[c - (c % 3)];
                break;
        }

        return new Point2D.Double(x - 5.0d, y);
    }

    /**
     * @see ShapeObject#getLabelRects(String[] names, Font font, Graphics2D g)
     */
    @Override
    public Rectangle2D[] getLabelRects(String[] names, Font font, Graphics2D g) {
        // Stacks one rectangle per name, each one font height tall and as wide as its text plus
        // 10, starting one line above the label point.
        Rectangle2D[] ret = new Rectangle2D[names.length];
        FontMetrics ft = g.getFontMetrics(font);
        double[] stringLenth = new double[names.length];
        double height = ft.getHeight();
        double lenth = 0.0d;
        for (int i = 0; i < names.length; i++) {
            stringLenth[i] = (double) ft.stringWidth(names[i]);
            if (lenth < stringLenth[i]) {
                lenth = stringLenth[i];
            }
        }
        Point2D.Double centerLabel = getLabelPosition();

        double startX, startY;

        startX = centerLabel.getX();
        // Both start coordinates are clamped at 0, so labels near the top or left border are not
        // placed off-canvas.
        startX = (startX < 0.0d) ? 0.0d : startX;

        startY = centerLabel.getY() - height;
        startY = (startY < 0.0d) ? 0.0d : startY;

        for (int i = 0; i < names.length; i++) {
            // Row i sits i line heights below the first row.
            ret[i] = new Rectangle2D.Double(startX, startY + i * height, stringLenth[i] + 10.0d, height);
        }

        return ret;
    }

    @Override
    public Object clone() {
        // The new Edge shares the same Node objects and first computes its path from their current
        // centres; the status, a cloned shape, cloned transitions and this edge's own path arrays
        // then overwrite that state.
        Edge result = new Edge(startNode, endNode, new String(name), ID);
        result.setStatus(getStatus());

        // The shape is cloned rather than regenerated, because setting the path arrays below does
        // not rebuild it.
        GeneralPath p = (GeneralPath) ((GeneralPath) shape).clone();
        result.setShape((Shape) p);

        Iterator tranIterator;
        TreeMap trans = new TreeMap();

        Transition out;
        Transition tran;

        tranIterator = transitions.values().iterator();
        while (tranIterator.hasNext()) {
            tran = (Transition) tranIterator.next();

            // Each transition is cloned and re-attached to the new edge through setOnEdge before
            // being stored under its ID.
            out = (Transition) tran.clone();
            out.setOnEdge(result);
            trans.put(new Integer(out.getID()), out);
        }
        result.setTransitions(trans);
        // getPathXArray and getPathYArray build new arrays, so the clone does not share its points
        // with this edge.
        result.setPathXArray(getPathXArray());
        result.setPathYArray(getPathYArray());
        return result;
    }
}//public class Edge extends ShapeObject
