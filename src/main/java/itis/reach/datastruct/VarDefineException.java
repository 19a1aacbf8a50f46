/*
 * Unlike StateDefineException, the name here is static: each construction overwrites it for all
 * instances, and getVar's type-2 path reuses the last value stored.
 */
package itis.reach.datastruct;

public class VarDefineException  extends Exception
{
	static String name = null;
	
	public VarDefineException() {}
	
	public VarDefineException(String s, String desc)
	{
		super(desc);
		name = new String(s);
	}
	
	public static String getVarName()
	{
		return name;
	}
	
	public static void setVarName(String inputname)
	{
		name = new String(inputname);
	}
}
