package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.Category;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Represents a <code>Category</code> node in the syntax tree.
 *
 */
public class CategoryNode extends RegularNode {

   /** The unique ID as CategoryNode */
   public static final int CLASS = 7;

   private final Category m_category;


   /**
    * Constructs a new CategoryNode.
    * @param category the <code>Category</code> instance
    */
   public CategoryNode(Category category) {
      m_category = category;
   }
    
   /**
    * @see RegularNode#sample
    */
   protected void sample(UnsyncStringBuffer builder) {
      // At least one sample is written even when the minimum is zero (none for {0}); the index i
      // is passed so the category can vary its samples.
      for (int i = 0, loop = Math.min(m_maximum, Math.max(1, m_minimum)); i < loop; ++i) {
	  builder.append(m_category.getSample(i));
      }
   }


   /**
    * Returns this instance's unique ID.
    * @return ID
    */
   public final int getClassId() {
      return CLASS;
   }

   /**
    * Returns the number of states would be required
    * to represent this node in a Dfa.
    * @return state count
    */
   public int getStateCount() {
      // An unbounded repeat needs the minimum copies plus one looping state; a bounded one needs
      // one state per possible repeat, so {0} needs none.
      int stateCount;
      if (m_maximum == RegularNode.INFINITY) {
	 stateCount = m_minimum + 1;
      } else {
	 stateCount = m_maximum;
      }

      return stateCount;
   }

   /**
    * Compiles this Path into a Dfa.  
    */
   public void compile(RegularCompiler compiler) {
      // super.compile sets nullability and makes fresh, empty first and last position vectors
      // sized to the compiler's total state count.
      super.compile(compiler);
      // {0} matches only the empty string
      if (m_maximum == 0) {
	 return;
      }
      int c = compiler.add(m_category);
      BitVector[] follow = compiler.getFollow();
      
      if (m_minimum == 1 && m_maximum == 1) {

	 int state = compiler.getNextState();
	 m_firstPosition.set(state);
	 m_lastPosition.set(state);
	 compiler.associateCategory(state, c);

      } else if (m_minimum == 0 && m_maximum == INFINITY) {

	 int state = compiler.getNextState();
	 m_firstPosition.set(state);
	 m_lastPosition.set(state);
	 // A single state that follows itself gives zero or more repeats; it is both first and last,
	 // and nullability comes from the zero minimum.
	 follow[state].set(state);
	 compiler.associateCategory(state, c);

      } else if (m_minimum == 1 && m_maximum == INFINITY) {

	 int state0 = compiler.getNextState();
	 int state1 = compiler.getNextState();
	 m_firstPosition.set(state0);
	 m_lastPosition.set(state0);
	 // For one or more, state0 matches the first character and state1 loops; either may end the
	 // match.
	 m_lastPosition.set(state1);
	 follow[state0].set(state1);
	 follow[state1].set(state1);
	 compiler.associateCategory(state0, c);
	 compiler.associateCategory(state1, c);

      } else if (m_maximum == INFINITY) {

	 int state0 = compiler.getNextState();
	 compiler.associateCategory(state0, c);
	 m_firstPosition.set(state0);

	 // The chain links the minimum number of states in a row, for example {3,} gives states s0 to
	 // s1 to s2, then a looping s3.
	 for (int i = 1; i < m_minimum; ++i) {
	    int state1 = compiler.getNextState();
	    compiler.associateCategory(state1, c);
	    follow[state0].set(state1);
	    state0 = state1;
	 }
         // The last required state may end a match, and so may the looping state after it.
         m_lastPosition.set(state0);
	 int stateN = compiler.getNextState();
	 m_lastPosition.set(stateN);
	 follow[state0].set(stateN);
	 follow[stateN].set(stateN);
	 compiler.associateCategory(stateN, c);

      } else {

	 int state0 = compiler.getNextState();
	 compiler.associateCategory(state0, c);
	 m_firstPosition.set(state0);

	 int i = 1;
	 for (; i < m_minimum; ++i) {
	    int statei = compiler.getNextState();
	    compiler.associateCategory(statei, c);
	    follow[state0].set(statei);
	    state0 = statei;
	 }

	 // The optional states past the minimum each allow the match to end at the state before them,
	 // for example {2,4} over s0..s3 gives last positions s1, s2 and s3.
	 for (; i < m_maximum; ++i) {
	    int statei = compiler.getNextState();
	    compiler.associateCategory(statei, c);
	    m_lastPosition.set(state0);
	    follow[state0].set(statei);
	    state0 = statei;
	 }
	 m_lastPosition.set(state0);

      }

   }


   /**
    * @see RegularNode#calculateNullability()
    */
   public final boolean calculateNullability() {
      return (getMinimum() == 0);
   }


   /**
    * @see RegularNode#copy()
    */
   public final RegularNode copy() {
      return new CategoryNode(m_category);
   }
   
   /**
    * @see RegularNode#getEffectiveTotalMinimum()
    */
   public final int getEffectiveTotalMinimum() {
      return m_minimum;
   }
      
   /**
    * @see RegularNode#getEffectiveTotalMaximum()
    */
   public final int getEffectiveTotalMaximum() {
      return m_maximum;
   }
      
   /**
    * Returns the category of this Path
    * @return category
    */
   public final Category getCategory() {
      return m_category;
   }

}
