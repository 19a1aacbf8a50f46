/*
 * Records what an undo step needs: panel size, view origin and scale, an optional replacement
 * initial-variable set, and six lists of nodes and edges that were modified, deleted or created.
 * Modified objects are stored as the result of their clone() at the moment they are added, while
 * deleted and created ones are stored as the objects passed in. The lists are public fields and
 * are also returned directly by the getters, so callers read and change the same Vectors.
 */
package itis.data;

import java.util.Vector;

/**
 * ********************************************************************************************************
 * 类:UndoDataStruct
 * 该类存储编辑操作记录,以便撤消时用,有以下编辑操作:
 * 1.面板尺寸
 * 2.坐标原点位置及缩放比例
 * 3.初始变量集
 * 4.结点修改
 * 5.边修改
 * 6.结点删除
 * 7.边删除
 * 8.结点制造
 * 9.边制造
 * 
 * 
 * 管理这些编辑操作记录的,将有
 * modifiedNodes;
 * modifiedEdges;
 * deletedNodes;
 * deletedEdges;
 * createdNodes;
 * createdEdges;
 * *******************************************************************************************************
 */
public class UndoDataStruct
{
    private double panelWidth = 0;
    private double panelHeight = 0;
    private double viewOX = 0;
    private double viewOY = 0;
    /**
     * Scale starts at 1 and the view origin and panel size at 0 until they are set.
     */
    private double scaleK = 1;
    /**
     * Becomes true on the first setInitialVars call, and no method in this class sets it back to
     * false, so it tells whether initialVars was ever assigned, even if it was assigned null.
     */
    private boolean initialVarsChanged = false;
    private Vector initialVars = null;
    public Vector modifiedNodes = new Vector();
    public Vector modifiedEdges = new Vector();
    public Vector deletedNodes = new Vector();
    public Vector deletedEdges = new Vector();
    public Vector createdNodes = new Vector();
    public Vector createdEdges = new Vector();

    public double getPanelWidth()
    {
        return panelWidth;
    }

    public void setPanelWidth(double pw)
    {
        this.panelWidth = pw;
    }

    public double getPanelHeight()
    {
        return panelHeight;
    }

    public void setPanelHeight(double ph)
    {
        this.panelHeight = ph;
    }

    public double getViewOX()
    {
        return viewOX;
    }

    public void setViewOX(double vox)
    {
        this.viewOX = vox;
    }

    public double getViewOY()
    {
        return viewOY;
    }

    public void setViewOY(double voy)
    {
        this.viewOY = voy;
    }

    public double getScaleK()
    {
        return scaleK;
    }

    public void setScaleK(double sk)
    {
        this.scaleK = sk;
    }

    public boolean isInitialVarsChanged()
    {
        return initialVarsChanged;
    }

    private void setInitialVarsChanged(boolean changed)
    {
        initialVarsChanged = changed;
    }

    public Vector getInitialVars()
    {
        return initialVars;
    }

    public void setInitialVars(Vector ivs)
    {
        setInitialVarsChanged(true); //赋值肯定是变化的.
        initialVars = ivs;
    }

    public void addModifiedNode(Node mn)
    {
        // Stores what mn.clone() returns at this moment, not mn, so the list holds the state as of
        // the call.
        modifiedNodes.add(mn.clone());
    }

    public void clearModifiedNodes()
    {
        modifiedNodes.clear();
    }

    public Vector getModifiedNodes()
    {
        // Returns the live Vector, the same object as the public field, not a copy.
        return modifiedNodes;
    }

    public void addModifiedEdge(Edge me)
    {
        modifiedEdges.add(me.clone());
    }

    public void clearModifiedEdges()
    {
        modifiedEdges.clear();
    }

    public Vector getModifiedEdges()
    {
        return modifiedEdges;
    }

    public void addDeletedNode(Node dn)
    {
        // The node itself is stored without clone, unlike the modified lists.
        deletedNodes.add(dn);
    }

    public void clearDeletedNodes()
    {
        deletedNodes.clear();
    }

    public Vector getDeletedNodes()
    {
        return deletedNodes;
    }

    public void addDeletedEdge(Edge de)
    {
        deletedEdges.add(de);
    }

    public void clearDeletedEdges()
    {
        deletedEdges.clear();
    }

    public Vector getDeletedEdges()
    {
        return deletedEdges;
    }

    public void addCreatedNode(Node cn)
    {
        createdNodes.add(cn);
    }

    public void clearCreatedNodes()
    {
        createdNodes.clear();
    }

    public Vector getCreatedNodes()
    {
        return createdNodes;
    }

    public void addCreatedEdge(Edge ce)
    {
        createdEdges.add(ce);
    }

    public void clearCreatedEdges()
    {
        createdEdges.clear();
    }

    public Vector getCreatedEdges()
    {
        return createdEdges;
    }
}
