/*
 * Holds the colors and fonts used to draw a graph of nodes and edges, with a screen palette and a
 * print palette that one boolean switches between. The constructor calls reset, which fills the
 * named color fields with defaults, copies the screen colors into the print fields, and then packs
 * the node and edge colors into four hashtables keyed by an integer state flag. The node and edge
 * border and fill accessors go through those tables and add 16 to the flag when print mode is on.
 * Label, label rectangle and selection area colors live in plain fields picked by an if on the
 * same mode. Switching the mode copies nothing; it only changes which slot later calls read or
 * write.
 */
package itis.gui;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Node state flags behave as bit sets: 1 marks the start node, 2 selected, 4 part of a sequence
 * and 8 under the mouse, so 13 means start, sequence and mouse-on together. Edges use the same
 * bits without the start bit, so the edge tables hold only even flags.
 */
public class DefaultGuiCFG implements GuiCFG
{
    ///////////////////////////////////////////////////////////////////////////
    // VARIABLES

    private  java.awt.Font nodeLabelFont;
    /**
     * There is one font for all node labels and one for all edge labels, and the flag passed to
     * the font accessors is ignored.
     */
    private  java.awt.Font edgeLabelFont;

    /**
     * Decides between screen and print colors for every color getter and setter except the
     * background. It starts false, and reset leaves it unchanged.
     */
    private boolean usingPrintColors = false;
    /**
     * Screen and print mode share the same background.
     */
    private java.awt.Color background;

    /**
     * Keyed by Integer flag, 0 to 15 for screen colors and 16 to 31 for print colors. Each reset
     * clears and rebuilds them from the named fields, which discards any color stored through the
     * setters.
     */
    private Hashtable nodeBorderColors = new Hashtable();
    private Hashtable nodeFillColors   = new Hashtable();
    /**
     * The edge tables hold only the even keys 0 to 14 and 16 to 30. Looking up an odd flag finds
     * no entry and returns null, unless a setter stored one there earlier.
     */
    private Hashtable edgeBorderColors = new Hashtable();
    private Hashtable edgeFillColors   = new Hashtable();

    private Hashtable nodeBorderPrintColors;
    private Hashtable nodeFillPrintColors;
    private Hashtable edgeBorderPrintColors;
    private Hashtable edgeFillPrintColors;

    /**
     * Node screen colors, with one border and fill pair for each combination of start, selected,
     * sequence and mouse-on. Only reset assigns them and only storeNodeEdgeColorsTable reads them,
     * so painting code sees them through the tables.
     */
    private java.awt.Color nodeNormalBorderColor;
    private java.awt.Color nodeNormalFillColor;
    private java.awt.Color nodeStartBorderColor;
    private java.awt.Color nodeStartFillColor;
    private java.awt.Color nodeSelectedBorderColor;
    private java.awt.Color nodeSelectedFillColor;
    private java.awt.Color nodeStartAndSelectedBorderColor;
    private java.awt.Color nodeStartAndSelectedFillColor;
    private java.awt.Color nodeSequenceBorderColor;
    private java.awt.Color nodeSequenceFillColor;
    private java.awt.Color nodeStartAndSequenceBorderColor;
    private java.awt.Color nodeStartAndSequenceFillColor;
    private java.awt.Color nodeSelectedAndSequenceBorderColor;
    private java.awt.Color nodeSelectedAndSequenceFillColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceBorderColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceFillColor;
    private java.awt.Color nodeMouseOnBorderColor;
    private java.awt.Color nodeMouseOnFillColor;
    private java.awt.Color nodeStartAndMouseOnBorderColor;
    private java.awt.Color nodeStartAndMouseOnFillColor;
    private java.awt.Color nodeSelectedAndMouseOnBorderColor;
    private java.awt.Color nodeSelectedAndMouseOnFillColor;
    private java.awt.Color nodeSequenceAndMouseOnBorderColor;
    private java.awt.Color nodeSequenceAndMouseOnFillColor;
    private java.awt.Color nodeStartAndSelectedAndMouseOnBorderColor;
    private java.awt.Color nodeStartAndSelectedAndMouseOnFillColor;
    private java.awt.Color nodeStartAndSequenceAndMouseOnBorderColor;
    private java.awt.Color nodeStartAndSequenceAndMouseOnFillColor;
    private java.awt.Color nodeSelectedAndSequenceAndMouseOnBorderColor;
    private java.awt.Color nodeSelectedAndSequenceAndMouseOnFillColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceAndMouseOnBorderColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceAndMouseOnFillColor;

    /**
     * Node print counterparts. Reset assigns each one the same Color object as its screen twin, so
     * by default a printout uses the screen colors.
     */
    private java.awt.Color nodeNormalBorderPrintColor;
    private java.awt.Color nodeNormalFillPrintColor;
    private java.awt.Color nodeStartBorderPrintColor;
    private java.awt.Color nodeStartFillPrintColor;
    private java.awt.Color nodeSelectedBorderPrintColor;
    private java.awt.Color nodeSelectedFillPrintColor;
    private java.awt.Color nodeStartAndSelectedBorderPrintColor;
    private java.awt.Color nodeStartAndSelectedFillPrintColor;
    private java.awt.Color nodeSequenceBorderPrintColor;
    private java.awt.Color nodeSequenceFillPrintColor;
    private java.awt.Color nodeStartAndSequenceBorderPrintColor;
    private java.awt.Color nodeStartAndSequenceFillPrintColor;
    private java.awt.Color nodeSelectedAndSequenceBorderPrintColor;
    private java.awt.Color nodeSelectedAndSequenceFillPrintColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceBorderPrintColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceFillPrintColor;
    private java.awt.Color nodeMouseOnBorderPrintColor;
    private java.awt.Color nodeMouseOnFillPrintColor;
    private java.awt.Color nodeStartAndMouseOnBorderPrintColor;
    private java.awt.Color nodeStartAndMouseOnFillPrintColor;
    private java.awt.Color nodeSelectedAndMouseOnBorderPrintColor;
    private java.awt.Color nodeSelectedAndMouseOnFillPrintColor;
    private java.awt.Color nodeSequenceAndMouseOnBorderPrintColor;
    private java.awt.Color nodeSequenceAndMouseOnFillPrintColor;
    private java.awt.Color nodeStartAndSelectedAndMouseOnBorderPrintColor;
    private java.awt.Color nodeStartAndSelectedAndMouseOnFillPrintColor;
    private java.awt.Color nodeStartAndSequenceAndMouseOnBorderPrintColor;
    private java.awt.Color nodeStartAndSequenceAndMouseOnFillPrintColor;
    private java.awt.Color nodeSelectedAndSequenceAndMouseOnBorderPrintColor;
    private java.awt.Color nodeSelectedAndSequenceAndMouseOnFillPrintColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceAndMouseOnBorderPrintColor;
    private java.awt.Color nodeStartAndSelectedAndSequenceAndMouseOnFillPrintColor;

    /**
     * Edge screen colors for the eight combinations of selected, sequence and mouse-on. There is
     * no start variant.
     */
    private java.awt.Color edgeNormalBorderColor;
    private java.awt.Color edgeNormalFillColor;
    private java.awt.Color edgeSelectedBorderColor;
    private java.awt.Color edgeSelectedFillColor;
    private java.awt.Color edgeSequenceBorderColor;
    private java.awt.Color edgeSequenceFillColor;
    private java.awt.Color edgeSelectedAndSequenceBorderColor;
    private java.awt.Color edgeSelectedAndSequenceFillColor;
    private java.awt.Color edgeMouseOnBorderColor;
    private java.awt.Color edgeMouseOnFillColor;
    private java.awt.Color edgeSelectedAndMouseOnBorderColor;
    private java.awt.Color edgeSelectedAndMouseOnFillColor;
    private java.awt.Color edgeSequenceAndMouseOnBorderColor;
    private java.awt.Color edgeSequenceAndMouseOnFillColor;
    private java.awt.Color edgeSelectedAndSequenceAndMouseOnBorderColor;
    private java.awt.Color edgeSelectedAndSequenceAndMouseOnFillColor;

    /**
     * Edge print counterparts, copied from the edge screen fields in reset.
     */
    private java.awt.Color edgeNormalBorderPrintColor;
    private java.awt.Color edgeNormalFillPrintColor;
    private java.awt.Color edgeSelectedBorderPrintColor;
    private java.awt.Color edgeSelectedFillPrintColor;
    private java.awt.Color edgeSequenceBorderPrintColor;
    private java.awt.Color edgeSequenceFillPrintColor;
    private java.awt.Color edgeSelectedAndSequenceBorderPrintColor;
    private java.awt.Color edgeSelectedAndSequenceFillPrintColor;
    private java.awt.Color edgeMouseOnBorderPrintColor;
    private java.awt.Color edgeMouseOnFillPrintColor;
    private java.awt.Color edgeSelectedAndMouseOnBorderPrintColor;
    private java.awt.Color edgeSelectedAndMouseOnFillPrintColor;
    private java.awt.Color edgeSequenceAndMouseOnBorderPrintColor;
    private java.awt.Color edgeSequenceAndMouseOnFillPrintColor;
    private java.awt.Color edgeSelectedAndSequenceAndMouseOnBorderPrintColor;
    private java.awt.Color edgeSelectedAndSequenceAndMouseOnFillPrintColor;

    /**
     * For node name labels, flags 0 and 1 use the normal color and every other flag uses the
     * selected color. A single print color serves all flags.
     */
    private java.awt.Color nodeNameLabelColor;
    private java.awt.Color nodeNameLabelSelectedColor;
    private java.awt.Color nodeNameLabelPrintColor;

    /**
     * For edge name labels, only flag 0 uses the normal color. Any other flag, including mouse-on
     * alone, uses the selected color.
     */
    private java.awt.Color edgeNameLabelColor;
    private java.awt.Color edgeNameLabelSelectedColor;
    private java.awt.Color edgeNameLabelPrintColor;

    /**
     * Edge IO labels follow the same flag 0 versus other rule as edge name labels.
     */
    private java.awt.Color edgeIOLabelColor;
    private java.awt.Color edgeIOLabelSelectedColor;
    private java.awt.Color edgeIOLabelPrintColor;

    /**
     * Edge PA labels also follow the flag 0 rule. Reset gives them the edge name label colors, but
     * they are separate fields, so changing one later does not change the other.
     */
    private java.awt.Color edgePALabelColor;
    private java.awt.Color edgePALabelSelectedColor;
    private java.awt.Color edgePALabelPrintColor;

    /**
     * Label rectangle colors do not depend on any state flag; only the print mode chooses between
     * the pair.
     */
    private java.awt.Color nodeLabelRectBorderColor;
    private java.awt.Color nodeLabelRectFillColor;
    private java.awt.Color nodeLabelRectBorderPrintColor;
    private java.awt.Color nodeLabelRectFillPrintColor;

    private java.awt.Color edgeLabelRectBorderColor;
    private java.awt.Color edgeLabelRectFillColor;
    private java.awt.Color edgeLabelRectBorderPrintColor;
    private java.awt.Color edgeLabelRectFillPrintColor;

    /**
     * Reset starts these as copies of the edge label rectangle colors. After that they are
     * independent fields, so setting the edge label rectangle colors leaves the selection area
     * unchanged.
     */
    private java.awt.Color selectedAreaRectBorderColor;
    private java.awt.Color selectedAreaRectFillColor;
    private java.awt.Color selectedAreaRectBorderPrintColor;
    private java.awt.Color selectedAreaRectFillPrintColor;


    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR

    public DefaultGuiCFG()
    {
        // The tables are empty and the fonts and colors are null until this runs, so it has to
        // come before any getter is used.
        reset();
    }


    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    
    @Override
    public void reset()
    {
        // Node labels are bold and edge labels plain, both at 11 points. If that family is not
        // installed, AWT falls back to a default font.
        nodeLabelFont = new java.awt.Font("Times New Roman", java.awt.Font.BOLD, 11);
        edgeLabelFont = new java.awt.Font("Times New Roman", java.awt.Font.PLAIN, 11);

        // The background is reset along with the other colors, so reset also undoes
        // setBackgroundColor.
        background           = new java.awt.Color(153, 153, 204);
        // A Hashtable size is never negative, so this block runs on every call to reset.
        if (this.nodeBorderColors.size() >= 0)
        {
            // Only the first seven node combinations get their own values. Every other node
            // combination reuses one of the selected or start-and-selected pairs below.
            nodeNormalBorderColor  = new java.awt.Color(128, 192, 255);
            nodeNormalFillColor      = new java.awt.Color(0, 0, 153);

            nodeStartBorderColor     = new java.awt.Color(128, 192, 255);
            nodeStartFillColor       = new java.awt.Color(204, 0, 255);

            nodeSelectedBorderColor  = java.awt.Color.yellow;
            nodeSelectedFillColor      = java.awt.Color.blue;

            nodeStartAndSelectedBorderColor = java.awt.Color.yellow;
            nodeStartAndSelectedFillColor     = new java.awt.Color(255, 0, 255);

            nodeSequenceBorderColor     = java.awt.Color.red;
            nodeSequenceFillColor       = java.awt.Color.blue;

            nodeStartAndSequenceBorderColor = java.awt.Color.red;
            nodeStartAndSequenceFillColor = java.awt.Color.orange;

            // Adding the sequence bit to a selected node keeps the selected look, so selection
            // takes precedence over sequence.
            nodeSelectedAndSequenceBorderColor = nodeSelectedBorderColor;
            nodeSelectedAndSequenceFillColor   = nodeSelectedFillColor;

            nodeStartAndSelectedAndSequenceBorderColor = nodeStartAndSelectedBorderColor;
            nodeStartAndSelectedAndSequenceFillColor = nodeStartAndSelectedFillColor;

            // Each mouse-on combination reuses a selected pair, so hovering looks like selection.
            // Combinations that include start take the start-and-selected colors and the rest take
            // the plain selected ones. For example, flag 12 (sequence plus mouse-on) gets the
            // yellow border and blue fill rather than the red sequence border.
            nodeMouseOnBorderColor      = nodeSelectedBorderColor;
            nodeMouseOnFillColor        = nodeSelectedFillColor;

            nodeStartAndMouseOnBorderColor = nodeStartAndSelectedBorderColor;
            nodeStartAndMouseOnFillColor = nodeStartAndSelectedFillColor;

            nodeSelectedAndMouseOnBorderColor = nodeSelectedBorderColor;
            nodeSelectedAndMouseOnFillColor   = nodeSelectedFillColor;

            nodeSequenceAndMouseOnBorderColor = nodeSelectedBorderColor;
            nodeSequenceAndMouseOnFillColor   = nodeSelectedFillColor;

            nodeStartAndSelectedAndMouseOnBorderColor = nodeStartAndSelectedBorderColor;
            nodeStartAndSelectedAndMouseOnFillColor = nodeStartAndSelectedFillColor;

            // Start with sequence and mouse-on also shows the start-and-selected colors: a yellow
            // border and fill (255, 0, 255).
            nodeStartAndSequenceAndMouseOnBorderColor = nodeStartAndSelectedBorderColor;
            nodeStartAndSequenceAndMouseOnFillColor = nodeStartAndSelectedFillColor;

            nodeSelectedAndSequenceAndMouseOnBorderColor = nodeSelectedBorderColor;
            nodeSelectedAndSequenceAndMouseOnFillColor   = nodeSelectedFillColor;

            nodeStartAndSelectedAndSequenceAndMouseOnBorderColor = nodeStartAndSelectedBorderColor;
            nodeStartAndSelectedAndSequenceAndMouseOnFillColor = nodeStartAndSelectedFillColor;


            /*
             *  PRINT
             */

            nodeNormalBorderPrintColor  = nodeNormalBorderColor;
            // Each print field receives the same Color object as its screen twin. Color is
            // immutable, so sharing the object is harmless, and a later setter replaces a table
            // entry rather than changing a shared color.
            nodeNormalFillPrintColor      = nodeNormalFillColor;
            nodeStartBorderPrintColor     = nodeStartBorderColor;
            nodeStartFillPrintColor       = nodeStartFillColor;
            nodeSelectedBorderPrintColor  = nodeSelectedBorderColor;
            nodeSelectedFillPrintColor      = nodeSelectedFillColor;
            nodeStartAndSelectedBorderPrintColor = nodeStartAndSelectedBorderColor;
            nodeStartAndSelectedFillPrintColor     = nodeStartAndSelectedFillColor;
            nodeSequenceBorderPrintColor     = nodeSequenceBorderColor;
            nodeSequenceFillPrintColor       = nodeSequenceFillColor;
            nodeStartAndSequenceBorderPrintColor = nodeStartAndSequenceBorderColor;
            nodeStartAndSequenceFillPrintColor = nodeStartAndSequenceFillColor;
            nodeSelectedAndSequenceBorderPrintColor = nodeSelectedAndSequenceBorderColor;
            nodeSelectedAndSequenceFillPrintColor   = nodeSelectedAndSequenceFillColor;
            nodeStartAndSelectedAndSequenceBorderPrintColor = nodeStartAndSelectedAndSequenceBorderColor;
            nodeStartAndSelectedAndSequenceFillPrintColor = nodeStartAndSelectedAndSequenceFillColor;
            nodeMouseOnBorderPrintColor      = nodeMouseOnBorderColor;
            nodeMouseOnFillPrintColor        = nodeMouseOnFillColor;
            nodeStartAndMouseOnBorderPrintColor = nodeStartAndMouseOnBorderColor;
            nodeStartAndMouseOnFillPrintColor = nodeStartAndMouseOnFillColor;
            nodeSelectedAndMouseOnBorderPrintColor = nodeSelectedAndMouseOnBorderColor;
            nodeSelectedAndMouseOnFillPrintColor   = nodeSelectedAndMouseOnFillColor;
            nodeSequenceAndMouseOnBorderPrintColor = nodeSequenceAndMouseOnBorderColor;
            nodeSequenceAndMouseOnFillPrintColor   = nodeSequenceAndMouseOnFillColor;
            nodeStartAndSelectedAndMouseOnBorderPrintColor = nodeStartAndSelectedAndMouseOnBorderColor;
            nodeStartAndSelectedAndMouseOnFillPrintColor = nodeStartAndSelectedAndMouseOnFillColor;
            nodeStartAndSequenceAndMouseOnBorderPrintColor = nodeStartAndSequenceAndMouseOnBorderColor;
            nodeStartAndSequenceAndMouseOnFillPrintColor = nodeStartAndSequenceAndMouseOnFillColor;
            nodeSelectedAndSequenceAndMouseOnBorderPrintColor = nodeSelectedAndSequenceAndMouseOnBorderColor;
            nodeSelectedAndSequenceAndMouseOnFillPrintColor   = nodeSelectedAndSequenceAndMouseOnFillColor;
            nodeStartAndSelectedAndSequenceAndMouseOnBorderPrintColor = nodeStartAndSelectedAndSequenceAndMouseOnBorderColor;
            nodeStartAndSelectedAndSequenceAndMouseOnFillPrintColor = nodeStartAndSelectedAndSequenceAndMouseOnFillColor;




            // Normal edges use the same light blue as node borders. Selected and sequence edges
            // are red, and every edge combination built from selected, sequence or mouse-on reuses
            // the selected red, so on screen only flag 0 looks different.
            edgeNormalBorderColor    = new java.awt.Color(128, 192, 255);
            edgeNormalFillColor    = new java.awt.Color(128, 192, 255);
            edgeSelectedBorderColor  = java.awt.Color.red;
            edgeSelectedFillColor  = java.awt.Color.red;
            edgeSequenceBorderColor     = java.awt.Color.red;
            edgeSequenceFillColor     = java.awt.Color.red;
            edgeSelectedAndSequenceBorderColor = edgeSelectedBorderColor;
            edgeSelectedAndSequenceFillColor = edgeSelectedFillColor;
            edgeMouseOnBorderColor      = edgeSelectedBorderColor;
            edgeMouseOnFillColor      = edgeSelectedFillColor;
            edgeSelectedAndMouseOnBorderColor = edgeSelectedBorderColor;
            edgeSelectedAndMouseOnFillColor = edgeSelectedFillColor;
            edgeSequenceAndMouseOnBorderColor = edgeSelectedBorderColor;
            edgeSequenceAndMouseOnFillColor   = edgeSelectedFillColor;
            edgeSelectedAndSequenceAndMouseOnBorderColor = edgeSelectedBorderColor;
            edgeSelectedAndSequenceAndMouseOnFillColor   = edgeSelectedFillColor;

            /*
             *  PRINT
             */

            edgeNormalBorderPrintColor   = edgeNormalBorderColor;
            // Edge print colors copy the edge screen references one for one, so print keys 16 to
            // 30 match screen keys 0 to 14 after reset.
            edgeNormalFillPrintColor   = edgeNormalFillColor;
            edgeSelectedBorderPrintColor = edgeSelectedBorderColor;
            edgeSelectedFillPrintColor   = edgeSelectedFillColor;
            edgeSequenceBorderPrintColor    = edgeSequenceBorderColor;
            edgeSequenceFillPrintColor      = edgeSequenceFillColor;
            edgeSelectedAndSequenceBorderPrintColor = edgeSelectedAndSequenceBorderColor;
            edgeSelectedAndSequenceFillPrintColor = edgeSelectedAndSequenceFillColor;
            edgeMouseOnBorderPrintColor     = edgeMouseOnBorderColor;
            edgeMouseOnFillPrintColor     = edgeMouseOnFillColor;
            edgeSelectedAndMouseOnBorderPrintColor = edgeSelectedAndMouseOnBorderColor;
            edgeSelectedAndMouseOnFillPrintColor = edgeSelectedAndMouseOnFillColor;
            edgeSequenceAndMouseOnBorderPrintColor = edgeSequenceAndMouseOnBorderColor;
            edgeSequenceAndMouseOnFillPrintColor  = edgeSequenceAndMouseOnFillColor;
            edgeSelectedAndSequenceAndMouseOnBorderPrintColor = edgeSelectedAndSequenceAndMouseOnBorderColor;
            edgeSelectedAndSequenceAndMouseOnFillPrintColor  = edgeSelectedAndSequenceAndMouseOnFillColor;
        }


        // This call must come after every node and edge field has been assigned. Hashtable.put
        // throws NullPointerException for a null value, so an unset field would fail here on the
        // constructor's first reset.
        this.storeNodeEdgeColorsTable();

        // Node name labels are yellow in every case by default, since the selected and print
        // colors copy the normal one.
        nodeNameLabelColor         = java.awt.Color.yellow;
        nodeNameLabelSelectedColor = nodeNameLabelColor;
        nodeNameLabelPrintColor    = nodeNameLabelColor;

        edgeNameLabelColor         = java.awt.Color.green;
        // Print mode takes the selected edge name shade, (55, 0, 111), not the normal green.
        edgeNameLabelSelectedColor = new java.awt.Color(55, 0, 111);
        edgeNameLabelPrintColor    = edgeNameLabelSelectedColor;

        // Edge IO labels print in their selected shade, which is the same pattern as edge name
        // labels.
        edgeIOLabelColor           = java.awt.Color.yellow;
        edgeIOLabelSelectedColor   = new java.awt.Color(128,0,255);
        edgeIOLabelPrintColor      = edgeIOLabelSelectedColor;

        // PA label defaults come from the edge name label fields that were just set, so these
        // lines must stay after them.
        edgePALabelColor           = edgeNameLabelColor;
        edgePALabelSelectedColor   = edgeNameLabelSelectedColor;
        edgePALabelPrintColor      = edgeNameLabelPrintColor;

        // Node and edge label rectangles share the border (70, 89, 134) but have different fills.
        nodeLabelRectBorderColor   = new java.awt.Color(70, 89, 134);
        nodeLabelRectFillColor     = new java.awt.Color(128, 128, 255);
        nodeLabelRectBorderPrintColor     = nodeLabelRectBorderColor;
        nodeLabelRectFillPrintColor       = nodeLabelRectFillColor;

        edgeLabelRectBorderColor   = new java.awt.Color(70, 89, 134);
        edgeLabelRectFillColor     = new java.awt.Color(191, 191, 255);
        edgeLabelRectBorderPrintColor    = edgeLabelRectBorderColor;
        edgeLabelRectFillPrintColor = edgeLabelRectFillColor;

        // The selection area borrows the edge label rectangle colors. It reads them here, so these
        // lines must stay after those assignments.
        selectedAreaRectBorderColor  = edgeLabelRectBorderColor;
        selectedAreaRectFillColor  = edgeLabelRectFillColor;
        selectedAreaRectBorderPrintColor  = edgeLabelRectBorderPrintColor;
        selectedAreaRectFillPrintColor  = edgeLabelRectFillPrintColor;
    }

    // Screen colors use keys 0..15, print colors the same keys shifted by 16.
    private void storeNodeEdgeColorsTable()
    {
        // Clearing first drops every entry the setters added, including keys outside 0 to 31, so
        // after reset the tables hold exactly the default keys.
        this.nodeBorderColors.clear();
        this.nodeFillColors.clear();
        this.edgeBorderColors.clear();
        this.edgeFillColors.clear();

        // Each key pairs one border and one fill. Key 0, a plain node, gets border (128, 192, 255)
        // and fill (0, 0, 153).
        this.nodeBorderColors.put(new Integer(0), nodeNormalBorderColor);
        this.nodeFillColors.put(new Integer(0), nodeNormalFillColor);

        this.nodeBorderColors.put(new Integer(1), nodeStartBorderColor);
        this.nodeFillColors.put(new Integer(1), nodeStartFillColor);

        this.nodeBorderColors.put(new Integer(2), nodeSelectedBorderColor);
        this.nodeFillColors.put(new Integer(2), nodeSelectedFillColor);

        this.nodeBorderColors.put(new Integer(3), nodeStartAndSelectedBorderColor);
        this.nodeFillColors.put(new Integer(3), nodeStartAndSelectedFillColor);

        this.nodeBorderColors.put(new Integer(4), nodeSequenceBorderColor);
        this.nodeFillColors.put(new Integer(4), nodeSequenceFillColor);

        this.nodeBorderColors.put(new Integer(5), nodeStartAndSequenceBorderColor);
        this.nodeFillColors.put(new Integer(5), nodeStartAndSequenceFillColor);

        this.nodeBorderColors.put(new Integer(6), nodeSelectedAndSequenceBorderColor);
        this.nodeFillColors.put(new Integer(6), nodeSelectedAndSequenceFillColor);

        this.nodeBorderColors.put(new Integer(7), nodeStartAndSelectedAndSequenceBorderColor);
        this.nodeFillColors.put(new Integer(7), nodeStartAndSelectedAndSequenceFillColor);

        this.nodeBorderColors.put(new Integer(8), nodeMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(8), nodeMouseOnFillColor);

        this.nodeBorderColors.put(new Integer(9), nodeStartAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(9), nodeStartAndMouseOnFillColor);

        this.nodeBorderColors.put(new Integer(10), nodeSelectedAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(10), nodeSelectedAndMouseOnFillColor);

        // A Hashtable lookup does not depend on insertion order, so storing key 12 before key 11
        // changes nothing.
        this.nodeBorderColors.put(new Integer(12), nodeSequenceAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(12), nodeSequenceAndMouseOnFillColor);

        this.nodeBorderColors.put(new Integer(11), nodeStartAndSelectedAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(11), nodeStartAndSelectedAndMouseOnFillColor);

        this.nodeBorderColors.put(new Integer(13), nodeStartAndSequenceAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(13), nodeStartAndSequenceAndMouseOnFillColor);

        this.nodeBorderColors.put(new Integer(14), nodeSelectedAndSequenceAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(14), nodeSelectedAndSequenceAndMouseOnFillColor);

        this.nodeBorderColors.put(new Integer(15), nodeStartAndSelectedAndSequenceAndMouseOnBorderColor);
        this.nodeFillColors.put(new Integer(15), nodeStartAndSelectedAndSequenceAndMouseOnFillColor);

        // Key 16 is flag 0 plus the print offset. getNodeBorderColor(0) lands here when print mode
        // is on.
        this.nodeBorderColors.put(new Integer(16), nodeNormalBorderPrintColor);
        this.nodeFillColors.put(new Integer(16), nodeNormalFillPrintColor);

        this.nodeBorderColors.put(new Integer(17), nodeStartBorderPrintColor);
        this.nodeFillColors.put(new Integer(17), nodeStartFillPrintColor);

        this.nodeBorderColors.put(new Integer(18), nodeSelectedBorderPrintColor);
        this.nodeFillColors.put(new Integer(18), nodeSelectedFillPrintColor);

        this.nodeBorderColors.put(new Integer(19), nodeStartAndSelectedBorderPrintColor);
        this.nodeFillColors.put(new Integer(19), nodeStartAndSelectedFillPrintColor);

        this.nodeBorderColors.put(new Integer(20), nodeSequenceBorderPrintColor);
        this.nodeFillColors.put(new Integer(20), nodeSequenceFillPrintColor);

        this.nodeBorderColors.put(new Integer(21), nodeStartAndSequenceBorderPrintColor);
        this.nodeFillColors.put(new Integer(21), nodeStartAndSequenceFillPrintColor);

        this.nodeBorderColors.put(new Integer(22), nodeSelectedAndSequenceBorderPrintColor);
        this.nodeFillColors.put(new Integer(22), nodeSelectedAndSequenceFillPrintColor);

        this.nodeBorderColors.put(new Integer(23), nodeStartAndSelectedAndSequenceBorderPrintColor);
        this.nodeFillColors.put(new Integer(23), nodeStartAndSelectedAndSequenceFillPrintColor);

        this.nodeBorderColors.put(new Integer(24), nodeMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(24), nodeMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(25), nodeStartAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(25), nodeStartAndMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(26), nodeSelectedAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(26), nodeSelectedAndMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(28), nodeSequenceAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(28), nodeSequenceAndMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(27), nodeStartAndSelectedAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(27), nodeStartAndSelectedAndMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(29), nodeStartAndSequenceAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(29), nodeStartAndSequenceAndMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(30), nodeSelectedAndSequenceAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(30), nodeSelectedAndSequenceAndMouseOnFillPrintColor);

        this.nodeBorderColors.put(new Integer(31), nodeStartAndSelectedAndSequenceAndMouseOnBorderPrintColor);
        this.nodeFillColors.put(new Integer(31), nodeStartAndSelectedAndSequenceAndMouseOnFillPrintColor);


        // Edge keys skip the start bit, so 1, 3, 5 and the other odd keys never get a default
        // entry.
        this.edgeBorderColors.put(new Integer(0), edgeNormalBorderColor);
        this.edgeFillColors.put(new Integer(0), edgeNormalFillColor);

        this.edgeBorderColors.put(new Integer(2), edgeSelectedBorderColor);
        this.edgeFillColors.put(new Integer(2), edgeSelectedFillColor);

        this.edgeBorderColors.put(new Integer(4), edgeSequenceBorderColor);
        this.edgeFillColors.put(new Integer(4), edgeSequenceFillColor);

        this.edgeBorderColors.put(new Integer(6), edgeSelectedAndSequenceBorderColor);
        this.edgeFillColors.put(new Integer(6), edgeSelectedAndSequenceFillColor);

        this.edgeBorderColors.put(new Integer(8), edgeMouseOnBorderColor);
        this.edgeFillColors.put(new Integer(8), edgeMouseOnFillColor);

        this.edgeBorderColors.put(new Integer(10), edgeSelectedAndMouseOnBorderColor);
        this.edgeFillColors.put(new Integer(10), edgeSelectedAndMouseOnFillColor);

        this.edgeBorderColors.put(new Integer(12), edgeSequenceAndMouseOnBorderColor);
        this.edgeFillColors.put(new Integer(12), edgeSequenceAndMouseOnFillColor);

        this.edgeBorderColors.put(new Integer(14), edgeSelectedAndSequenceAndMouseOnBorderColor);
        this.edgeFillColors.put(new Integer(14), edgeSelectedAndSequenceAndMouseOnFillColor);

        // Edge print keys are the even screen keys shifted by 16, giving 16 to 30.
        this.edgeBorderColors.put(new Integer(16), edgeNormalBorderPrintColor);
        this.edgeFillColors.put(new Integer(16), edgeNormalFillPrintColor);

        this.edgeBorderColors.put(new Integer(18), edgeSelectedBorderPrintColor);
        this.edgeFillColors.put(new Integer(18), edgeSelectedFillPrintColor);

        this.edgeBorderColors.put(new Integer(20), edgeSequenceBorderPrintColor);
        this.edgeFillColors.put(new Integer(20), edgeSequenceFillPrintColor);

        this.edgeBorderColors.put(new Integer(22), edgeSelectedAndSequenceBorderPrintColor);
        this.edgeFillColors.put(new Integer(22), edgeSelectedAndSequenceFillPrintColor);

        this.edgeBorderColors.put(new Integer(24), edgeMouseOnBorderPrintColor);
        this.edgeFillColors.put(new Integer(24), edgeMouseOnFillPrintColor);

        this.edgeBorderColors.put(new Integer(26), edgeSelectedAndMouseOnBorderPrintColor);
        this.edgeFillColors.put(new Integer(26), edgeSelectedAndMouseOnFillPrintColor);

        this.edgeBorderColors.put(new Integer(28), edgeSequenceAndMouseOnBorderPrintColor);
        this.edgeFillColors.put(new Integer(28), edgeSequenceAndMouseOnFillPrintColor);

        this.edgeBorderColors.put(new Integer(30), edgeSelectedAndSequenceAndMouseOnBorderPrintColor);
        this.edgeFillColors.put(new Integer(30), edgeSelectedAndSequenceAndMouseOnFillPrintColor);
    }

    /**
     * Reports the mode that decides whether the color accessors use the print slots.
     */
    @Override
    public boolean isUsingPrintColors()
    {
        return usingPrintColors;
    }

    /**
     * Only the flag changes here; no stored color is copied or rebuilt. A caller that wants to
     * change print colors must turn this on first, because every color setter except the
     * background writes to whichever slot the current mode selects.
     */
    @Override
    public void setUsingPrintColors(boolean flag)
    {
        this.usingPrintColors = flag;
    }

    /**
     * Returns the single node label font whatever the flag is, in both screen and print mode.
     */
    @Override
    public Font getNodeLabelFont(int flag)
    {
        return nodeLabelFont;
    }

    /**
     * Replaces the node label font for every flag at once. The next reset restores the default
     * font.
     */
    @Override
    public void setNodeLabelFont(int flag, Font f)
    {
        this.nodeLabelFont = f;
    }

    /**
     * Returns the single edge label font and ignores the flag.
     */
    @Override
    public Font getEdgeLabelFont(int flag)
    {
        return edgeLabelFont;
    }

    /**
     * Replaces the edge label font for every flag. The next reset undoes the change.
     */
    @Override
    public void setEdgeLabelFont(int flag, Font f)
    {
        this.edgeLabelFont = f;
    }

    /**
     * The background comes from one field that both modes share.
     */
    @Override
    public java.awt.Color getBackgroundColor()
    {
        return this.background;
    }

    /**
     * Sets the background for both screen and print, since print mode has no separate field.
     */
    @Override
    public void setBackgroundColor(java.awt.Color color)
    {
        this.background = color;
    }

    /**
     * Looks up the flag, adding 16 in print mode. Flag 3 (start and selected) reads key 3 on
     * screen, which is yellow; in print mode it reads key 19, the same yellow after reset. A flag
     * with no entry, such as 40 or a negative value, returns null.
     */
    @Override
    public java.awt.Color getNodeBorderColor(int flag)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        return (java.awt.Color)nodeBorderColors.get(new Integer(flag));
    }

    /**
     * Writes only the slot for the current mode. With print mode off, setNodeBorderColor(4, c)
     * changes key 4 and leaves print key 20 as it was. The color must not be null, since
     * Hashtable.put throws NullPointerException. The change lasts until the next reset.
     */
    @Override
    public void setNodeBorderColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        nodeBorderColors.put(new Integer(flag), color);

    }

    /**
     * Same key rule as the border getter. Flag 5 (start and sequence) returns orange on screen
     * and, after reset, the same orange from key 21 in print mode.
     */
    @Override
    public java.awt.Color getNodeFillColor(int flag)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        return (java.awt.Color)nodeFillColors.get(new Integer(flag));
    }

    /**
     * Updates the fill table for the current mode only. A null color throws NullPointerException,
     * and reset discards the change.
     */
    @Override
    public void setNodeFillColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        nodeFillColors.put(new Integer(flag), color);

    }

    /**
     * Even flags map to edge entries. An odd flag, such as 1 or 17 after the print shift, returns
     * null unless a setter has stored it. In print mode, flag 10 reads key 26.
     */
    @Override
    public java.awt.Color getEdgeBorderColor(int flag)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        return (java.awt.Color)edgeBorderColors.get(new Integer(flag));
    }

    /**
     * Stores under the flag as given, plus 16 in print mode, so it can create an odd key that did
     * not exist before. That entry lasts until reset clears the table.
     */
    @Override
    public void setEdgeBorderColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        edgeBorderColors.put(new Integer(flag), color);

    }
    /**
     * Uses the same lookup as getEdgeBorderColor. After reset, every stored nonzero flag returns
     * red and flag 0 returns light blue.
     */
    @Override
    public java.awt.Color getEdgeFillColor(int flag)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        return (java.awt.Color)edgeFillColors.get(new Integer(flag));
    }

    /**
     * Writes the edge fill for the current mode's key. The color must not be null, and the next
     * reset overwrites the change.
     */
    @Override
    public void setEdgeFillColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            flag = flag + 16;
        edgeFillColors.put(new Integer(flag), color);
    }

    /**
     * In print mode the flag is ignored and the single print color is returned. On screen, flags 0
     * and 1 return the normal color, so a start node looks like a plain one, while 2 and above,
     * including mouse-on alone (8), return the selected color.
     */
    @Override
    public java.awt.Color getNodeNameLabelColor(int flag)
    {
        if (this.usingPrintColors == true)
            return this.nodeNameLabelPrintColor;

        if (flag == 0 || flag == 1)
            return this.nodeNameLabelColor;
        else
            return this.nodeNameLabelSelectedColor;
    }

    /**
     * Uses the same split as the getter. In print mode every flag writes the one print color; on
     * screen, flags 0 and 1 set the normal color and all others set the selected one.
     */
    @Override
    public void setNodeNameLabelColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.nodeNameLabelPrintColor = color;
        else // for the screen
        {
            if (flag == 0 || flag == 1)
                this.nodeNameLabelColor = color;
            else
                this.nodeNameLabelSelectedColor = color;
        }
    }

    /**
     * In print mode the flag is ignored. On screen, only flag 0 gives the normal color; flag 8, an
     * edge under the mouse, gets the selected color.
     */
    @Override
    public java.awt.Color getEdgeNameLabelColor(int flag)
    {
        if (this.usingPrintColors == true)
            return this.edgeNameLabelPrintColor;

        if (flag == 0)
            return this.edgeNameLabelColor;
        else
            return this.edgeNameLabelSelectedColor;
    }

    /**
     * In print mode the single print color is replaced for all flags. On screen, flag 0 sets the
     * normal color and any other flag sets the selected one.
     */
    @Override
    public void setEdgeNameLabelColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.edgeNameLabelPrintColor = color;
        else // for the screen
        {

            if (flag == 0)
                  this.edgeNameLabelColor = color;
            else
                this.edgeNameLabelSelectedColor = color;
        }
    }

    /**
     * Uses the same rule as edge name labels: the print color in print mode, otherwise normal for
     * flag 0 and selected for every other flag.
     */
    @Override
    public java.awt.Color getEdgeIOLabelColor(int flag)
    {
        if (this.usingPrintColors == true)
            return this.edgeIOLabelPrintColor;

        if (flag == 0)
            return this.edgeIOLabelColor;
        else
            return this.edgeIOLabelSelectedColor;
    }

    /**
     * Setting in print mode changes the print color for all flags. On screen, the flag picks the
     * normal slot (0) or the selected slot (anything else).
     */
    @Override
    public void setEdgeIOLabelColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.edgeIOLabelPrintColor = color;
        else // for the screen
        {
            if (flag == 0)
                this.edgeIOLabelColor = color;
            else
                this.edgeIOLabelSelectedColor = color;
        }
    }

    /**
     * Uses the same three-way choice as the other edge label getters: the print color, the normal
     * color for flag 0, or the selected color.
     */
    @Override
    public java.awt.Color getEdgePALabelColor(int flag)
    {
        if (this.usingPrintColors == true)
            return this.edgePALabelPrintColor;

        if (flag == 0)
            return this.edgePALabelColor;
        else
            return this.edgePALabelSelectedColor;
    }

    /**
     * Stores into the print, normal or selected PA field by the same rule as the getter. It does
     * not affect the edge name label fields it was copied from.
     */
    @Override
    public void setEdgePALabelColor(int flag, java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.edgePALabelPrintColor = color;
        else // for the screen
        {

            if (flag == 0)
                this.edgePALabelColor = color;
            else
                this.edgePALabelSelectedColor = color;
        }
    }

    /**
     * Chooses between two fields by mode only, since label rectangles have no state flag.
     */
    @Override
    public java.awt.Color getNodeLabelRectBorderColor()
    {
        if (this.usingPrintColors == true)
            return this.nodeLabelRectBorderPrintColor;
        else
            return this.nodeLabelRectBorderColor;
    }

    /**
     * Replaces the field for the current mode only, and the next reset restores it.
     */
    @Override
    public void setNodeLabelRectBorderColor(java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.nodeLabelRectBorderPrintColor = color;
        else
            this.nodeLabelRectBorderColor = color;
    }

    /**
     * Uses the mode-only choice between the screen and print fill.
     */
    @Override
    public java.awt.Color getNodeLabelRectFillColor()
    {
        if (this.usingPrintColors == true)
            return this.nodeLabelRectFillPrintColor;
        else
            return this.nodeLabelRectFillColor;
    }

    /**
     * Writes the fill for the current mode. The other mode's value stays as it was.
     */
    @Override
    public void setNodeLabelRectFillColor(java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.nodeLabelRectFillPrintColor = color;
        else
            this.nodeLabelRectFillColor = color;
    }

    /**
     * Uses the mode-only choice for the edge label rectangle border.
     */
    @Override
    public java.awt.Color getEdgeLabelRectBorderColor()
    {
        if (this.usingPrintColors == true)
            return this.edgeLabelRectBorderPrintColor;
        else
            return this.edgeLabelRectBorderColor;
    }

    /**
     * Changing this does not change the selection area border, which holds its own reference from
     * reset.
     */
    @Override
    public void setEdgeLabelRectBorderColor(java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.edgeLabelRectBorderPrintColor = color;
        else
            this.edgeLabelRectBorderColor = color;
    }

    /**
     * Uses the mode-only choice for the edge label rectangle fill.
     */
    @Override
    public java.awt.Color getEdgeLabelRectFillColor()
    {
        if (this.usingPrintColors == true)
            return this.edgeLabelRectFillPrintColor;
        else
            return this.edgeLabelRectFillColor;
    }

    /**
     * Writes the fill for the current mode. The selection area fill, copied from it at reset,
     * stays unchanged.
     */
    @Override
    public void setEdgeLabelRectFillColor(java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.edgeLabelRectFillPrintColor = color;
        else
            this.edgeLabelRectFillColor = color;
    }

    /**
     * Returns the screen or print border of the selection area by mode.
     */
    @Override
    public java.awt.Color getSelectedAreaBorderColor()
    {
        if (this.usingPrintColors == true)
            return this.selectedAreaRectBorderPrintColor;
        else
            return this.selectedAreaRectBorderColor;
    }

    /**
     * Writes the selection area border for the current mode only.
     */
    @Override
    public void setSelectedAreaBorderColor(java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.selectedAreaRectBorderPrintColor = color;
        else
            this.selectedAreaRectBorderColor = color;
    }

    /**
     * Returns the screen or print fill of the selection area by mode.
     */
    @Override
    public java.awt.Color getSelectedAreaFillColor()
    {
        if (this.usingPrintColors == true)
            return this.selectedAreaRectFillPrintColor;
        else
            return this.selectedAreaRectFillColor;
    }

    /**
     * Writes the selection area fill for the current mode, and reset restores the edge label
     * rectangle fill.
     */
    @Override
    public void setSelectedAreaFillColor(java.awt.Color color)
    {
        if (this.usingPrintColors == true)
            this.selectedAreaRectFillPrintColor = color;
        else
            this.selectedAreaRectFillColor = color;
    }

}
