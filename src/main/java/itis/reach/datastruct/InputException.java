/*
 * Checked exception for input errors. Its start and end node names are static, so every instance
 * shares the last pair set, and the setters store copies.
 */
package itis.reach.datastruct;

public class InputException extends Exception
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

	public InputException() {}
	public InputException(String s)
	{
		super(s);
	}
}
