/*
 * Turns hexadecimal characters into bytes, two characters per byte, collecting them in a fixed
 * work buffer. Each decode call consumes as many characters as fit, holds an odd trailing
 * character as pending so it pairs with the first character of the next call, and returns the
 * count consumed. getEncodedCharacters hands over the filled bytes and empties the buffer, and end
 * rejects input that stops with a character still pending.
 */
package com.drabenix.util.io;

import com.drabenix.util.ByteArrayReference;
import com.drabenix.util.ByteArraySequence;

import java.util.Arrays;

public class HexDecoder implements Decoder
{
    private byte[] m_workBuffer = new byte[WORK_BUFFER_SIZE];
    private int m_offset;
    /**
     * Pending high-nibble character; char 0 means nothing is pending.
     */
    private char m_overflow;
    
    private static final int WORK_BUFFER_SIZE = 1024;
    /**
     * Indexed by character code up to 'f' (102); 127 marks characters that are not hex digits.
     */
    private static final byte[] REVERSE_LOOKUP = new byte[103];
    
    static {
        Arrays.fill(REVERSE_LOOKUP, (byte)127);
        
        REVERSE_LOOKUP[(int) '0'] = 0;
        REVERSE_LOOKUP[(int) '1'] = 1;
        REVERSE_LOOKUP[(int) '2'] = 2;
        REVERSE_LOOKUP[(int) '3'] = 3;
        REVERSE_LOOKUP[(int) '4'] = 4;
        REVERSE_LOOKUP[(int) '5'] = 5;
        REVERSE_LOOKUP[(int) '6'] = 6;
        REVERSE_LOOKUP[(int) '7'] = 7;
        REVERSE_LOOKUP[(int) '8'] = 8;
        REVERSE_LOOKUP[(int) '9'] = 9;
        REVERSE_LOOKUP[(int) 'A'] = 10;
        REVERSE_LOOKUP[(int) 'B'] = 11;
        REVERSE_LOOKUP[(int) 'C'] = 12;
        REVERSE_LOOKUP[(int) 'D'] = 13;
        REVERSE_LOOKUP[(int) 'E'] = 14;
        REVERSE_LOOKUP[(int) 'F'] = 15;
        REVERSE_LOOKUP[(int) 'a'] = 10;
        REVERSE_LOOKUP[(int) 'b'] = 11;
        REVERSE_LOOKUP[(int) 'c'] = 12;
        REVERSE_LOOKUP[(int) 'd'] = 13;
        REVERSE_LOOKUP[(int) 'e'] = 14;
        REVERSE_LOOKUP[(int) 'f'] = 15;
    }

    /**
     * Create a default <code>HexDecoder</code>.
     */
    public HexDecoder()
    {
        init();
    }

    /**
     * @see Decoder#init()
     */
    public void init()
    {
        m_offset = 0;
        m_overflow = 0;
    }

    /**
     * @see Decoder#decode(char[], int, int)
     */
    public int decode(char[] chars, int offset, int size)
    {
        assert(chars != null) : "HexDecoder::decode(): chars is null.";
        assert(((offset >= 0) && (offset < chars.length)) &&
            ((offset + size) <= chars.length)) : "HexDecoder::decode(): offset out of range.";
        assert(size >= 0) : "HexDecoder::decode(): length is negative.";
        
        int limit = 0;
        int decoded = 0;
        // Characters to take as whole pairs, counting a pending character as one, capped by the
        // free bytes in the work buffer: with one pending and size 4, (4 + 1) >> 1 = 2 pairs, so a
        // limit of 4.
        limit = (Math.min(size + ((m_overflow != 0) ? 1 : 0) >> 1,
            m_workBuffer.length - m_offset)) << 1;
        if ((decoded < limit) && (m_overflow != 0))
        {
            m_workBuffer[m_offset++] = (byte) ((reverse(m_overflow) << 4) |
                reverse(chars[offset + decoded++]));
            m_overflow = 0;
            // The pending character was one of the limit characters counted above.
            --limit;
        }
        
        while (decoded < limit)
        {
            m_workBuffer[m_offset++] = (byte) ((reverse(chars[offset + decoded++]) << 4) |
                reverse(chars[offset + decoded++]));
        }
        
        // A single leftover character is held as pending and counted as consumed. A return value
        // below size means the work buffer filled and must be drained before calling again.
        if ((size - decoded == 1) && (m_overflow == 0))
        {
            m_overflow = chars[offset + decoded];
            ++decoded;
        }
        return decoded;
    }

    /**
     * @see Decoder#end()
     */
    public void end()
    {
        if (m_overflow != 0)
        {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Return the decoded bytes and reset the work buffer.
     */
    public final ByteArrayReference getEncodedCharacters()
    {
        ByteArraySequence b = new ByteArraySequence(m_workBuffer, 0, m_offset);
        m_offset = 0;
        return b;
    }
    
    /**
     * Maps one hex digit of either case to 0-15; any other character, including codes past the
     * table, throws IllegalArgumentException naming it.
     */
    private static int reverse(char c) throws IllegalArgumentException
    {
        if (c < REVERSE_LOOKUP.length)
        {
            byte b = REVERSE_LOOKUP[c];
            if (b < 127)
            {
                return b;
            }
        }
        throw new IllegalArgumentException(c + "");
    }
}
