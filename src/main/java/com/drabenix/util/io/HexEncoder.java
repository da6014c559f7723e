/*
 * Encodes bytes as uppercase hexadecimal, two characters per byte, into a 1024-character work
 * buffer. encode takes only as many bytes as fit and returns that count, and getEncodedBytes hands
 * over the characters and resets the buffer.
 */
package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;
import com.drabenix.util.CharArraySequence;

public class HexEncoder implements Encoder
{
    private char[] m_workBuffer = new char[WORK_BUFFER_SIZE];
    private int m_offset = 0;
    
    private static final char[] HEX_LOOKUP = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    private static final int WORK_BUFFER_SIZE = 1024;
    private static final int INT_MASK = 0xff;

    /**
     * @see Encoder#encode(byte[], int, int)
     */
    public int encode(byte[] bytes, int offset, int length)
    {
        int i;
        // Each byte needs two characters, so the free space is halved: an empty buffer takes at
        // most 512 bytes.
        int limit = (m_workBuffer.length - m_offset) >> 1;
        limit = (limit < length) ? limit : length;
        for (i = 0; i < limit; ++i)
        {
            // Masking makes the byte unsigned, so -1 becomes 255 and encodes as "FF".
            int b = bytes[offset + i] & INT_MASK;
            m_workBuffer[m_offset++] = HEX_LOOKUP[b >>> 4];
            m_workBuffer[m_offset++] = HEX_LOOKUP[b & 0x0f];
        }
        return limit;
    }
    
    /**
     * @see Encoder#end()
     */
    public void end()
    {
    }

    /**
     * Return the encoded characters and reset the work buffer.
     */
    public CharArrayReference getEncodedBytes()
    {
        CharArraySequence cs = new CharArraySequence(m_workBuffer, 0, m_offset);
        m_offset = 0;
        return cs;
    }
}
