/*
 * Holds an extended state machine: named states in a hashtable, each with a linked list of
 * outgoing edges, plus a table of typed variables. Reachability explores it depth-first from the
 * start state; a configuration is a state name plus the encoded values of all variables, and FSM
 * records each distinct configuration once. Edge guards and actions are run by re-pointing the
 * static Parse at the edge's text, after ParseException's type and the exception classes' static
 * node names are set, so errors point to that edge. Actions change variables in place, so Explore
 * saves them on a stack before the recursive call and restores them after it.
 */
package itis.reach.datastruct;

import itis.reach.parse.Parse;
import itis.reach.parse.ParseException;

import java.io.BufferedWriter;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;

public class EFSM 
{
	/**
	 * Used only as the initial capacity of m_Graph.
	 */
	int m_StatesNum = 0;
	/**
	 * Maps each state name, as given to addNode, to its Node; name checks scan case-insensitively,
	 * but Explore uses an exact-key get.
	 */
	Hashtable m_Graph = null;
	/**
	 * Maps each variable name to its VariableItem; the order of its elements sets the order of
	 * EncodeVars output.
	 */
	Hashtable m_VariableTable = null;
	/**
	 * Either "#", meaning there is no start state and Reachability writes nothing, or the matching
	 * node's own spelling.
	 */
	String m_StartState = null;
	int m_transNum;
	Parse parser = null;	
	/**
	 * Collects configurations, transition labels and edges over all Explore calls.
	 */
	FSM fsm = new FSM();
	
	public EFSM(int num_state)
	{
		m_StatesNum = num_state;
		m_Graph = new Hashtable(m_StatesNum);
		m_VariableTable = new Hashtable();
	}
	
	/**
	 * Duplicates are found case-insensitively, so "Idle" and "idle" conflict; the check is a
	 * linear scan.
	 */
	public void addNode(String node_name) throws SyntaxException
	{
		Node node = null;
		
		Enumeration e = m_Graph.elements();
		while (e.hasMoreElements())
		{
			node = (Node)e.nextElement();
			if (node.m_Name.equalsIgnoreCase(node_name) == true)
				throw new SyntaxException("Duplicate State Definition: State " + node_name + " already existed in the EFSM.");
		}
		m_Graph.put(node_name, new Node(node_name));
	}
	
	/**
	 * "#" is accepted without a lookup; otherwise the stored node's spelling is kept so that
	 * m_Graph.get finds it later.
	 */
	public void setStart(String start_state) throws SyntaxException
	{
		if(start_state.equals("#"))
		{
			m_StartState = new String(start_state);
			return;
		}
		
		Node node = null;
		
		Enumeration e = m_Graph.elements();
		while (e.hasMoreElements())
		{
			node = (Node)e.nextElement();
			if (node.m_Name.equalsIgnoreCase(start_state) == true)
			{
				m_StartState = new String(node.m_Name);
				return;
			}
		}
		throw new SyntaxException("Non-existed start state " + start_state + " in the EFSM.");
	}
	
	/**
	 * The duplicate check ignores case, as in addNode.
	 */
	public void addNewVar(int type, String name, int value) throws VarDefineException
	{
		VariableItem itemInTable = null;
		Enumeration e = m_VariableTable.elements();
		while (e.hasMoreElements())
		{
			itemInTable = (VariableItem)e.nextElement();
			if (itemInTable.m_Name.equalsIgnoreCase(name))
				throw new VarDefineException(name, "Duplicate definition, variable already esist in EFSM.");
		}
		m_VariableTable.put(name, new VariableItem(name, type, value));
	}
	
	/**
	 * Same as the overload above, with an initial value of 0.
	 */
	public void addNewVar(int type, String name) throws VarDefineException
	{
		VariableItem itemInTable = null;
		Enumeration e = m_VariableTable.elements();
		while (e.hasMoreElements())
		{
			itemInTable = (VariableItem)e.nextElement();
			if (itemInTable.m_Name.equalsIgnoreCase(name))
				throw new VarDefineException(name, "Duplicate definition, variable already esist in EFSM.");
		}
		m_VariableTable.put(name, new VariableItem(name, type, 0));
	}
	
	/**
	 * The search ignores case. When the name is missing, ParseException's current type picks the
	 * outcome: 2 throws VarDefineException with the last stored variable name, 5 throws
	 * PredicateException, 6 throws ActionException, and any other type returns null. Explore sets
	 * 5 before guards and 6 before actions.
	 */
	public VariableItem getVar(String name) throws VarDefineException, PredicateException, ActionException
	{
		VariableItem item = null;
		Enumeration e = m_VariableTable.elements();	
		while (e.hasMoreElements())
		{
			item = (VariableItem)e.nextElement();
			if (item.m_Name.equalsIgnoreCase(name))
				return item;
		}
		int type = ParseException.getType();
		if (type == 2)
			throw new VarDefineException(VarDefineException.getVarName(), "Unrecognized Variable: " + name);
		else if (type == 5)
			throw new PredicateException("Unrecognized Variable: " + name);
		else if (type == 6)
			throw new ActionException("Unrecognized Variable: " + name);
		else
			return null;
	}
	
	/**
	 * The type argument works like ParseException's type in getVar: 5 or 6 throws for an unknown
	 * name, any other value returns false.
	 */
	public boolean hasVar(String name, int type) throws PredicateException, ActionException
	{
		VariableItem item = null;
		Enumeration e = m_VariableTable.elements();	
		while (e.hasMoreElements())
		{
			item = (VariableItem)e.nextElement();
			if (item.m_Name.equalsIgnoreCase(name))
				return true;
		}
		if (type == 5)
			throw new PredicateException("Unrecognized Variable: " + name);
		else if (type == 6)
			throw new ActionException("Unrecognized Variable: " + name);
		else
			return false;
	}
	
	/**
	 * Only stored here; exploration does not read it.
	 */
	public void setTransNum(int transNum)
	{
		m_transNum = transNum;
	}
	
	public int getTransNum()
	{
		return m_transNum;
	}
 	
	/**
	 * Prints each variable as name, type and value, in hashtable order.
	 */
	public void printVars()
	{
		Enumeration e = null;
		e = m_VariableTable.elements();	
		while (e.hasMoreElements())
		{
			VariableItem item = (VariableItem)e.nextElement();
			System.out.println(item.getName()+" "+item.getType()+" "+item.getValue());
		}
	}
	
	public void printGraph()
	{
		Enumeration e = null;
		e = m_Graph.elements();
		while (e.hasMoreElements())
		{
			Node node = (Node)e.nextElement();
			System.out.println(node.m_Name+":\n");
			for (Edge edge=node.next_Edge; edge!=null; edge=edge.next_Edge)
				System.out.println(edge.from_Node+" "+edge.to_Node+" "+edge.m_Input+" "+edge.m_Output+" "+edge.m_Predicate+" "+edge.m_Action+"\n");
		}
	}
	
	/**
	 * The match ignores case.
	 */
	public boolean HasState(String state)
	{
		Node node = null;
		Enumeration e = m_Graph.elements();
		while (e.hasMoreElements())
		{
			node = (Node)e.nextElement();
			if (node.m_Name.equalsIgnoreCase(state) == true)
				return true;
		}
		return false;
	}
	
	/**
	 * Both endpoints are found case-insensitively, and the edge stores the nodes' own spelling.
	 * This overload creates an edge without a color.
	 */
	public void addEdge(String from, String to, String input, String output, String predicate, String action)
	{
		Node fromNode=null, toNode=null;
		Enumeration e = m_Graph.elements();
		while (e.hasMoreElements())
		{
			Node tmp = (Node)e.nextElement();
			if (tmp.m_Name.equalsIgnoreCase(from))
				fromNode = tmp;
			if (tmp.m_Name.equalsIgnoreCase(to))
				toNode = tmp;
		}
		
		// Walks to the tail so that edges stay in insertion order, which is the order Explore
		// tries them.
		if (fromNode.next_Edge != null)
		{
			Edge e1=null;
			for (e1=fromNode.next_Edge; e1.next_Edge!=null; e1=e1.next_Edge)
				;
			e1.next_Edge = new Edge(fromNode.m_Name, toNode.m_Name, input, output, predicate, action);
		    return;
		}
		fromNode.next_Edge = new Edge(fromNode.m_Name, toNode.m_Name, input, output, predicate, action);
	}
	
	/**
	 * Same as the overload above, but the new edge also carries the given color.
	 */
	public void addEdge(String from, String to, String input, String output, String predicate, String action, String color)
	{
		Node fromNode=null, toNode=null;
		Enumeration e = m_Graph.elements();
		while (e.hasMoreElements())
		{
			Node tmp = (Node)e.nextElement();
			if (tmp.m_Name.equalsIgnoreCase(from))
				fromNode = tmp;
			if (tmp.m_Name.equalsIgnoreCase(to))
				toNode = tmp;
		}
		
		if (fromNode.next_Edge != null)
		{
			Edge e1=null;
			for (e1=fromNode.next_Edge; e1.next_Edge!=null; e1=e1.next_Edge)
				;
			e1.next_Edge = new Edge(fromNode.m_Name, toNode.m_Name, input, output, predicate, action, color);
		    return;
		}
		fromNode.next_Edge = new Edge(fromNode.m_Name, toNode.m_Name, input, output, predicate, action, color);
	}
	
	/**
	 * Starts from the start state with previous -1, which marks the root configuration, then
	 * writes the graph; Serialization closes the writer.
	 */
	public void Reachability(Parse in,BufferedWriter writer) throws ParseException,SyntaxException,PredicateException,ActionException,VarDefineException
	{
		parser=in;
		if(m_StartState.equals("#"))
			return;
		Explore(-1,m_StartState,-1);
		fsm.Serialization(writer);
	}
	
	/**
	 * previous is the index of the configuration that led here, or -1; transition is the label
	 * index of that step. The configuration key is name(vars): state S1 with x=3 and b=TRUE gives
	 * "S1(x=3,b=TRUE)". A new key is added and its edges are tried; a known key only gets an
	 * incoming edge. That ends the recursion whenever a path returns to a configuration already
	 * seen.
	 */
	public void Explore(int previous,String node, int transition) throws ParseException,SyntaxException,PredicateException,ActionException,VarDefineException
	{
		// Local to this call; it holds one edge's saved variables at a time.
		Stack stack = new Stack();
		Node temp=(Node)(m_Graph.get(node));
		String vars = EncodeVars();
		String s = new String(node);
		s=s+"(";
		s=s+vars;
		s=s+")";
		int self_node_index = -1;
		
		int config_index=fsm.QueryConfiguration(s);
		if(config_index==-1)
		{
			self_node_index=fsm.addConfiguration(s);
			// previous is -1 only on the root call from Reachability.
			if(previous!=-1)
			{
				fsm.addEdge(previous,self_node_index,transition);
			}
			else
				fsm.start_state_index = self_node_index;
			for(Edge e=temp.next_Edge;e!=null;e=e.next_Edge)
			{
				// Type 5 makes a missing variable in the guard raise PredicateException.
				ParseException.setType(5);

				PredicateException.setStartNodeName(e.from_Node);
				PredicateException.setEndNodeName(e. to_Node);
			    			 			    
			    // Re-points the static parser at the guard text, so the file input is no longer
			    // read after this point.
			    Parse.ReInit(new StringReader(e.m_Predicate));
			    VariableItem item = Parse.ExpressionExec();
			    // A guard must evaluate to a boolean; value 1 means it holds.
			    if (item.m_type != Parse.BOOLEAN)
			    	throw new PredicateException(e.from_Node+" "+e.to_Node);
			    if (item.m_value==1)
			    {
			    	// The first time an edge's guard holds, its label is built and stored; e.index
			    	// keeps that label's index so that later traversals of the same edge reuse it.
			    	if (e.visited==false)
			    	{
			    	   String trans=null;
				       String pre=new String();
				       String act=new String();
				       String in=new String();
				       String out=new String();
				       // Joining tokens removes all whitespace, for example "x > 1" becomes "x>1".
				       StringTokenizer predicatetokenizer = new StringTokenizer(e.m_Predicate);
				       while(predicatetokenizer.hasMoreTokens())
					      pre=pre+predicatetokenizer.nextToken() ;
				       StringTokenizer actiontokenizer = new StringTokenizer(e.m_Action);
				       while(actiontokenizer.hasMoreTokens())
					      act=act+actiontokenizer.nextToken() ;
				       // With no input and output the label is "P: x>1 A: x=x+1"; otherwise it is
				       // "I/O: a / b P/A: x>1 / x=x+1". In both forms " C: color" is appended when
				       // the color is non-empty.
				       if(e.m_Input.equals("")&&e.m_Output.equals(""))
				       {
				    	  trans = new String("P: "+pre+" A: "+act);
					      if(!e.m_Color.equals(""))
					      {
					    	 String color = new String(" C: " + e.m_Color);
					    	 trans=trans + color;
					      }
				       }
				       else
				       {
							StringTokenizer inputtokenizer = new StringTokenizer(e.m_Input);
							while(inputtokenizer.hasMoreTokens())
							   in=in+inputtokenizer.nextToken() ;
							StringTokenizer outputtokenizer = new StringTokenizer(e.m_Output);
							while(outputtokenizer.hasMoreTokens())
							   out=out+outputtokenizer.nextToken() ;
							trans = new String("I/O: "+in+" / "+out+" P/A: "+pre+" / "+act);
							if(!e.m_Color.equals(""))
							{
						       String color = new String(" C: " + e.m_Color);
						       trans=trans + color;
							}
				       }
						// addTransition appends without checking for duplicates, so two edges with
						// the same text get separate indexes.
						int trans_index=fsm.addTransition(trans);
						
						// Set before the recursion, so a path that reaches this edge again takes
						// the reuse branch.
						e.visited = true;
						e.index = trans_index;
						// Only an action changes variables, so saving and restoring happen only
						// for edges that have one.
						if (! e.m_Action.equals(""))
						{
							SaveVars(stack);
							ParseException.setType(6);
							ActionException.setStartNodeName(e.from_Node);
							ActionException.setEndNodeName(e. to_Node);
						    			 			    			    			
						    Parse.ReInit(new StringReader(e.m_Action));
						    Parse.ActionExec();
					    }
						// This configuration becomes previous for the target state.
						Explore(self_node_index,e.to_Node,trans_index);
						// Puts the variables back so that the next sibling edge is tried with this
						// configuration's values.
						if (! e.m_Action.equals(""))
						   RestoreVars(stack);	
					}
					else if(e.visited==true)
					{
						if (! e.m_Action.equals(""))
						{
							SaveVars(stack);
							ParseException.setType(6);
							ActionException.setStartNodeName(e.from_Node);
							ActionException.setEndNodeName(e. to_Node);
						    			 			    			    			
						    Parse.ReInit(new StringReader(e.m_Action));
						    Parse.ActionExec();
					    }
						Explore(self_node_index,e.to_Node,e.index);
						if (! e.m_Action.equals(""))
						   RestoreVars(stack);	
					}					
			    }
			}
		}
		else
		{
			// Known configuration: record only the edge into it and stop.
			fsm.addEdge(previous,config_index,transition);
		}			
	}
	
	
	/**
	 * Writes name=value pairs joined by commas, with none after the last; index counts the entries
	 * written so far, checked against the table size.
	 */
	public String EncodeVars()
	{
		int index=0;
		String VarValue = new String();
		Enumeration e = null;
		e = m_VariableTable.elements();
		while (e.hasMoreElements())
		{
			VariableItem item = (VariableItem)e.nextElement();
					
			VarValue=VarValue+item.m_Name;
			VarValue=VarValue+"=";
							
			// INT values print as integers and BOOLEAN as TRUE/FALSE; other types give just
			// "name=". Example: "x=3,b=TRUE".
			if (item.m_type == Parse.INT)
				VarValue=VarValue+item.m_value;
			else if (item.m_type == Parse.BOOLEAN)
			{
			    if (item.m_value == 1)
			    	VarValue=VarValue+"TRUE";
				else if (item.m_value == 0)
					VarValue=VarValue+"FALSE";
			 }	
			index++;
			if(index<m_VariableTable.size())
				VarValue=VarValue+",";
		}
		return VarValue;
	}
	
	/**
	 * Pushes a clone of every variable, so later in-place changes do not affect the saved copies;
	 * a CloneNotSupportedException is printed and not rethrown.
	 */
	public void SaveVars(Stack stack)
	{
		try 
		{
		Enumeration e = m_VariableTable.elements();	
		while (e.hasMoreElements())
		{
			VariableItem item = (VariableItem)e.nextElement();			
			VariableItem newone = (VariableItem)item.clone();		   
		    stack.push(newone);
		}
		}
		catch (CloneNotSupportedException ex) 
		{
	         System.out.println (ex);
        }
	}
	
	/**
	 * Pops exactly as many items as the table holds and matches each one by name, so the reversed
	 * pop order does not matter. Values are copied into the existing items, so the objects in the
	 * table stay the same.
	 */
	public void RestoreVars(Stack stack)
	{
	    for (int i = 0; i < m_VariableTable.size(); i++) 
	     {
		        VariableItem oldone = (VariableItem)stack. pop();
		        VariableItem itemInTable = (VariableItem)m_VariableTable.get(oldone.m_Name);
		        itemInTable.copy(oldone);
	   	}
	 }
}
