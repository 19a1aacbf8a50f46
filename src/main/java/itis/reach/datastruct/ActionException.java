/*
 * Checked exception for action errors. The start and end node names are static, so every instance
 * shares the last pair, which EFSM.Explore sets before running an edge's action.
 */
package itis.reach.datastruct;

public class ActionException  extends Exception
{
	static String startNodeName = null;
	static String endNodeName = null;
	
	public static String getStartNodeName()
	{
		return startNodeName;
	}
	
	public static void setStartNodeName(String inputname)
	{
		startNodeName = new String(inputname);
	}
	
	public static String getEndNodeName()
	{
		return endNodeName;
	}
	
	public static void setEndNodeName(String inputname)
	{
		endNodeName = new String(inputname);
	}

	public ActionException() {}
	
	public ActionException(String s)
	{
		super(s);
	}

}
