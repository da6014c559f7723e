package com.drabenix.util;

/**
 * Iterates a CharSequence yielding only characters whose class matches the mask; with isInclusive
 * false the test is inverted, so characters of the mask's class are skipped instead.
 */
public class MaskedCharSequenceIterator implements CharIterator {
    public MaskedCharSequenceIterator(short mask, boolean isInclusive) {
        m_mask = mask;
        m_isInclusive = isInclusive;
    }

    public MaskedCharSequenceIterator(short mask, boolean isInclusive, final CharSequence charSequence) {
        this(mask, isInclusive);
        target(charSequence);
    }

    /**
     * Advances the cursor past excluded characters but not past the found one, so a following
     * next() returns that same character.
     */
    public final boolean hasNext() {
        boolean hasNext = false;

        while (m_index < m_length) {
            final char ch = m_charSequence.charAt(m_index);
            if (isIncluded(ch)) {
                hasNext = true;
                break;
            }
            m_index++;
        }
        return hasNext;
    }

    /**
     * Returns the unicode value of the next character allowed by the mask and advances past it.
     *
     * @return the next included character, or -1 if there is none
     */
    public final int next() {
        int nextIndex = -1;

        while (m_index < m_length) {
            // The cursor moves past every examined character, including the returned one; when
            // nothing is found it ends at the length.
            final char ch = m_charSequence.charAt(m_index++);
            if (isIncluded(ch)) {
                nextIndex = ch;
                break;
            }
        }

        return nextIndex;
    }

    /**
     * Does not move the cursor; skip counts only included characters, so skip 0 is the next
     * included one and skip 1 the one after.
     */
    public final int peek(int skip) {
        int peekIndex = -1;

        for (int index = m_index; index < m_length; ) {
            final char ch = m_charSequence.charAt(index++);

            if (isIncluded(ch) == false)
                continue;

            if (skip == 0) {
                peekIndex = ch;
                break;
            }

            skip--;
        }

        return peekIndex;
    }

    /*
     * used to check for stopping character set
     */
    public final boolean hasNext(short property, boolean isInclusive) {
        boolean hasNext = false;

        for (int index = m_index; index < m_length; index++) {
            final char ch = m_charSequence.charAt(index);

            if (isIncluded(ch) == false)
                continue;

            final boolean test = CharacterClasses.isOfType(ch, property);

            // XOR with the negated flag keeps the character when it is of the class (isInclusive
            // true) or not of it (isInclusive false).
            if (test ^ (isInclusive == false)) {
                hasNext = true;
                break;
            }
        }

        return hasNext;
    }

    /**
     * Returns unicode value of next character. Returns decimal -1 if there is no next character;
     *
     * @param property character class to test the included characters against
     * @param isInclusive whether a matching character must be of the class or not of it
     * @return -1 if <code>hasNext(property, isInclusive)</code> is false, otherwise the next matching character
     */
    public final int next(short property, boolean isInclusive) {
        int nextIndex = -1;

        while (m_index < m_length) {
            final char ch = m_charSequence.charAt(m_index++);

            if (isIncluded(ch) == false)
                continue;

            final boolean test = CharacterClasses.isOfType(ch, property);

            if (test ^ (isInclusive == false)) {
                nextIndex = ch;
                break;
            }
        }

        return nextIndex;
    }

    /**
     * Like peek(int) this does not move the cursor; it skips excluded and non-matching characters
     * and returns the first match.
     */
    public final int peek(short property, boolean isInclusive) {
        int peekIndex = -1;

        for (int index = m_index; index < m_length; index++) {
            final char ch = m_charSequence.charAt(index);

            if (isIncluded(ch) == false)
                continue;

            final boolean test = CharacterClasses.isOfType(ch, property);

            if (test ^ (isInclusive == false)) {
                peekIndex = ch;
                break;
            }
        }

        return peekIndex;
    }

    /**
     * Reset iterator to first character in source string.
     */
    public final void reset() {
        m_index = 0;
    }

    /**
     * Fetch current index value.
     */
    public final int getCurrentIndex() {
        return m_index;
    }

    /**
     * Target a CharSequence for parsing
     *
     * @param charSequence the sequence to be iterated
     */
    public final void target(CharSequence charSequence) {
        // With assertions disabled a null sequence fails on the length() call below.
        assert charSequence != null : "MaskedCharSequenceIterator::target(): charSequence is null.";

        m_charSequence = charSequence;
        m_index = 0;
        m_length = charSequence.length();
    }


    /****************************************************
     * The following section contains internal utilities
     ****************************************************/
    private final boolean isIncluded(final char ch) {
        // Same inversion rule as the property tests: isInclusive false selects characters outside
        // the mask class.
        return CharacterClasses.isOfType(ch, m_mask) ^ (m_isInclusive == false);
    }

    /**************************************************
     * The following section contains instance vars
     **************************************************/
    private final short m_mask;
    private final boolean m_isInclusive;
    private CharSequence m_charSequence;
    private int m_index;
    private int m_length;
}
