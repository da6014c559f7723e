/*
 * Decides whether two DOM subtrees are equivalent, recursively. Non-element nodes match on node
 * type alone; elements must agree on trimmed first-child text, on attributes as unordered
 * name/value pairs, on name, on child count and on their sorted list of child element names. Each
 * child element of the first node is then paired with any equivalent node among the second node's
 * children through findMatch, which calls compare again, so the order of sibling elements does not
 * matter.
 */
package com.drabenix.util.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to compare 2 DOM trees
 */
public class DomCompare
{
	public DomCompare()
	{
	}

	/**
	 * Compares two DOM trees
	 * 
	 * @param node1
	 *            the first DOM tree to compare
	 * @param node2
	 *            the second DOM Tree to compare
	 * 
	 * @return true if the two DOM trees are equivalent; false otherwise
	 */
	public boolean compare(Node node1, Node node2)
	{
		if(node1 == node2) return true;
		if(node1 == null || node2 == null) return node1 == node2;

		// Two text nodes with different text pass here because only their types are checked; text
		// is judged by compareElementText on the parent.
		if (!(node1.getNodeType() == Node.ELEMENT_NODE && node2.getNodeType() == Node.ELEMENT_NODE))
		{
			return node1.getNodeType() == node2.getNodeType();
		}

		// compare just the text nodes
		if (!compareElementText(node1, node2))
			return false;

		// compare the attributes
		if (!compare(node1.getAttributes(), node2.getAttributes()))
			return false;

		if (!node1.getNodeName().equals(node2.getNodeName()))
			return false;

		NodeList list1 = node1.getChildNodes();
		NodeList list2 = node2.getChildNodes();

		// This count includes text and comment children, so differing whitespace nodes between
		// elements make the trees unequal.
		if (list1.getLength() != list2.getLength())
			return false;

		// Sorting makes the order of elements irrelevant: children b, a, b and a, b, b both yield
		// [a, b, b].
		String[] n1 = sortElementNames(list1);
		String[] n2 = sortElementNames(list2);
		if (n1.length != n2.length)
			return false;

		HashMap nameCounts = new HashMap();
		int count = n1.length;
		for (int i = 0; i < count; i++)
		{
			if (!n1[i].equals(n2[i]))
				return false;

			// The counter gives the occurrence number of each name as the sorted array is walked,
			// so [a, b, b] asks getNode for a#0, b#0 and then b#1.
			int cnt = incNameCount(nameCounts, n1[i]);
			Node child1 = getNode(node1, n1[i], cnt);
			// The search covers the whole of list2, not a matching position, and a node already
			// paired can be paired again.
			Node child2 = findMatch(list2, child1);
			
			if (child1 == null || child2 == null)
			{
				return child1 == child2;
			}

			if (!compare(child1, child2))
				return false;
		}
		return true;
	}

	public Node findMatch(NodeList list, Node node)
	{
		if (list == null || node == null)
			return null;
		int count = list.getLength();
		for (int i = 0; i < count; i++)
		{
			if (compare(list.item(i), node))
				return list.item(i);
		}
		return null;
	}

	protected boolean compare(NamedNodeMap map1, NamedNodeMap map2)
	{
		int l1 = map1.getLength();
		int l2 = map2.getLength();

		if (l1 != l2)
			return false;

		if (l1 == 0 && l2 == 0)
			return true;

		String nk1 = null;
		String v1 = null;
		boolean match = true;
		for (int i = 0; i < l1; i++)
		{
			boolean sub_match = false;
			nk1 = map1.item(i).getNodeName();
			v1 = map1.item(i).getNodeValue();

			for (int j = 0; j < l2; j++)
			{
				String nk2 = map2.item(j).getNodeName();
				if (nk1.equals(nk2) && v1.equals(map2.item(j).getNodeValue()))
				{
					sub_match = true;
					break;
				}
			}
			// Every attribute of map1 must find the same name and value in map2; with the lengths
			// already equal this amounts to a set comparison.
			match = match & sub_match;
		}
		return match;

	}

	protected String[] sortElementNames(NodeList list)
	{
		int count = list.getLength();
		ArrayList al = new ArrayList();
		for (int i = 0; i < count; i++)
		{
			if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
				al.add(list.item(i).getNodeName());
		}

		String[] sortedNames = new String[al.size()];
		for (int i = 0; i < al.size(); i++)
			sortedNames[i] = (String) al.get(i);

		Arrays.sort(sortedNames);

		return sortedNames;
	}

	protected int incNameCount(HashMap nameCounts, String name)
	{
		int ndx;
		if (nameCounts.containsKey(name))
		{
			ndx = ((Integer) nameCounts.get(name)).intValue();
			ndx++;
			nameCounts.put(name, new Integer(ndx));
		}
		else
		{
			ndx = 0;
			nameCounts.put(name, new Integer(0));
		}
		return ndx;
	}

	protected boolean compareElementText(Node node1, Node node2)
	{
		if(node1 == node2) 	return true;
		if(node1 == null || node2 == null) return node1 == node2;
		
		Node e1 = node1.getFirstChild();
		Node e2 = node2.getFirstChild();
		
		if(e1 == e2) return true;		
		if(e1 == null || e2 == null) return e1 == e2;
		
		// Reference equality covers both values being null or the same string object before the
		// null checks below.
		if(e1.getNodeValue() == e2.getNodeValue()) return true;
		if(e1.getNodeValue() == null || e2.getNodeValue() == null) return e1.getNodeValue() == e2.getNodeValue(); 
			
		boolean retVal = false;
		try
		{
			// Only the first child is examined, and surrounding whitespace is ignored, so "x" and
			// " x\n" match.
			retVal = e1.getNodeValue().trim().equals(e2.getNodeValue().trim());		
		}
		catch(NullPointerException ex)
		{
			ex.printStackTrace();
			retVal = false;
		}
		return retVal;
	}

	protected Node getNode(Node parent, String name, int ndx)
	{
		if (parent == null || name == null || name.length() == 0)
			return null;

		// A negative index is treated as the first occurrence.
		if (ndx <= 0)
			ndx = 0;

		int cnt = 0;
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
		{
			Node node = list.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (node.getNodeName().equals(name))
			{
				if (cnt == ndx)
					return node;
				cnt++;
				continue;
			}
		}
		return null;
	}
}
