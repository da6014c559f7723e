package com.drabenix.util.regexp.compile;

import com.drabenix.util.BitVector;

/**
 * A map of <code>BitVector</code>s to <code>State</code>s, and the idea behind
 * this data structure is to efficiently determine if a <code>BitVector</code>
 * has already been mapped to a <code>State</code>, during Dfa compiling.<br>
 * <br>
 * As an extra benefit, a stack of unmarked states is maintained, so that key
 * values could be got easily.
 *
 */
final class StateTable {

   /** Default initial size for hashing table*/
   private static final int         DEFAULT_INITIAL_SIZE     = 32;

   /** Default load factor */
   private static final float DEFAULT_LOAD_FACTOR = 0.75F;

   /** Hashtable */
   private State[] m_entries         = new State[DEFAULT_INITIAL_SIZE];

   /** The stack of unmarked states */
   private State[] m_unmarkedStates  = new State[DEFAULT_INITIAL_SIZE];
   
   /** Number of unmarked values */
   private int     m_unmarkedCount = 0;

   /** Number of entries */
   private int     m_count         = 0;

   /** Current densitiy */
   private int     m_density;

   /** The modulus value */
   private int     m_modulus;
   
   /** ID generator */
   private final Object m_lock = new Object();
   private int m_uniqueIdCounter = 0;


   /**
    * Construcs a new <code>StateTable</code>.
    */
   public StateTable() {
      m_unmarkedCount = 0;
      m_density = (int) (DEFAULT_INITIAL_SIZE * DEFAULT_LOAD_FACTOR);
      m_modulus = DEFAULT_INITIAL_SIZE - 1;
   }

   /**
    * Gets the next unmarked state.
    * @return the unmarked <code>State</code>, or
    *         <code>null</code> if there are none
    */
   public final State getNextUnmarked() {
      // The stack is last in, first out, so the most recently created state comes back first.
      return m_unmarkedCount == 0 ? null : 
	     m_unmarkedStates[--m_unmarkedCount];
   }

   /**
    * Adds or creates a <code>BitVector</code> to/in this table.
    * @param vector
    *           the <code>BitVector</code>
    */
   public final void add(BitVector vector) {
      get(vector); // just signal that this 'set' should be in there
   }

   /**
    * Gets the <code>State</code> associated with this
    * <code>BitVector</code> in this table.
    * @param vector
    *           the <code>BitVector</code>
    * @return associated <code>State</code>
    */
   public State get(BitVector vector) {
      // DEFAULT_INITIAL_SIZE and every resize keep the table length a power of two, so masking
      // with m_modulus (length - 1) picks a bucket; with length 32 a hash of 70 lands in bucket 70
      // & 31 = 6.
      int index = vector.hashCode() & m_modulus;
      for (State entry = m_entries[index]; entry != null; entry = entry.getNext()) {
	 if (entry.equals(vector)) {
	    return entry;
	 }
      }
      // No match in the bucket chain, so a new State is made and pushed both onto the chain and
      // onto the unmarked stack, making each distinct vector unmarked exactly once.
      State entry;
      // Only the id counter is guarded; the bucket array and the stack are updated outside the
      // lock.
      synchronized (m_lock) {
	  entry = new State(vector, m_uniqueIdCounter++);
      }
      // Capacity is checked before the index is used, yet index was masked with the old modulus;
      // after a resize the new entry is linked into whatever bucket that old index names in the
      // new array.
      ensureCapacity();
      entry.setNext(m_entries[index]);
      m_entries[index] = entry;
      m_unmarkedStates[m_unmarkedCount] = entry;
      m_unmarkedCount++;
      m_count++;
      return entry;
   }
   
   /**
    * Ensures capacity of internal structures.
    */
   private void ensureCapacity() {
      // The table doubles once the entry count reaches the threshold: 24 entries at size 32 (32 *
      // 0.75), then 48 at size 64.
      if (m_count >= m_density) {
	 int shift = 1;
	 m_density <<= shift; 
         // Doubling the modulus plus one keeps it at the new length minus one, for example 31
         // becomes 63.
         m_modulus = ((m_modulus + 1) << shift) - 1;
	 State[] arr = new State[m_entries.length << 1];

	 for (int i = 0; i < m_entries.length; i++) {
	    State table = m_entries[i];
	    while (table != null) {
	       // State.hashCode() is the vector's hash, so every entry is rehashed with the new mask
	       // into its new bucket.
	       int index = table.hashCode() & m_modulus;
	       State entry = arr[index];
	       if (entry != null) {
		  // Moved entries go on the tail of the target chain, which costs a walk of that chain on
		  // each move.
		  while (entry.getNext() != null) {
		     entry = entry.getNext();
		  }
		  entry.setNext(table);
	       } else {
		  arr[index] = table;
	       }
	       // The successor is saved before the link is cut, because cutting it first would lose
	       // the rest of the old chain.
	       State temp = table.getNext();
	       table.setNext(null);
	       table = temp;
	    }
	 }

         m_entries = arr;
      }

      // The stack keeps at least one free slot past the count, so the push in get never runs past
      // the array end.
      if (m_unmarkedCount + 1 >= m_unmarkedStates.length) {
	 State[] arr = new State[m_unmarkedStates.length << 1];
	 System.arraycopy(m_unmarkedStates, 0, arr, 0, 
                          m_unmarkedStates.length);
	 m_unmarkedStates = arr;
      }
   }

   /**
    * Represents a state.
    */
   public static final class State {

      private State        m_next;
	  private final int    m_stateId;
      private final BitVector m_bitVector;


      /**
       * Constructs a new <code>State</code>.
       * @param vector the <code>BitVector</code>
       * @param stateId uniquely identifies this state
       */
      public State(BitVector vector, int stateId) {
	 m_stateId = stateId; 
	 m_bitVector = vector;
	 m_next = null;
      }

      /**
       * Compares a <code>BitVector</code> to the
       * <code>BitVector</code> of this <code>State</code>.
       * @param other
       *           the other <code>BitVector</code>
       * @return <code>true</code> if they are equal,
       *         <code>false</code> otherwise.
       */
      public final boolean equals(BitVector other) {
	 // This compares against a BitVector, not against another State, and is an overload rather
	 // than an override of Object.equals.
	 return m_bitVector.equals(other);
      }

      /**
       * Gets the state number.
       * @return number
       */
      public final int getUniqueId() {
	 return m_stateId;
      }

      /**
       * Gets the exposed vector.
       */
      public final BitVector getVector() {
	 return m_bitVector;
      }
      
      /**
       * Gets the hash code value.
       * @return hash code
       */
      public final int hashCode() {
	 return m_bitVector.hashCode();
      }

      /**
       * Gets the next <code>State</code>.
       * @return next or <code>null</code>
       */
      private final State getNext() {
	 return m_next;
      }

      /**
       * Sets the next <code>State</code>.
       * @param next
       */
      private final void setNext(State next) {
	 m_next = next;
      }

   }
   
}
