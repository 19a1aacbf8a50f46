/*
 * Holds one transition of a state-machine diagram: its ID, its name, optional configuration text,
 * the Edge it belongs to, and five strings for input, output, predicate, action and color. The
 * constructor starts the five strings empty and the configuration null. clone copies all of them
 * into a new Transition that shares the same Edge.
 */
package itis.data;

public class Transition implements Cloneable
{
    public static final String COLOR_WHITE = "White";
    public static final String COLOR_BLACK = "Black";
    private int ID = 0; // Transition's ID
    private String name; // 迁移的名称.e.g."T1","T4"
    private String configuration; // 配置.e.g."a/b, c<d,1".
    private Edge onEdge; // 迁移所属于的一根边(在2图以上的画图面板上,同一起始结点,
    // 有多个迁移,每一迁移有其所指定的图形边edge.
    private String I; // For EFSM or FSM Input
    private String O; // For EFSM or FSM Output
    private String P; // For EFSM Predication
    private String A; // For EFSM Action
    /**
     * Holds either the empty string from the constructor or a value that setC accepted.
     */
    private String C; // For all coloring edges

    public Transition(Edge ale, String aName, int newID)
    {
        ID = newID;
        name = aName;
        onEdge = ale;
        configuration = null;
        I = "";
        O = "";
        P = "";
        A = "";
        C = "";
    }

    public String getName()
    {
        return name;
    }

    public void setName(String newName)
    {
        name = newName;
    }

    public int getID()
    {
        return ID;
    }

    public void setID(int newID)
    {
        ID = newID;
    }

    public String getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(String newConfiguration)
    {
        configuration = newConfiguration;
    }

    public String getNameWithConfiguration()
    {
        String nameConf = name;
        // Null and empty configurations both leave the plain name; e.g. name "T1" with
        // configuration "a/b" gives "T1(a/b)".
        if (configuration != null && configuration.length() != 0)
        {
            nameConf = nameConf + "(" + configuration + ")";
        }
        return nameConf;
    }

    public Edge getOnEdge()
    {
        return onEdge;
    }

    public void setOnEdge(Edge ale)
    {
        onEdge = ale;
    }

    public String getI()
    {
        return I;
    }

    public void setI(String aI)
    {
        I = aI;
    }

    public String getO()
    {
        return O;
    }

    public void setO(String aO)
    {
        O = aO;
    }

    public String getP()
    {
        return P;
    }

    public void setP(String aP)
    {
        P = aP;
    }

    public String getA()
    {
        return A;
    }

    public void setA(String aA)
    {
        A = aA;
    }

    public String getC()
    {
        return C;
    }

    public void setC(String aC)
    {
        // Any other value is ignored and the previous color is kept; a null argument throws
        // NullPointerException from equalsIgnoreCase. Case is not normalised, so "white" is stored
        // as given.
        if (aC.equalsIgnoreCase(COLOR_WHITE) || aC.equalsIgnoreCase(COLOR_BLACK))
        {
            C = aC;
        }
    }

    @Override
    public Object clone()
    {
        // The Edge reference is shared, not copied; name must be non-null here because new
        // String(null) throws.
        Transition ts = new Transition(onEdge, new String(name), ID);
        if (configuration != null)
        {
            ts.setConfiguration(new String(configuration));
        }
        // I, O, P, A and C must also be non-null. If C is empty, setC rejects it and the new
        // object simply keeps its own empty initial value.
        ts.setI(new String(I));
        ts.setO(new String(O));
        ts.setP(new String(P));
        ts.setA(new String(A));
        ts.setC(new String(C));
        return ts;
    }
}
