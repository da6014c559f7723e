package com.drabenix.util.regexp.category;

import com.drabenix.util.BitVector;
import com.drabenix.util.regexp.Category;

/**
 * A class that represents a Unicode block.
 */
public class UnicodeBlockCategory
    implements Category
{
    /**
     * Index into UnicodeBlock.RANGES; nothing here checks it, so an invalid value fails only when
     * a method reads the table.
     */
    private int m_unicodeBlock;
    private boolean m_isInclusive;

    
    /**
     * unicodeBlock should be a value returned by UnicodeBlock.getUnicodeBlock other than -1, since
     * -1 is not a valid table index.
     */
    public UnicodeBlockCategory(int unicodeBlock, boolean isInclusive)
    {
        m_unicodeBlock = unicodeBlock;
        m_isInclusive = isInclusive;
    }

    /**
     * An exclusive category gives the nth character outside the block. Otherwise each range row
     * has two entries, so even nth gives the block's first code point and odd nth gives its last;
     * the cast keeps only the low 16 bits for blocks above 0xFFFF.
     */
    public char getSample(int nth)
    {
        if (!m_isInclusive)
        {
            return new GeneralCategory(getRanges(), false).getSample(nth);
        }
        int[] range = UnicodeBlock.RANGES[m_unicodeBlock];
        return (char)range[nth % range.length];
    }

    /**
     * Return <code>true</code> if the given <code>encoding</code>
     * character is contained in this set.
     *
     * @param encoding a <code>char</code> value
     * @param isCaseless a <code>boolean</code> value
     * @return a <code>boolean</code> value
     */
    public final boolean isContained(char encoding, boolean isCaseless)
    {
        // Caseless matching is ignored, because block membership does not depend on case.
        boolean isInBlock = UnicodeBlock.isInBlock(m_unicodeBlock, encoding);
        return m_isInclusive ? isInBlock : !isInBlock;
    }

    /**
     * Return <code>true</code> if this is an <i>inclusive</i> set.
     *
     * @return a <code>boolean</code> value indicating if this is an
     *         inclusive set
     */    
    public final boolean isInclusive()
    { return m_isInclusive; }

    /**
     * Covers this block's own row, and for either specials block both specials rows, as isInBlock
     * does; the exclusive flag is not applied.
     */
    public final BitVector getRanges()
    {
        int[] range = UnicodeBlock.RANGES[m_unicodeBlock];
        BitVector ranges = new BitVector(range[0],range[1]);
        if (m_unicodeBlock == UnicodeBlock.SPECIALS_1 || m_unicodeBlock == UnicodeBlock.SPECIALS_2)
        {
            range = UnicodeBlock.RANGES[UnicodeBlock.SPECIALS_1];
            ranges.set(range[0], range[1]);
            range = UnicodeBlock.RANGES[UnicodeBlock.SPECIALS_2];
            ranges.set(range[0], range[1]);
        }
        return ranges;
    }

    /**
     * Different constants compare unequal even where isInBlock treats them as one block, such as
     * SPECIALS_1 and SPECIALS_2.
     */
    public final boolean isEquivalent(Category other)
    {
        boolean result = false;
        if (other instanceof UnicodeBlockCategory) {
            UnicodeBlockCategory that = (UnicodeBlockCategory)other;
            result =
                (this.m_isInclusive == that.m_isInclusive) 
                && (this.m_unicodeBlock == that.m_unicodeBlock);
        } // end of if (other instanceof ...)
        return result;
    }

}
