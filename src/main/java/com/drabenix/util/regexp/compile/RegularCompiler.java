/*
 * Builds a DFA from a parsed RegularNode tree by the follow-position method. The constructor
 * appends CharNode.TERMINAL to the tree in a new sequence, sizes the follow sets from its state
 * count, and runs the tree's compile with this object. The public callbacks here are what that
 * pass can use: getNextState for numbering, associate and associateCategory for each position's
 * transition value, add for category ids and getFollow for the follow sets. compile(flags) then
 * turns sets of positions into DFA states through a StateTable, relying on all of this state being
 * filled first.
 */
package com.drabenix.util.regexp.compile;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;
import com.drabenix.util.regexp.DFA;
import com.drabenix.util.regexp.node.CharNode;
import com.drabenix.util.regexp.node.RegularNode;
import com.drabenix.util.regexp.node.SequenceNode;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Utility class for compilation of regular expression.
 * <p>
 * The class relies on the tree build operations found within namespace 
 * com.drabenix.util.regexp.node
 * </p>
 */
public final class RegularCompiler
{
    private final int m_stateCount;
    private int m_currentState;
    /**
     * Transition value recorded for each position by associate or associateCategory; category ids
     * from add are negative.
     */
    private int[] m_positionMap;
    /**
     * Follow set for each position, indexed 0 through m_stateCount.
     */
    private final BitVector[] m_follow;
    private final BitVector m_root;
    private ArrayList m_categories;
    private final BitVector m_isCategory;
    private boolean m_isRootNullable;
    
    public RegularCompiler(RegularNode node)
    {
        m_isCategory = new BitVector();
        SequenceNode sequenceNode = new SequenceNode();
        sequenceNode.add(node);
        sequenceNode.add(CharNode.TERMINAL);
        m_stateCount = sequenceNode.getStateCount();
        m_currentState = 0;
        // Arrays get m_stateCount + 1 slots so positions up to m_stateCount can be indexed
        // directly.
        m_follow = new BitVector[m_stateCount + 1];
        m_positionMap = new int[m_stateCount + 1];
        for (int i = 0; i < m_follow.length; i++)
        {
            m_follow[i] = new BitVector(m_stateCount);
        }
        // The category list must exist before compile(this), since categories can be registered
        // through add during that pass.
        m_categories = new ArrayList();
        sequenceNode.compile(this);
        // Nullability is taken from the node itself, not from the wrapping sequence with its
        // terminal.
        m_isRootNullable = node.isNullable();
        //At this point, the root was computed.
        m_root = sequenceNode.getFirstPosition();
    }
    
    public final int getNextState()
    {
        // Pre-increments, so the first value handed out is 1.
        return ++m_currentState;
    }
    
    public final int getStateCount()
    {
        return m_stateCount;
    }
    
    public final BitVector[] getFollow()
    {
        // Returns the live array, so entries written through it are the ones compile reads.
        return m_follow;
    }
    
    public final DFA compile()
    {
        return compile(0);
    }
    
    public DFA compile(int flags)
    {
        int size = m_categories.size();
        Category[] categories = new Category[size];
        for (int i = 0; i < size; i++)
        {
            categories[i] = (Category)m_categories.get(i);
        }
        // Only bits 4 and 2 of flags are used, both passed to the DFA constructor.
        DFA dfa = new DFA(categories, (flags & 4) != 0, 
            (flags & 2) != 0);
        if (m_isRootNullable)
        {
            dfa.addAccepting(0);
        }
        StateTable stateTable = new StateTable();
        stateTable.get(m_root);
        StateTable.State state = stateTable.getNextUnmarked();
        int[] existingPositions = new int[m_positionMap.length];
        int posTop = 0;
        // Collects the distinct transition values in first-seen order; index 0 holds the value of
        // m_positionMap[0], which the loop below skips. Values [0, 97, -1, 97] give [0, 97, -1].
        for (int i = 0; i < m_positionMap.length; i++)
        {
            int transitionValue = m_positionMap[i];
            boolean exists = false;
            for (int j = 0; j < posTop; j++)
            {
                if (existingPositions[j] == transitionValue)
                {
                    exists = true;
                    break;
                }
            }
            if (!exists)
            {
                existingPositions[posTop] = transitionValue;
                posTop++;
            }
        }
        while (state != null)
        {
            int stateId = state.getUniqueId();
            // For each state and each value, the target is the union of the follow sets of the
            // state's positions carrying that value; the iterator loop stops at the first
            // non-positive result, so position 0 never contributes.
            for (int j = 1; j < posTop; j++) //begin after transition 0
            {
                BitVector bitVector = new BitVector(m_stateCount);
                BitVector.Iterator iter = state.getVector().iterator();
                int next = iter.next();
                while (next > 0)
                {
                    if (m_positionMap[next] == existingPositions[j])
                    {
                        BitVector vector = m_follow[next];
                        bitVector.unionLocal(vector);
                    }
                    next = iter.next();
                }
                if (!bitVector.isEmpty())
                {
                    StateTable.State targetState = stateTable.get(bitVector);
                    int trans = existingPositions[j];
                    dfa.addTransition(stateId, trans, targetState.getUniqueId());
                    // A target set containing position m_stateCount is marked accepting.
                    if (bitVector.test(m_stateCount))
                    {
                        dfa.addAccepting(targetState.getUniqueId());
                    }
                }
            }
            state = stateTable.getNextUnmarked();
        }
        return dfa;
    }
    
    public int add(Category category)
    {
        assert category != null : "RegularCompiler::add(): category is null.";
        // Category ids are negative and count down by list position, the first category being -1
        // and the second -2. An equivalent category already listed reuses its id: with [A, B],
        // adding one equivalent to B returns -2, and a new one is appended and returns -3.
        int value = -1;
        for (Iterator iterator = m_categories.iterator(); iterator.hasNext(); value--)
        {
            Category otherCategory = (Category)iterator.next();
            if (otherCategory.isEquivalent(category))
            {
                return value;
            }
        }
        m_categories.add(category);
        return -m_categories.size();
    }
    
    public final void associate(int index, int data)
    {
        m_positionMap[index] = data;
    }
    
    public final void associateCategory(int index, int data)
    {
        // Same as associate, and also marks the position in m_isCategory.
        m_positionMap[index] = data;
        m_isCategory.set(index);
    }
}
