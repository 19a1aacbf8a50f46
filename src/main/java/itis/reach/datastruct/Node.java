/*
 * A named state at the head of the linked list of its outgoing edges.
 */
package itis.reach.datastruct;

public class Node 
{
	String m_Name = null;
	Edge next_Edge = null;

	public Node(String node_name)
	{
		m_Name = new String(node_name);
	}
	
	
}
