/*
 * Edge of the configuration graph, as indexes into FSM's node and transition lists.
 */
package itis.reach.datastruct;

public class ConfigTransition {
	
	int fromNode;
	int toNode;
	int transition;
	public ConfigTransition(int from_node, int to_node, int transition_index)
	{
		this.fromNode =	from_node;
		this.toNode = to_node;
		this.transition = transition_index;
	}
}
