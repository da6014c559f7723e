/*
 * Reads characters from a window of a char array, given as array, offset and length or as a
 * CharArrayReference, without copying the array. The target methods set the array, the window
 * start and end, and rewind the position. Every read method copies from the current position and
 * moves it toward the end. Mark stores the position, and reset returns to it, or to the window
 * start when no mark is set, so one reader can be reused by retargeting it.
 */
package com.drabenix.util.io;

import com.drabenix.util.CharArrayReference;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

public class CharArrayReader extends Reader
{
    public CharArrayReader()
    {
        this(CharArrayReference.NULL_REFERENCE);
    }

    public CharArrayReader(CharArrayReference reference)
    {
        this(reference.getArray(), reference.getOffset(), reference.getLength());
    }

    public CharArrayReader(char[] array)
    {
        this(array, 0, array.length);
    }

    public CharArrayReader(char[] array, int offset, int length)
    {
        target(array, offset, length);
    }

    @Override
    public int read(CharBuffer buffer) throws IOException
    {
        // Returns -1 only when nothing is left to copy; a buffer with no remaining space reads 0.
        int count = Math.min(buffer.remaining(), m_end - m_current);
        buffer.put(m_array, m_current, count);
        m_current += count;
        // Only the end of the window gives -1; a request for zero characters before the end
        // returns 0.
        return count == 0 && m_current == m_end ? -1 : count;
    }

    @Override
    public void close()
    {
        m_array = null;
    }

    @Override
    public void mark(int readAheadLimit)
    {
        // The read-ahead limit is ignored because the whole window stays available.
        m_mark = m_current;
    }

    @Override
    public boolean markSupported()
    {
        return true;
    }

    @Override
    public int read()
    {
        int character = -1;
        if (m_current < m_end)
        {
            character = m_array[m_current];
            m_current++;
        }
        return character;
    }

    @Override
    public int read(char[] array, int offset, int length)
    {
        int count = Math.min(length, m_end - m_current);
        System.arraycopy(m_array, m_current, array, offset, count);
        m_current += count;
        return count == 0 && m_current == m_end ? -1 : count;
    }

    @Override
    public boolean ready()
    {
        // The data is already in memory, so a read never blocks.
        return true;
    }

    @Override
    public void reset()
    {
        m_current = m_mark < 0 ? m_start : m_mark;
    }

    @Override
    public long skip(long skipAmount)
    {
        long count = Math.min(skipAmount, m_end - m_current);
        m_current += count;
        return count;
    }

    public final void target(CharArrayReference reference)
    {
        target(reference.getArray(), reference.getOffset(), reference.getLength());
    }

    public final void target(char[] array, int start, int length)
    {
        m_array = array;
        m_start = start;
        // End is exclusive: offset 2 and length 5 give positions 2 through 6, with end 7.
        m_end = start + length;
        m_current = m_start;
        // -1 means no mark, so reset falls back to the window start.
        m_mark = -1;
    }

    private char[] m_array;
    private int m_start;
    private int m_end;
    private int m_current;
    private int m_mark;
}
