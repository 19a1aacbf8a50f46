/*
 * Declares the settings an implementation keeps for drawing the diagram: fonts and colors for node
 * and edge labels, node and edge borders and fills, label rectangles, the background and the
 * selection area, plus a print-colors switch and reset. Methods that take an int status let a
 * setting differ for each status value, while the rest hold one value for all objects.
 */
package itis.gui;

import java.awt.Color;
import java.awt.Font;

/**
 * ************************************************************************
 * Gui ConFiGuration
 * 配置界面的接口，界面的配置有：
 * background
 * node button's imagion.
 * node label's font and color
 * edge's imagion.
 * edge label's font and color
 * 
 * ************************************************************************
 */
public interface GuiCFG
{

    /**
     * 恢复默认设置,一般为黑白打印(包括打印在A4纸及投影片)
     */
    void reset();

    /**
     * Reports the print-colors switch that setUsingPrintColors changes.
     */
    boolean isUsingPrintColors();

    void setUsingPrintColors(boolean isUsingPrintColors);

    Font getNodeLabelFont(int status);

    void setNodeLabelFont(int status, Font a_Font);

    Font getEdgeLabelFont(int status);

    void setEdgeLabelFont(int status, Font a_Font);

    Color getBackgroundColor();

    void setBackgroundColor(Color a_Color);

    Color getNodeBorderColor(int status);

    void setNodeBorderColor(int status, Color a_Color);

    Color getNodeFillColor(int status);

    void setNodeFillColor(int status, Color a_Color);

    Color getEdgeBorderColor(int status);

    void setEdgeBorderColor(int status, Color a_Color);

    Color getEdgeFillColor(int status);

    void setEdgeFillColor(int status, Color a_Color);

    Color getNodeNameLabelColor(int status);

    void setNodeNameLabelColor(int status, Color a_Color);

    Color getEdgeNameLabelColor(int status);

    void setEdgeNameLabelColor(int status, Color a_Color);

    Color getEdgeIOLabelColor(int status);

    void setEdgeIOLabelColor(int status, Color a_Color);

    Color getEdgePALabelColor(int status);

    void setEdgePALabelColor(int status, Color a_Color);

    /**
     * The label-rectangle colors take no status, so they are the same whatever state a node or
     * edge is in.
     */
    Color getNodeLabelRectBorderColor();

    void setNodeLabelRectBorderColor(Color a_Color);

    Color getNodeLabelRectFillColor();

    void setNodeLabelRectFillColor(Color a_Color);

    Color getEdgeLabelRectBorderColor();

    void setEdgeLabelRectBorderColor(Color a_Color);

    Color getEdgeLabelRectFillColor();

    void setEdgeLabelRectFillColor(Color a_Color);

    /**
     * The selected-area colors are single values with no status parameter, unlike the node and
     * edge colors.
     */
    Color getSelectedAreaBorderColor();

    void setSelectedAreaBorderColor(Color a_Color);

    Color getSelectedAreaFillColor();

    void setSelectedAreaFillColor(Color a_Color);
}
