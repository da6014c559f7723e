/*
 * Reads a list of readers one after another as a single stream. m_current is the reader at index
 * m_offset. When it reports its end, reading moves to the next reader, and once past the last one
 * m_current is null and the composite has ended. append can add readers at any time, even after
 * the end, and close closes all of them and empties the list. Mark and reset always throw.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class CompositeReader extends Reader
{
    public CompositeReader()
    {
        this(DEFAULT_ALLOCATION_SIZE, EMPTY_CAPACITY);
    }

    public CompositeReader(int initialCapacity)
    {
        this(initialCapacity, EMPTY_CAPACITY);
    }

    public CompositeReader(Reader first, Reader second)
    {
        this(new Reader[] { first, second });
    }

    public CompositeReader(Reader[] readers)
    {
        this(DEFAULT_ALLOCATION_SIZE, readers.length);
        for (int offset = 0; offset < readers.length; offset++)
        {
            m_readers.add(readers[offset]);
        }
        m_current = m_readers.size() != 0 ? m_readers.get(0) : null;
    }

    /**
     * The unused second parameter only gives this constructor a signature distinct from the public
     * one that takes a capacity.
     */
    private CompositeReader(int initialCapacity, int dummy)
    {
        m_readers = new ArrayList<Reader>(initialCapacity);
        m_offset = 0;
        // The list is new and empty here, so m_current starts null; the array constructor sets it
        // afterward.
        m_current = m_readers.size() != 0 ? m_readers.get(0) : null;
    }

    @Override
    public void close() throws IOException
    {
        int size = m_readers.size();
        for (int offset = 0; offset < size; offset++)
        {
            Reader reader = m_readers.get(offset);
            // Null entries are skipped rather than closed.
            if (reader != null)
            {
                reader.close();
            }
        }
        m_readers.clear();
    }

    @Override
    public final void mark(int readLimit) throws IOException
    {
        throw new IOException("Mark not supported.");
    }

    @Override
    public final boolean markSupported()
    {
        return false;
    }

    @Override
    public int read() throws IOException
    {
        if (m_current == null)
        {
            return -1;
        }
        int value = m_current.read();
        // An ended reader moves on to the next one and the read is retried there, so the character
        // comes from the first reader that still has one.
        if (value == -1)
        {
            m_offset++;
            m_current = m_offset < m_readers.size() ? m_readers.get(m_offset) : null;
            return read();
        }
        return value;
    }

    @Override
    public int read(char[] target) throws IOException
    {
        if (m_current == null)
        {
            return -1;
        }
        int targetSize = target.length;
        int offset = 0;
        // The loop keeps reading across readers until the array is full; fewer characters come
        // back only when the last reader ends, and -1 only when the composite had already ended on
        // entry.
        while (offset < targetSize)
        {
            if (m_current == null)
            {
                return offset;
            }
            int readSize = m_current.read(target, offset, targetSize - offset);
            if (readSize == -1)
            {
                m_offset++;
                m_current = m_readers.size() > m_offset ? m_readers.get(m_offset) : null;
            }
            else
            {
                offset += readSize;
            }
        }
        return offset;
    }

    @Override
    public int read(char[] target, int targetOffset, int targetLength) throws IOException
    {
        if (m_current == null)
        {
            return -1;
        }
        int offset = 0;
        // Works like the whole-array read, but fills targetLength characters starting at
        // targetOffset.
        while (offset < targetLength)
        {
            if (m_current == null)
            {
                return offset;
            }
            int readSize = m_current.read(target, targetOffset+offset, targetLength - offset);
            if (readSize == -1)
            {
                m_offset++;
                m_current = m_readers.size() > m_offset ? m_readers.get(m_offset) : null;
            }
            else
            {
                offset += readSize;
            }
        }
        return offset;
    }

    @Override
    public boolean ready() throws IOException
    {
        // Reflects only the current reader, and is false once all readers have ended.
        return m_current != null ? m_current.ready() : false;
    }

    @Override
    public final void reset() throws IOException
    {
        throw new IOException("Reset not supported.");
    }

    @Override
    public long skip(long skipAmount) throws IOException
    {
        if (m_current == null)
        {
            return 0;
        }
        int offset = 0;
        // Skipping also crosses readers until skipAmount is reached or every reader ends; 0 comes
        // back when the composite has already ended.
        while (offset < skipAmount)
        {
            if (m_current == null)
            {
                return offset;
            }
            long skipped = m_current.skip(skipAmount - offset);
            // Reader.skip does not return -1 at its end but 0, so that marks the end of a reader.
            if (skipped <= 0)
            {
                m_offset++;
                m_current = m_readers.size() > m_offset ? m_readers.get(m_offset) : null;
            }
            else
            {
                offset += skipped;
            }
        }
        return offset;
    }

    public void append(Reader reader)
    {
        m_readers.add(reader);
        // After the end, m_offset equals the old list size, which is the index the new reader
        // gets, so reading resumes with it.
        if (m_current == null)
        {
            m_current = reader;
        }
    }

    private ArrayList<Reader> m_readers;
    private Reader m_current;
    private int m_offset;

    private static final int EMPTY_CAPACITY = 0;

    private static final int DEFAULT_ALLOCATION_SIZE = 16;
    /**
     * The end-of-stream value that read returns.
     */
    public static final int END_OF_FILE = -1;
}
