package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;

import java.util.ArrayList;

/**
 * A character group such as [a-z\d]: the union of single characters, ranges and categories;
 * a negative group ([^...]) holds every character outside that union.
 */
public final class CharacterGroup
    implements Category
{
    private final boolean m_isPositive;
    private final BitVector m_characters = new BitVector();
    private final ArrayList m_categories = new ArrayList();

    public CharacterGroup(boolean isPositive)
    {
        m_isPositive = isPositive;
    }

    public void add(int ch)
    {
        m_characters.set(ch);
    }

    /**
     * Adds the characters from <code>from</code> to <code>to</code>, both inclusive.
     */
    public void add(int from, int to)
    {
        m_characters.set(from, to);
    }

    public void add(Category category)
    {
        m_categories.add(category);
    }

    /**
     * Returns the nth member, counting from the space character upwards and wrapping round.
     */
    public char getSample(int nth)
    {
        // The sample uses the group's own flag, so a negative group's samples lie outside the
        // union.
        return new GeneralCategory(getRanges(), m_isPositive).getSample(nth);
    }

    public boolean isContained(char ch, boolean isCaseless)
    {
        // Caseless checks both the upper and lower form of ch against the single characters.
        boolean isInGroup = m_characters.test(ch)
            || (isCaseless && (m_characters.test(Character.toUpperCase(ch))
                               || m_characters.test(Character.toLowerCase(ch))));
        // Stops at the first category that holds the character.
        for (int i = 0; !isInGroup && i < m_categories.size(); i++)
        {
            isInGroup = ((Category)m_categories.get(i)).isContained(ch, isCaseless);
        }
        // The negation is applied after the union, so [^a\d] leaves out both 'a' and the digits.
        return m_isPositive ? isInGroup : !isInGroup;
    }

    public boolean isInclusive()
    { return m_isPositive; }

    /**
     * The union of the characters and of the members of the categories; the group's own
     * negation is not applied.
     */
    public BitVector getRanges()
    {
        BitVector ranges = m_characters.copy();
        for (int i = 0; i < m_categories.size(); i++)
        {
            Category category = (Category)m_categories.get(i);
            if (category.isInclusive())
            {
                ranges.unionLocal(category.getRanges());
            }
            else
            {
                // An exclusive category adds the complement of its ranges below 0x10000, the char
                // range.
                ranges.unionLocalComplement(category.getRanges(), 0x10000);
            }
        }
        return ranges;
    }

    public boolean isEquivalent(Category other)
    {
        // Only another CharacterGroup with the same sign and the same union counts as equivalent.
        return (other instanceof CharacterGroup)
            && m_isPositive == other.isInclusive()
            && getRanges().equals(other.getRanges());
    }
}
