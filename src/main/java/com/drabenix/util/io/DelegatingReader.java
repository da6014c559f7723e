/*
 * Forwards every Reader call, including mark, reset and close, unchanged to the wrapped reader, so
 * closing this closes the wrapped one. A subclass that overrides one method keeps the rest
 * forwarded.
 */
package com.drabenix.util.io;

import java.io.IOException;
import java.io.Reader;
import java.nio.CharBuffer;

public class DelegatingReader extends Reader
{
    public DelegatingReader(Reader reader)
    {
        m_reader = reader;
    }
    
    /**
     * The CharBuffer and whole-array reads go straight to the wrapped reader instead of through
     * the three-argument read, so a subclass that overrides only that read does not see them.
     */
    @Override
    public int read(CharBuffer target) throws IOException
    {
        return m_reader.read(target);
    }

    @Override
    public int read() throws IOException
    {
        return m_reader.read();
    }

    @Override
    public int read(char[] buffer) throws IOException
    {
        return m_reader.read(buffer);
    }

    @Override
    public int read(char[] buffer, int offset, int length) throws IOException
    {
        return m_reader.read(buffer, offset, length);
    }

    @Override
    public long skip(long count) throws IOException
    {
        return m_reader.skip(count);
    }

    @Override
    public boolean ready() throws IOException
    {
        return m_reader.ready();
    }

    @Override
    public boolean markSupported()
    {
        return m_reader.markSupported();
    }

    @Override
    public void mark(int readahead) throws IOException
    {
        m_reader.mark(readahead);
    }

    @Override
    public void reset() throws IOException
    {
        m_reader.reset();
    }

    @Override
    public void close() throws IOException
    {
        m_reader.close();
    }

    private Reader m_reader;
}
