/*
 * One transition of the machine, a link in the singly linked list of its source Node. It holds the
 * endpoint names; the input, output, guard and action text; an optional color; and Explore's
 * visited flag with the transition index given on first use.
 */
package itis.reach.datastruct;

public class Edge 
{
	String from_Node = null;
	String to_Node = null;
	
	//for transition information
	String m_Input = null;
	String m_Output = null;
	String m_Predicate = null;
	String m_Action = null;
	/**
	 * Null when the six-argument constructor is used.
	 */
	String m_Color = null;
	
	//edge list link and exploration state
	Edge next_Edge = null;
	boolean visited = false;
	/**
	 * Meaningful only once visited is true.
	 */
	int index;
	
	public Edge(String from, String to, String input, String output, String predicate, String action)
	{
		from_Node = new String(from);
		to_Node = new String(to);
		m_Input = new String(input);
		m_Output = new String(output);
		m_Predicate = new String(predicate);
		m_Action = new String(action);
		next_Edge = null;
		visited = false;
	}
	
	public Edge(String from, String to, String input, String output, String predicate, String action, String color)
	{
		from_Node = new String(from);
		to_Node = new String(to);
		m_Input = new String(input);
		m_Output = new String(output);
		m_Predicate = new String(predicate);
		m_Action = new String(action);
		m_Color = new String(color);
		next_Edge = null;
		visited = false;
	}
	
	
}
