/*
 * Checked exception for guard errors. Its static start and end node names are shared by all
 * instances; EFSM.Explore sets them before evaluating each edge's guard.
 */
package itis.reach.datastruct;

public class PredicateException extends Exception 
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

	public PredicateException() {}
	public PredicateException(String s)
	{
		super(s);
	}
}
