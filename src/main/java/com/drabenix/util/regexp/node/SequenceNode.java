package com.drabenix.util.regexp.node;

import com.drabenix.util.BitVector;
import com.drabenix.util.UnsyncStringBuffer;
import com.drabenix.util.regexp.compile.RegularCompiler;

/**
 * The sequence node 
 */
public class SequenceNode extends ContainerNode
{
	public static final int CLASS = 4;
	@Override
	protected void sample(UnsyncStringBuffer buffer) 
	{
		// Sample output repeats the members max(1, m_minimum) times, so a zero minimum still
		// produces one pass; only {0} produces none.
		for(int i = 0, m = Math.min(m_maximum, Math.max(1, m_minimum)); i < m; i++)
		{
			for(int j = 0; j < m_count; j++)
			{
				m_nodes[j].sample(buffer);
			}
		}
	}

	@Override
	public final int getClassId() {
		return SequenceNode.CLASS;
	}

	/*
	 * The function compile is a central part of the construction of the
	 * transition function for the NDFA. The implementation will conform
	 * to the inductive method of compilation of higher order rules [Aho '77].
	 * For a inner most regular element this function will allocate the
	 * necessary indices. For more complicated regular element this function
	 * will derive the first and last set from two sub elements part.
	 */
	@Override
	public void compile(RegularCompiler compiler) 
	{
		// The superclass compile runs first so every member has its first and last positions
		// before they are linked below.
		super.compile(compiler);
		// {0}: the members' states stay unreachable
		if (m_maximum == 0)
		{
			return;
		}
		BitVector[] follows = compiler.getFollow();

		// A maximum of 1 is a plain sequence: first, last and follow sets come straight from one
		// linking pass over the members.
		if(m_maximum == 1) // the (generalized) sequence case
		{ 
			// Given: in the parent's context [p1, p2]*	
			// operation needed:
			//		p1 = union (p1, mi.p1)
			//		p2 = union (p2, mi.p2)				
			//		follow (x) = union (follow(x), mi.follow(x)) where last(x)
			// Implemented: in the parent's context [p1, p2]*
			// operation needed:
			//		p1 = mi.p1
			//		p2 = mi.p2				
			//		follow (x) = union(follow(x),mi.follow(x)) where mi.last(x)
			compileSequence(follows, m_firstPosition, m_lastPosition);
		}
		else if(m_minimum == 0 && m_maximum == Integer.MAX_VALUE) // the Aho Zero case
		{ 
			// Given: in the parent's context [0, infinity] : [p1, p2]
			// operation needed:
			//		p1 = p1 union mi.p1
			//		p2 = p2 union mi.p2
			//		follow (x) = union(follow(x),mi.follow(x)) where mi.last(x) | x = mi.p2 
			//		follow (x) = union(follow(x),mi.p1)	where mi.last(x)
			// Implemented: in the parent's context [0, * ]
			// operation needed:
			//		p1 = mi.p1
			//		p2 = mi.p2
			//		follow (x) = union(follow(x), mi.follow(x)) where mi.last(x) | x = mi.p1
			//		follow (x) = union(follow(x), mi.p1)
			compileSequence(follows, m_firstPosition, m_lastPosition);
			// repeat steps where mi.p1
			BitVector.Iterator iter = m_lastPosition.iterator ( );
			// Iteration stops on a non-positive value, so position 0 is never treated as a state;
			// every last position gets the first set as a follow, which makes the loop.
			for(int element = iter.next ( ); element > 0; element = iter.next ( ))
			{
				follows [element].unionLocal ( m_firstPosition );
			}
		}
		else // the Empty/Clone/Six cases
		{ 
			// Given: parent's context [m, n]: [p1, p2]
			// Compile the Sequence as if it is a sequence node and
			// Then create 'm_max-m_min' round of optional replication
			// of the ElementNodes

			// A copy that can be empty lets the copies around it meet: its ends stay link sources
			// and the first positions of every required copy are first positions of the whole.
			boolean isCopyNullable = true;
			for ( int j = 0; j < m_count; j++ )
			{
				isCopyNullable &= m_nodes [ j ].isNullable ( );
			}
			int nbits = compiler.getStateCount ( );
			// Fresh vectors sized to the current state count, because each recompile of the
			// members below allocates new states and moves the copy's positions.
			BitVector fp = new BitVector ( nbits );
			BitVector lp = new BitVector ( nbits );
			compileSequence ( follows, fp, lp );
			// The first copy supplies the sequence's first positions; later copies are reached
			// through follow links, or also directly where a copy can be empty.
			m_firstPosition.assume ( fp );
			m_lastPosition.assume ( lp );

			int i = 1;
			// Builds copies 2..m_minimum, each a fresh compile of the members chained after the
			// previous copy. For {3,5}, this loop makes copies 2 and 3.
			while ( i < m_minimum )
			{
				// This is some lines form the sequence case
				// However the variable first_position is not accessible
				// from the outside
				fp.clear ( );
					// Cleared here so compileSequence can write the new copy's last positions into
					// it.
					m_lastPosition.clear ( );
					for ( int nodeNdx = 0; nodeNdx < m_count; nodeNdx++ )
					{
						RegularNode si = m_nodes[nodeNdx];
						// Member positions are cleared before recompiling so the new copy gets new
						// states rather than adding to the old ones.
						si.getFirstPosition().clear ( );
						si.getLastPosition().clear ( );
						si.compile ( compiler );
					}
				compileSequence(follows, fp, m_lastPosition);
				// Connect mi.p2 and mi+1.p1
				BitVector.Iterator iter = lp.iterator ( );
				// Chains the previous copy's last positions (lp) to this copy's first positions.
				for (int element = iter.next ( ); element > 0; element = iter.next ( ))
				{
					follows [element].unionLocal ( fp );
				} 
				// end of connecting mi.p2 and mi+1.p1
				
				if ( isCopyNullable )
				{
					lp.unionLocal ( m_lastPosition );
					m_firstPosition.unionLocal ( fp );
				}
				else
				{
					lp.assume ( m_lastPosition );
				}
				
				i++;
			} // while ( i < m_minimum )

			// Bounded maximum: the optional copies min+1..max are added, and matching may stop
			// after any of them.
			if ( m_maximum != Integer.MAX_VALUE )
			{
				// lastPos collects the last positions of every copy from the minimum on, since
				// each of them may end the match.
				BitVector lastPos = m_lastPosition.shadow ( );
				lastPos.assume ( lp );
				
				for (; i < m_maximum; i++)
				{
					// This is some lines form the sequence case
					fp.clear ( );
						m_lastPosition.clear ( );
						
					for ( int j = 0; j < m_count; j++ )					
					{
						RegularNode si = m_nodes[j];
						si.getFirstPosition ( ).clear ( );
						si.getLastPosition ( ).clear ( );
						si.compile(compiler);
					}
					compileSequence(follows, fp, m_lastPosition);
					// Connect mi.p2 and mi+1.p1
					BitVector.Iterator iter = lp.iterator ( );
					for (int element = iter.next ( ); element > 0; element = iter.next ( ))
					{
						follows [element].unionLocal ( fp );
					} 
					// end of connecting mi.p2 and mi+1.p1
					if ( isCopyNullable )
					{
						lp.unionLocal ( m_lastPosition );
					}
					else
					{
						lp.assume ( m_lastPosition );
					}
					// Accumulates, for {3,5}, the last positions of copies 3, 4 and 5.
					lastPos.unionLocal ( lp );					
				}
				// Saved the accumulated last_position as the real last_pos
				m_lastPosition.assume ( lastPos );
			}
			else
			{
				// Compile one more, repeatable copy of the members
				int nodeNdx;
				// Unbounded maximum: one more copy is compiled and then looped onto itself,
				// standing for all repetitions past the minimum.
				for (nodeNdx = 0; nodeNdx < m_count; nodeNdx++)
				{
					RegularNode si = m_nodes[nodeNdx];
					si.getFirstPosition ( ).clear ( );
					si.getLastPosition ( ).clear ( );
					si.compile ( compiler );
				}
				compileSequence(follows, fp, m_lastPosition);
				// Link the old lp with the new fp
				BitVector.Iterator iter = lp.iterator ( );
				for (int element = iter.next ( ); element > 0; element = iter.next ( ))
				{
					follows [element].unionLocal ( fp );
				}
				// Link the new last positions back to the new fp
				iter = m_lastPosition.iterator ( );
				// Self-loop: the new copy's last positions lead back to its own first positions.
				for (int element = iter.next ( ); element > 0; element = iter.next ( ))
				{
					follows [element].unionLocal ( fp ); // connect j-th state to up-first
				} // for each of the new last positions
				// The repeatable copy may run zero times, so the previous copy's ends stay valid
				// last positions.
				m_lastPosition.unionLocal ( lp );
			} // else of the unbounded maximum case
		} // else of the generalized/six conditions
	}

	@Override
	public final RegularNode copy ( )
	{
		SequenceNode copy = new SequenceNode ( );
		copy.assume ( this );
		return copy;
	}
	
	@Override
	public int getEffectiveTotalMinimum ( )
	{
		// A zero minimum means the node can match nothing at all.
		if ( 0 == m_minimum )
		{
			return 0;
		}
		// else
		int cn = 0;
		for ( int i = 0; i < m_count; i++ )
		{
			cn += m_nodes [ i ].getEffectiveTotalMinimum ( );
		}
		// Sum of the members' minimums times the repeat count, e.g. members 2+1 with minimum 3
		// gives 9. No overflow check is done.
		return cn * m_minimum;
	}
	
	@Override
	public final int getEffectiveTotalMaximum ( )
	{
		// Integer.MAX_VALUE stands for "unbounded" and is passed up unchanged.
		if ( Integer.MAX_VALUE == m_maximum )
		{
			return m_maximum;
		}
		// else
		int cx = 0;
		for ( int i = 0; i < m_count; ++i )
		{
			int nx = m_nodes [ i ].getEffectiveTotalMaximum ( );
			
			if ( Integer.MAX_VALUE == nx )
			{
				return Integer.MAX_VALUE;
			}
			// else
			cx += nx;
		}
		// E.g. members 2+3 with maximum 4 gives 20.
		return cx * m_maximum;
	}
	
	@Override
	public boolean isSimple ( )
	{
		// Simple only when it occurs exactly once and every member is simple; the loop stops at
		// the first non-simple member.
		boolean canBe = ( 1 == getMinimum ( ) && 1 == getMaximum ( ) );
		int i = 0;
		while ( canBe && i < m_count )
		{
			canBe = m_nodes [ i ].isSimple ( );
			++i;
		}
		return canBe;
	}

	/**
	 * A sequence is nullable if its minimum is zero or all its constituents are nullable
	 * <p>
	 * @return true if the minimum is zero or all its members are nullable
	 * 		   false otherwise
	 */
	@Override
	public boolean calculateNullability ( )
	{
		if ( 0 != getMinimum ( ) )
		{
			for ( int i = 0; i < m_count; i++ )
			{
				if ( !m_nodes [ i ].isNullable ( ) )
				{
					return false;
				}
			}
		}
		// else
		return true;
	}

	/**
	 * <p>
	 * This function does the actual compilation of the Sequence element.
	 * @param	follows		- An array of bit vectors to indicate follow relationship
	 * @param	first_pos	- An output parameter whether will receive the first position of this node
	 * @param	last_pos	- An output parameter whether will receive the last position of this node
	 */	
	private void compileSequence ( BitVector[] follows, BitVector first_pos, BitVector last_pos )
	{
		// An empty sequence (an empty branch such as "a|") has no positions and is nullable.
		if ( m_count == 0 ) { first_pos.clear ( ); last_pos.clear ( ); return; }
		// the links variable is for linking the different nodes
		// each of the different nodes are filled up sequentially
		BitVector links = m_nodes[0].getFirstPosition ( ).copy ( );
		BitVector lastPos	= m_nodes[0].getLastPosition ( ).copy ( );
		
		boolean nullsAllThroughout = true;
		for (int j = 1; j < m_count; j++)
		{
			RegularNode fi = m_nodes[j - 1];
			RegularNode fx = m_nodes[j];

			BitVector fxFirstPos	= fx.getFirstPosition ( );
			BitVector fxLastPos		= fx.getLastPosition ( );

			// Calculate the first position of the sequence
			// this is simply the accumulation of the first position
			// of all sequences of nullable expressions
			if ( nullsAllThroughout && fi.isNullable ( ) )
			{
				links.unionLocal ( fxFirstPos );
			}
			else
			{
				nullsAllThroughout = false;
			}
		
			BitVector.Iterator iterator = lastPos.iterator ( );
			// Every position that can end the prefix so far may be followed by this member's first
			// positions.
			for (int element = iterator.next ( ); element > 0; element = iterator.next ( ))
			{
				follows [element].unionLocal ( fxFirstPos );
			}
			   
			// A nullable member can be skipped, so the earlier ends stay reachable; otherwise only
			// this member's ends can end the prefix.
			if ( fx.isNullable ( ) )
			{
				lastPos.unionLocal ( fxLastPos );
			}
			else
			{
				lastPos.assume ( fxLastPos );
			}
		}

		first_pos.assume ( links );
		// Last position has to be calculated from the back
		last_pos.clear ( );
		// Walking backwards, each member's last positions count until a non-nullable one is
		// reached, as the members after it can be empty.
		for ( int j = m_count - 1; j >= 0; j-- )        
		{
			final RegularNode fx = m_nodes[j];        	
			last_pos.unionLocal ( fx.getLastPosition ( ) );
			if ( !fx.isNullable ( ) )
			{
				break;
			}
		}
	}
}
