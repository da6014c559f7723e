package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Represents a <code>RegularNode</code> in the <code>RegularNode</code>
 * syntax tree.
 *
 */
public abstract class RegularNode {
    
   /**
    * This is Integer.MAX_VALUE, used as the marker for an unbounded maximum, so it must never be
    * read as a real repeat count.
    */
   public static final int INFINITY = 0x7FFFFFFF;

   /**
    * Repetition defaults to exactly once.
    */
   protected int m_minimum = 1, m_maximum = 1;

   private boolean m_isNullable = false;

   protected BitVector m_firstPosition = null;
   protected BitVector m_lastPosition  = null;
    
   protected boolean m_isReluctant;

    
   /**
    * Constructs a new RegularNode.
    */
   protected RegularNode() {
   }
    
   
   /**
    * Returns an equivalent expression in normalized form.
    */
   public RegularNode normalize() {
      return this;
   }

   /**
    * Returns a sample string
    * @return sample string
    */
   public final CharArrayReference getSample() {
      UnsyncStringBuffer builder = new UnsyncStringBuffer();
      sample(builder);
      return builder;
   }
    	
   /**
    * Returns this instance's unique ID.
    * @return ID
    */
   public abstract int getClassId();

   /**
    * Sets the minimum repetition.
    * @param value
    */
   public final void setMinimum(int value) {
      m_minimum = value;
   }
    
   /**
    * Sets the maximum repetition.
    * @param value
    */
   public final void setMaximum(int value) {
      m_maximum = value;
   }

   /**
    * Returns the minimum repetition.
    * @return minimum repetition
    */
   public final int getMinimum() {
      return m_minimum;
   }
    
   /**
    * Returns the maximum repetition.
    * @return maximum repetition
    */
   public final int getMaximum() {
      return m_maximum;
   }

   /**
    * Returns if this node is nullable.
    * @return <code>true</code> if nullable
    * <code>false</code> otherwise
    */
   public final boolean isNullable() {
      return m_isNullable;
   }

   /**
    * Returns the number of states would be required
    * to represent this node in a Dfa.
    * @return state count
    */
   public int getStateCount() {
      return 0;
   }

   /**
    * Compiles this node into a Dfa.
    */
   public void compile(RegularCompiler compiler) {
      // Nullability is cached here, so isNullable returns false until compile has run.
      m_isNullable = calculateNullability();
      int totalStates = compiler.getStateCount();
      // Both position vectors must be as wide as the compiler's total state count, because
      // subclasses set bits by state index and join them with follow sets.
      m_firstPosition = new BitVector(totalStates);
      m_lastPosition = new BitVector(totalStates);
   }

   /**
    * Calculates if this node is nullable.
    * @return <code>true</code> if nullable
    * <code>false</code> otherwise
    */
   public abstract boolean calculateNullability();

   /**
    * Gets the first position of this node (used in Dfa generation).
    * @return first position
    */
   public final BitVector getFirstPosition() {
      return m_firstPosition;
   }

   /** 
    * Gets the last position of this node (used in Dfa generation).
    * @return last position
    */
   public final BitVector getLastPosition() {
      return m_lastPosition;
   }


   /**
    * Makes a copy of this node (used during normalization).
    * @return copy of this node
    */
   public abstract RegularNode copy();

   /**
    * Returns the effective minimum of this node.
    * @return effective minimum
    */
   public abstract int getEffectiveTotalMinimum();

   /**
    * Returns the effective maxmimum of this node.
    * @return effective maximum
    */
   public abstract int getEffectiveTotalMaximum();

   /**
    * Sets this node as reluctant (matches shortest string possible).
    */
   public final void makeReluctant() {
      m_isReluctant = true;
   }

   /**
    * Determines if this node is in a simple form.
    */
   public boolean isSimple() {
      return false;
   }
    
   /**
    * Builds a simple form of this node.
    */
   public void buildSimpleForm(UnsyncStringBuffer builder) {
      // Only nodes whose isSimple returns true are expected to be asked for a simple form.
      assert false : "RegularNode::buildSimpleForm(): not supported on " +
                     "all nodes.";
   }
    
    
   /**
    * @see #getSample()
    */
   protected abstract void sample(UnsyncStringBuffer builder);
    

}
