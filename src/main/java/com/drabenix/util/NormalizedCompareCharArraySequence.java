package com.drabenix.util;

/**
 * Compares and hashes content while ignoring whitespace and (: ... :) comments, which may be
 * nested.
 */
public class NormalizedCompareCharArraySequence extends CharArraySequence
{
    /**
     * Construct a NormalizedCompareCharArraySequence from an initial String object.
     * @param string  the String object to populate the NormalizedCompareCharArraySequence
     */
    public NormalizedCompareCharArraySequence(String string)
    {
        super(string.toCharArray());
    }

    /**
     * Construct a NormalizedCompareCharArraySequence from an initial character array.
     * @param array  the character array to populate the NormalizedCompareCharArraySequence
     */
    public NormalizedCompareCharArraySequence(char[] array)
    {
        super(array);
    }

    /**
     * Construct a NormalizedCompareCharArraySequence for a specific offset and length within a character array.
     * @param array  the character array to populate the NormalizedCompareCharArraySequence
     * @param offset  the offset within the source character array of the first character
     * @param length  the number of valid characters in the NormalizedCompareCharArraySequence
     */
    public NormalizedCompareCharArraySequence(char[] array, int offset, int length)
    {
        super(array, offset, length);
    }

    /**
     * Changes the offset and length of this CharArraySequence instance.
     * @param offset - the offset within the internal character array to make the first character of the CharArraySequence instance.
     * @param length - the number of characters to make available to the CharArraySequence.
     */
    public void retarget(int offset, int length)
    {
        assert offset >= 0: "NormalizedCompareCharArraySequence::retarget: Illegal negative offset.";
        assert length >= 0: "NormalizedCompareCharArraySequence::retarget: Illegal negative length.";

        // Written as a sum, so a very large offset plus length can overflow and pass this check.
        if ((offset + length) > m_array.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        m_offset = offset;
        m_length = length;
        // Clears the cached hash so hashCode recomputes it for the new range.
        m_hash = 0;
    }

    public void reset()
    {
        m_offset = 0;
        m_length = 0;
        m_hash = 0;
    }

    public boolean equals(String s)
    {
        return equals((CharSequence) s);
    }

    /**
     * Whitespace may differ freely on either side, and comments are skipped on either side before
     * characters are compared.
     */
    public boolean equals(CharSequence testString)
    {
        if (testString == null) {
            return false;
        }

        boolean result = true;

        int i = m_offset;
        int j = 0;

        int end = m_offset + m_length;
        int stringEnd = testString.length();
        // The copy lets the comment helpers, which take char arrays, scan the other sequence.
        char[] testChars = testString.toString().toCharArray();

        while ((i < end) && (j < stringEnd)) {
            if ((i + 1 < end) && isStartOfComment(m_array, i)) {
                i = findEndOfComment(m_array, i, end);
            } else if (isStartOfComment(testChars, j)) {
                j = findEndOfComment(testChars, j, stringEnd);
            } else {
                char thisChar = m_array[i];
                char testChar = testString.charAt(j);
                if (thisChar == testChar) {
                    i++;
                    j++;
                } else if (CharacterClasses.isWhitespace(thisChar)) {
                    i++;
                } else if (CharacterClasses.isWhitespace(testChar)) {
                    j++;
                } else {
                    result = false;
                    break;
                }
            }
        }

        if (result) {
            while ((i < end) && (CharacterClasses.isWhitespace(m_array[i]) || ((i + 1 < end) && isStartOfComment(m_array, i)))) {
                i = CharacterClasses.isWhitespace(m_array[i]) ? i + 1 : findEndOfComment(m_array, i, end);
            }
            while ((j < stringEnd) && (CharacterClasses.isWhitespace(testChars[j]) || isStartOfComment(testChars, j))) {
                j = CharacterClasses.isWhitespace(testChars[j]) ? j + 1 : findEndOfComment(testChars, j, stringEnd);
            }

            // Both sides must be used up after trailing whitespace and comments are skipped, so "ab"
            // and "ab c" are not equal.
            result = (i == (m_length + m_offset)) && (j == stringEnd);
        }

        return result;
    }

    public boolean equals(Object obj)
    {
        if (obj instanceof CharSequence == false) {
            return false;
        }

        return equals((CharSequence) obj);
    }

    public final int hashCode()
    {
        // Zero means not yet computed, so content whose hash really is zero is recomputed on every
        // call.
        if (m_hash == 0) {
            int i = m_offset;
            int end = m_offset + m_length;

            while (i < end) {
                final char ch = m_array[i];
                if ((i + 1 < end) && isStartOfComment(m_array, i)) {
                    // Minus one because the loop's increment below moves to the first character
                    // after the closing ":)".
                    i = findEndOfComment(m_array, i, end) - 1;
                } else if (CharacterClasses.isWhitespace(ch) == false) {
                    // Standard 31-multiplier hash over non-whitespace characters only, so it
                    // agrees with equals for inputs differing only in spacing.
                    m_hash = (m_hash << 5) - m_hash + ch; // (h*31) + c
                }
                i++;
            }
        }

        return m_hash;
    }

    private static boolean isStartOfComment(char[] cRef, int index)
    {
        boolean answer = false;

        if (cRef[index] == '(') {
            index++;

            if ((index < cRef.length) && (cRef[index] == ':')) {
                answer = true;
            }
        }

        return answer;
    }

    /**
     * Returns the index just past the matching ":)", recursing for nested "(:"; an unterminated
     * comment runs to end, the exclusive end of the content.
     */
    private static int findEndOfComment(char[] cRef, int index, int end)
    {
        int i = index + 2;

        while (i + 1 < end) {
            char ch1 = cRef[i];

            if ((ch1 == '(') && (cRef[i + 1] == ':')) {
                // the nested call returns the index just past its ":)", so the loop goes on there
                i = findEndOfComment(cRef, i, end);
                continue;
            } else if ((ch1 == ':') && (cRef[i + 1] == ')')) {
                return i + 2;
            }
            i++;
        }

        return end;
    }


    /*********************************************************
     * internal class member variables
     *********************************************************/
    private int m_hash = 0;
}
