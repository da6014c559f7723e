package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.CharArrayReference;
import com.drabenix.util.regexp.Category;

/**
 * A category held as a set of characters, such as a Unicode general category (\p{Lu}); an
 * exclusive category holds every character outside the set.
 */
public class GeneralCategory
    implements Category
{
    /**
     * The XML Schema names of the general categories, indexed by the type that
     * java.lang.Character.getType returns; null where XML Schema names none.
     */
    private static final String[] NAMES =
        { "Cn", "Lu", "Ll", "Lt", "Lm", "Lo", "Mn", "Me", "Mc", "Nd", "Nl", "No", "Zs", "Zl",
          "Zp", "Cc", "Cf", null, "Co", null, "Pd", "Ps", "Pe", "Pc", "Po", "Sm", "Sc", "Sk",
          "So", "Pi", "Pf" };

    /**
     * The characters of the set; whether a character belongs also depends on m_isInclusive.
     */
    private final BitVector m_set;
    /**
     * True for \p{..} style categories; false makes the category hold every character outside
     * m_set.
     */
    private final boolean m_isInclusive;

    public GeneralCategory(BitVector set, boolean isInclusive)
    {
        m_set = set;
        m_isInclusive = isInclusive;
    }

    /**
     * Returns a set of the given inclusive {from, to} ranges.
     */
    public static BitVector create(char[][] ranges)
    {
        BitVector set = new BitVector();
        for (int i = 0; i < ranges.length; i++)
        {
            // Both ends are inclusive, so {'\n', '\n'} sets the single bit for '\n'.
            set.set(ranges[i][0], ranges[i][1]);
        }
        return set;
    }

    /**
     * Returns the set of the characters whose Character.getType has its bit in typeMask.
     */
    static BitVector create(int typeMask)
    {
        BitVector set = new BitVector(0x10000);
        // Only the 65536 values of char are examined; characters outside that range never enter
        // the set.
        for (int ch = 0; ch <= 0xFFFF; ch++)
        {
            // Character.getType returns at most 30, below NAMES.length of 31, so the shift stays
            // within an int.
            if ((typeMask & (1 << Character.getType((char)ch))) != 0)
            {
                set.set(ch);
            }
        }
        return set;
    }

    /**
     * Returns the mask of the general categories that <code>name</code> names: a one-letter
     * name takes all its two-letter categories; 0 for an unknown name.
     */
    static int getTypeMask(CharSequence name)
    {
        int mask = 0;
        // Example: "L" matches types 1 to 5 and gives 0x3E; "Nd" gives only 1 << 9, which is
        // 0x200.
        for (int type = 0; type < NAMES.length; type++)
        {
            String typeName = NAMES[type];
            // An empty name or one longer than two characters matches nothing, and the result is
            // 0.
            if (typeName != null && name.length() > 0 && name.length() <= 2
                && typeName.charAt(0) == name.charAt(0)
                && (name.length() == 1 || typeName.charAt(1) == name.charAt(1)))
            {
                mask |= 1 << type;
            }
        }
        return mask;
    }

    /**
     * Returns the general category <code>name</code> (as in \p{Lu}), or null for another name.
     */
    public static GeneralCategory get(CharArrayReference name, boolean isPositive)
    {
        int mask = getTypeMask(name);
        // A zero mask means no general category has this name, so the caller gets null rather than
        // an empty category.
        return (mask != 0) ? new GeneralCategory(create(mask), isPositive) : null;
    }

    /**
     * Returns the nth member, counting from the space character upwards and wrapping round.
     */
    public char getSample(int nth)
    {
        int found = 0;
        for (int pass = 0; pass < 2; pass++)
        {
            for (int i = 0; i <= 0xFFFF; i++)
            {
                // The cast wraps 0x10000 to 0, so the scan runs 0x20 to 0xFFFF and then 0 to 0x1F.
                char ch = (char)(0x20 + i);
                if (isContained(ch, false) && found++ == nth)
                {
                    return ch;
                }
            }
            // With no members at all there is nothing to wrap round to.
            if (found == 0)
            {
                break;
            }
            // Example: with 3 members, nth 7 becomes 1, which the second pass finds. A negative
            // nth stays negative unless it is a multiple of the count.
            nth %= found;
            found = 0;
        }
        // Reached for an empty category, or for a negative nth that the remainder did not bring to
        // 0.
        return 0;
    }

    public boolean isContained(char ch, boolean isCaseless)
    {
        // Caseless matching also accepts a character whose upper or lower case form is in the set.
        boolean isInSet = m_set.test(ch)
            || (isCaseless && (m_set.test(Character.toUpperCase(ch))
                               || m_set.test(Character.toLowerCase(ch))));
        // An exclusive category inverts the set test after the case folding.
        return m_isInclusive ? isInSet : !isInSet;
    }

    public final boolean isInclusive()
    { return m_isInclusive; }

    public final BitVector getRanges()
    { return m_set; }

    public boolean isEquivalent(Category other)
    {
        // Polarity has to match as well, so a set and its exclusive complement are never
        // equivalent even when they admit the same characters.
        return (other instanceof GeneralCategory)
            && m_isInclusive == other.isInclusive()
            && m_set.equals(((GeneralCategory)other).m_set);
    }
}
