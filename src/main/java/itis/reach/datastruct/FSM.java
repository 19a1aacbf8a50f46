package itis.reach.datastruct;

import java.io.BufferedWriter;
import java.util.ArrayList;

/**
 * The reachability graph: configuration strings, transition labels, and edges between their
 * indexes.
 */
public class FSM {
	
	ArrayList Nodes; /*Element of this Arraylist is a String, which is the discription of the node*/
	ArrayList Transitions; /*Element of this Arraylist is the discription of the transition*/
	ArrayList Edges; /*Element of this Arraylist is of ConfigTransition type*/
								/*fromNode, toNode are both integers,which are the indexs of nodes of the Nodes.*/
								/*transition is also an integer,representing the index of transition in the ArrayList.*/
	int start_state_index;
	
	public FSM()
	{
		Nodes = new ArrayList();
		Transitions = new ArrayList();
		Edges = new ArrayList();
	}
		
	/**
	 * Exact, case-sensitive match; returns -1 when the configuration is new.
	 */
	public int QueryConfiguration(String Description)
	{
		for(int i=0;i<Nodes.size();i++)
		{
			String temp = (String)Nodes.get(i);
			if(temp.equals(Description))
			{
				return i;
			}
		}
		return -1;  
	}
	
	public int QueryTransition(String Description)
	{
		for(int i=0;i<Transitions.size();i++)
		{
			String temp = (String)Transitions.get(i);
			if(temp.equals(Description))
			{
				return i;
			}
		}
		return -1;  
	}
	
	/**
	 * Nothing is ever removed, so the returned index stays the entry's position for the whole run.
	 */
	public int addConfiguration(String des)
	{
		Nodes.add(des);
		return Nodes.size()-1;
	}
	
	public int addTransition(String des)
	{
		Transitions.add(des);
		return Transitions.size()-1;
	}
	
	public int addEdge(int fromNode,int toNode, int transition)
	{
		Edges.add(new ConfigTransition(fromNode,toNode,transition));
		return Edges.size()-1;
	}
	
	/**
	 * Writes the nodes, then the transition labels, then the start node and one "sFrom\tsTo\ttN"
	 * line per edge.
	 */
	public void Serialization(BufferedWriter writer) throws SyntaxException
	{
		try 
		{
			writer.write("--------------------------------------------------------------\n");
			writer.write("Nodes:\n");
			
			for(int i=0;i<Nodes.size();i++)
			{
				writer.write("s"+i+"\t"+(String)Nodes.get(i)+"\n");
			}
			
			writer.write("--------------------------------------------------------------\n");
			writer.write("Transitions:\n");
					
			// Labels are listed once per edge, so a label shared by several edges is repeated.
			for(int j=0;j<Edges.size();j++)
			{
				int temp_trans = ((ConfigTransition)Edges.get(j)).transition;
				writer.write("t"+temp_trans+"\t"+Transitions.get(temp_trans)+"\n");
			}
			
			writer.write("--------------------------------------------------------------\n");
			writer.write("s"+start_state_index+"\n");
			for(int k=0;k<Edges.size();k++)
			{
				ConfigTransition temp = (ConfigTransition)Edges.get(k);
				writer.write("s"+temp.fromNode+"\t"+"s"+temp.toNode+"\t"+"t"+temp.transition+"\n");
			}
			// Closes the writer; write errors are printed and thrown on.
			writer.close();
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			throw new SyntaxException(e.getMessage());
		}
	}
}
