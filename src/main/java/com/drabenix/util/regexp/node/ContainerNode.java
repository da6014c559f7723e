package com.drabenix.util.regexp.node;

import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Represents a container in the <code>RegularNode</code> syntax tree.
 *
 */
public abstract class ContainerNode extends RegularNode {

   protected RegularNode[] m_nodes = new RegularNode[4];
   protected int m_count = 0;

   /** Default initial array size */
   private static final int DEFAULT_INITIAL_SIZE = 4;


   /**
    * Constructs a new ContainerNode.
    */
   protected ContainerNode() {
   }
    
   /**
    * @see RegularNode#normalize()
    */
   public RegularNode normalize() {

      // A single child repeated exactly once stands in for the container, and that child is
      // returned without being normalized.
      if (m_count == 1 && getMinimum() == 1 && getMaximum() == 1) {
         return m_nodes[0];
      }

      for (int i = 0; i < m_count; ++i) {
	 m_nodes[i] = m_nodes[i].normalize();
      }
      return super.normalize();
   }


   /**
    * Returns the number of states would be required
    * to represent this node in a Dfa.
    * @return state count
    */
   public int getStateCount() {
      int stateCount = 0;
      for (int i = 0; i < m_count; ++i) {
	 stateCount += m_nodes[i].getStateCount();
      }

      // A bounded maximum above one multiplies the children's count; an unbounded repeat with a
      // minimum of one or more uses minimum plus one (the minimum copies and a looping one).
      if (m_maximum > 1 && m_maximum != RegularNode.INFINITY) {
	 stateCount *= m_maximum;
      } else if (m_minimum > 1) {
	 stateCount *= (m_minimum + 1);
      } else if (m_minimum > 0 && m_maximum == RegularNode.INFINITY) {
	 stateCount *= (m_minimum + 1);
      }
      return stateCount;
   }

   /**
    * Compiles this node into a Dfa.  
    */
   public void compile(RegularCompiler compiler) {
      // Children are compiled before super.compile, which then gives this node its own fresh,
      // empty position vectors.
      for (int i = 0; i < m_count; ++i) {
	 m_nodes[i].compile(compiler);
      }
      super.compile(compiler);
   }


   /**
    * Adds a node to this container node.
    * @param node the <code>RegularNode</code> instance
    */
   public void add(RegularNode node) {
      ensureCapacity();
      m_nodes[m_count] = node;
      ++m_count;
   }

   /**
    * Returns the number of nodes in this container.
    * @return count
    */
   public final int getCount() {
      return m_count;
   }

   /**
    * Returns the nodes in this container
    * @return nodes
    */
   public final RegularNode[] getNodes() {
      return m_nodes;
   }

   /**
    * Determines if this container contains nodes.
    * @return <code>true</code> if empty, <code>false</code> otherwise
    */
   public final boolean isEmpty() {
      return (m_count == 0);
   }

   /**
    * @see RegularNode#buildSimpleForm(UnsyncStringBuffer)
    */
   public void buildSimpleForm(UnsyncStringBuffer builder) {
      for (int i = 0; i < m_count; ++i) {
	 m_nodes[i].buildSimpleForm(builder);
      }
   }


   /**
    * Ensures capacity of internal data store.
    */
   private void ensureCapacity() {
      // Growth doubles the array while one slot remains, so the add in progress always has room.
      if (this.m_count + 1 >= this.m_nodes.length) {
	 RegularNode[] arr = m_nodes;
	 m_nodes = new RegularNode[this.m_nodes.length << 1];
	 System.arraycopy(arr, 0, m_nodes, 0, this.m_count);
      }
   }

   /**
    * Copies the child nodes of a given container node into this one.
    * @param arrayRef source container node
    */
   protected void assume(ContainerNode arrayRef) {
      // A fresh array sized exactly to the source count is only made when the current array is too
      // small; otherwise the current array is reused.
      if (arrayRef.m_count >= this.m_nodes.length) {
	 this.m_nodes = new RegularNode[arrayRef.m_count];
      }

      System.arraycopy(arrayRef.m_nodes, 0, this.m_nodes, 0, arrayRef.m_count);
      this.m_count = arrayRef.m_count;
   }

}
