package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * Represents an '<code>|</code>', the alternation operator.
 *
 */
public class ChoiceNode extends ContainerNode {

   /** The unique ID as ChoiceNode */
   public static final int CLASS = 5;


   /**
    * Constructs an empty ChoiceNode.
    */
   public ChoiceNode() {
   }

    
   /**
    * @see RegularNode#sample
    */
   protected void sample(UnsyncStringBuffer builder) {
      // With minimum above one, samples cycle through the branches in turn; m_count must not be
      // zero or the modulus throws.
      for (int i = 0, loop = Math.min(m_maximum, Math.max(1, m_minimum)); i < loop; ++i) {
	 m_nodes[i % m_count].sample(builder);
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
    * Compiles this node into a Dfa.  
    */
   public void compile(RegularCompiler compiler) {
      super.compile(compiler);
      // {0}: the branches' states stay unreachable
      if (m_maximum == 0) {
	 return;
      }
      BitVector[] follow = compiler.getFollow();
      

      // A maximum of one needs no copies: first and last are just unions over the branches, and
      // the children were compiled by super.compile.
      if (m_maximum == 1) {

	 for (int i = 0; i < m_count; ++i) {
	    m_firstPosition.unionLocal(m_nodes[i].getFirstPosition());
	    m_lastPosition.unionLocal(m_nodes[i].getLastPosition());
	 }


      } else if (m_minimum == 0 && m_maximum == INFINITY) {

	 for (int i = 0; i < m_count; ++i) {
	    m_firstPosition.unionLocal(m_nodes[i].getFirstPosition());
	    m_lastPosition.unionLocal(m_nodes[i].getLastPosition());
	 }
	 BitVector.Iterator it = m_lastPosition.iterator();
	 // For a star, every last position is joined back to every first position to allow repeats.
	 // The loop stops on values of zero or below, so state 0 is never joined.
	 for (int c0 = it.next(); c0 > 0; c0 = it.next()) {
	    follow[c0].unionLocal(m_firstPosition);
	 }


      } else {

	  // A copy that can be empty lets the copies around it meet: its ends stay link sources and
	  // the first positions of every required copy are first positions of the whole.
	  boolean isCopyNullable = false;
	  for (int j = 0; j < m_count; ++j) {
	     isCopyNullable |= m_nodes[j].isNullable();
	  }
	  int totalStates = compiler.getStateCount();
	  BitVector firstPosition = new BitVector(totalStates); 
	  BitVector lastPosition = new BitVector(totalStates); 

	  for (int i = 0; i < m_count; ++i) {
	     RegularNode node = m_nodes[i];
	     firstPosition.unionLocal(node.getFirstPosition());
	     lastPosition.unionLocal(node.getLastPosition());
	  }
	  // The first pass supplies the first positions of the whole repeat (with later required
	  // passes where a pass can be empty).
	  m_firstPosition.assume(firstPosition);

	  int i = 1;
	  for (; i < m_minimum; ++i) {

	      firstPosition.clear();
	      m_lastPosition.clear();

	      for (int j = 0; j < m_count; ++j) {
		 RegularNode node = m_nodes[j];
		 // Each further repeat recompiles every branch into new states; clearing the child's
		 // vectors first keeps the new copy from carrying over the states of the previous one.
		 node.getFirstPosition().clear();
		 node.getLastPosition().clear();
		 node.compile(compiler);
		 firstPosition.unionLocal(node.getFirstPosition());
		 m_lastPosition.unionLocal(node.getLastPosition());
	      }

              BitVector.Iterator it = lastPosition.iterator();
	      for (int c0 = it.next(); c0 > 0; c0 = it.next()) {
		  follow[c0].unionLocal(firstPosition);
	      }
	      // The current copy's last positions become the link source for the next copy (joining
	      // the earlier ones where a copy can be empty).
	      if (isCopyNullable) {
		 lastPosition.unionLocal(m_lastPosition);
		 m_firstPosition.unionLocal(firstPosition);
	      } else {
		 lastPosition.assume(m_lastPosition);
	      }

	  }

	  if (m_maximum == INFINITY) {

	      firstPosition.clear();
	      
	      for (int j = 0; j < m_count; ++j) {
		 RegularNode node = m_nodes[j];
		 node.getFirstPosition().clear();
		 node.getLastPosition().clear();
		 node.compile(compiler);
		 firstPosition.unionLocal(node.getFirstPosition());
		 m_lastPosition.unionLocal(node.getLastPosition());
	      }
	      BitVector.Iterator it = lastPosition.iterator();
	      for (int c0 = it.next(); c0 > 0; c0 = it.next()) {
		  follow[c0].unionLocal(firstPosition);
	      }
	      // The extra copy loops on itself, and the previous copy's last positions stay valid ends
	      // of the match too.
	      it = m_lastPosition.iterator();
	      for (int c0 = it.next(); c0 > 0; c0 = it.next()) {
		  follow[c0].unionLocal(firstPosition);
	      }
	      m_lastPosition.unionLocal(lastPosition); 

          } else {

	      // Copies above the minimum are optional, so the last positions of the whole repeat are
	      // the union over all copies from the minimum on.
	      BitVector union = m_lastPosition.shadow();
	      union.assume(lastPosition);

	      for (; i < m_maximum; ++i) {

		  firstPosition.clear();
		  m_lastPosition.clear();
        
		  for (int j = 0; j < m_count; ++j) {
		     RegularNode node = m_nodes[j];
		     node.getFirstPosition().clear();
		     node.getLastPosition().clear();
		     node.compile(compiler);
		     firstPosition.unionLocal(node.getFirstPosition());
		     m_lastPosition.unionLocal(node.getLastPosition());
		  }
		  BitVector.Iterator it = lastPosition.iterator();
		  for (int c0 = it.next(); c0 > 0; c0 = it.next()) {
		      follow[c0].unionLocal(firstPosition);
		  }
		  if (isCopyNullable) {
		     lastPosition.unionLocal(m_lastPosition);
		  } else {
		     lastPosition.assume(m_lastPosition);
		  }
		  union.unionLocal(lastPosition);

	      }
	      m_lastPosition.assume(union);
          }
      }

   }


   /**
    * @see RegularNode#copy()
    */
   public final RegularNode copy() {
      ChoiceNode choice = new ChoiceNode();
      choice.assume(this);
      // The repetition range and reluctance belong to the choice itself, not to its branches.
      choice.m_minimum = m_minimum;
      choice.m_maximum = m_maximum;
      choice.m_isReluctant = m_isReluctant;
      return choice;
   }


   /**
    * @see RegularNode#getEffectiveTotalMinimum()
    */
   public int getEffectiveTotalMinimum() {
      int minimum = 0;
      if (getMinimum() != 0) {
	 int branchMinimum = Integer.MAX_VALUE;
	 for (int i = 0; i < m_count; ++i) {
	    int effectiveTotalMinimum;
	    effectiveTotalMinimum = m_nodes[i].getEffectiveTotalMinimum();
	    if (effectiveTotalMinimum < branchMinimum) {
	       branchMinimum = effectiveTotalMinimum;
	    }
	 }
	 // The shortest branch is multiplied by the minimum, for example branches of length 2 and 5
	 // under {3,} give 6.
	 minimum = branchMinimum * m_minimum;
      }

      return minimum;
   }

   /**
    * @see RegularNode#getEffectiveTotalMaximum()
    */
   public final int getEffectiveTotalMaximum() {
      if (m_maximum == RegularNode.INFINITY) {
	 return m_maximum;
      }
      int maximum = 0;
      for (int i = 0; i < m_count; ++i) {
	 int effectiveTotalMaximum;
	 effectiveTotalMaximum = m_nodes[i].getEffectiveTotalMaximum();

	 if (effectiveTotalMaximum == RegularNode.INFINITY) {
	    return RegularNode.INFINITY;
	 } else if (effectiveTotalMaximum > maximum) {
	    maximum = effectiveTotalMaximum;
	 }
      }
      // Here the longest branch is multiplied by the maximum; any unbounded branch makes the whole
      // choice unbounded.
      maximum *= m_maximum;
      return maximum;
   }

   /**
    * @see RegularNode#isSimple()
    */
   public boolean isSimple() {
      return false;
   }
    
   /**
    * @see RegularNode#calculateNullability()
    */
   public boolean calculateNullability() {
      boolean nullable = false;
      if (getMinimum() == 0) {
         nullable = true;
      } else {
	 for (int i = 0; i < m_count; ++i) {
	    if (m_nodes[i].isNullable()) {
	       nullable = true;
	       break;
	    }
	 }
      }
      return nullable;
   }

}
