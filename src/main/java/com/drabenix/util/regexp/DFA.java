package com.drabenix.util.regexp;

import com.drabenix.util.BitVector;
import com.drabenix.util.IntVector;

import java.util.ArrayList;

/**
 * The automaton that RegularCompiler builds. States are dense ints and 0 is the start state.
 * A label of zero or more is a character code, -k stands for categories[k - 1], and
 * Integer.MIN_VALUE and Integer.MAX_VALUE are the zero-width anchors '^' and '$'. One character
 * can fit a literal label and a category label of the same state, so matching keeps a set of
 * current states.
 */
public final class DFA
{
    private final Category[] m_categories;
    private final boolean m_isCaseless;
    private final boolean m_isMultiline;
    private final BitVector m_accepting = new BitVector();
    /** One IntVector per state, holding label and target pairs. */
    private final ArrayList m_transitions = new ArrayList();

    public DFA(Category[] categories, boolean isCaseless, boolean isMultiline)
    {
        m_categories = categories;
        m_isCaseless = isCaseless;
        m_isMultiline = isMultiline;
    }

    public void addAccepting(int state)
    {
        m_accepting.set(state);
    }

    /**
     * States without edges may have no vector at all; getEdges() returns null for them.
     */
    public void addTransition(int from, int label, int to)
    {
        while (m_transitions.size() <= from)
        {
            m_transitions.add(new IntVector());
        }
        IntVector edges = (IntVector)m_transitions.get(from);
        edges.add(label);
        edges.add(to);
    }

    /**
     * Returns <code>true</code> if the whole of <code>input</code> is matched.
     */
    public boolean matches(CharSequence input)
    {
        BitVector current = new BitVector();
        // Matching starts in state 0 alone.
        current.set(0);
        int length = input.length();
        for (int i = 0; ; i++)
        {
            // Anchors use no character, so they are followed before each character and once more
            // at the end.
            followAnchors(current, input, i);
            if (i == length)
            {
                break;
            }
            char ch = input.charAt(i);
            BitVector next = new BitVector();
            BitVector.Iterator iter = current.iterator();
            for (int state = iter.next(); state >= 0; state = iter.next())
            {
                IntVector edges = getEdges(state);
                for (int j = 0; edges != null && j < edges.getSize(); j += 2)
                {
                    int label = edges.intAt(j);
                    // Anchor labels are left to followAnchors() and never match a character.
                    if (label != Integer.MIN_VALUE && label != Integer.MAX_VALUE
                        && fits(label, ch))
                    {
                        next.set(edges.intAt(j + 1));
                    }
                }
            }
            // No state can go on, so the rest of the input cannot match.
            if (next.isEmpty())
            {
                return false;
            }
            current = next;
        }
        // The input matches if any state reached is accepting.
        return !current.intersect(m_accepting).isEmpty();
    }

    private IntVector getEdges(int state)
    {
        return (state < m_transitions.size()) ? (IntVector)m_transitions.get(state) : null;
    }

    private boolean fits(int label, char ch)
    {
        if (label < 0)
        {
            // Label -k maps to categories[k - 1], so label -1 is categories[0].
            return m_categories[-label - 1].isContained(ch, m_isCaseless);
        }
        // Both cases are compared, because some characters agree only in one case.
        return label == ch
            || (m_isCaseless && (Character.toUpperCase(label) == Character.toUpperCase(ch)
                                 || Character.toLowerCase(label) == Character.toLowerCase(ch)));
    }

    /**
     * Adds to <code>states</code> the targets of the anchors that hold at <code>index</code>:
     * '^' at the start, '$' at the end, and with multi-line also after and before a '\n'.
     */
    private void followAnchors(BitVector states, CharSequence input, int index)
    {
        boolean isLineStart = index == 0
            || (m_isMultiline && input.charAt(index - 1) == '\n');
        boolean isLineEnd = index == input.length()
            || (m_isMultiline && input.charAt(index) == '\n');
        // Repeats until nothing new is added, since an anchor's target can have anchors of its
        // own, as in "^$" on empty input.
        boolean isChanged = true;
        while (isChanged)
        {
            isChanged = false;
            BitVector.Iterator iter = states.iterator();
            for (int state = iter.next(); state >= 0; state = iter.next())
            {
                IntVector edges = getEdges(state);
                for (int j = 0; edges != null && j < edges.getSize(); j += 2)
                {
                    int label = edges.intAt(j);
                    int target = edges.intAt(j + 1);
                    // Only targets not yet held are added, which ends the loop.
                    if (((label == Integer.MIN_VALUE && isLineStart)
                         || (label == Integer.MAX_VALUE && isLineEnd)) && !states.test(target))
                    {
                        states.set(target);
                        isChanged = true;
                    }
                }
            }
        }
    }
}
