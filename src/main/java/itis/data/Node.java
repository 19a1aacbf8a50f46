/*
 * Represents a state drawn as a fixed-size ellipse. Each node has a bit-flag status, an optional
 * configuration string, and two ID-keyed maps of incoming and outgoing Edge objects. Edges are
 * registered from outside through the protected add, set and delete methods. The node itself only
 * reads them to rename them, count their transitions, find one by its other node, or deep-copy
 * them in clone. setPosition moves the ellipse, and getLabelRects centres label boxes on it.
 */
package itis.data;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class Node extends ShapeObject {

    /**
     * Bit 0 of the status marks the start node; each combined constant is that bit plus a mix of
     * 2, 4 and 8.
     */
    public static final int STATUS_START = 1;
    /**
     * 1 ^ 255 is 254: ANDing with it clears bit 0, and also any status bit above the lowest eight.
     */
    public static final int STATUS_START_NOT = 1 ^ 255;
    public static final int STATUS_START_AND_SELECTED = 3;
    public static final int STATUS_START_AND_SEQUENCE = 5;
    public static final int STATUS_START_AND_MOUSE_ON = 9;
    public static final int STATUS_START_AND_SELECTED_AND_SEQUENCE = 7;
    public static final int STATUS_START_AND_SELECTED_AND_MOUSE_ON = 11;
    public static final int STATUS_START_AND_SEQUENCE_AND_MOUSE_ON = 13;
    public static final int STATUS_START_AND_SELECTED_AND_SEQUENCE_MOUSE_ON = 15;
    /**
     * Size of every node ellipse; Edge uses the half sizes to place edge ends on the border.
     */
    public static final double NODE_WIDTH = 50.0d;
    public static final double NODE_HEIGHT = 30.0d;
    public static final float BORDER_WEIGHT = 1.0f;

    /**
     * Edges ending at this node, keyed by Integer edge ID.
     */
    private TreeMap inEdges;

    /**
     * Edges starting at this node, keyed by Integer edge ID.
     */
    private TreeMap outEdges;

    private String configuration;

    /**
     * creates a node at the position (x, y) with name.
     */
    public Node(double x, double y, String name, int id) {
        super(name, id);

        // The ellipse's top-left corner is clamped at 0, so a node placed near the border shifts:
        // x = 10 gives a left side of 0 and a centre of 25.
        shape = new Ellipse2D.Double(Math.max(0, x -  NODE_WIDTH / 2.0f),
                                     Math.max(0, y - NODE_HEIGHT / 2.0f),
                                     NODE_WIDTH,
                                     NODE_HEIGHT);

        inEdges = new TreeMap();

        outEdges = new TreeMap();

        configuration = null;
    }

    @Override
    public void setName(String newName) {
        super.setName(newName);

        Edge inEdge;
        Iterator inIterator;

        Edge outEdge;
        Iterator outIterator;

        // After renaming, every attached edge is renamed "start->end" from the node names.
        inIterator = inEdges.values().iterator();
        while (inIterator.hasNext()) {
            inEdge = (Edge) (inIterator.next());
            inEdge.setName(inEdge.getStartNode().getName() + "->" + newName);
        }

        outIterator = outEdges.values().iterator();
        while (outIterator.hasNext()) {
            outEdge = (Edge) (outIterator.next());
            outEdge.setName(newName + "->" + outEdge.getEndNode().getName());
        }
    }

    /**
     * @return the configuration
     */
    public String getConfiguration() {
        return configuration;
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getNameWithConfiguration() {
        String tmp = getName();
        // A null or empty configuration leaves the bare name; "q0" with "ab" gives "q0(ab)".
        if ((configuration != null) && (configuration.length() != 0)) {
            tmp += "(" + configuration + ")";
        }
        return tmp;
    }

    public boolean isStart() {
        if ((getStatus() & Node.STATUS_START) == Node.STATUS_START) {
            return true;
        }
        return false;
    }

    public void setStart(boolean flag) {
        // Setting ORs in bit 0; clearing ANDs with STATUS_START_NOT.
        if (flag) {
            setStatus((getStatus() | Node.STATUS_START));
        } else {
            setStatus(getStatus() & Node.STATUS_START_NOT);
        }
    }

    public int countInEdges() {
        return inEdges.size();
    }

    public int countInTransitions() {
        // Sums the transitions of all incoming edges, so one edge with three transitions counts as
        // three.
        int result = 0;

        Iterator iterator = inEdges.values().iterator();
        while (iterator.hasNext()) {
            result += ((Edge) (iterator.next())).countTransitions();
        }

        return result;
    }

    public int countOutEdges() {
        return outEdges.size();
    }

    public int countOutTransitions() {
        int result = 0;

        Iterator iterator = outEdges.values().iterator();
        while (iterator.hasNext()) {
            result += ((Edge) (iterator.next())).countTransitions();
        }

        return result;
    }

    protected Edge addInEdge(Edge eIn) {
        // Returns the edge replaced under the same ID, or null when the ID was new.
        Object obj = inEdges.put(new Integer(eIn.getID()), eIn);
        if (obj != null) {
            return (Edge) obj;
        } else {
            return null;
        }
    }

    protected Edge setInEdge(int index, Edge newInEdge) {
        // Only replaces an existing key, and the key stays index even if newInEdge has another ID;
        // an unknown index prints to stderr and returns null.
        if (!inEdges.containsKey(new Integer(index))) {
            System.err.println("Node setInEdge error: no such ingoing edge corresponding to the ID : " + index);
            return null;
        }
        return (Edge) inEdges.put(new Integer(index), newInEdge);
    }

    protected Edge addOutEdge(Edge eOut) {
        Object obj = outEdges.put(new Integer(eOut.getID()), eOut);
        if (obj != null) {
            return (Edge) obj;
        } else {
            return null;
        }
    }

    protected Edge setOutEdge(int index, Edge newOutEdge) {
        // Same rule as setInEdge, for outgoing edges.
        if (!outEdges.containsKey(new Integer(index))) {
            System.err.println("Node setOutEdge error: no such outgoing edge corresponding to the ID : " + index);
            return null;
        }
        return (Edge) outEdges.put(new Integer(index), newOutEdge);
    }

    public boolean containsInEdge(Edge eIn) {
        return inEdges.containsKey(new Integer(eIn.getID()));
    }

    public boolean containsOutEdge(Edge eOut) {
        return outEdges.containsKey(new Integer(eOut.getID()));
    }

    public Edge getInEdgeByStartNode(Node startNode) {
        // Returns the first match in ascending edge ID order, or null if none matches.
        Iterator eInIterator = inEdges.values().iterator();
        Edge eIn;
        Node tStartNode;

        while (eInIterator.hasNext()) {
            eIn = (Edge) (eInIterator.next());
            tStartNode = eIn.getStartNode();

            if (tStartNode.equals(startNode)) {
                return eIn;
            }
        }
        return null;
    }

    public Edge getOutEdgeByEndNode(Node endNode) {
        Iterator eOutIterator = outEdges.values().iterator();
        Edge eOut;
        Node tEndNode;

        while (eOutIterator.hasNext()) {
            eOut = (Edge) (eOutIterator.next());
            tEndNode = eOut.getEndNode();

            if (tEndNode.equals(endNode)) {
                return eOut;
            }
        }
        return null;
    }

    public Collection getInEdges() {
        // Returns a new Vector, so changing it does not change this node's map.
        return new Vector(inEdges.values());
    }

    public Collection getOutEdges() {
        return new Vector(outEdges.values());
    }

    protected void deleteInEdge(Edge eIn) {
        if (inEdges.containsKey(new Integer(eIn.getID()))) {
            inEdges.remove(new Integer(eIn.getID()));
        }
    }

    protected void deleteOutEdge(Edge eOut) {
        if (outEdges.containsKey(new Integer(eOut.getID()))) {
            outEdges.remove(new Integer(eOut.getID()));
        }
    }

    public void clearInEdges() {
        inEdges.clear();
    }

    public void clearOutEdges() {
        outEdges.clear();
    }

    public void clearAllEdges() {
        clearInEdges();
        clearOutEdges();
    }

    private void setInEdges(TreeMap inEs) {
        try {
            // Used by clone; null is rejected with a message on stderr and the old map is kept.
            if (inEs == null) {
                throw (new Exception("Exception when setting ingoing edges of the node: null is not permitted !"));
            }
            inEdges = inEs;
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    private void setOutEdges(TreeMap outEs) {
        try {
            if (outEs == null) {
                throw (new Exception("Exception when setting outgoing edges of the node: null is not permitted !"));
            }
            outEdges = outEs;
        } catch (Exception e) {
            System.err.println(e.toString());
        }
    }

    public void setPosition(double x, double y) {
        // Translates the shape by the gap between the target and the current centre, so (x, y)
        // becomes the new centre; attached edges are not recomputed here.
        double dx = x - getCenterX();
        double dy = y - getCenterY();
        transform(AffineTransform.getTranslateInstance(dx, dy));
    }

    /**
     * @see ShapeObject#getLabelRects(String[], Font, Graphics2D)
     */
    @Override
    public Rectangle2D[] getLabelRects(String[] names, Font font, Graphics2D g) {
        Rectangle2D[] ret = new Rectangle2D[names.length];

        FontMetrics fm = g.getFontMetrics(font);

        double[] lableLenth = new double[names.length];
        double lableHeight = fm.getHeight();
        double maxLength = 0.0d;

        for (int i = 0; i < names.length; i++) {
            lableLenth[i] = (double) fm.stringWidth(names[i]);
            if (maxLength < lableLenth[i]) {
                maxLength = lableLenth[i];
            }
        }

        double startX, startY;

        // Centres the widest name on the node, with 5 extra on each side. Example: widest 40, font
        // height 16 and centre (100,50) give boxes starting at (75,38), 50 wide for the widest
        // name.
        startX = getCenterX() - maxLength / 2.0d;
        startX -= 5.0d;
        startX = (startX < 0.0d) ? 0.0d : startX;

        startY = getCenterY() - lableHeight * 3.0d / 4.0d;
        startY = (startY < 0.0d) ? 0.0d : startY;

        for (int i = 0; i < names.length; i++) {
            ret[i] = new Rectangle2D.Double(startX, startY + i * lableHeight, lableLenth[i] + 10.0d, lableHeight);
        }

        return ret;
    }

    @Override
    public Object clone() {
        // The copy gets the same centre, status, name and configuration. Every attached edge is
        // cloned, and the clone's end (for incoming) or start (for outgoing) is set to the new
        // node, while the other end stays the original node.
        Node result = new Node(getCenterX(), getCenterY(), new String(name), ID);
        result.setStatus(getStatus());

        Ellipse2D p = new Ellipse2D.Double(getX(), getY(), Node.NODE_WIDTH, Node.NODE_HEIGHT);
        result.setShape(p);

        if (configuration != null) {
            result.setConfiguration(new String(configuration));
        }

        Edge out, in;
        Iterator inIterator, outIterator;

        TreeMap inMap = new TreeMap();
        inIterator = inEdges.values().iterator();
        while (inIterator.hasNext()) {
            out = (Edge) (inIterator.next());
            in = (Edge) (out.clone());

            // The edge clone keeps the path computed from the original nodes; changing its end
            // node does not recompute it.
            in.setEndNode(result);
            inMap.put(new Integer(in.getID()), in);
        }
        result.setInEdges(inMap);

        TreeMap outMap = new TreeMap();
        outIterator = outEdges.values().iterator();
        while (outIterator.hasNext()) {
            out = (Edge) (outIterator.next());
            in = (Edge) (out.clone());

            in.setStartNode(result);
            outMap.put(new Integer(in.getID()), in);
        }
        result.setOutEdges(outMap);

        return result;
    }
}//public class Node extends ShapeObject
