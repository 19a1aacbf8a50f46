/*
 * Checked exception that carries a message and, per instance, the name of a state.
 */
package itis.reach.datastruct;

public class StateDefineException  extends Exception
{
	String name = null;
	
	public StateDefineException() {}
	
	public StateDefineException(String s, String desc)
	{
		super(desc);
		name = new String(s);
	}
	
	public String getStateName()
	{
		return name;
	}
}
