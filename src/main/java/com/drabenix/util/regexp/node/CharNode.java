package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Represents a simple <code>char</code> in the <code>RegularNode</code>
 * syntax tree.
 *
 */
public class CharNode extends RegularNode {

   /** The unique ID as CharPath */
   public static final int CLASS = 2;

   /** The terminal char Path */
   public static final RegularNode TERMINAL = new CharNode(0);

   /** The character */
   public final int          m_character;


   /** 
    * Constructs a new CharNode.
    * @param character the <code>int</code> instance
    */
   public CharNode(int character) {
      m_character = character;
   }
    
   /**
    * @see RegularNode#sample
    */
   protected void sample(UnsyncStringBuffer builder) {
      // The two integer extremes are reserved markers, not characters, so they add no sample text.
      boolean isReserved = (m_character == Integer.MIN_VALUE ||
                            m_character == Integer.MAX_VALUE);
      if (isReserved) return;
      for (int i = 0, loop = Math.min(m_maximum, Math.max(1, m_minimum)); i < loop; ++i) {
	  builder.append((char) m_character);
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
      int stateCount;
      if (m_maximum == RegularNode.INFINITY) {
	 // An unbounded repeat needs minimum plus one states. A bounded one needs the maximum, so
	 // {0} needs none.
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

      // Follow sets are fetched before super.compile here; CategoryNode fetches them after, which
      // suggests the order is not significant.
      BitVector[] follow = compiler.getFollow();
      super.compile(compiler);
      // {0} matches only the empty string
      if (m_maximum == 0) {
	 return;
      }
      
      if (m_minimum == 1 && m_maximum == 1) {

	  int state = compiler.getNextState();
	  m_firstPosition.set(state);
	  m_lastPosition.set(state);
	  compiler.associate(state, m_character);

      } else if (m_minimum == 1 && m_maximum == INFINITY) {

	  int state0 = compiler.getNextState();
	  int state1 = compiler.getNextState();
	  m_firstPosition.set(state0);
	  m_lastPosition.set(state0);
	  m_lastPosition.set(state1);
	  // State0 is the single required character and state1 loops on itself to allow more; both can
	  // end a match.
	  follow[state0].set(state1);
	  follow[state1].set(state1);
	  compiler.associate(state0, m_character);
	  compiler.associate(state1, m_character);

      } else if (m_minimum == 0 && m_maximum == INFINITY) {

	  int state = compiler.getNextState();
	  m_firstPosition.set(state);
	  m_lastPosition.set(state);
	  follow[state].set(state);
	  compiler.associate(state, m_character);

      } else if (m_maximum == INFINITY) {

	  int state0 = compiler.getNextState();
	  compiler.associate(state0, m_character);
	  m_firstPosition.set(state0);

	  // The required chain is linked in order, and then a self-looping state is attached after its
	  // last member.
	  for (int i = 1; i < m_minimum; ++i) {
	    int state1 = compiler.getNextState();
	    compiler.associate(state1, m_character);
	    follow[state0].set(state1);
	    state0 = state1;
	  }
          m_lastPosition.set(state0);
	  int stateN = compiler.getNextState();
	  m_lastPosition.set(stateN);
	  follow[state0].set(stateN);
	  follow[stateN].set(stateN);
	  compiler.associate(stateN, m_character);

      } else {

	  int state0 = compiler.getNextState();
	  compiler.associate(state0, m_character);
	  m_firstPosition.set(state0);

	  int i = 1;
	  for (; i < m_minimum; ++i) {
	    int statei = compiler.getNextState();
	    compiler.associate(statei, m_character);
	    follow[state0].set(statei);
	    state0 = statei;
	  }
	  // Every optional state lets the match end on the state just before it, and the final state
	  // is always a last position.
	  for (; i < m_maximum; ++i) {
	    int statei = compiler.getNextState();
	    compiler.associate(statei, m_character);
	    m_lastPosition.set(state0);
	    follow[state0].set(statei);
	    state0 = statei;
	  }
          m_lastPosition.set(state0);

      }

   }


   /**
    * @see RegularNode#copy()
    */
   public final RegularNode copy() {
      return new CharNode(m_character);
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
    * @see RegularNode#isSimple()
    */
   public final boolean isSimple() {
      // A reserved marker never has a simple form, even with a repeat of exactly one.
      boolean isReserved = (m_character == Integer.MIN_VALUE ||
                            m_character == Integer.MAX_VALUE);
      return (!isReserved && 
              getMinimum() == 1 && getMaximum() == 1);
   }
    
   /**
    * @see RegularNode#buildSimpleForm
    */
   public void buildSimpleForm(UnsyncStringBuffer builder) {
      builder.append((char) m_character);
   }

   /**
    * Gets the character of this Path
    * @return char
    */
   public final int getCharacter() {
      return m_character;
   }

   /**
    * @see RegularNode#calculateNullability()
    */
   public boolean calculateNullability() {
      return (getMinimum() == 0);
   }

}
