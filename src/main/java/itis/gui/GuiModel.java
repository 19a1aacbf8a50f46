/*
 * Declares the data model behind one diagram: its nodes, edges and transitions with add, replace,
 * lookup, delete and count methods, plus the initial variable set, the file it is saved to, a
 * saved flag and its type. The selection and sequence flags of nodes and edges can be released for
 * given collections or for all objects. The two constants below are the type values defined here.
 */
package itis.gui;

import itis.data.Edge;
import itis.data.Node;
import itis.data.Transition;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

public interface GuiModel extends Cloneable
{
    /**
     * EdgeSetupDialog compares getType only against GUI_EFSM, so any other type value, GUI_FSM
     * included, gets the reduced layout there.
     */
    public static final int GUI_EFSM = 1;
    public static final int GUI_FSM = 2;

    GuiControl getGuiControl(); // 返回当前模型所对应的控制器

    void setGuiControl(GuiControl newGuiControl);

    File getFile(); // 返回当前模型所保存的文件

    void setFile(File modelFile);

    int getType(); // 返回当前模型的类型

    void setType(int modelType);

    boolean isSaved(); // 返回当前模型的数据是否经过了保存

    void setSaved(boolean saved);

    void addInitialVar(String var); // 追加初始变量

    Vector getInitialVars(); // 返回当前模型的初始变量集

    void setInitialVars(Vector vs);

    /**
     * The three max-ID methods sit beside the count methods, which report how many objects there
     * are rather than the highest ID.
     */
    int getMaxNodeID();

    int getMaxEdgeID();

    int getMaxTransitionID();

    int countNodes(); // 统计当前模型的结点数

    int countEdges(); // 统计当前模型的有向边

    int countTransitions(); //统计当前模型的迁移数

    Node addNode(Node n);

    Node setNode(int index, Node replaceNode);

    Edge addEdge(Edge e);

    Edge setEdge(int index, Edge replaceEdge);

    Transition addTransition(Transition trans);

    Transition setTransition(int index, Transition replaceTransition);

    Node getStartNode();

    Node getNodeByID(int nodeID);

    Node getNodeByName(String nodeName);

    Edge getEdgeByID(int edgeID);

    Edge getEdgeByNodes(Node source, Node target);

    Transition getTransitionByID(int transID);

    Transition getTransitionByNameAndConfiguration(String transName,
            String transConfig);

    void deleteNode(Node n);

    void deleteEdge(Edge e);

    void deleteTransition(Transition trans);

    Collection getNodes(); // 返回当前模型的结点集合

    Collection getEdges(); // 返回当前模型的边集合

    Collection getTransitions(); // 返回当前模型的迁移集合

    Collection getSelectedNodes(); // 返回当前模型的选中结点集合

    Collection getSelectedEdges(); // 返回当前模型的选中边集合

    void releaseSelectedObjects(Collection nodeCollection,
            Collection edgeCollection); // 释放给定集合中各对象的选中标志位

    void releaseSelectedObjects();

    void releaseSequenceObjects(Collection nodeCollection,
            Collection edgeCollection); // 释放给定集合中各对象的划入圈选区域身份标志位

    void releaseSequenceObjects();

    void clearNodes(); // 清空当前模型的结点信息

    void clearEdges();

    void clearAll(); //清空当前模型的结点信息和边信息,并相关参数设为缺省值

    String[] getLabelsOfNode(Node n, boolean labelWithID);

    String[] getLabelsOfEdge(Edge e, boolean labelWithID);

    /**
     * Redeclared public because Object.clone is protected, so code holding only a GuiModel can
     * call it; it returns Object, so callers must cast.
     */
    Object clone();
    /*
     * 本类实现Cloneable接口,表示其对象可以实现复制
     */
}
